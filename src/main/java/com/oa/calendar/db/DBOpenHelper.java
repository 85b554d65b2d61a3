/*
 * Creates and migrates the SQLite file "note.db" that the DAO classes in this package read and
 * write. onCreate builds the tables in their schema-version-5 layout and then runs onUpgrade from
 * 5 to VERSION. A fresh install and an upgraded install therefore pass through the same ALTER and
 * CREATE steps and end with the same columns. onUpgrade applies one step per version number in
 * ascending order, so each case must turn version i into version i+1.
 */
package com.oa.calendar.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
	private static final String NAME = "note.db";
	/**
	 * Raising this requires a matching case in onUpgrade.
	 */
	private static final int VERSION = 12;

	/**
	 * SQLiteOpenHelper only creates or opens the file when a readable or writable database is
	 * first requested, not when the helper is built.
	 */
	public DBOpenHelper(Context context) {
		super(context, NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The tables built here are the version 5 layout. Later columns, such as note.sid or
		// dbsy.gwbt, exist only after the replay at the end of this method.
		db.execSQL("CREATE TABLE note(id integer primary key autoincrement,"
				+ "username varchar(50),type varchar(10)," + "date varchar(50),"
				+ "title varchar(500)," + "content varchar(500),"
				+ "time varchar(30),complete varchar(10),"
				+ "imessage varchar(500),read varchar(10))"); // 日程表

		db.execSQL("CREATE TABLE phonebook(id varchar(50) primary key,"
				+ "bgs varchar(50),dh varchar(50),ssbm varchar(50),"
				+ "bmh varchar(50),dh2 varchar(50)," + "wxdh varchar(50))");// 用户电话号码数据表

		db.execSQL("CREATE TABLE tzgg(id varchar(50),username varchar(50)," // 通知公告
				+ "title varchar(50),time varchar(50),type varchar(50)"
				+ ",content varchar(500),read varchar(10))");

		db.execSQL("CREATE TABLE hytz(id varchar(50),username varchar(50),"
				+ "metid varchar(50),scrq varchar(50),type varchar(50)"
				+ ",time varchar(50),jssj varchar(50),hydd varchar(50)"
				+ ",title varchar(50),hynr varchar(500),chyq varchar(500)"
				+ ",zbdw varchar(50),read varchar(10))");

		db.execSQL("CREATE TABLE ybsy(id varchar(50),username varchar(50)," // 收阅
				+ "objid varchar(50),objtype varchar(50),actname varchar(50)"
				+ ",fwbt varchar(50),bmmc varchar(50),fwngsj varchar(50),scrq varchar(50)"
				+ ",fwztc varchar(50),"
				+ "type varchar(10),read varchar(10),"
				+ "lznyr varchar(50),lzsjs varchar(50),lzlcmc varchar(50),lzbmmc varchar(50),"
				+ "lzxm varchar(50),lzhjyj varchar(50),lzdyhjcode varchar(50),gwzw varchar(50)"
				+ ")");
		
		db.execSQL("CREATE TABLE dbsy(id varchar(50),username varchar(50)," // 待办收阅
				+ "proid varchar(50),actid varchar(50),prodid varchar(50),dwmc varchar(50),"
				+ "title varchar(50),fwbt varchar(50),zzxm varchar(50), time varchar(50),"
				+ "type varchar(50),read varchar(50))");

		db.execSQL("CREATE TABLE gzbj(id varchar(50),username varchar(50),"
				+ "title varchar(500),time varchar(50),owner varchar(50)"
				+ ",author varchar(50),emergency varchar(50),flag varchar(50)"
				+ ",sender varchar(50),receivers varchar(4000),type varchar(10),read varchar(10))");// 公章
		db.execSQL("CREATE TABLE cwsj(id varchar(50),zgh varchar(50),username varchar(50),"
				+ "xm varchar(50),bmmc varchar(50),ffsj varchar(50),yfhj varchar(50)"
				+ ",kkhj varchar(50),slje varchar(50),gwgz varchar(50),xj varchar(50),"
				+ "gwbt varchar(50),fwbt varchar(50))");// 财务数据表
		db.execSQL("CREATE TABLE grxx(zgh varchar(50),username varchar(50),xm varchar(50),xb varchar(50),"
				+ "mz varchar(50),mqzt varchar(50),sfzh varchar(50),bmh varchar(50),"
				+ "dwmc varchar(50),zgxl varchar(50),zw varchar(50),zwjb varchar(50))");// 个人信息数据表
		
		db.execSQL("CREATE TABLE lsxw(id varchar(50),username varchar(50),title varchar(50),time varchar(50),"
				+ "type varchar(50),read varchar(10))");//历史行文


		// Replays steps 5 through 11 on the new tables. With VERSION 12, a fresh database gets
		// hytz.reply, gzbj.reply, hytz.rc, dbsy.gwbt, note.sid, the hysp table and lsxw.author.
		onUpgrade(db, 5, VERSION);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each loop value i applies the step from version i to i+1. For example, old 8 and new 12
		// run cases 8, 9, 10 and 11 in that order. Values below 5 reach default and change
		// nothing.
		for (int i = oldVersion; i < newVersion; i++) {
			switch (i) {
			case 5:
				// The DEFAULT clause gives existing rows '0' for the new column. Cases 6, 8, 9 and
				// 11 have no DEFAULT, so existing rows get NULL there.
				String sql1 = "ALTER TABLE hytz ADD COLUMN reply varchar DEFAULT '0'";
				db.execSQL(sql1);
				break;
			case 6:
				String sql2 = "ALTER TABLE gzbj ADD COLUMN reply varchar ";
				db.execSQL(sql2);
				break;
			case 7:
				String sql3 = "ALTER TABLE hytz ADD COLUMN rc varchar DEFAULT '0'";
				db.execSQL(sql3);
				break;
			case 8:
				String sql4 = "ALTER TABLE dbsy ADD COLUMN gwbt varchar";
				db.execSQL(sql4);
				break;
			case 9:
				String sql5 = "ALTER TABLE note ADD COLUMN sid varchar";
				db.execSQL(sql5);
				break;
			case 10:
				// Version 10 adds a whole table rather than a column, so onCreate has no CREATE of
				// its own for hysp.
				String sql6 = "CREATE TABLE hysp(id varchar(50),hynr varchar(500)" // 会议审批
						+ ",chyq varchar(500),chryxm varchar(500),chrygw varchar(500)"
						+ ", zt varchar(50),hysmc varchar(50),video varchar(10),zcr varchar(50),zbdw varchar(50)"
						+ ", username varchar(50),title varchar(50),time varchar(50)"
						+ ",jssj varchar(50),bz varchar(50),type varchar(50),spzt varchar(10),read varchar(10))";
				db.execSQL(sql6);
				break;
			case 11:
				String sql7 = "ALTER TABLE lsxw ADD COLUMN author varchar";
				db.execSQL(sql7);
				break;
			default:
				break;
			}
			
		}
		
	}

}
