/*
 * Static façade over HytzDao that builds a new DAO from the Context on every call, with its own
 * DBOpenHelper and user lookup, and forwards the arguments. No state is kept between calls, so
 * calls affect one another only through the rows they write.
 */
package com.oa.calendar.db;

import android.content.Context;
import android.database.Cursor;

import com.oa.entity.MeetingNotice;

import java.util.ArrayList;
import java.util.Map;

public class HytzServer {
	
	public static void addHytz(Context context,MeetingNotice hytz){
		HytzDao dbDao = new HytzDao(context);
		dbDao.addHytz(hytz);
	}

	public static boolean searchHytzIfExist(Context context,String code, String user) {
		HytzDao dbDao = new HytzDao(context);
		return dbDao.searchHytzIfExist(code, user);
	}

	public static ArrayList<Map<String, Object>> searchHytz(Context context,String user){
		HytzDao dbDao = new HytzDao(context);
		return dbDao.searchHytz(user);
	}

	public static void updateHytz(Context context,String id,String user,String read){
		HytzDao dbDao = new HytzDao(context);
		dbDao.updateHytz(id,user,read);
	}

	/**
	 * The Cursor comes back open from HytzDao; whoever calls this must close it.
	 */
	public static Cursor searchHytzById(Context context,String code, String user) {
		HytzDao dbDao = new HytzDao(context);
		return dbDao.searchHytzById(code, user);
	}
	
	public static boolean HytzIfExist(Context context,String user){
		HytzDao dbDao = new HytzDao(context);
		return dbDao.HytzIfExist(user);
	}
	
	public static void replyHytz(Context context,String id,String user){
		HytzDao dbDao = new HytzDao(context);
		dbDao.replyHytz(id, user);
	}
	
	public static void addNoteHytz(Context context,String id,String user){
		HytzDao dbDao = new HytzDao(context);
		dbDao.addNoteHytz(id, user);
	}

}
