/*
 * Works like NewsDao but on the newslist table, reusing NewsEntity as the row type. The columns
 * newslistid, newslisttitle, newslistimg and newslisttime map onto its newsid, newstitle, newsimg
 * and newstime fields in both directions. Each method opens its own DBHelper connection and closes
 * it before returning. Errors raised by the statements are printed rather than thrown.
 */
package com.selnelix.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class NewslistDao {
	private SQLiteDatabase db;
	private Context context;
	private DBHelper dbc; 

	public NewslistDao(Context context)
	{
		this.context=context;
	}
	public NewslistDao open()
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
	 * Reads the NewsEntity news fields and writes them under the newslist column names; duplicate
	 * ids are not rejected.
	 */
	public void addNewslistMessage(NewsEntity newsentity)
	{
		open();
		try {
			ContentValues values = new ContentValues();
			values.put("newslistid", newsentity.getNewsid());
			values.put("newslisttitle", newsentity.getNewstitle());
			values.put("newslistimg", newsentity.getNewsimg());
			values.put("newslisttime", newsentity.getNewstime());
			db.insert("newslist", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		closeAll();
	}
	public List<NewsEntity> findNewslistAllmessage()
	{
		open();
		List<NewsEntity> list = new ArrayList<NewsEntity>();
		try {
			// Sorting by the text column newslistid orders ids as strings, so "9" comes before
			// "10".
			Cursor c = db.rawQuery("select * from newslist order by newslistid desc", null);
			while (c.moveToNext()) 
			{
				NewsEntity newslistentity=new NewsEntity();
				newslistentity.setNewsid(c.getString(c.getColumnIndex("newslistid")));
				newslistentity.setNewstitle(c.getString(c.getColumnIndex("newslisttitle")));
				newslistentity.setNewsimg(c.getString(c.getColumnIndex("newslistimg")));
				newslistentity.setNewstime(c.getString(c.getColumnIndex("newslisttime")));
				list.add(newslistentity);
			}
			c.close();
			closeAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	public List<NewsEntity> findNewslistTen()
	{
		open();
		List<NewsEntity> list = new ArrayList<NewsEntity>();
		try {
			// limit 0,10 means offset 0 and at most ten rows, taken from the same descending
			// order.
			Cursor c = db.rawQuery("select * from newslist order by newslistid desc limit 0,10", null);
			while (c.moveToNext()) 
			{
				NewsEntity newslistentity=new NewsEntity();
				newslistentity.setNewsid(c.getString(c.getColumnIndex("newslistid")));
				newslistentity.setNewstitle(c.getString(c.getColumnIndex("newslisttitle")));
				newslistentity.setNewsimg(c.getString(c.getColumnIndex("newslistimg")));
				newslistentity.setNewstime(c.getString(c.getColumnIndex("newslisttime")));
				list.add(newslistentity);
			}
			c.close();
			closeAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	public int findNewsListById(String newslistid)
	{
		open();
		int cnt=0;
		try {
			// Returns the number of rows with this newslistid; 0 covers both no match and a failed
			// query.
			Cursor c = db.rawQuery("select count(*) cnt from newslist where newslistid=?", new String[]{newslistid});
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
	
	public void  deleteNewslistById(String newslistid)
	{
		try {
			open();
			// Removes every row with this newslistid; an SQLException, including one from open(),
			// is printed and the call returns normally.
			db.execSQL("delete from newslist where newslistid=?", new String[]{ newslistid });
			closeAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Removes every newslist row and leaves the news table untouched.
	 */
	public void  deleteAllNewslist()
	{
		try {
			open();
			db.execSQL("delete from newslist");
			closeAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
