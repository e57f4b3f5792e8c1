/*
 * Stores and reads rows of the shoucang table as CollectionRoad objects through the SQLite
 * database that DBHelper manages. Every data method calls open() itself, runs one statement, then
 * calls closeAll(), so no connection stays open between calls and callers need nothing beyond the
 * constructor. The table has no key, so rows are told apart only by xianluid: findXianluById
 * counts them and deleteCollection removes them.
 */
package com.selnelix.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnelix.entity.CollectionRoad;

import java.util.ArrayList;
import java.util.List;

public class CollectionRoadDao {
	/**
	 * Set by open() and released by closeAll(); it is only usable between those two calls.
	 */
	private SQLiteDatabase db;
	private Context context;
	private DBHelper dbc; 

	public CollectionRoadDao(Context context)
	{
		this.context=context;
	}
	public CollectionRoadDao open()
	{
		dbc = new DBHelper(this.context);
		db = dbc.getWritableDatabase();
		return this;
	}

	public void closeAll()
	{
		dbc.close();
		db.close();
	}
	/**
	 * Inserts one row per call with no duplicate check, so adding the same xianluid twice stores
	 * two rows; the result of insert is not inspected.
	 */
	public void addCollectionRoad(CollectionRoad collectionRoad)
	{
		open();
		ContentValues values = new ContentValues();
		values.put("xianluid", collectionRoad.getXianluid());
		values.put("onclickstopid", collectionRoad.getOnclickstopid());
		values.put("flag", collectionRoad.getFlag());
		values.put("qidianzhan", collectionRoad.getQidianzhan());
		values.put("zhongdianzhan", collectionRoad.getZhongdianzhan());
		values.put("shoubantime", collectionRoad.getShoubantime());
		values.put("mobantime", collectionRoad.getMobantime());
		values.put("xianluname", collectionRoad.getXianluname());
		db.insert("shoucang", null, values);
		closeAll();
	}
	/**
	 * Maps each row back onto a new CollectionRoad by column name; an empty table gives an empty
	 * list.
	 */
	public List<CollectionRoad> selectAllCollection()
	{
		open();
		List<CollectionRoad> list = new ArrayList<CollectionRoad>();
		Cursor c = db.rawQuery("select * from shoucang", null);
		while (c.moveToNext()) 
		{
			CollectionRoad collectionRoad= new CollectionRoad();
			collectionRoad.setXianluid(c.getString(c.getColumnIndex("xianluid")));
			collectionRoad.setOnclickstopid(c.getString(c.getColumnIndex("onclickstopid")));
			collectionRoad.setFlag(c.getString(c.getColumnIndex("flag")));
			collectionRoad.setQidianzhan(c.getString(c.getColumnIndex("qidianzhan")));
			collectionRoad.setZhongdianzhan(c.getString(c.getColumnIndex("zhongdianzhan")));
			collectionRoad.setShoubantime(c.getString(c.getColumnIndex("shoubantime")));
			collectionRoad.setMobantime(c.getString(c.getColumnIndex("mobantime")));
			collectionRoad.setXianluname(c.getString(c.getColumnIndex("xianluname")));
			list.add(collectionRoad);
		}
		c.close();
		closeAll();
		return list;
	}
	
	public void  deleteCollection( String id)
	{
		open();
		// Removes every row with this xianluid, not just the first.
		db.execSQL("delete from shoucang where xianluid=?", new String[]{ id });
		closeAll();
	}
	
	/**
	 * count(*) always yields one row, so cnt becomes the number of matching rows; it stays 0 if
	 * the query throws.
	 */
	public int findXianluById(String xianluid)
	{
		open();
		int cnt=0;
		try {
			Cursor c = db.rawQuery("select count(*) cnt from shoucang where xianluid=?", new String[]{xianluid});
			if(c.moveToNext())
			{
				cnt=c.getInt(c.getColumnIndex("cnt"));
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
		closeAll();
		return cnt;
	}
}
