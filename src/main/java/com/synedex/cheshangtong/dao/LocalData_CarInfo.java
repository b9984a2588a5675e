/*
 * Keeps vehicle records in the tbl_carinfo SQLite table inside the database opened by
 * DataBaseHelper. The static createTable builds the table whenever DataBaseHelper creates or
 * rebuilds the database. The instance methods add a row from 33 string arguments, read every row
 * or one row by _id into CarModel objects, and rewrite a row's upload state and date. Each of
 * those methods gets a writable database from the helper stored by the Context constructor, so
 * they need that constructor rather than the no-argument one. The column-name constants tie the
 * schema, the inserts and the cursor reads together.
 */
package com.synedex.cheshangtong.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.synedex.cheshangtong.model.CarModel;

import java.util.ArrayList;
import java.util.List;

public class LocalData_CarInfo {
	DataBaseHelper dbhelp = null;
	SQLiteDatabase db = null;
	/**
	 * Leaves dbhelp null; only the static createTable can be used from an instance built this way.
	 */
	public LocalData_CarInfo(){}
	
	/**
	 * 功能:构造函数
	 * @param context
	 */
	public LocalData_CarInfo(Context context){
		// Every instance holds the one helper that getInstance returns, so all of them work on the
		// same open database.
		dbhelp = DataBaseHelper.getInstance(context);
	}

	 //关闭数据库
	 public void closeDB()
	{
	       // Closes the shared helper, which closes the database for every other holder of it as
	       // well until one of them calls getWritableDatabase again; clearing dbhelp makes this
	       // instance's data methods unusable afterwards.
	       if(dbhelp != null)
	       {             
	            dbhelp.close();
	            dbhelp = null;
	        }
	 }
	 /**
	  * Same file name that DataBaseHelper.getInstance passes when opening the database.
	  */
	 public static final String DB_NAME = "ECAR.db";
	 public static final String TBL_NAME = "tbl_carinfo"; 									//表名	
	 public static final String TBL_ID_COL = "_id";  										//ID
	 public static final String USERNAME_COL = "username";  								//用户名
	 public static final String UP_TYPE_COL = "uptype";  									//上传方式
	 public static final String SALE_TYPE_COL = "saletype";  								//销售方式
	 public static final String CLGL_COL = "clgl";  										//车辆归类
	 public static final String CLPP_COL = "clpp";   										//车辆品牌
	 public static final String CLCX_COL = "clcx";   										//车辆车系
	 public static final String CLXH_COL = "clxh";   										//车辆型号
	 public static final String BSQ_COL = "bsq"; 											//变速器
	 public static final String VIN_COL = "vin";											//vin
	 public static final String FDJH_COL = "fdjh";											//发动机号
	 public static final String LXR_COL = "lxr";											//联系人
	 public static final String LXDH_COL = "lxdh";											//联系电话
	 public static final String XXLY_COL = "xxly";											//信息来源
	 public static final String CLWZ_COL = "clwz";											//车辆位置
	 public static final String CCRQ_COL = "ccrq";											//出厂日期
	 public static final String SPRQ_COL = "sprq";											//上牌日期
	 public static final String XSLC_COL = "xslc";											//行驶里程
	 public static final String PQL_COL = "pql";											//排气量 

	 public static final String PQLDW_COL = "pqldw";										//排气量单位

	 public static final String KHBJ_COL = "khbj";											//客户报价
	 public static final String SHOUGOUJIA_COL = "sgj";												//收购价   shougoujia
	 public static final String ZBYS = "zbys";											//整备预算
	 public static final String ZBGS_COL = "zbgs";											//整备公司
	 public static final String PROC_LEVEL_COL = "pzdj";									//配置等级
	 public static final String AQPZ_COL = "aqpz";											//安全配置
	 public static final String SSPZ_COL = "sspz";											//舒适配置
	 public static final String GNPZ_COL = "gnpz";											//功能配置
	 public static final String CLMS_COL = "clms";											//车辆描述
	 public static final String PIC_PATH_COL = "pinPath";									//图片路径	
	 public static final String PGS_COL = "pinggushi";										//pinggushi
	 /**
	  * Save date, upload date and upload state; only the last two are changed after insertion, by
	  * updateState.
	  */
	 public static final String SAVE_DATE_COL = "savaDate";
	 public static final String UPLOAD_DATE_COL = "upLoadDate";
	 public static final String  UPLOAD_STATE_COL= "uploadState";

