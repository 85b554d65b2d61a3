/*
 * Persists meeting approval records (Hysp) for the signed-in user in the hysp table and rebuilds
 * Hysp objects from it. addHysp copies the entity's public fields into columns, and searchHysp and
 * searchHyspById read them back. updateHysp changes only the read flag, and the two existence
 * checks test for rows. Each method opens and closes its own writable database. Several fields are
 * stored under different column names, so the insert and both readers must stay in step when a
 * field or column is added.
 */
package com.oa.calendar.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oa.entity.Hysp;
import com.oa.util.UserUtil;

import java.util.ArrayList;

public class HyspDao {

	private DBOpenHelper dbOpenHelper;
	/**
	 * Taken from UserUtil at construction and written as username on insert; queries use their
	 * user argument instead.
	 */
	private String user;

	public HyspDao(Context context) {
		this.dbOpenHelper = new DBOpenHelper(context);
		this.user = UserUtil.getUname(context);

	}

	public void addHysp(Hysp hysp) {

		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("id", hysp.meetingId);
		values.put("username", user);
		values.put("hynr", hysp.hynr);
		values.put("chyq", hysp.chyq);
		values.put("chryxm", hysp.chryxm);
		// chryxm2 goes to column chrygw; searchHysp and searchHyspById read it back from the same
		// column.
		values.put("chrygw", hysp.chryxm2);
		values.put("zt", hysp.zt);
		values.put("hysmc", hysp.hysmc);
		values.put("video", hysp.video);
		values.put("zcr", hysp.zcr);
		values.put("zbdw", hysp.zbdw);
		// hyzt is stored as title and hysj1/hysj2 as time/jssj; time is the column searchHysp
		// sorts on.
		values.put("title", hysp.hyzt);
		values.put("time", hysp.hysj1);
		values.put("jssj", hysp.hysj2);
		values.put("bz", hysp.bz);
		values.put("spzt", hysp.spzt);
		// The type is fixed for this table, unlike GzbjDao and LsxwDao, where the caller supplies
		// it.
		values.put("type", "hysp");

		// Every new row starts unread. Nothing here checks for an existing id first, so
		// searchHyspIfExist is the guard against duplicates.
		values.put("read", "0");
		db.insert("hysp", "", values);
		db.close();
	}

	public boolean searchHyspIfExist(String id, String user) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = db.query("hysp", new String[] { "id", "username" },
				"id=? and username=?", new String[] { id, user }, null, null,
				"id asc");
		// Returns false when the id already exists for this user, true when the query finds
		// nothing.
		if (cursor.moveToNext()) {
			cursor.close();
			db.close();
			return false;
		}
		cursor.close();
		db.close();
		return true;
	}

	public ArrayList<Hysp> searchHysp(String user) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ArrayList<Hysp> mData = new ArrayList<Hysp>();
		Hysp hysp;
		// Newest first by the time column, which holds the start time (hysj1).
		Cursor cursor = db.query("hysp", new String[] { "*" }, "username=?",
				new String[] { user }, null, null, "time desc");
		while (cursor.moveToNext()) {
			hysp = new Hysp();
			hysp.meetingId=cursor.getString(cursor.getColumnIndex("id"));
			hysp.hynr=cursor.getString(cursor.getColumnIndex("hynr"));
			hysp.chyq=cursor.getString(cursor.getColumnIndex("chyq"));
			hysp.chryxm=cursor.getString(cursor.getColumnIndex("chryxm"));
			hysp.chryxm2=cursor.getString(cursor.getColumnIndex("chrygw"));
			hysp.zt=cursor.getString(cursor.getColumnIndex("zt"));
			hysp.hysmc=cursor.getString(cursor.getColumnIndex("hysmc"));
			hysp.video=cursor.getString(cursor.getColumnIndex("video"));
			hysp.zcr=cursor.getString(cursor.getColumnIndex("zcr"));
			hysp.zbdw=cursor.getString(cursor.getColumnIndex("zbdw"));
			hysp.hyzt=cursor.getString(cursor.getColumnIndex("title"));
			hysp.hysj1=cursor.getString(cursor.getColumnIndex("time"));
			hysp.hysj2=cursor.getString(cursor.getColumnIndex("jssj"));
			hysp.spzt=cursor.getString(cursor.getColumnIndex("spzt"));
			hysp.bz=cursor.getString(cursor.getColumnIndex("bz"));
			mData.add(hysp);
		}
		cursor.close();
		db.close();
		return mData;
	}

	public void updateHysp(String id, String user, String read) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("read", read);
		db.update("hysp", values, "id=? and username=?", new String[] { id,
				user });
		db.close();
	}

	public Hysp searchHyspById(String id, String user) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = db.query("hysp", new String[] { "*" },
				"id=? and username=?", new String[] { id, user },
				null, null, null);
		// A Hysp is returned even when no row matches, with every field left at the value the Hysp
		// constructor gives it, so callers cannot test the result for null. With several matches,
		// the last row's values win.
		Hysp sp=new Hysp();
		while (cursor.moveToNext()) {
			sp.meetingId = cursor.getString(cursor.getColumnIndex("id"));
			sp.hynr = cursor.getString(cursor.getColumnIndex("hynr"));
			sp.chyq = cursor.getString(cursor.getColumnIndex("chyq"));
			sp.chryxm = cursor.getString(cursor.getColumnIndex("chryxm"));
			sp.chryxm2 = cursor.getString(cursor.getColumnIndex("chrygw"));
			sp.zt = cursor.getString(cursor.getColumnIndex("zt"));
			sp.hysmc = cursor.getString(cursor.getColumnIndex("hysmc"));
			sp.video = cursor.getString(cursor.getColumnIndex("video"));
			sp.zcr = cursor.getString(cursor.getColumnIndex("zcr"));
			sp.zbdw = cursor.getString(cursor.getColumnIndex("zbdw"));
			sp.hyzt = cursor.getString(cursor.getColumnIndex("title"));
			sp.hysj1 = cursor.getString(cursor.getColumnIndex("time"));
			sp.hysj2 = cursor.getString(cursor.getColumnIndex("jssj"));
			sp.bz = cursor.getString(cursor.getColumnIndex("bz"));
			sp.spzt = cursor.getString(cursor.getColumnIndex("spzt"));
		}
		cursor.close();
		db.close();
		return sp;
	}

	public boolean HyspIfExist(String user) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = db.query("hysp", new String[] { "username" },
				"username=?", new String[] { user }, null, null,
				"username asc");
		// False if the user has any hysp row, true for none.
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
