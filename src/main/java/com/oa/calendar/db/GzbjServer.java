/*
 * Static entry points for the gzbj table. Each call builds a new GzbjDao from the given Context,
 * which creates a fresh DBOpenHelper and re-reads the signed-in user name, then forwards the
 * arguments unchanged. Nothing is cached between calls, so results reflect the database at the
 * time of each call.
 */
package com.oa.calendar.db;

import android.content.Context;

import com.oa.entity.Gzbj;

import java.util.HashMap;
import java.util.List;

public class GzbjServer {

	/**
	 * The row's username comes from the Context's signed-in user, not from an argument.
	 */
	public static void addGzbj(Context context, Gzbj ybsy,String type) {
		GzbjDao dbDao = new GzbjDao(context);
		dbDao.addGzbj(ybsy,type);
	}

	public static boolean searchGzbjIfExist(Context context, String code, String user,String type) {
		GzbjDao dbDao = new GzbjDao(context);
		return dbDao.searchGzbjIfExist(code, user,type);
	}

	public static List<HashMap<String, Object>> searchGzbj(Context context,String user,String type){
		GzbjDao dbDao = new GzbjDao(context);
		return dbDao.searchGzbj(user,type);
	}

	public static void updateGzbj(Context context,String id,String user,String read){
		GzbjDao dbDao = new GzbjDao(context);
		dbDao.updateGzbj(id,user,read);
	}

	public static String searchGzbjById(Context context, String code,String user) {
		GzbjDao dbDao = new GzbjDao(context);
		return dbDao.searchGzbjById(code, user);
	}
	
	public static boolean GzbjIfExist(Context context,String user,String type){
		GzbjDao dbDao = new GzbjDao(context);
		return dbDao.GzbjIfExist(user,type);
	}
	
	public static void replyGzbj(Context context, String id,String user,String reply){
		GzbjDao dbDao = new GzbjDao(context);
		dbDao.replyGzbj(id, user, reply);
	}

}
