/*
 * Writes, counts, lists and clears rows of the lishi table, reading them back as LishiEntity
 * objects. Like the other DAOs, each method opens its own DBHelper connection and closes it before
 * returning.
 */
package com.selnelix.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class LishiDao {
	private SQLiteDatabase db;
	private Context context;
	private DBHelper dbc; 

	public LishiDao(Context context)
	{
		this.context=context;
	}
	public LishiDao open()
	{
		dbc = new DBHelper(this.context);
		db = dbc.getWritableDatabase();
		return this;
	}
	public void addLishiMessage(String lishiname)
	{
		open();
		// null goes into the autoincrement lishiid column, so SQLite assigns the next id; the same
		// name can be stored many times.
		db.execSQL("insert into lishi values(null,?)",new Object[]{lishiname});
		closeAll();
	}

	public void closeAll()
	{
		dbc.close();
		db.close();
	}
	public List<LishiEntity> findLishiAllmessage()
	{
		open();
		List<LishiEntity> list = new ArrayList<LishiEntity>();
		try {
			// Descending id order puts the newest insert first, e.g. ids 1, 2, 3 come back as 3,
			// 2, 1.
			Cursor c = db.rawQuery("select * from lishi order by lishiid desc", null);
			while (c.moveToNext()) 
			{
				LishiEntity lishientity=new LishiEntity ();
				lishientity.setLishiid(c.getInt(c.getColumnIndex("lishiid")));
				lishientity.setLishiname(c.getString(c.getColumnIndex("lishiname")));
				list.add(lishientity);
			}
			c.close();
			closeAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	public int findLishiById(String lishiname)
	{
		open();
		int cnt=0;
		try {
			// Counts rows whose lishiname equals the argument exactly; 0 means either no match or
			// a failed query.
			Cursor c = db.rawQuery("select count(*) cnt from lishi where lishiname=?", new String[]{lishiname});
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
	
	/**
	 * Empties the table. Autoincrement ids are not reset, so later inserts continue above the
	 * highest id used so far.
	 */
	public void deleteLishiAll()
	{
		open();
		db.execSQL("delete from lishi");
		closeAll();
	}
}
