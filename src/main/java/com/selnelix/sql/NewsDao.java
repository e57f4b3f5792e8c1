/*
 * Stores, lists, counts and deletes rows of the news table as NewsEntity objects. Each method
 * opens a fresh DBHelper connection, runs one statement and closes it. Errors raised by the
 * statements are printed and turn into an empty list, a zero count or no change rather than being
 * thrown.
 */
package com.selnelix.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class NewsDao {
	private SQLiteDatabase db;
	private Context context;
	private DBHelper dbc; 

	public NewsDao(Context context)
	{
		this.context=context;
	}
	public NewsDao open()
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
	 * Nothing enforces a unique newsid, so storing the same item twice yields two rows;
	 * findXianluById reports how many exist.
	 */
	public void addNewsMessage(NewsEntity newsentity)
	{
		open();
		try {
			ContentValues values = new ContentValues();
			values.put("newsid", newsentity.getNewsid());
			values.put("newstitle", newsentity.getNewstitle());
			values.put("newsimg", newsentity.getNewsimg());
			values.put("newstime", newsentity.getNewstime());
			db.insert("news", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		closeAll();
	}
	public List<NewsEntity> findNewsAllmessage()
	{
		open();
		List<NewsEntity> list = new ArrayList<NewsEntity>();
		try {
			// newsid is a varchar column, so the descending order compares text: "9" sorts before
			// "10".
			Cursor c = db.rawQuery("select * from news order by newsid desc", null);
			while (c.moveToNext()) 
			{
				NewsEntity newsentity=new NewsEntity();
				newsentity.setNewsid(c.getString(c.getColumnIndex("newsid")));
				newsentity.setNewstitle(c.getString(c.getColumnIndex("newstitle")));
				newsentity.setNewsimg(c.getString(c.getColumnIndex("newsimg")));
				newsentity.setNewstime(c.getString(c.getColumnIndex("newstime")));
				list.add(newsentity);
			}
			c.close();
			closeAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	public List<NewsEntity> findNewsTen()
	{
		open();
		List<NewsEntity> list = new ArrayList<NewsEntity>();
		try {
			// Same mapping as findNewsAllmessage, but limit 0,10 skips no rows and returns at most
			// the first ten of that order.
			Cursor c = db.rawQuery("select * from news order by newsid desc limit 0,10", null);
			while (c.moveToNext()) 
			{
				NewsEntity newsentity=new NewsEntity();
				newsentity.setNewsid(c.getString(c.getColumnIndex("newsid")));
				newsentity.setNewstitle(c.getString(c.getColumnIndex("newstitle")));
				newsentity.setNewsimg(c.getString(c.getColumnIndex("newsimg")));
				newsentity.setNewstime(c.getString(c.getColumnIndex("newstime")));
				list.add(newsentity);
			}
			c.close();
			closeAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	public int findXianluById(String newsid)
	{
		open();
		int cnt=0;
		try {
			// count(*) returns exactly one row, so cnt becomes the number of rows with this
			// newsid, or stays 0 if the query fails.
			Cursor c = db.rawQuery("select count(*) cnt from news where newsid=?", new String[]{newsid});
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
	
	public void  deleteNewsById( String newsid)
	{
		// open() sits inside the try, so an SQLException while opening is also caught and the
		// delete is simply skipped.
		try {
			open();
			db.execSQL("delete from news where newsid=?", new String[]{ newsid });
			closeAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public void  deleteAllNews()
	{
		try {
			open();
			db.execSQL("delete from news");
			closeAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
