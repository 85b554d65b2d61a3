/*
 * Static wrapper over GrxxDao: each method builds a GrxxDao from the Context and passes its
 * arguments to the GrxxDao method of the same name. searchGrxx returns an open Cursor that the
 * caller must close. GrxxIfExist returns true when nothing is stored for the user.
 */
package com.oa.calendar.db;

import android.content.Context;
import android.database.Cursor;

import com.oa.entity.Person;

/** 
* 个人信息表
*/

public class GrxxServer {
	/**
	 * 添加个人信息
	 */
	public static void addGrxx(Context context, Person cwsj) {
		GrxxDao dbDao = new GrxxDao(context);
		dbDao.addGrxx(cwsj);
	}
	
	/**
	 * 个人信息是否已存在
	 */
	public static boolean searchGrxxIfExist(Context context, String code,String user){
		GrxxDao dbDao = new GrxxDao(context);
		return dbDao.searchGrxxIfExist(code, user);
	}
	
	/**
	 * 根据用户查个人信息 
	 */
	public static Cursor searchGrxx(Context context,String user) {
		GrxxDao dbDao = new GrxxDao(context);
		return dbDao.searchGrxx(user);
	}
	
	/**
	 * 更新个人信息
	 */
	public static void updateGrxx(Context context,String id,String user,String read){
		GrxxDao dbDao =new GrxxDao(context);
		dbDao.updateGrxx(id, user, read);
	}
	
	/**
	 * 个人信息是否导入
	 */
	public static boolean GrxxIfExist(Context context,String user) {
		GrxxDao dbDao = new GrxxDao(context);
		return dbDao.GrxxIfExist(user);
	}
}
