/*
 * Writes and reads the grxx table of personal records, grouped by username. The constructor
 * captures the current user name, and addGrxx tags new rows with it; the other methods take the
 * user as a parameter. Each method opens a writable database and closes it before returning,
 * except searchGrxx, which returns an open Cursor.
 */
package com.oa.calendar.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oa.entity.Person;
import com.oa.util.UserUtil;

/** 
* 个人信息表数据库操作
*/

public class GrxxDao {
	private DBOpenHelper dbOpenHelper;
	/**
	 * Read once when the DAO is built; only addGrxx uses it.
	 */
	private String user;

	public GrxxDao(Context context) {
		dbOpenHelper = new DBOpenHelper(context);
		user = UserUtil.getUname(context);
	}
	
	

	public void addGrxx(Person grxx) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("zgh", grxx.getZgh());
		values.put("username", user);
		values.put("xm", grxx.getXm());
		values.put("xb", grxx.getXb());
		values.put("mz", grxx.getMz());
		values.put("mqzt", grxx.getMqzt());
		// Some columns take getters with other names: sfzh comes from getSfzhm and zw from
		// getXpzw.
		values.put("sfzh", grxx.getSfzhm());
		values.put("bmh",grxx.getBmh());
		values.put("dwmc", grxx.getDwmc());
		values.put("zgxl", grxx.getZgxl());
		values.put("zw",grxx.getXpzw());
		values.put("zwjb", grxx.getZwjb());
		// grxx declares no key or unique column, so calling this twice stores two rows.
		// GrxxIfExist can be checked first.
		db.insert("grxx", "", values);
		db.close();
	}
	
	/**
	 * 查询是否存在，不存在时返回 true
	 */
	public boolean searchGrxxIfExist(String id, String user) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = db.query("grxx", new String[] { "id", "username" },
				"id=? and username=?", new String[] { id, user }, null, null,
				"id asc");
		while (cursor.moveToNext()) {
			cursor.close();
			db.close();
			return false;
		}
		cursor.close();
		db.close();
		return true;
	}
	
	
	
	/**
	 * 根据用户查找个人信息
	 */
	public Cursor searchGrxx(String user) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// The Cursor is returned with its database still open, so the caller must close it.
		Cursor cursor = db.query("grxx", new String[] { "*" },
				"username=?", new String[] { user }, null, null, null);
		return cursor;
	}
	
	/**
	 * 更新个人信息
	 */
	public void updateGrxx(String id,String user,String read){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("read", read);
		db.update("grxx", values, "id=? and username=?",
				new String[] { id, user });
		db.close();
	}
	
	/**
	 * 个人信息是否导入，未导入时返回 true
	 */
	public boolean GrxxIfExist(String user){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = db.query("grxx", new String[] { "username" },
				"username=?", new String[] { user }, null, null,
				"username asc");
		// The body returns on the first row, so only the presence of a row is tested, not its
		// contents.
		while (cursor.moveToNext()) {
			cursor.close();
			db.close();
			return false;
		}
		cursor.close();
		db.close();
		return true;
	}
}
