/*
 * Stores names in the nowbuslishi table, then lists, counts or deletes them. Each public method
 * calls open to get a fresh helper and writable database, and calls closeAll before it returns, so
 * dbc and db only hold a live connection during one call.
 */
package com.selnelix.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class NowbuslishiDao {

	private DBHelper dbc;
	private Context context;
	private SQLiteDatabase db;
	public NowbuslishiDao(Context context) {
		this.context = context;
	}
	/**
	 * Creates a new DBHelper on every call and overwrites both fields; returns this so calls can
	 * be chained.
	 */
	public NowbuslishiDao open() {
		dbc = new DBHelper(context);
		db = dbc.getWritableDatabase();
		return this;
	}
	public void closeAll(){
		dbc.close();
		db.close();
	}
	public void addNowbusLishi(String busname) {
		open();
		// Null goes into the first column, so its value is left to the table definition; busname
		// is bound as a parameter.
		db.execSQL("insert into nowbuslishi values(null,?)",new Object[]{busname});
		closeAll();
	}

	
	public List<NowbuslishiEntity> findNowbusLishiAll(){
		open();
		List<NowbuslishiEntity>list=new ArrayList<NowbuslishiEntity>();
		try {
			// Rows come back with the highest busid first; an empty table gives an empty list.
			Cursor cursor=db.rawQuery("select * from nowbuslishi order by busid desc",null);
			while(cursor.moveToNext()){
			NowbuslishiEntity nowbuslishientity=new NowbuslishiEntity();
			nowbuslishientity.setBusid(cursor.getInt(cursor.getColumnIndex("busid")));
			nowbuslishientity.setBusname(cursor.getString(cursor.getColumnIndex("busname")));
			list.add(nowbuslishientity);
			}
			cursor.close();
			closeAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	public int findNowbusLishiByName(String busname){
		open();
		int size=0;
		try {
			// Counts exact matches, so 0 means the name is absent and 2 means it was stored twice;
			// a failed query also yields 0.
			Cursor cursor=db.rawQuery("select count(*) cnt from nowbuslishi where busname=?",new String[]{busname});
			if(cursor.moveToNext()){
				size=cursor.getInt(cursor.getColumnIndex("cnt"));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		closeAll();
		return size;
	}
	
	
	public void deleteNowbusLishiAll(){
		open();
		db.execSQL("delete from nowbuslishi");
		closeAll();
	}
}
