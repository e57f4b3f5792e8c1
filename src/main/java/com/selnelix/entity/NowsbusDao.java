/*
 * Reads and writes rows of the SQLite table nowsbus through a DBHelper, copying each row to and
 * from a NowsbusEntity column by column. Each data method calls open() itself, runs one statement
 * and calls closeAll() before returning, so callers need no separate open or close step. The dbc
 * and db fields are overwritten by every open(), so one instance must not serve overlapping calls
 * from several threads. Rows are matched on nowlineid, zdid and lineflag together.
 */
package com.selnelix.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnelix.sql.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class NowsbusDao {

	private Context context;

	private DBHelper dbc;
	private SQLiteDatabase db;

	public NowsbusDao(Context context) {
		this.context = context;
	}

	/**
	 * Builds a new DBHelper on every call and returns this for chaining; it must be paired with
	 * closeAll before the next open, or the earlier helper's reference is lost while still open.
	 */
	public NowsbusDao open() {
		// 获取一个DBHelper实例
		dbc = new DBHelper(context);
		// 获取一个数据库实例
		db = dbc.getWritableDatabase();
		return this;
	}

	/**
	 * 关闭
	 */
	public void closeAll() {
		// 关闭DBHelper
		dbc.close();
		// 关闭数据库
		db.close();
	}

	// 查询所有常坐车数据
	public List<NowsbusEntity> findAllCollection() {
		open();
		List<NowsbusEntity> list = new ArrayList<NowsbusEntity>();

		// 执行查询
		Cursor c = db.rawQuery("select * from nowsbus", null);
		// 遍历Cursor
		while (c.moveToNext()) {
			NowsbusEntity nb = new NowsbusEntity();
			// Columns are looked up by name, so the column order of select * does not matter; a
			// column missing from the table gives index -1 and getString then fails.
			nb.setNowlineid(c.getString(c.getColumnIndex("nowlineid")));
			nb.setNowlinename(c.getString(c.getColumnIndex("nowlinename")));
			nb.setLineqd(c.getString(c.getColumnIndex("lineqd")));
			nb.setLinezd(c.getString(c.getColumnIndex("linezd")));
			nb.setZdid(c.getString(c.getColumnIndex("zdid")));
			nb.setZdname(c.getString(c.getColumnIndex("zdname")));
			nb.setLineflag(c.getString(c.getColumnIndex("lineflag")));
			list.add(nb);
		}
		// 关闭资源
		c.close();
		closeAll();
		return list;
	}

	// 添加一个常坐车数据
	public void addNowbus(NowsbusEntity nowbus) {
		open();
		ContentValues cv = new ContentValues();
		// 收藏到本地
		cv.put("nowlineid", nowbus.getNowlineid());// 线路主键id
		cv.put("nowlinename", nowbus.getNowlinename());// 线路名称
		cv.put("lineqd", nowbus.getLineqd());// 起点站
		cv.put("linezd", nowbus.getLinezd());// 终点站
		cv.put("zdid", nowbus.getZdid());// 站点id
		cv.put("zdname", nowbus.getZdname());// 站点名称
		cv.put("lineflag", nowbus.getLineflag());// 线路方向
		// Nothing here stops a second row with the same three keys; findNowbusById can be called
		// first to test for one.
		db.insert("nowsbus", null, cv);
		closeAll();
	}

	// 删除常坐车某一个

	public void deleteNowbus(String nowlineid, String zdid, String lineflag) {
		open();
		// db.execSQL(sql);是执行个SQL语句用的。这个语句执行后不会产生结果。
		// db.rawQuery(sql,selectionArgs);就是query函数的简化版本。
		// 需要注意的是 用到select *语句时最好使用rawQuery
		db.execSQL(
				"delete from nowsbus where nowlineid=? and zdid=? and lineflag=?",
				new String[] { nowlineid, zdid, lineflag });
		closeAll();
	}

	/**
	 * 删除所有数据
	 */
	public void deleteNowbusAll() {
		open();
		db.execSQL("delete from nowsbus");
		closeAll();
	}

	// 查找常坐车是否存在
	public int findNowbusById(String nowlineid, String zdid, String lineflag) {
		open();

		// 执行查询
		Cursor cursor = db.rawQuery(
				"select count(*) cnt from nowsbus where nowlineid=? and zdid=? and lineflag=?",
				new String[] { nowlineid, zdid, lineflag });

		// count(*) always returns one row, so moveToNext succeeds even with no match and count is
		// 0; two identical saved rows give 2.
		int count = 0;
		if (cursor.moveToNext())
			count = cursor.getInt(cursor.getColumnIndex("cnt"));

		// 关闭资源
		cursor.close();
		closeAll();
		return count;

	}
}
