package com.synedex.cheshangtong.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.synedex.cheshangtong.model.CustomModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存客户信息本地接口类
 */
public class LocalData_custome {

    /**
     * The column is named by this constant's value, "saveDate", not by the constant's name. The
     * same holds for uploadStats, whose column is "uploadState".
     */
    public static final String saveData="saveDate";
    public static final String uploadData="uploadData";
    public static final String uploadStats="uploadState";
    DataBaseHelper dbhelp=null;
    SQLiteDatabase db=null;
    public LocalData_custome(){

    }
    public LocalData_custome(Context context){
        dbhelp=DataBaseHelper.getInstance(context);
    }

    /**
     * After this, dbhelp is null. Every other method dereferences it, so none may be called after
     * closeDB. None may be called on an instance built with the no-argument constructor either.
     */
    public void closeDB(){
        if(dbhelp!=null){
            dbhelp.close();
            dbhelp=null;
        }
    }

    public static final String TBL_NAME = "tbl_customerinfo";
    public static final String ID_COL = "_id";
    public static final String USERNAME_COL="username";
    public static final String KHLB_COL="cust_leibie";
    public static final String KHMC_COL="cust_name";
    public static final String LXDH_COL="cust_phone";
    public static final String KHDZ_COL="cust_address";
    public static final String XXLY_COL="xinxilaiyuan";
    public static final String WLLY_COL="wangluolaiyuan";
    public static final String LDRQ_COL="laidianriqi";
    public static final String LDSJ_COL="laidianshijian";
    public static final String JTTJ_COL="jietingtujing";
    public static final String KHZT_COL="cust_state";
    public static final String SJJD_COL="cust_shangjijieduan";
    public static final String CLPP_COL="clpp";
    public static final String CLCX_COL="clcx";
    public static final String CLXH_COL="clxh";
    public static final String QTPP_COL="qitapinpai";
    public static final String PLYQ_COL="pailiangyaoqiu";
    public static final String LCYQ_COL="lichengyaoqiu";
    public static final String CLYQ_COL="chelingyaoqiu";
    public static final String XLJW_COL="xinlijiawei";
    public static final String TXRQ_COL="tixingDate";
    public static final String TXSJ_COL="tixingTime";
    public static final String TXNR_COL="tixingNeirong";
    public static final String GJNR_COL="genjinNeirong";
    public static final String KHMS_COL="kehumiaoshu";


    /**
     * The query projection and cursorToModel must list the same names. getColumnIndex returns -1
     * for a name not in the projection, and reading index -1 fails.
     */
    public static final String[] allColumns={ID_COL,USERNAME_COL,KHLB_COL,KHMC_COL,LXDH_COL,KHDZ_COL,
            XXLY_COL,WLLY_COL,LDRQ_COL,LDSJ_COL,JTTJ_COL,KHZT_COL,SJJD_COL,CLPP_COL,CLCX_COL,CLXH_COL,
            QTPP_COL,PLYQ_COL,LCYQ_COL,CLYQ_COL,XLJW_COL,TXRQ_COL,TXSJ_COL,TXNR_COL,GJNR_COL,KHMS_COL,
            saveData,uploadData,uploadStats};

    public static void createTable(SQLiteDatabase db) {
        String sql = "create table " + TBL_NAME + "(_id integer  primary key autoincrement,username,cust_leibie,cust_name," +
                "cust_phone,cust_address,xinxilaiyuan,wangluolaiyuan,laidianriqi,laidianshijian," +
                "jietingtujing,cust_state,cust_shangjijieduan,clpp,clcx,clxh,qitapinpai,pailiangyaoqiu," +
                "lichengyaoqiu,chelingyaoqiu,xinlijiawei,tixingDate,tixingTime,tixingNeirong,genjinNeirong," +
                "kehumiaoshu,saveDate,uploadData,uploadState)";
        db.execSQL(sql);
    }

