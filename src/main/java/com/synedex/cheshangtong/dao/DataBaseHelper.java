/*
 * Opens ECAR.db at schema version 2 through one lazily built, shared helper; onCreate has
 * LocalData_CarInfo and LocalData_custome create their tables, and onUpgrade drops two tables and
 * reruns onCreate.
 */
package com.synedex.cheshangtong.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper{

	private static DataBaseHelper instance = null;
	public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public static DataBaseHelper getInstance(Context context){
		
		if(instance == null){
			
			instance = new DataBaseHelper(context, "ECAR.db", null, 2);
		}
		return instance;
		
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		LocalData_CarInfo.createTable(db);	
		LocalData_custome.createTable(db);
	}

	//数据库升级
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql1 = "drop table tbl_carinfo";
		String sql2 = "drop table tbl_customerinfo";
		db.execSQL(sql1);	
		db.execSQL(sql2);
		// Reruns table creation after the drops, so the rebuilt tables start empty and any rows
		// stored before the upgrade are lost.
		onCreate(db);
	}
}
