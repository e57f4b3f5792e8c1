/*
 * Creates and migrates the SQLite file palmbus.db, which the DAO classes in this package share;
 * each of them builds a new DBHelper for every call. On a fresh install SQLiteOpenHelper calls
 * onCreate, which makes all eight tables. When an existing file has a lower stored version, it
 * calls onUpgrade instead. Neither method keeps data across a schema change: tables are only
 * created empty or dropped and recreated.
 */
package com.selnelix.sql;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the new value as newVersion. Only targets
	 * 2, 3 and 4 have a branch there.
	 */
	private static final int DATABASE_VERSION = 4;
	/**
	 * Stored by the constructor but not read by any method here.
	 */
	private Context context;
	/**
	 * A null CursorFactory gives the default cursors. The file is not opened until
	 * getWritableDatabase or getReadableDatabase is called.
	 */
	public DBHelper(Context context) {
		super(context, "palmbus.db", null, DATABASE_VERSION);
		this.context=context;
		
	}

	/**
	 * Runs once, inside a transaction opened by SQLiteOpenHelper, when palmbus.db does not yet
	 * exist. Columns are declared varchar or nvarchar, but SQLite gives them text affinity, so the
	 * length limits are not enforced.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table xlidname(xlid varchar(200),xlname varchar(200))");
		db.execSQL("create table realbusxlmessage(zdstart varchar(200),zdend varchar(200),sxtime1 varchar(50),sxtime2 varchar(50)," +
				"xxtime1 varchar(50),xxtime2 varchar(50),xllineid varchar(50),xllinename varchar(200),xlbm varchar(200))");
		db.execSQL("create table news(newsid varchar(200),newstitle varchar(200),newsimg varchar(200),newstime varchar(200))");
		db.execSQL("create table newslist(newslistid varchar(200),newslisttitle varchar(200),newslistimg varchar(200),newslisttime varchar(200))");
		db.execSQL("create table nowsbus(nowlineid varchar(200),nowlinename varchar(200),lineqd varchar(200),linezd varchar(200)," +
				"zdid varchar(200),zdname varchar(200),lineflag varchar(200))");
		// lishi and nowbuslishi get an integer primary key with autoincrement, so inserting null
		// into the first column lets SQLite assign a rising id; LishiDao inserts that way.
		db.execSQL("create table lishi(lishiid integer primary key autoincrement,lishiname nvarchar(200))");
		db.execSQL("create table nowbuslishi(busid integer primary key autoincrement,busname nvarchar(200))");
		// shoucang has no primary key or unique constraint, so duplicate rows are possible. It is
		// declared the same way as in the case 4 branch, so fresh and upgraded installs end with
		// the same table.
		db.execSQL("create table shoucang(xianluid varchar(50),onclickstopid varchar(50),flag varchar(50),qidianzhan varchar(50)," +
				"zhongdianzhan varchar(50),shoubantime varchar(50),mobantime varchar(50),xianluname varchar(50))");
	}

	/**
	 * Only the target version is switched on, so an upgrade
	 * from 1 to 4 runs just the case 4 branch. Every branch drops and recreates its tables, so any
	 * stored rows in them are lost.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// newVersion is the DATABASE_VERSION passed to the constructor, so with the value 4 only
		// the case 4 branch can run. Cases 2 and 3 are reached only if that constant is set to 2
		// or 3.
		switch (newVersion) {
		case 2:
			// Cases 2 and 3 rebuild seven tables and leave shoucang untouched, so its rows survive
			// an upgrade to those versions.
			try {
				db.execSQL("DROP TABLE IF EXISTS xlidname;");
				db.execSQL("DROP TABLE IF EXISTS realbusxlmessage;");
				db.execSQL("DROP TABLE IF EXISTS news;");
				db.execSQL("DROP TABLE IF EXISTS newslist;");
				db.execSQL("DROP TABLE IF EXISTS nowsbus;");
				db.execSQL("DROP TABLE IF EXISTS lishi;");
				db.execSQL("DROP TABLE IF EXISTS nowbuslishi;");
				
				db.execSQL("create table xlidname(xlid varchar(200),xlname varchar(200))");
				db.execSQL("create table realbusxlmessage(zdstart varchar(200),zdend varchar(200),sxtime1 varchar(50),sxtime2 varchar(50)," +
						"xxtime1 varchar(50),xxtime2 varchar(50),xllineid varchar(50),xllinename varchar(200),xlbm varchar(200))");
				db.execSQL("create table news(newsid varchar(200),newstitle varchar(200),newsimg varchar(200),newstime varchar(200))");
				db.execSQL("create table newslist(newslistid varchar(200),newslisttitle varchar(200),newslistimg varchar(200),newslisttime varchar(200))");
				db.execSQL("create table nowsbus(nowlineid varchar(200),nowlinename varchar(200),lineqd varchar(200),linezd varchar(200)," +
						"zdid varchar(200),zdname varchar(200),lineflag varchar(200))");
				db.execSQL("create table lishi(lishiid integer primary key autoincrement,lishiname nvarchar(200))");
				db.execSQL("create table nowbuslishi(busid integer primary key autoincrement,busname nvarchar(200))");
			} catch (SQLException e) {
				e.printStackTrace();
			}
			break;
		case 3:
			try {
				db.execSQL("DROP TABLE IF EXISTS xlidname;");
				db.execSQL("DROP TABLE IF EXISTS realbusxlmessage;");
				db.execSQL("DROP TABLE IF EXISTS news;");
				db.execSQL("DROP TABLE IF EXISTS newslist;");
				db.execSQL("DROP TABLE IF EXISTS nowsbus;");
				db.execSQL("DROP TABLE IF EXISTS lishi;");
				db.execSQL("DROP TABLE IF EXISTS nowbuslishi;");
				db.execSQL("create table xlidname(xlid varchar(200),xlname varchar(200))");
				db.execSQL("create table realbusxlmessage(zdstart varchar(200),zdend varchar(200),sxtime1 varchar(50),sxtime2 varchar(50)," +
						"xxtime1 varchar(50),xxtime2 varchar(50),xllineid varchar(50),xllinename varchar(200),xlbm varchar(200))");
				db.execSQL("create table news(newsid varchar(200),newstitle varchar(200),newsimg varchar(200),newstime varchar(200))");
				db.execSQL("create table newslist(newslistid varchar(200),newslisttitle varchar(200),newslistimg varchar(200),newslisttime varchar(200))");
				db.execSQL("create table nowsbus(nowlineid varchar(200),nowlinename varchar(200),lineqd varchar(200),linezd varchar(200)," +
						"zdid varchar(200),zdname varchar(200),lineflag varchar(200))");
				db.execSQL("create table lishi(lishiid integer primary key autoincrement,lishiname nvarchar(200))");
				db.execSQL("create table nowbuslishi(busid integer primary key autoincrement,busname nvarchar(200))");
			} catch (SQLException e) {
				e.printStackTrace();
			}
			break;
		case 4:
			// Unlike cases 2 and 3, this branch also drops and recreates shoucang, so rows stored
			// by CollectionRoadDao are gone after moving to version 4.
			try {
				db.execSQL("DROP TABLE IF EXISTS xlidname;");
				db.execSQL("DROP TABLE IF EXISTS realbusxlmessage;");
				db.execSQL("DROP TABLE IF EXISTS news;");
				db.execSQL("DROP TABLE IF EXISTS newslist;");
				db.execSQL("DROP TABLE IF EXISTS nowsbus;");
				db.execSQL("DROP TABLE IF EXISTS lishi;");
				db.execSQL("DROP TABLE IF EXISTS nowbuslishi;");
				db.execSQL("DROP TABLE IF EXISTS shoucang;");
				
				db.execSQL("create table xlidname(xlid varchar(200),xlname varchar(200))");
				db.execSQL("create table realbusxlmessage(zdstart varchar(200),zdend varchar(200),sxtime1 varchar(50),sxtime2 varchar(50)," +
						"xxtime1 varchar(50),xxtime2 varchar(50),xllineid varchar(50),xllinename varchar(200),xlbm varchar(200))");
				db.execSQL("create table news(newsid varchar(200),newstitle varchar(200),newsimg varchar(200),newstime varchar(200))");
				db.execSQL("create table newslist(newslistid varchar(200),newslisttitle varchar(200),newslistimg varchar(200),newslisttime varchar(200))");
				db.execSQL("create table nowsbus(nowlineid varchar(200),nowlinename varchar(200),lineqd varchar(200),linezd varchar(200)," +
						"zdid varchar(200),zdname varchar(200),lineflag varchar(200))");
				db.execSQL("create table lishi(lishiid integer primary key autoincrement,lishiname nvarchar(200))");
				db.execSQL("create table nowbuslishi(busid integer primary key autoincrement,busname nvarchar(200))");
				db.execSQL("create table shoucang(xianluid varchar(50),onclickstopid varchar(50),flag varchar(50),qidianzhan varchar(50)," +
						"zhongdianzhan varchar(50),shoubantime varchar(50),mobantime varchar(50),xianluname varchar(50))");
			} catch (SQLException e) {
				e.printStackTrace();
			}
			break;
		// Any other target version changes no tables, and the helper still records the new version
		// number.
		default:
			break; 
		}
	}

}