    // Parameter names shadow the column constants, so keys are qualified with the class name.
    public void insert_CustInfo(String USERNAME_COL, String KHLB_COL, String KHMC_COL, String LXDH_COL,
                                String KHDZ_COL, String XXLY_COL, String WLLY_COL, String LDRQ_COL, String LDSJ_COL,
                                String JTTJ_COL, String KHZT_COL, String SJJD_COL, String CLPP_COL, String CLCX_COL,
                                String CLXH_COL, String QTPP_COL, String PLYQ_COL, String LCYQ_COL,
                                String CLYQ_COL, String XLJW_COL, String TXRQ_COL, String TXSJ_COL, String TXNR_COL,
                                String GJNR_COL, String KHMS_COL,String saveData_COL,String uploadData_COL,
                                String uploadStats_COL){

        SQLiteDatabase db = dbhelp.getWritableDatabase();
        ContentValues cv=new ContentValues();
        cv.put(LocalData_custome.USERNAME_COL, USERNAME_COL);
        cv.put(LocalData_custome.KHLB_COL, KHLB_COL);
        cv.put(LocalData_custome.KHMC_COL, KHMC_COL);
        cv.put(LocalData_custome.LXDH_COL, LXDH_COL);
        cv.put(LocalData_custome.KHDZ_COL, KHDZ_COL);
        cv.put(LocalData_custome.XXLY_COL, XXLY_COL);
        cv.put(LocalData_custome.WLLY_COL, WLLY_COL);
        cv.put(LocalData_custome.LDRQ_COL, LDRQ_COL);
        cv.put(LocalData_custome.LDSJ_COL, LDSJ_COL);
        cv.put(LocalData_custome.JTTJ_COL, JTTJ_COL);
        cv.put(LocalData_custome.KHZT_COL, KHZT_COL);
        cv.put(LocalData_custome.SJJD_COL, SJJD_COL);
        cv.put(LocalData_custome.CLPP_COL, CLPP_COL);
        cv.put(LocalData_custome.CLCX_COL, CLCX_COL);
        cv.put(LocalData_custome.CLXH_COL, CLXH_COL);
        cv.put(LocalData_custome.QTPP_COL, QTPP_COL);
        cv.put(LocalData_custome.PLYQ_COL, PLYQ_COL);
        cv.put(LocalData_custome.LCYQ_COL, LCYQ_COL);
        cv.put(LocalData_custome.CLYQ_COL, CLYQ_COL);
        cv.put(LocalData_custome.XLJW_COL, XLJW_COL);
        cv.put(LocalData_custome.TXRQ_COL, TXRQ_COL);
        cv.put(LocalData_custome.TXSJ_COL, TXSJ_COL);
        cv.put(LocalData_custome.TXNR_COL, TXNR_COL);
        cv.put(LocalData_custome.GJNR_COL, GJNR_COL);
        cv.put(LocalData_custome.KHMS_COL, KHMS_COL);
        cv.put(saveData,saveData_COL);
        cv.put(uploadData,uploadData_COL);
        cv.put(uploadStats,uploadStats_COL);

        // ID_COL is the null-column hack, which SQLite uses only when cv is empty. cv always holds
        // 28 keys here, so it never applies. The new row id is not passed back to the caller.
        db.insert(TBL_NAME, ID_COL, cv);
    }

