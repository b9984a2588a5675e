/*
 * Keeps customer follow-up records in one local SQLite table and reads them back as CustomModel
 * objects. createTable builds the table, insert_CustInfo adds a row from separate string
 * arguments, getModelList and findModelById turn rows into models, and updateState rewrites the
 * upload status and upload time of one row. The column constants, allColumns and the SQL text in
 * createTable must name the same columns, because reads look each column up by name. Every data
 * method gets its database from dbhelp, so the instance must be built with a Context and used
 * before closeDB.
 */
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
     * These three columns record when a row was saved locally and its upload progress; only the
     * last two are changed later, by updateState. The upload time column is stored under the name
     * uploadData.
     */
    public static final String SAVE_DATE_COL="saveDate";
    public static final String UPLOAD_DATE_COL="uploadData";
    public static final String UPLOAD_STATE_COL="uploadState";
    /**
     * Set only by the Context constructor. It stays null with the no-arg constructor and becomes
     * null after closeDB, and every data method then fails with a NullPointerException when it
     * asks for a database.
     */
    DataBaseHelper dbhelp=null;
    SQLiteDatabase db=null;
    /**
     * Leaves dbhelp null, so an instance built this way can only be used for the static members
     * such as createTable and the column names.
     */
    public LocalData_custome(){

    }
    public LocalData_custome(Context context){
        dbhelp=DataBaseHelper.getInstance(context);
    }

    /**
     * Clears the field after closing, so a second call does nothing instead of closing the helper
     * twice.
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
     * Projection shared by both queries. It includes _id so the id can be copied into each model.
     */
    public static final String[] allColumns={ID_COL,USERNAME_COL,KHLB_COL,KHMC_COL,LXDH_COL,KHDZ_COL,
            XXLY_COL,WLLY_COL,LDRQ_COL,LDSJ_COL,JTTJ_COL,KHZT_COL,SJJD_COL,CLPP_COL,CLCX_COL,CLXH_COL,
            QTPP_COL,PLYQ_COL,LCYQ_COL,CLYQ_COL,XLJW_COL,TXRQ_COL,TXSJ_COL,TXNR_COL,GJNR_COL,KHMS_COL,
            SAVE_DATE_COL,UPLOAD_DATE_COL,UPLOAD_STATE_COL};

    /**
     * Uses the database handed in by the caller rather than dbhelp. Only _id has a declared type;
     * the other columns have none, so SQLite keeps values as they were put, which here are
     * strings. The statement has no "if not exists", so it fails when the table already exists.
     * The column names are typed out again here, so renaming a constant also means editing this
     * string.
     */
    public static void createTable(SQLiteDatabase db) {
        String sql = "create table " + TBL_NAME + "(_id integer  primary key autoincrement,username,cust_leibie,cust_name," +
                "cust_phone,cust_address,xinxilaiyuan,wangluolaiyuan,laidianriqi,laidianshijian," +
                "jietingtujing,cust_state,cust_shangjijieduan,clpp,clcx,clxh,qitapinpai,pailiangyaoqiu," +
                "lichengyaoqiu,chelingyaoqiu,xinlijiawei,tixingDate,tixingTime,tixingNeirong,genjinNeirong," +
                "kehumiaoshu,saveDate,uploadData,uploadState)";
        db.execSQL(sql);
    }

    /**
     * Each argument is copied into the column of the same position, and the caller supplies the
     * save date and upload fields. ID_COL is given as the null-column hack so that a row whose
     * values are all null can still be inserted, while _id itself is filled by autoincrement. The
     * id or -1 that insert returns is not passed back to the caller.
     */
    public void insert_CustInfo(String username, String kehuleibie, String kehumingcheng, String kehudianhua,
                                String kehudizhi, String xinxilaiyuan, String wangluolaiyuan, String laidianriqi, String laidianshijian,
                                String jietingtujing, String kehuzhuangtai, String shangjijieduan, String xuqiupinpai, String xuqiuchexi,
                                String xuqiuxinghao, String qitaxuqiupinpai, String pailiangyaoqiu, String lichengyaoqiu,
                                String chelingyaoqiu, String xinlijiawei, String tixingriqi, String tixingshijian, String tixingneirong,
                                String genjinneirong, String kehumiaoshu,String saveDate,String uploadDate,
                                String uploadState){

        SQLiteDatabase db = dbhelp.getWritableDatabase();
        ContentValues cv=new ContentValues();
        cv.put(USERNAME_COL, username);
        cv.put(KHLB_COL, kehuleibie);
        cv.put(KHMC_COL, kehumingcheng);
        cv.put(LXDH_COL, kehudianhua);
        cv.put(KHDZ_COL, kehudizhi);
        cv.put(XXLY_COL, xinxilaiyuan);
        cv.put(WLLY_COL, wangluolaiyuan);
        cv.put(LDRQ_COL, laidianriqi);
        cv.put(LDSJ_COL, laidianshijian);
        cv.put(JTTJ_COL, jietingtujing);
        cv.put(KHZT_COL, kehuzhuangtai);
        cv.put(SJJD_COL, shangjijieduan);
        cv.put(CLPP_COL, xuqiupinpai);
        cv.put(CLCX_COL, xuqiuchexi);
        cv.put(CLXH_COL, xuqiuxinghao);
        cv.put(QTPP_COL, qitaxuqiupinpai);
        cv.put(PLYQ_COL, pailiangyaoqiu);
        cv.put(LCYQ_COL, lichengyaoqiu);
        cv.put(CLYQ_COL, chelingyaoqiu);
        cv.put(XLJW_COL, xinlijiawei);
        cv.put(TXRQ_COL, tixingriqi);
        cv.put(TXSJ_COL, tixingshijian);
        cv.put(TXNR_COL, tixingneirong);
        cv.put(GJNR_COL, genjinneirong);
        cv.put(KHMS_COL, kehumiaoshu);
        cv.put(SAVE_DATE_COL,saveDate);
        cv.put(UPLOAD_DATE_COL,uploadDate);
        cv.put(UPLOAD_STATE_COL,uploadState);

        db.insert(TBL_NAME, ID_COL, cv);
    }

    /**
     * Reads every row with no filter and no ordering, so the list follows whatever order SQLite
     * returns. On an empty table moveToFirst finds no row and isAfterLast is already true, so an
     * empty list is returned. The cursor is closed before returning.
     */
    public List<CustomModel> getModelList(){
        SQLiteDatabase db=dbhelp.getWritableDatabase();
        List<CustomModel> models=new ArrayList<>();
        Cursor cursor=db.query(TBL_NAME,allColumns,null,null,null,null,null);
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
     * Reads whatever row the cursor is on and does not move it, so the caller must position the
     * cursor first. findModelById repeats this same mapping inline, so a new column has to be
     * added in both places.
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
        cm.setSaveDate(c.getString(c.getColumnIndex(SAVE_DATE_COL)));
        cm.setUploadDate(c.getString(c.getColumnIndex(UPLOAD_DATE_COL)));
        cm.setUploadStats(c.getString(c.getColumnIndex(UPLOAD_STATE_COL)));
        return cm;
    }

    /**
     * For Id 7 the selection is "_id=7". moveToNext from the starting position lands on the first
     * match. When nothing matches, the newly constructed CustomModel is returned with none of its
     * setters called, not null.
     */
    public CustomModel findModelById(int Id){
        SQLiteDatabase db=dbhelp.getWritableDatabase();
        Cursor c=db.query(TBL_NAME,allColumns,ID_COL+"="+Id,null, null, null, null);
        CustomModel cm=new CustomModel();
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
            cm.setSaveDate(c.getString(c.getColumnIndex(SAVE_DATE_COL)));
            cm.setUploadDate(c.getString(c.getColumnIndex(UPLOAD_DATE_COL)));
            cm.setUploadStats(c.getString(c.getColumnIndex(UPLOAD_STATE_COL)));
        }
        c.close();
        return cm;
    }

    /**
     * For id 12 the selection is "_id=12", and uploadState and uploadData are set to the given
     * values. Putting ID_COL writes the same id back, so the key does not change. When no row
     * matches, no row is changed and nothing is reported, because the row count from update is not
     * returned.
     */
    public void updateState(int id,String newState,String uploadTime) {
        SQLiteDatabase db = dbhelp.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(ID_COL, id);
        cv.put(UPLOAD_STATE_COL, newState);
        cv.put(UPLOAD_DATE_COL,uploadTime);
        db.update(TBL_NAME, cv, ID_COL + "=" + id, null);
    }
}
