/*
 * Static wrappers over HyspDao. Every call creates a new HyspDao from the Context, and with it a
 * new DBOpenHelper and a fresh read of the signed-in user, then passes the arguments straight
 * through. searchHyspById therefore never yields null either, because the DAO always returns a
 * Hysp.
 */
package com.oa.calendar.db;

import android.content.Context;

import com.oa.entity.Hysp;

import java.util.ArrayList;

public class HyspServer {
	
	public static void addHysp(Context context,Hysp hysp){
		HyspDao dbDao = new HyspDao(context);
		dbDao.addHysp(hysp);
	}

	public static boolean searchHyspIfExist(Context context,String code, String user) {
		HyspDao dbDao = new HyspDao(context);
		return dbDao.searchHyspIfExist(code, user);
	}

	public static ArrayList<Hysp> searchHysp(Context context,String user){
		HyspDao dbDao = new HyspDao(context);
		return dbDao.searchHysp(user);
	}

	public static void updateHysp(Context context,String id,String user,String read){
		HyspDao dbDao = new HyspDao(context);
		dbDao.updateHysp(id,user,read);
	}

	public static Hysp searchHyspById(Context context,String code, String user) {
		HyspDao dbDao = new HyspDao(context);
		return dbDao.searchHyspById(code, user);
	}
	public static boolean HyspIfExist(Context context,String user){
		HyspDao dbDao = new HyspDao(context);
		return dbDao.HyspIfExist(user);
	}
}
