/*
 * Stores and reads XianluEntity rows in two SQLite tables, reading and writing the same seventeen
 * columns for each. dzbus receives rows from addXianlnAll, is listed by findXianluAll and is
 * emptied by deleteNowbusAll. dzbussc receives rows from addXianlnsc, is listed by
 * findXianluAllSC, is counted by findXianluById and loses rows through deleteXianluSC. Each of
 * these methods calls open() itself, runs one statement and calls closeAll() before returning. The
 * dbc and db fields are replaced by every open(), so one instance must not serve overlapping calls
 * from several threads.
 */
package com.selnelix.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnelix.sql.DBHelper;

import java.util.ArrayList;
import java.util.List;

public class XianluDao {

	private Context context;

	private DBHelper dbc;
	private SQLiteDatabase db;

	public XianluDao(Context context) {
		this.context = context;
	}

	/**
	 * Builds a new DBHelper on every call and returns this; it must be followed by closeAll before
	 * the next open, or the earlier helper's reference is lost while still open.
	 */
	public XianluDao open() {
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

	// 查询所有搜索线路
	public List<XianluEntity> findXianluAll() {
		open();
		List<XianluEntity> list = new ArrayList<XianluEntity>();

		// 执行查询
		Cursor c = db.rawQuery("select * from dzbus", null);
		// 遍历Cursor
		while (c.moveToNext()) {
			XianluEntity xl = new XianluEntity();
			// Every column is fetched by name, so select * column order is irrelevant; a column
			// absent from dzbus gives index -1 and getString then fails.
			xl.setXlxxId(c.getString(c.getColumnIndex("xlxxid")));
			xl.setXlmc(c.getString(c.getColumnIndex("xlmc")));
			xl.setQdzm(c.getString(c.getColumnIndex("qdzm")));
			xl.setZdzm(c.getString(c.getColumnIndex("zdzm")));
			xl.setSxfcsj(c.getString(c.getColumnIndex("sxfcsj")));
			xl.setSxddsj(c.getString(c.getColumnIndex("sxddsj")));
			xl.setXxfcsj(c.getString(c.getColumnIndex("xxfcsj")));
			xl.setXxddsj(c.getString(c.getColumnIndex("xxddsj")));
			xl.setSsqy(c.getString(c.getColumnIndex("ssqy")));
			xl.setYjjg(c.getString(c.getColumnIndex("yjjg")));
			xl.setEjjg(c.getString(c.getColumnIndex("ejjg")));
			xl.setRemark(c.getString(c.getColumnIndex("remark")));
			xl.setXlzc(c.getString(c.getColumnIndex("xlzc")));
			xl.setXlxz(c.getString(c.getColumnIndex("xlxz")));
			xl.setPrice(c.getString(c.getColumnIndex("price")));
			xl.setXxqdzm(c.getString(c.getColumnIndex("xxqdzm")));
			xl.setXxzdzm(c.getString(c.getColumnIndex("xxzdzm")));
			list.add(xl);
		}
		// 关闭资源
		c.close();
		closeAll();
		return list;
	}
	
	// 查询所有收藏的线路
	public List<XianluEntity> findXianluAllSC() {
	    // Same seventeen-column mapping as findXianluAll, but over dzbussc; a column added to one
	    // loop must also go into the other loop and into both insert methods to keep the two
	    // tables in step.
	    open();
	    List<XianluEntity> list = new ArrayList<XianluEntity>();

	    // 执行查询
	    Cursor c = db.rawQuery("select * from dzbussc", null);
        // 遍历Cursor
	    while (c.moveToNext()) {
	        XianluEntity xl = new XianluEntity();
	        xl.setXlxxId(c.getString(c.getColumnIndex("xlxxid")));
	        xl.setXlmc(c.getString(c.getColumnIndex("xlmc")));
            xl.setQdzm(c.getString(c.getColumnIndex("qdzm")));
            xl.setZdzm(c.getString(c.getColumnIndex("zdzm")));
            xl.setSxfcsj(c.getString(c.getColumnIndex("sxfcsj")));
            xl.setSxddsj(c.getString(c.getColumnIndex("sxddsj")));
            xl.setXxfcsj(c.getString(c.getColumnIndex("xxfcsj")));
            xl.setXxddsj(c.getString(c.getColumnIndex("xxddsj")));
            xl.setSsqy(c.getString(c.getColumnIndex("ssqy")));
            xl.setYjjg(c.getString(c.getColumnIndex("yjjg")));
            xl.setEjjg(c.getString(c.getColumnIndex("ejjg")));
            xl.setRemark(c.getString(c.getColumnIndex("remark")));
            xl.setXlzc(c.getString(c.getColumnIndex("xlzc")));
            xl.setXlxz(c.getString(c.getColumnIndex("xlxz")));
            xl.setPrice(c.getString(c.getColumnIndex("price")));
            xl.setXxqdzm(c.getString(c.getColumnIndex("xxqdzm")));
            xl.setXxzdzm(c.getString(c.getColumnIndex("xxzdzm")));
            list.add(xl);
	    }
	    // 关闭资源
	    c.close();
	    closeAll();
	    return list;
	}
	
	// 收藏一条线路
	public void addXianlnsc(XianluEntity xianlu) {
		// Nothing checks for an existing row, so saving the same xlxxid twice stores two rows, and
		// findXianluById then returns 2.
		open();
		ContentValues cv = new ContentValues();
		// 收藏到本地
		cv.put("xlxxid", xianlu.getXlxxId());	// 线路信息id
		cv.put("xlmc", xianlu.getXlmc());		// 线路名称
		cv.put("qdzm", xianlu.getQdzm());		// 起点站名
		cv.put("zdzm", xianlu.getZdzm());		// 终点站名
		cv.put("sxfcsj", xianlu.getSxfcsj());	// 上行发车时间
		cv.put("sxddsj", xianlu.getSxddsj());	// 上行到达时间
		cv.put("xxfcsj", xianlu.getXxfcsj());	// 下行发车时间
		cv.put("xxddsj", xianlu.getXxddsj());	// 下行到达时间
		cv.put("ssqy", xianlu.getSsqy());		// 所属区域
		cv.put("yjjg", xianlu.getYjjg());		// 一价间隔
		cv.put("ejjg", xianlu.getEjjg());		// 二价间隔
		cv.put("remark", xianlu.getRemark());	// 备注
		cv.put("xlzc", xianlu.getXlzc());		// 线路总长
		cv.put("xlxz", xianlu.getXlxz());		// 线路性质
		cv.put("price", xianlu.getPrice());		// 线路票价
		cv.put("xxqdzm", xianlu.getXxqdzm());   // 下行起点站名
		cv.put("xxzdzm", xianlu.getXxzdzm());   // 下行终点站名
		// Writes to dzbussc; the seventeen put calls match addXianlnAll one for one and differ
		// only in the target table.
		db.insert("dzbussc", null, cv);
		closeAll();
	}
	
	// 添加一条搜索线路
    public void addXianlnAll(XianluEntity xianlu) {
        open();
        ContentValues cv = new ContentValues();
        // 保存到本地
        cv.put("xlxxid", xianlu.getXlxxId());	// 线路信息id
        cv.put("xlmc", xianlu.getXlmc());		// 线路名称
        cv.put("qdzm", xianlu.getQdzm());		// 起点站名
        cv.put("zdzm", xianlu.getZdzm());		// 终点站名
        cv.put("sxfcsj", xianlu.getSxfcsj());	// 上行发车时间
        cv.put("sxddsj", xianlu.getSxddsj());	// 上行到达时间
        cv.put("xxfcsj", xianlu.getXxfcsj());	// 下行发车时间
        cv.put("xxddsj", xianlu.getXxddsj());	// 下行到达时间
        cv.put("ssqy", xianlu.getSsqy());		// 所属区域
        cv.put("yjjg", xianlu.getYjjg());		// 一价间隔
        cv.put("ejjg", xianlu.getEjjg());		// 二价间隔
        cv.put("remark", xianlu.getRemark());	// 备注
        cv.put("xlzc", xianlu.getXlzc());		// 线路总长
        cv.put("xlxz", xianlu.getXlxz());		// 线路性质
        cv.put("price", xianlu.getPrice());		// 线路票价
        cv.put("xxqdzm", xianlu.getXxqdzm());   // 下行起点站名
        cv.put("xxzdzm", xianlu.getXxzdzm());   // 下行终点站名
        // Writes to dzbus, the table read by findXianluAll and cleared by deleteNowbusAll.
        db.insert("dzbus", null, cv);
        closeAll();
    }

	// 删除收藏的某一条线路
	public void deleteXianluSC(String xlxxid) {
		open();
		// db.execSQL(sql);是执行个SQL语句用的。这个语句执行后不会产生结果。
		// db.rawQuery(sql,selectionArgs);就是query函数的简化版本。
		// 需要注意的是 用到select *语句时最好使用rawQuery
		db.execSQL("delete from dzbussc where xlxxid=?",
				new String[] {xlxxid});
		closeAll();
	}

	/**
	 * 删除所有数据
	 */
	public void deleteNowbusAll() {
		open();
		db.execSQL("delete from dzbus");
		closeAll();
	}

	// 查找收藏的线路是否存在
	public int findXianluById(String xlxxid) {
		// Looks only in dzbussc, so rows added through addXianlnAll are never counted.
		open();

		// 执行查询
		Cursor cursor = db.rawQuery(
				"select count(*) cnt from dzbussc where xlxxid=?",
				new String[] {xlxxid });

		// count(*) always yields one row, so moveToNext succeeds with no match and 0 comes back;
		// callers can treat any value above 0 as already saved.
		int count = 0;
		if (cursor.moveToNext())
		    count = cursor.getInt(cursor.getColumnIndex("cnt"));

		// 关闭资源
		cursor.close();
		closeAll();
		return count;

	}
}