	/**
	 * 功能:建表 tbl_carinfo(表名)
	 * @param db
	 */
	public static void createTable(SQLiteDatabase db){
		// Only _id gets a declared type; the other columns have none, so SQLite stores each value
		// as given, which here is always text or NULL from the String inserts. The table is built
		// only when the database file is new or after onUpgrade drops it, so a new column reaches
		// existing installs only if the version number in DataBaseHelper goes up, and that rebuild
		// wipes the stored rows.
		String sql = "create table "+TBL_NAME+"("+TBL_ID_COL+" integer "
				+" primary key autoincrement,"+USERNAME_COL+","+UP_TYPE_COL+","
				+SALE_TYPE_COL+","+CLGL_COL+","+CLPP_COL+","
				+CLCX_COL+","+CLXH_COL+","+BSQ_COL+","
				+VIN_COL+","+FDJH_COL+","+LXR_COL+","+LXDH_COL+","+XXLY_COL
				+","+CLWZ_COL+","+CCRQ_COL+","+SPRQ_COL+","+XSLC_COL
				+","+PQL_COL+","+PQLDW_COL+","+KHBJ_COL+","+SHOUGOUJIA_COL
				+","+ZBYS+","+ZBGS_COL+","+PROC_LEVEL_COL+","+AQPZ_COL
				+","+SSPZ_COL+","+GNPZ_COL+","+CLMS_COL+","+PIC_PATH_COL+","+PGS_COL
				+","+SAVE_DATE_COL+","+UPLOAD_DATE_COL+","+UPLOAD_STATE_COL
				+")";
		db.execSQL(sql);		
	}
	
	public void insert_carInfo(String username, String upType, String saleType,
			String clgl, String clpp, String clcx, String clxh,
			String bsq, String vin, String fdjh, String lxr, String lxdh, String xxly, String clwz, 
			String ccrq, String sprq, String xslc, String pql, String pqldw, String khbj, String shougoujia,
			String zbys, String zbgs, String procLevel, String aqpz, String sspz, String gnpz, String clms,
			String picPath, String pgs, String saveDate, String uploadDate, String uploadState)
	{
		SQLiteDatabase db =  dbhelp.getWritableDatabase();    
		
	    // Each argument goes into its own column by name, a null argument becomes SQL NULL, and
	    // _id is left for SQLite to assign.
	    ContentValues cv = new ContentValues();
	    cv.put(USERNAME_COL, username);
	    cv.put(UP_TYPE_COL, upType);
	    cv.put(SALE_TYPE_COL, saleType);
	    cv.put(CLGL_COL, clgl);
	    cv.put(CLPP_COL, clpp);
	    cv.put(CLCX_COL, clcx); 
	    cv.put(CLXH_COL, clxh);
	    cv.put(BSQ_COL, bsq);
	    cv.put(VIN_COL, vin); 
	    cv.put(FDJH_COL, fdjh);
	    cv.put(LXR_COL, lxr);  
	    cv.put(LXDH_COL, lxdh);
	    cv.put(XXLY_COL, xxly);
	    cv.put(CLWZ_COL, clwz);
	    cv.put(CCRQ_COL, ccrq);
	    cv.put(SPRQ_COL, sprq);
	    cv.put(XSLC_COL, xslc); 
	    cv.put(PQL_COL, pql);
	    cv.put(PQLDW_COL, pqldw);
	    cv.put(KHBJ_COL, khbj);
	    cv.put(SHOUGOUJIA_COL, shougoujia);
	    cv.put(ZBYS, zbys);
	    cv.put(ZBGS_COL, zbgs); 
	    cv.put(PROC_LEVEL_COL, procLevel);
	    cv.put(AQPZ_COL, aqpz);
	    cv.put(SSPZ_COL, sspz); 
	    cv.put(GNPZ_COL, gnpz);  
	    cv.put(CLMS_COL, clms);
	    cv.put(PIC_PATH_COL, picPath);
	    cv.put(PGS_COL, pgs); 	    
	    cv.put(SAVE_DATE_COL, saveDate); 	
	    cv.put(UPLOAD_DATE_COL,uploadDate); 	
	    cv.put(UPLOAD_STATE_COL, uploadState); 	
	    // cv always holds 33 keys, even when their values are null, so the nullColumnHack argument
	    // never takes effect; the new _id that insert returns is not passed back to the caller.
	    db.insert(TBL_NAME, TBL_ID_COL, cv);
	}
	
