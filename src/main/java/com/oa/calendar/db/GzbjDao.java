/*
 * Stores work items for the signed-in user in the local gzbj SQLite table and reads them back,
 * keyed by id, username and a caller-supplied type. Every method opens a writable database from
 * its own DBOpenHelper and closes it before returning, so no connection outlives a call. Rows are
 * inserted with read set to "0". Later updates change only the read or reply column, matching on
 * id and username without regard to type. The existence checks return true when nothing matches,
 * so callers can check before addGzbj to avoid duplicate rows.
 */
package com.oa.calendar.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oa.entity.Gzbj;
import com.oa.util.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GzbjDao {

	private DBOpenHelper dbOpenHelper;
	/**
	 * Captured once at construction from UserUtil and written as the row's username by addGzbj.
	 * The query methods filter on the user argument they are given instead, so callers must pass
	 * the same name to see inserted rows.
	 */
	private String user;

	public GzbjDao(Context context) {
		this.dbOpenHelper = new DBOpenHelper(context);
		this.user = UserUtil.getUname(context);

	}

	public void addGzbj(Gzbj yb, String type) {

		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("id", yb.getNoteId());
		values.put("username", user);
		values.put("title", yb.getContent());
		values.put("owner", yb.getOwner());
		values.put("author", yb.getAuthor());
		values.put("emergency", yb.getEmergency());
		values.put("flag", yb.getFlag());
		values.put("time", yb.getCreatetime());
		values.put("sender", yb.getSenderName());
		values.put("receivers", yb.getReceivers());
		values.put("type", type);
		
		// New rows start unread; reply is not written here and is filled in later by replyGzbj.
		values.put("read", "0");
		// No existence check happens here: calling twice with the same id, user and type adds a
		// second row unless the table's schema rejects it, in which case insert returns -1.
		db.insert("gzbj", "", values);
		db.close();
	}

	public boolean searchGzbjIfExist(String id, String user, String type) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = db.query("gzbj", new String[] { "id", "username",
				"type" }, "id=? and username=?and type=?", new String[] { id,
				user, type }, null, null, "id asc");
		// Any matching row gives false; true means the id is not yet stored for that user and
		// type.
		if (cursor.moveToNext()) {
			cursor.close();
			db.close();
			return false;
		}
		cursor.close();
		db.close();
		return true;
	}

	public List<HashMap<String, Object>> searchGzbj(String user, String type) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		List<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = null;
		Cursor cursor = db.query("gzbj", new String[] { "*" },
				"username=?and type=?", new String[] { user, type },
				null, null, "time desc");
		while (cursor.moveToNext()) {
			map = new HashMap<String, Object>();
			map.put("gzbj_noteid", cursor.getString(cursor.getColumnIndex("id")));
			map.put("gzbj_content", cursor.getString(cursor.getColumnIndex("title")));
			map.put("gzbj_owner", cursor.getString(cursor.getColumnIndex("owner")));
			map.put("gzbj_author", cursor.getString(cursor.getColumnIndex("author")));
			map.put("gzbj_emergency", cursor.getString(cursor.getColumnIndex("emergency")));
			map.put("gzbj_flag", cursor.getString(cursor.getColumnIndex("flag")));
			map.put("gzbj_createtime", cursor.getString(cursor.getColumnIndex("time")));
			map.put("gzbj_sendername", cursor.getString(cursor.getColumnIndex("sender")));
			map.put("gzbj_receivers", cursor.getString(cursor.getColumnIndex("receivers")));
			// read and reply keep unprefixed keys, unlike the gzbj_ keys above.
			map.put("read", cursor.getString(cursor.getColumnIndex("read")));
			map.put("reply", cursor.getString(cursor.getColumnIndex("reply")));
			mData.add(map);
		}
		cursor.close();
		db.close();
		return mData;
	}

	public void updateGzbj(String id, String user, String read) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("read", read);
		// The filter omits type, so the same id stored under two types is marked in both.
		db.update("gzbj", values, "id=? and username=?", new String[] { id,
				user });
		db.close();
	}

	public String searchGzbjById(String id, String user) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = db.query("gzbj", new String[] { "id", "username",
				"title" }, "id=? and username=?", new String[] {
				id, user }, null, null, null);
		String name = null;
		// If several rows match, the loop keeps the last title; no match returns null.
		while (cursor.moveToNext()) {
			name = cursor.getString(cursor.getColumnIndex("title"));
		}
		cursor.close();
		db.close();
		return name;
	}
	
	public boolean GzbjIfExist(String user,String type) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = db.query("gzbj", new String[] { "username","type"},"username=? and type=?",
				new String[] {  user ,type}, null, null, "username asc");
		// False as soon as the user has any row of this type; true for an empty result.
		if (cursor.moveToNext()) {
			cursor.close();
			db.close();
			return false;
		}
		cursor.close();
		db.close();
		return true;
	}
	
	public void replyGzbj(String id, String user, String reply) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("reply", reply);
		db.update("gzbj", values, "id=? and username=?", new String[] { id,
				user });
		db.close();
	}

	
}
