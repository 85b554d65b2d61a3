/*
 * Static façade over YbsyDao: each call constructs a new DAO from the Context, which also reads
 * the current user name, and forwards its arguments unchanged, so rows added here are stored under
 * that user rather than under any user a caller passes to the other methods.
 */
package com.oa.calendar.db;

import android.content.Context;

import com.oa.entity.Yb;

import java.util.HashMap;
import java.util.List;

public class YbsyServer {
	// 添加事宜操作
	public static void addYbsy(Context context, Yb ybsy,String type) {
		YbsyDao dbDao = new YbsyDao(context);
		dbDao.addYbsy(ybsy,type);
	}

	// 判断流水事宜是否存在
	public static boolean searchYbsyIfExist(Context context, String code,
			String user, String type) {
		// Returns true when no matching row exists, as the DAO does.
		YbsyDao dbDao = new YbsyDao(context);
		return dbDao.searchYbsyIfExist(code, user,type);
	}

	// 获取事宜列表
	public static List<HashMap<String, Object>> searchYbsy(Context context,String user ,String type) {
		YbsyDao dbDao = new YbsyDao(context);
		return dbDao.searchYbsy(user,type);
	}

	// 更改已办事宜
	public static void updateYbsy(Context context, String id, String user, String read){
		YbsyDao dbDao = new YbsyDao(context);
		dbDao.updateYbsy(id, user, read);
	}
	// 通过ID获取已办事宜
	public static String searchYbsyById(Context context, String code, String user) {
		YbsyDao dbDao = new YbsyDao(context);
		return dbDao.searchYbsyById(code, user);
	}
	// 判断已办事宜是否存在
	public static boolean YbsyIfExist(Context context, String user,String type) {
		YbsyDao dbDao = new YbsyDao(context);
		return dbDao.YbsyIfExist(user, type);
	}
}
