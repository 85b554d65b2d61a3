/*
 * Static wrapper over DbsyDao for the dbsy rows. Each method builds a DbsyDao from the Context,
 * which reads the current user name. It then forwards its arguments to the DbsyDao method of the
 * same name and returns that result. Nothing is held between calls.
 */
package com.oa.calendar.db;

import android.content.Context;
import android.database.Cursor;

import com.oa.entity.Db;
import com.oa.entity.InforDb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 
* 代办 / 信息审批
*/
public class DbsyServer {
	/**
	 * 添加收阅月报
	 */
	public static void addDbsy(Context context, Db dbsy,String type) {
		DbsyDao dbDao = new DbsyDao(context);
		dbDao.addDbsy(dbsy,type);
	}
	
	/**
	 * 添加信息审批
	 */
	public static void addXxsp(Context context, InforDb dbsy,String type) {
		DbsyDao dbDao = new DbsyDao(context);
		dbDao.addXxsp(dbsy,type);
	}
	/**
	 * 查询是否存在
	 */
	public static boolean searchDbsyIfExist(Context context, String code,String user,String type){
		DbsyDao dbDao = new DbsyDao(context);
		// Like the DbsyDao method, this yields true when no row matches.
		return dbDao.searchDbsyIfExist(code, user,type);
	}

	/**
	 * 查询代办收阅
	 */
	public static List<HashMap<String, Object>> searchDbsy(Context context,String user,String type){
		DbsyDao dbDao = new DbsyDao(context);
		return dbDao.searchDbsy(user,type);
	}
	
	/**
	 * 根据id查询
	 */
	public static Cursor searchDbsyById(Context context,String code,String user,String type) {
		DbsyDao dbDao = new DbsyDao(context);
		// The returned Cursor keeps its database open; the caller must close it.
		return dbDao.searchDbsyById(code, user,type);
	}
	
	/**
	 * 更新收阅
	 */
	public static void updateDbsy(Context context,String id,String user,String read){
		DbsyDao dbDao = new DbsyDao(context);
		dbDao.updateDbsy(id, user, read);
	}
	
	/**
	 * 查询是否已导入收阅
	 */
	public static boolean DbsyIfExist(Context context,String user,String type) {
		DbsyDao dbDao = new DbsyDao(context);
		// true means no row is stored yet for this user and type.
		return dbDao.DbsyIfExist(user,type);
	}
	/**
	 * 重新加载时更新信息
	 */
	public static void reloadDbsy(Context context,String id,String user,Db dbsy) {
		DbsyDao dbDao = new DbsyDao(context);
		dbDao.reloadDbsy(id, user, dbsy);
	}
	
	/**
	 * 重新加载信息审批时更新信息
	 */
	public static void reloadXxsp(Context context,String id,String user,InforDb dbsy) {
		DbsyDao dbDao = new DbsyDao(context);
		dbDao.reloadXxsp(id, user, dbsy);
	}
	
	/**
	 * 过滤oid删除数据
	 */
	public static void notinDbsy(Context context,String user,ArrayList<String>oids,String type)
	{
		DbsyDao dbDao = new DbsyDao(context);
		// The list passed in comes back with user and type appended to it.
		dbDao. notinDbsy(user, oids,type);
	}
	
	/**
	 * 清空数据
	 */
	public static void cleanDbsy(Context context, String type) {
		DbsyDao dbDao = new DbsyDao(context); 
		dbDao.cleanDbsy(type);
	}
	
}
