/*
 * Keeps meeting notices (MeetingNotice) for the signed-in user in the hytz table and returns them
 * as string-keyed maps prefixed with hytz_. Besides the read flag set on insert, two more status
 * columns change later: reply through replyHytz and rc through addNoteHytz, both set to "1" by id
 * and username. Most methods open and close their own writable database. searchHytzById is the
 * exception and hands its live Cursor to the caller.
 */
package com.oa.calendar.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oa.entity.MeetingNotice;
import com.oa.util.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HytzDao {

	private DBOpenHelper dbOpenHelper;
	private String user;

	public HytzDao(Context context) {
		this.dbOpenHelper = new DBOpenHelper(context);
		this.user = UserUtil.getUname(context);

	}

	public void addHytz(MeetingNotice hytz) {

		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("id", hytz.getMeetingNoticeId());
		values.put("username", user);
		values.put("metid", hytz.getMeetIngId());
		values.put("scrq", hytz.getScrq());
		// The start time goes into time, the column searchHytz sorts on; the end time goes into
		// jssj.
		values.put("time", hytz.getHysjStart());
		values.put("jssj", hytz.getHysjEnd());
		values.put("hydd", hytz.getHydd());
		values.put("title", hytz.getHyzt());
		values.put("hynr", hytz.getHynr());
		values.put("chyq", hytz.getChyq());
		values.put("zbdw", hytz.getZbdw());
		values.put("type", "hytz");
		values.put("read", "0");
		// reply is taken from the notice itself here, while replyHytz later overwrites it with
		// "1".
		values.put("reply",hytz.getReply());
		db.insert("hytz", "", values);
		db.close();
	}

	public boolean searchHytzIfExist(String id, String user) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = db.query("hytz", new String[] { "id", "username" },
				"id=? and username=?", new String[] { id, user }, null, null,
				"id asc");
		// False when the notice id is already stored for this user, true otherwise.
		if (cursor.moveToNext()) {
			cursor.close();
			db.close();
			return false;
		}
		cursor.close();
		db.close();
		return true;
	}

	public ArrayList<Map<String, Object>> searchHytz(String user) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ArrayList<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
		HashMap<String, Object> map = null;
		Cursor cursor = db.query("hytz", new String[] { "*" }, "username=?",
				new String[] { user }, null, null, "time desc");
		while (cursor.moveToNext()) {
			map = new HashMap<String, Object>();
			map.put("hytz_mnid", cursor.getString(cursor.getColumnIndex("id")));
			map.put("hytz_mid", cursor.getString(cursor.getColumnIndex("metid")));
			map.put("hytz_scrq", cursor.getString(cursor.getColumnIndex("scrq")));
			map.put("hytz_start", cursor.getString(cursor.getColumnIndex("time")));
			map.put("hytz_end", cursor.getString(cursor.getColumnIndex("jssj")));
			map.put("hytz_hydd", cursor.getString(cursor.getColumnIndex("hydd")));
			map.put("hytz_hyzt", cursor.getString(cursor.getColumnIndex("title")));
			map.put("hytz_hynr", cursor.getString(cursor.getColumnIndex("hynr")));
			map.put("hytz_chyq", cursor.getString(cursor.getColumnIndex("chyq")));
			map.put("hytz_zbdw", cursor.getString(cursor.getColumnIndex("zbdw")));
			map.put("hytz_read", cursor.getString(cursor.getColumnIndex("read")));
			map.put("hytz_reply", cursor.getString(cursor.getColumnIndex("reply")));
			// rc is not written by addHytz, so it holds whatever the table provides until
			// addNoteHytz sets it to "1".
			map.put("hytz_rc", cursor.getString(cursor.getColumnIndex("rc")));
			mData.add(map);
		}
		cursor.close();
		db.close();
		return mData;
	}
	
	public void updateHytz(String id, String user, String read) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("read", read);
		db.update("hytz", values, "id=? and username=?", new String[] { id,
				user });
		db.close();
	}

	/**
	 * Returns the query cursor still open and leaves the database open. The caller owns the cursor
	 * and must close it after reading; an empty cursor means no such notice.
	 */
	public Cursor searchHytzById(String id, String user) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = db.query("hytz", new String[] { "*" }, "id=? and username=?",
				new String[] { id, user }, null, null, null);
		return cursor;
	}

	public boolean HytzIfExist(String user) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = db.query("hytz", new String[] {  "username" }, "username=?",
				new String[] { user }, null, null, "username asc");
		// False if the user has any notice stored, true for none.
		if (cursor.moveToNext()) {
			cursor.close();
			db.close();
			return false;
		}
		cursor.close();
		db.close();
		return true;
	}
	
	/**
	 * Marks the notice as replied by writing "1". The table holds only one type, so id and
	 * username pick the row.
	 */
	public void replyHytz(String id, String user) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("reply", "1");
		db.update("hytz", values, "id=? and username=?", new String[] { id,
				user });
		db.close();
	}
	
	/**
	 * Sets rc to "1" for the notice, which searchHytz exposes as hytz_rc.
	 */
	public void addNoteHytz(String id, String user) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("rc", "1");
		db.update("hytz", values, "id=? and username=?", new String[] { id,
				user });
		db.close();
	}

}