    public List<CustomModel> getModelList(){
        SQLiteDatabase db=dbhelp.getWritableDatabase();
        List<CustomModel> models=new ArrayList<>();
        // There is no orderBy, so the list order is whatever SQLite returns.
        Cursor cursor=db.query(TBL_NAME,allColumns,null,null,null,null,null);
        // On an empty table moveToFirst returns false and isAfterLast is already true, so the loop
        // is skipped and an empty list comes back.
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            CustomModel cm=cursorToModel(cursor);
            models.add(cm);
            cursor.moveToNext();
        }
        cursor.close();
        return models;
    }

    /**
     * The cursor must already sit on a row. This reads that row and does not move the cursor.
     */
    private CustomModel cursorToModel(Cursor c){
        CustomModel cm=new CustomModel();
        cm.setId(c.getInt(c.getColumnIndex(ID_COL)));
        cm.setUsername(c.getString(c.getColumnIndex(USERNAME_COL)));
        cm.setKehuleibie(c.getString(c.getColumnIndex(KHLB_COL)));
        cm.setKehumingcheng(c.getString(c.getColumnIndex(KHMC_COL)));
        cm.setKehudianhua(c.getString(c.getColumnIndex(LXDH_COL)));
        cm.setKehudizhi(c.getString(c.getColumnIndex(KHDZ_COL)));
        cm.setXinxilaiyuan(c.getString(c.getColumnIndex(XXLY_COL)));
        cm.setWangluolaiyuan(c.getString(c.getColumnIndex(WLLY_COL)));
        cm.setLaidianriqi(c.getString(c.getColumnIndex(LDRQ_COL)));
        cm.setLaidianshijian(c.getString(c.getColumnIndex(LDSJ_COL)));
        cm.setJietingtujing(c.getString(c.getColumnIndex(JTTJ_COL)));
        cm.setKehuzhuangtai(c.getString(c.getColumnIndex(KHZT_COL)));
        cm.setShangjijieduan(c.getString(c.getColumnIndex(SJJD_COL)));
        cm.setXuqiupinpai(c.getString(c.getColumnIndex(CLPP_COL)));
        cm.setXuqiuchexi(c.getString(c.getColumnIndex(CLCX_COL)));
        cm.setXuqiuxinghao(c.getString(c.getColumnIndex(CLXH_COL)));
        cm.setQitaxuqiupinpai(c.getString(c.getColumnIndex(QTPP_COL)));
        cm.setPailiangyaoqiu(c.getString(c.getColumnIndex(PLYQ_COL)));
        cm.setLichengyaoqiu(c.getString(c.getColumnIndex(LCYQ_COL)));
        cm.setChelingyaoqiu(c.getString(c.getColumnIndex(CLYQ_COL)));
        cm.setXinlijiawei(c.getString(c.getColumnIndex(XLJW_COL)));
        cm.setTixingriqi(c.getString(c.getColumnIndex(TXRQ_COL)));
        cm.setTixingshijian(c.getString(c.getColumnIndex(TXSJ_COL)));
        cm.setTixingneirong(c.getString(c.getColumnIndex(TXNR_COL)));
        cm.setGenjinneirong(c.getString(c.getColumnIndex(GJNR_COL)));
        cm.setKehumiaoshu(c.getString(c.getColumnIndex(KHMS_COL)));
        cm.setSaveDate(c.getString(c.getColumnIndex(saveData)));
        cm.setUploadDate(c.getString(c.getColumnIndex(uploadData)));
        cm.setUploadStats(c.getString(c.getColumnIndex(uploadStats)));
        return cm;
    }

    /**
     * Returns an empty CustomModel, not null, when no row has this id. Callers must tell a miss
     * apart by its unset fields. Id is an int, so the where clause only ever holds digits.
     */
    public CustomModel findModelById(int Id){
        SQLiteDatabase db=dbhelp.getWritableDatabase();
        Cursor c=db.query(TBL_NAME,allColumns,ID_COL+"="+Id,null, null, null, null);
        CustomModel cm=new CustomModel();
        // With _id as the primary key, at most one row can match, so a single moveToNext is
        // enough.
        if(c.moveToNext()){
            cm.setId(c.getInt(c.getColumnIndex(ID_COL)));
            cm.setUsername(c.getString(c.getColumnIndex(USERNAME_COL)));
            cm.setKehuleibie(c.getString(c.getColumnIndex(KHLB_COL)));
            cm.setKehumingcheng(c.getString(c.getColumnIndex(KHMC_COL)));
            cm.setKehudianhua(c.getString(c.getColumnIndex(LXDH_COL)));
            cm.setKehudizhi(c.getString(c.getColumnIndex(KHDZ_COL)));
            cm.setXinxilaiyuan(c.getString(c.getColumnIndex(XXLY_COL)));
            cm.setWangluolaiyuan(c.getString(c.getColumnIndex(WLLY_COL)));
            cm.setLaidianriqi(c.getString(c.getColumnIndex(LDRQ_COL)));
            cm.setLaidianshijian(c.getString(c.getColumnIndex(LDSJ_COL)));
            cm.setJietingtujing(c.getString(c.getColumnIndex(JTTJ_COL)));
            cm.setKehuzhuangtai(c.getString(c.getColumnIndex(KHZT_COL)));
            cm.setShangjijieduan(c.getString(c.getColumnIndex(SJJD_COL)));
            cm.setXuqiupinpai(c.getString(c.getColumnIndex(CLPP_COL)));
            cm.setXuqiuchexi(c.getString(c.getColumnIndex(CLCX_COL)));
            cm.setXuqiuxinghao(c.getString(c.getColumnIndex(CLXH_COL)));
            cm.setQitaxuqiupinpai(c.getString(c.getColumnIndex(QTPP_COL)));
            cm.setPailiangyaoqiu(c.getString(c.getColumnIndex(PLYQ_COL)));
            cm.setLichengyaoqiu(c.getString(c.getColumnIndex(LCYQ_COL)));
            cm.setChelingyaoqiu(c.getString(c.getColumnIndex(CLYQ_COL)));
            cm.setXinlijiawei(c.getString(c.getColumnIndex(XLJW_COL)));
            cm.setTixingriqi(c.getString(c.getColumnIndex(TXRQ_COL)));
            cm.setTixingshijian(c.getString(c.getColumnIndex(TXSJ_COL)));
            cm.setTixingneirong(c.getString(c.getColumnIndex(TXNR_COL)));
            cm.setGenjinneirong(c.getString(c.getColumnIndex(GJNR_COL)));
            cm.setKehumiaoshu(c.getString(c.getColumnIndex(KHMS_COL)));
            cm.setSaveDate(c.getString(c.getColumnIndex(saveData)));
            cm.setUploadDate(c.getString(c.getColumnIndex(uploadData)));
            cm.setUploadStats(c.getString(c.getColumnIndex(uploadStats)));
        }
        c.close();
        return cm;
    }

    /**
     * Only uploadState and uploadData change. Putting _id back to its own value leaves the key as
     * it was. An id with no row updates nothing, and the row count is not returned.
     */
    public void updateState(int id,String newState,String uploadTime) {
        SQLiteDatabase db = dbhelp.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(ID_COL, id);
        cv.put(uploadStats, newState);
        cv.put(uploadData,uploadTime);
        db.update(TBL_NAME, cv, ID_COL + "=" + id, null);
    }
}