	/**
	 * Projection for both queries: 34 names, _id plus the 33 inserted columns. Reads look columns
	 * up by name, so the order here doesn't matter, but a name left out makes getColumnIndex
	 * return -1 and the matching get call fail.
	 */
	public static final String[] allColumns_carinfo = { TBL_ID_COL,USERNAME_COL, UP_TYPE_COL,
		SALE_TYPE_COL, CLGL_COL, CLPP_COL, CLCX_COL, CLXH_COL,BSQ_COL,VIN_COL,
		FDJH_COL,LXR_COL,LXDH_COL,XXLY_COL,CLWZ_COL,CCRQ_COL,SPRQ_COL,XSLC_COL,PQL_COL,
		PQLDW_COL,KHBJ_COL,SHOUGOUJIA_COL,ZBYS ,ZBGS_COL ,PROC_LEVEL_COL ,AQPZ_COL
		,SSPZ_COL ,GNPZ_COL, CLMS_COL ,PIC_PATH_COL,PGS_COL ,SAVE_DATE_COL ,UPLOAD_DATE_COL,UPLOAD_STATE_COL };
	 /**
	  * Copies the cursor's current row into a new CarModel without moving the cursor: _id through
	  * getInt, every other column through getString, so each value comes back as the text that was
	  * inserted.
	  */
	 private CarModel cursorToModel(Cursor c) {
		 CarModel cm = new CarModel();
		 	cm.setId(c.getInt(c.getColumnIndex(LocalData_CarInfo.TBL_ID_COL)));
		 	cm.setUsername(c.getString(c.getColumnIndex(LocalData_CarInfo.USERNAME_COL)));
		 	cm.setUptype(c.getString(c.getColumnIndex(LocalData_CarInfo.UP_TYPE_COL)));
		 	cm.setSaletype(c.getString(c.getColumnIndex(LocalData_CarInfo.SALE_TYPE_COL)));
		 	cm.setCheliangguilei(c.getString(c.getColumnIndex(LocalData_CarInfo.CLGL_COL)));
		 	cm.setCheliangpinpai(c.getString(c.getColumnIndex(LocalData_CarInfo.CLPP_COL)));
		 	cm.setCheliangchexi(c.getString(c.getColumnIndex(LocalData_CarInfo.CLCX_COL)));
		 	cm.setCheliangxinghao(c.getString(c.getColumnIndex(LocalData_CarInfo.CLXH_COL)));
		 	cm.setBiansuqi(c.getString(c.getColumnIndex(LocalData_CarInfo.BSQ_COL)));
		 	cm.setVin(c.getString(c.getColumnIndex(LocalData_CarInfo.VIN_COL)));
		 	cm.setFadongjihao(c.getString(c.getColumnIndex(LocalData_CarInfo.FDJH_COL)));
		 	cm.setChezhuxingming(c.getString(c.getColumnIndex(LocalData_CarInfo.LXR_COL)));
		 	cm.setChezhudianhua(c.getString(c.getColumnIndex(LocalData_CarInfo.LXDH_COL)));
		 	cm.setXinxilaiyuan(c.getString(c.getColumnIndex(LocalData_CarInfo.XXLY_COL)));
		 	cm.setCheliangweizhi(c.getString(c.getColumnIndex(LocalData_CarInfo.CLWZ_COL)));
		 	cm.setChuchangriqi(c.getString(c.getColumnIndex(LocalData_CarInfo.CCRQ_COL)));
		 	cm.setShangpairiqi(c.getString(c.getColumnIndex(LocalData_CarInfo.SPRQ_COL)));
		 	cm.setXingshilicheng(c.getString(c.getColumnIndex(LocalData_CarInfo.XSLC_COL)));
		 	cm.setPaiqiliang(c.getString(c.getColumnIndex(LocalData_CarInfo.PQL_COL)));
		 	cm.setPaiqiliangdanwei(c.getString(c.getColumnIndex(LocalData_CarInfo.PQLDW_COL)));
		 	cm.setKehubaojia(c.getString(c.getColumnIndex(LocalData_CarInfo.KHBJ_COL)));
		 	cm.setShougoujia(c.getString(c.getColumnIndex(LocalData_CarInfo.SHOUGOUJIA_COL)));
		 	cm.setZhengbeiyusuan(c.getString(c.getColumnIndex(LocalData_CarInfo.ZBYS)));
		 	cm.setZhengbeigaishu(c.getString(c.getColumnIndex(LocalData_CarInfo.ZBGS_COL)));
		 	cm.setPeizhidengji(c.getString(c.getColumnIndex(LocalData_CarInfo.PROC_LEVEL_COL)));
		 	cm.setAnquanpeizhi(c.getString(c.getColumnIndex(LocalData_CarInfo.AQPZ_COL)));
		 	cm.setShushipeizhi(c.getString(c.getColumnIndex(LocalData_CarInfo.SSPZ_COL)));
		 	cm.setGongnengpeizhi(c.getString(c.getColumnIndex(LocalData_CarInfo.GNPZ_COL)));
		 	cm.setCheliangmiaoshu(c.getString(c.getColumnIndex(LocalData_CarInfo.CLMS_COL)));
		 	cm.setCheliangtupian(c.getString(c.getColumnIndex(LocalData_CarInfo.PIC_PATH_COL)));
		 	cm.setPinggushi(c.getString(c.getColumnIndex(LocalData_CarInfo.PGS_COL)));
		 	cm.setSaveDate(c.getString(c.getColumnIndex(LocalData_CarInfo.SAVE_DATE_COL)));
		 	cm.setUploadDate(c.getString(c.getColumnIndex(LocalData_CarInfo.UPLOAD_DATE_COL)));
		 	cm.setUploadState(c.getString(c.getColumnIndex(LocalData_CarInfo.UPLOAD_STATE_COL)));
		    return cm;
	  }
	 /**
	  * Returns every row with no filter or ordering, so the list order is whatever SQLite yields.
	  */
	 public List<CarModel> getModelList() {
		List<CarModel> models = new ArrayList<CarModel>();
		 SQLiteDatabase db =  dbhelp.getWritableDatabase();
		 Cursor  cursor =  db.query(TBL_NAME,allColumns_carinfo, null, null, null,
				    null, null);
		    // On an empty result moveToFirst fails and isAfterLast is already true, so the loop
		    // body never runs and an empty list is returned.
		    cursor.moveToFirst();
		    while (!cursor.isAfterLast()) {
		        CarModel cm = cursorToModel(cursor);
		        models.add(cm);
		        cursor.moveToNext();
		    }
		    cursor.close();
		    return models;
	}
	/**
	 * Looks up one row by _id. Because id is an int, the selection is plain digits, e.g. id 7
	 * gives _id=7, and since _id is the primary key at most one row matches.
	 */
	public CarModel findModelById(int id)
	{	
		SQLiteDatabase db =  dbhelp.getWritableDatabase();
		Cursor  c =  db.query(TBL_NAME,allColumns_carinfo,TBL_ID_COL+"="+id, null, 
				null, null, null);
		CarModel cm = new CarModel();
		// On a fresh cursor moveToNext goes to the first row; with no match it returns false and
		// the method returns a CarModel holding only its constructor defaults, never null. The
		// block sets the same 34 fields as cursorToModel, so a new column has to be added in both
		// places.
		if(c.moveToNext()){
		 	cm.setId(c.getInt(c.getColumnIndex(LocalData_CarInfo.TBL_ID_COL)));
		 	cm.setUsername(c.getString(c.getColumnIndex(LocalData_CarInfo.USERNAME_COL)));
		 	cm.setUptype(c.getString(c.getColumnIndex(LocalData_CarInfo.UP_TYPE_COL)));
		 	cm.setSaletype(c.getString(c.getColumnIndex(LocalData_CarInfo.SALE_TYPE_COL)));
		 	cm.setCheliangguilei(c.getString(c.getColumnIndex(LocalData_CarInfo.CLGL_COL)));
		 	cm.setCheliangpinpai(c.getString(c.getColumnIndex(LocalData_CarInfo.CLPP_COL)));
		 	cm.setCheliangchexi(c.getString(c.getColumnIndex(LocalData_CarInfo.CLCX_COL)));
		 	cm.setCheliangxinghao(c.getString(c.getColumnIndex(LocalData_CarInfo.CLXH_COL)));
		 	cm.setBiansuqi(c.getString(c.getColumnIndex(LocalData_CarInfo.BSQ_COL)));
		 	cm.setVin(c.getString(c.getColumnIndex(LocalData_CarInfo.VIN_COL)));
		 	cm.setFadongjihao(c.getString(c.getColumnIndex(LocalData_CarInfo.FDJH_COL)));
		 	cm.setChezhuxingming(c.getString(c.getColumnIndex(LocalData_CarInfo.LXR_COL)));
		 	cm.setChezhudianhua(c.getString(c.getColumnIndex(LocalData_CarInfo.LXDH_COL)));
		 	cm.setXinxilaiyuan(c.getString(c.getColumnIndex(LocalData_CarInfo.XXLY_COL)));
		 	cm.setCheliangweizhi(c.getString(c.getColumnIndex(LocalData_CarInfo.CLWZ_COL)));
		 	cm.setChuchangriqi(c.getString(c.getColumnIndex(LocalData_CarInfo.CCRQ_COL)));
		 	cm.setShangpairiqi(c.getString(c.getColumnIndex(LocalData_CarInfo.SPRQ_COL)));
		 	cm.setXingshilicheng(c.getString(c.getColumnIndex(LocalData_CarInfo.XSLC_COL)));
		 	cm.setPaiqiliang(c.getString(c.getColumnIndex(LocalData_CarInfo.PQL_COL)));
		 	cm.setPaiqiliangdanwei(c.getString(c.getColumnIndex(LocalData_CarInfo.PQLDW_COL)));
		 	cm.setKehubaojia(c.getString(c.getColumnIndex(LocalData_CarInfo.KHBJ_COL)));
		 	cm.setShougoujia(c.getString(c.getColumnIndex(LocalData_CarInfo.SHOUGOUJIA_COL)));
		 	cm.setZhengbeiyusuan(c.getString(c.getColumnIndex(LocalData_CarInfo.ZBYS)));
		 	cm.setZhengbeigaishu(c.getString(c.getColumnIndex(LocalData_CarInfo.ZBGS_COL)));
		 	cm.setPeizhidengji(c.getString(c.getColumnIndex(LocalData_CarInfo.PROC_LEVEL_COL)));
		 	cm.setAnquanpeizhi(c.getString(c.getColumnIndex(LocalData_CarInfo.AQPZ_COL)));
		 	cm.setShushipeizhi(c.getString(c.getColumnIndex(LocalData_CarInfo.SSPZ_COL)));
		 	cm.setGongnengpeizhi(c.getString(c.getColumnIndex(LocalData_CarInfo.GNPZ_COL)));
		 	cm.setCheliangmiaoshu(c.getString(c.getColumnIndex(LocalData_CarInfo.CLMS_COL)));
		 	cm.setCheliangtupian(c.getString(c.getColumnIndex(LocalData_CarInfo.PIC_PATH_COL)));
		 	cm.setPinggushi(c.getString(c.getColumnIndex(LocalData_CarInfo.PGS_COL)));
		 	cm.setSaveDate(c.getString(c.getColumnIndex(LocalData_CarInfo.SAVE_DATE_COL)));
		 	cm.setUploadDate(c.getString(c.getColumnIndex(LocalData_CarInfo.UPLOAD_DATE_COL)));
		 	cm.setUploadState(c.getString(c.getColumnIndex(LocalData_CarInfo.UPLOAD_STATE_COL)));

		}
		c.close();
		return cm;
	}
	
	
	/**
	 * Changes only upload state and date for the row whose _id matches; putting _id into cv just
	 * rewrites it with its own value. An unknown _id updates zero rows, and the count that update
	 * returns is not passed back.
	 */
	public void updateState(int  _id,String uploadState,String uploadDate){
		SQLiteDatabase db =  dbhelp.getWritableDatabase();
		ContentValues cv = new ContentValues();
		 cv.put(LocalData_CarInfo.TBL_ID_COL, _id);	 
		 cv.put(LocalData_CarInfo.UPLOAD_STATE_COL, uploadState);	
		 cv.put(LocalData_CarInfo.UPLOAD_DATE_COL, uploadDate);	
		 // For example updateState(3, "1", d) runs UPDATE tbl_carinfo SET _id=3, uploadState='1',
		 // upLoadDate=d WHERE _id=3.
		 db.update(LocalData_CarInfo.TBL_NAME, cv, TBL_ID_COL+"="+_id, null);
	}
	
}
