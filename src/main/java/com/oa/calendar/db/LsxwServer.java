/*
 * Static entry points for stored flow-letter records: each method builds a fresh LsxwDao from the
 * given Context and passes its arguments straight through, returning the DAO's result unchanged,
 * so callers need no DAO instance of their own.
 */
package com.oa.calendar.db;

import android.content.Context;

import com.oa.entity.Lsxw;

import java.util.HashMap;
import java.util.List;

public class LsxwServer {
	// 添加流水信件操作
	public static void addLsxw(Context context, Lsxw lsxw,String type) {
		// A new DAO is made per call; the class itself keeps no fields.
		LsxwDao dbDao = new LsxwDao(context);
		dbDao.addLsxw(lsxw,type);
	}

	// 判断流水信件是否存在
	public static boolean searchLsxwIfExist(Context context, String code,
			String user,String type) {
		LsxwDao dbDao = new LsxwDao(context);
		return dbDao.searchLsxwIfExist(code, user,type);
	}

	// 获取信件列表
	public static List<HashMap<String, Object>> searchLsxw(Context context,String user ,String type) {
		LsxwDao dbDao = new LsxwDao(context);
		return dbDao.searchLsxw(user,type);
	}

	// 判断是否有流水信件
	public static boolean LsxwIfExist(Context context,String user,String type){
		LsxwDao dbDao = new LsxwDao(context);
		return dbDao.LsxwIfExist(user,type);
	}
}
