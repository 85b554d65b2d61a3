/*
 * Caches list items in the lsxw table per signed-in user and caller-supplied type, and lists them
 * newest first as maps with lsxw_ keys. Unlike the other DAOs here, addLsxw updates an existing
 * row instead of inserting a second one. Each method opens and closes its own writable database.
 */
package com.oa.calendar.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oa.entity.Lsxw;
import com.oa.util.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LsxwDao {

	private DBOpenHelper dbOpenHelper;
	private String user;

	public LsxwDao(Context context) {
		this.dbOpenHelper = new DBOpenHelper(context);
		this.user = UserUtil.getUname(context);

	}

	public void addLsxw(Lsxw gk,String type) {

		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("id", gk.getSdyw_id());
		values.put("username", user);
		values.put("title", gk.getSdyw_title());
		values.put("time", gk.getSdyw_time());
		values.put("author", gk.getSdyw_author());
		values.put("type", type);
		// Looks for an existing row with the same id, user and type. If one exists, its columns
		// are overwritten but read is left untouched, so an item already opened stays read after a
		// refresh. Only a new row gets read = "0".
		Cursor cursor = db.query("lsxw", new String[] { "id", "username","type" },
				"id=? and username=? and type=?", new String[] { gk.getSdyw_id(), user,type },
				null, null, "id asc");
		if (cursor.moveToNext()) {
			db.update("lsxw", values, "id=? and username=? and type=?", new String[] {
					gk.getSdyw_id(), user, type });
		} else {
			values.put("read", "0");
			db.insert("lsxw", "", values);
		}
		cursor.close();
		db.close();

	}

	public boolean searchLsxwIfExist(String id, String user,String type) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = db.query("lsxw", new String[] { "id", "username", "type" },
				"id=? and username=? and type=?", new String[] {  id, user ,type },
				null, null, "id asc");
		// False when that id is already stored for the user and type; true otherwise.
		if (cursor.moveToNext()) {
			cursor.close();
			db.close();
			return false;
		}
		cursor.close();
		db.close();
		return true;
	}

	public List<HashMap<String, Object>> searchLsxw(String user,String type) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		List<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = null;
		Cursor cursor = db.query("lsxw", new String[] { "*" }, "username=? and type=?",
				new String[] { user,type }, null, null, "time desc");
		while (cursor.moveToNext()) {
			map = new HashMap<String, Object>();
			map.put("lsxw_id",
					cursor.getString(cursor.getColumnIndex("id")));
			map.put("lsxw_title",
					cursor.getString(cursor.getColumnIndex("title")));
			String author=cursor.getString(cursor.getColumnIndex("author"));
			// Both a SQL null and the literal text "null" become an empty string, so the map never
			// holds null for lsxw_author.
			if(author==null||author.equals("null")){
				author="";
			}
			map.put("lsxw_author",
					author);
			map.put("lsxw_time",
					cursor.getString(cursor.getColumnIndex("time")));
			mData.add(map);
		}
		cursor.close();
		db.close();
		return mData;
	}
	

	public boolean LsxwIfExist(String user,String type) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = db.query("lsxw", new String[] { "username","type" },
				"username=? and type=?",
				new String[] {  user,type }, null, null, "username asc");
		// False as soon as the user has any item of this type; true only when none is stored.
		if (cursor.moveToNext()) {
			cursor.close();
			db.close();
			return false;
		}
		cursor.close();
		db.close();
		return true;
	}



}
