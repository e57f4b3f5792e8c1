/*
 * Stores RealbusxlMessageEntity records in the realbusxlmessage table and reads them back by
 * xllineid, by xllinename or all at once, and can also count or clear them. As in the other DAO,
 * each public method opens its own DBHelper and writable database and closes both before
 * returning, so no connection lasts between calls. Rows are mapped to entities column by column
 * through getColumnIndex, so the column names here must match the table.
 */
package com.selnelix.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class RealbusxlMessageDao {

	private DBHelper dbc;
	private Context context;
	private SQLiteDatabase db;

	public RealbusxlMessageDao(Context context) {
		this.context = context;
	}

	/**
	 * Replaces dbc and db with a new helper and database each time; every public method below
	 * calls it first.
	 */
	public RealbusxlMessageDao open() {
		dbc = new DBHelper(context);
		db = dbc.getWritableDatabase();
		return this;
	}

	public void closeAll() {
		dbc.close();
		db.close();
	}
	/**
	 * Writes nine columns; xldirection, waitzdnum and zdnowid are not stored, so they come back
	 * null from every select here.
	 */
	public void addRealbusxlMessage(RealbusxlMessageEntity entity) {
		open();
		ContentValues values = new ContentValues();
		values.put("zdstart", entity.getZdstart());
		values.put("zdend", entity.getZdend());
		values.put("sxtime1", entity.getSxtime1());
		values.put("sxtime2", entity.getSxtime2());
		values.put("xxtime1", entity.getXxtime1());
		values.put("xxtime2", entity.getXxtime2());
		values.put("xllineid", entity.getXllineid());
		values.put("xllinename", entity.getXllinename());
		values.put("xlbm", entity.getXlbm());
		// The insert does not check for an existing xllineid, so findRealbusxlMessageById can be
		// used first to avoid duplicate rows.
		db.insert("realbusxlmessage", null, values);
		closeAll();
	}

	/**
	 * Returns how many rows share this xllineid; 0 when there are none or when the query throws.
	 */
	public int findRealbusxlMessageById(String xllineid) {
		open();
		int size = 0;
		try {
			Cursor cursor = db.rawQuery("select count(*) cnt from realbusxlmessage where xllineid=?",
					new String[] { xllineid });
			if (cursor.moveToNext()) {
				size = cursor.getInt(cursor.getColumnIndex("cnt"));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		closeAll();
		return size;
	}

	public RealbusxlMessageEntity selectXlmessagebyId(String id) {
		open();
		RealbusxlMessageEntity entity = null;
		Cursor cursor = db.rawQuery("select * from realbusxlmessage where xllineid=?", new String[] { id });
		// Each matching row replaces entity, so with three rows for one id the third is returned,
		// and with none the result is null.
		while (cursor.moveToNext()) {
			entity = new RealbusxlMessageEntity();
			entity.setZdstart(cursor.getString(cursor.getColumnIndex("zdstart")));
			entity.setZdend(cursor.getString(cursor.getColumnIndex("zdend")));
			entity.setSxtime1(cursor.getString(cursor.getColumnIndex("sxtime1")));
			entity.setSxtime2(cursor.getString(cursor.getColumnIndex("sxtime2")));
			entity.setXxtime1(cursor.getString(cursor.getColumnIndex("xxtime1")));
			entity.setXxtime2(cursor.getString(cursor.getColumnIndex("xxtime2")));
			entity.setXllineid(cursor.getString(cursor.getColumnIndex("xllineid")));
			entity.setXllinename(cursor.getString(cursor.getColumnIndex("xllinename")));
			entity.setXlbm(cursor.getString(cursor.getColumnIndex("xlbm")));
		}
		cursor.close();
		closeAll();
		return entity;
	}
	
	public RealbusxlMessageEntity selectXlmessageByName(String name) {
		open();
		RealbusxlMessageEntity entity = null;
		Cursor cursor = db.rawQuery("select * from realbusxlmessage where xllinename=?", new String[] { name });
		// Same mapping as the lookup by id, matching on xllinename instead; the last matching row
		// wins, and null means no match.
		while (cursor.moveToNext()) {
			entity = new RealbusxlMessageEntity();
			entity.setZdstart(cursor.getString(cursor.getColumnIndex("zdstart")));
			entity.setZdend(cursor.getString(cursor.getColumnIndex("zdend")));
			entity.setSxtime1(cursor.getString(cursor.getColumnIndex("sxtime1")));
			entity.setSxtime2(cursor.getString(cursor.getColumnIndex("sxtime2")));
			entity.setXxtime1(cursor.getString(cursor.getColumnIndex("xxtime1")));
			entity.setXxtime2(cursor.getString(cursor.getColumnIndex("xxtime2")));
			entity.setXllineid(cursor.getString(cursor.getColumnIndex("xllineid")));
			entity.setXllinename(cursor.getString(cursor.getColumnIndex("xllinename")));
			entity.setXlbm(cursor.getString(cursor.getColumnIndex("xlbm")));
		}
		cursor.close();
		closeAll();
		return entity;
	}

	
	/**
	 * Rows are returned in the order SQLite yields them, since no ORDER BY is given; an empty
	 * table gives an empty list.
	 */
	public List<RealbusxlMessageEntity> selectXLAllMSG(){
		open();
		List<RealbusxlMessageEntity> xlmsg = new ArrayList<RealbusxlMessageEntity>();
		Cursor cursor=db.rawQuery("select * from realbusxlmessage",null);
		while(cursor.moveToNext()){
			RealbusxlMessageEntity entity = new RealbusxlMessageEntity();
			entity.setZdstart(cursor.getString(cursor.getColumnIndex("zdstart")));
			entity.setZdend(cursor.getString(cursor.getColumnIndex("zdend")));
			entity.setSxtime1(cursor.getString(cursor.getColumnIndex("sxtime1")));
			entity.setSxtime2(cursor.getString(cursor.getColumnIndex("sxtime2")));
			entity.setXxtime1(cursor.getString(cursor.getColumnIndex("xxtime1")));
			entity.setXxtime2(cursor.getString(cursor.getColumnIndex("xxtime2")));
			entity.setXllineid(cursor.getString(cursor.getColumnIndex("xllineid")));
			entity.setXllinename(cursor.getString(cursor.getColumnIndex("xllinename")));
			entity.setXlbm(cursor.getString(cursor.getColumnIndex("xlbm")));
			xlmsg.add(entity);
		}
		cursor.close();
		closeAll();
		return xlmsg;
	}
	
	/**
	 * Removes every row but keeps the table.
	 */
	public void deleteXLDetailAll() {
		open();
		db.execSQL("delete from realbusxlmessage");
		closeAll();
	}
}
