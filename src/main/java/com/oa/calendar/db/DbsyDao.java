/*
 * Stores and reads the rows of the dbsy table. The table holds two kinds of entry under one
 * layout: one built from Db objects and one built from InforDb objects. The type column tells them
 * apart, and rows are scoped by username. Insert, update and delete methods each open a writable
 * database, run one statement and close it; searchDbsyById instead returns an open Cursor. A sync
 * pass can check with searchDbsyIfExist, then insert with addDbsy/addXxsp or refresh with
 * reloadDbsy/reloadXxsp. notinDbsy then drops rows whose ids are not in the given list.
 */
package com.oa.calendar.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oa.entity.Db;
import com.oa.entity.InforDb;
import com.oa.util.DateUtil;
import com.oa.util.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 
* 待办收阅 / 信息审批数据库操作
*/
public class DbsyDao {
	/**
	 * Every method gets its own connection from this helper and closes it before returning, except
	 * searchDbsyById.
	 */
	private DBOpenHelper dbOpenHelper;
	/**
	 * Read once in the constructor. addDbsy, addXxsp and cleanDbsy use it, while the query and
	 * update methods take the user as a parameter instead.
	 */
	private String user;

	public DbsyDao(Context context) {
		dbOpenHelper = new DBOpenHelper(context);
		user = UserUtil.getUname(context);
	}

	/**
	 * 添加收阅月报 / 待办
	 */
	public void addDbsy(Db yb,String type) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Columns do not follow getter names: fwbt receives getFwzz and gwbt receives getFwbt.
		// searchDbsy reads them back as dbsy_fwzz and dbsy_gwbt.
		values.put("id", yb.getOid());
		values.put("username", user);
		values.put("proid",yb.getProcessDataId());
		values.put("actid",yb.getActivityDataId());
		values.put("prodid",yb.getProcessDefiniensId());
		values.put("dwmc",yb.getFwngdwmc());
		values.put("fwbt",yb.getFwzz());
		values.put("gwbt",yb.getFwbt());
		values.put("time",yb.getKssj());
		values.put("title",yb.getLcmc());
		values.put("zzxm",yb.getFwzzxm());
		values.put("type", type);
		// New rows start with read "0"; updateDbsy is what changes this flag.
		values.put("read", "0");
		db.insert("dbsy", "", values);
		db.close();
	}
	
	/**
	 * 添加信息审批
	 */
	public void addXxsp(InforDb yb,String type) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", yb.getOid());
		values.put("username", user);
		values.put("proid",yb.getProcessDataId());
		values.put("actid",yb.getActivityDataId());
		values.put("prodid",yb.getProcessDefiniensId());
		// Fills the same columns as addDbsy from InforDb getters, so searchDbsy lists both kinds
		// of entry under the same map keys.
		values.put("dwmc",yb.getBmmc());
		values.put("fwbt",yb.getUsername());
		values.put("time",yb.getCjsj());
		values.put("gwbt", yb.getBt());
		values.put("title",yb.getLcmc());
		values.put("zzxm",yb.getZzxm());
		values.put("type", type);
		values.put("read", "0");
		db.insert("dbsy", "", values);
		db.close();
	}

	/**
	 * 查询是否存在，不存在时返回 true
	 */
	public boolean searchDbsyIfExist(String id, String user,String type) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = db.query("dbsy", new String[] { "id", "username","type" },
				"id=? and username=?and type=?", new String[] { id, user,type }, null,
				null, "id asc");
		// The body returns on the first row, so the loop only tests whether any row matched.
		while (cursor.moveToNext()) {
			cursor.close();
			db.close();
			return false;
		}
		cursor.close();
		db.close();
		return true;
	}

	/**
	 * 查询代办收阅
	 */
	public List<HashMap<String, Object>> searchDbsy(String user,String type) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		List<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>();
		// time is sorted as text, so the order is descending string order of whatever was stored
		// there.
		Cursor cursor = db
				.query("dbsy", new String[] { "*" }, "username=?and type=?",
						new String[] { user,type }, null, null, "time desc");
		String date = null;
		while (cursor.moveToNext()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("dbsy_proid", cursor.getString(cursor.getColumnIndex("proid")));
			map.put("dbsy_actid", cursor.getString(cursor.getColumnIndex("actid")));
			map.put("dbsy_prodid", cursor.getString(cursor.getColumnIndex("prodid")));
			// The formatted value goes under two keys, dbsy_fwngsj and dbsy_date, which always
			// hold the same string.
			date = DateUtil.format(cursor.getString(cursor
					.getColumnIndex("time")));
			map.put("dbsy_fwngsj", date);
			map.put("dbsy_oid",cursor.getString(cursor.getColumnIndex("id")));
			map.put("dbsy_comp",cursor.getString(cursor.getColumnIndex("dwmc")));
			// The gwbt column exists only after the version 8 step of DBOpenHelper has run.
			map.put("dbsy_gwbt",cursor.getString(cursor.getColumnIndex("gwbt")));
			map.put("dbsy_fwzz",cursor.getString(cursor.getColumnIndex("fwbt")));
			map.put("dbsy_title", cursor.getString(cursor.getColumnIndex("title")));
			map.put("dbsy_author",cursor.getString(cursor.getColumnIndex("zzxm")));
			map.put("read", cursor.getString(cursor.getColumnIndex("read")));
			map.put("dbsy_date", date);
			mData.add(map);
		}
		cursor.close();
		db.close();
		return mData;
	}

	/**
	 * 更新收阅
	 */
	public void updateDbsy(String id,String user,String read) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("read", read);
		// Matches on id and username but not on type, so one id stored under two types has both
		// rows changed.
		db.update("dbsy", values, "id=? and username=?",
				new String[] { id, user });
		db.close();

	}
	
	/**
	 * 根据id查询
	 */
	public Cursor searchDbsyById(String id,String user,String type) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// The database stays open because the returned Cursor still reads from it. The caller owns
		// the Cursor and must close it.
		return db.query("dbsy", new String[] { "*" }, "id=? and username=? and type=?",
				new String[] { id, user,type }, null, null, null);
	}

	/**
	 * 查询是否已导入收阅，未导入时返回 true
	 */
	public boolean DbsyIfExist(String user,String type) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = db.query("dbsy", new String[] { "username","type" },
				"username=? and type=?", new String[] { user,type }, null, null,
				"username asc");
		while (cursor.moveToNext()) {
			cursor.close();
			db.close();
			return false;
		}
		cursor.close();
		db.close();
		return true;
	}
	/**
	 * 重新加载时更新信息
	 */
	public void reloadDbsy(String id,String user,Db yb) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("proid",yb.getProcessDataId());
		values.put("actid",yb.getActivityDataId());
		values.put("prodid",yb.getProcessDefiniensId());
		values.put("dwmc",yb.getFwngdwmc());
		values.put("fwbt",yb.getFwzz());
		values.put("time",yb.getKssj());
		values.put("title",yb.getLcmc());
		values.put("gwbt", yb.getFwbt());
		values.put("zzxm",yb.getFwzzxm());
		// read and type are left out of values, so a reload keeps the row's read state and its
		// category.
		db.update("dbsy", values, "id=? and username=?",
				new String[] { id, user });
		db.close();
	}
	
	/**
	 * 重新加载信息审批时更新信息
	 */
	public void reloadXxsp(String id,String user,InforDb yb) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("proid",yb.getProcessDataId());
		values.put("actid",yb.getActivityDataId());
		values.put("prodid",yb.getProcessDefiniensId());
		values.put("dwmc",yb.getBmmc());
		values.put("fwbt",yb.getUsername());
		values.put("time",yb.getCjsj());
		values.put("gwbt", yb.getBt());
		values.put("title",yb.getLcmc());
		values.put("zzxm",yb.getZzxm());
		db.update("dbsy", values, "id=? and username=?",
				new String[] { id, user });
		db.close();
	}
	
	/**
	 * 过滤oid删除数据
	 */
	public void notinDbsy(String user,ArrayList<String> oids ,String type)
	{
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// One ? is written per id. For example, ids a and b give "(?,?)", and the final arguments
		// a, b, user, type line up with the four placeholders in order.
		StringBuffer sb=new StringBuffer();
		sb.append("(");
		for(int i=0;i<oids.size();i++)
		{
			if(i>0)
			{
			   sb.append(",");
			}
			sb.append("?");
		}
		sb.append(")");
		// user and type are added to the caller's own list, so after the call oids holds two extra
		// entries.
		oids.add(user);
		oids.add(type);
		String [] paras=oids.toArray(new String[oids.size()]);
		db.delete("dbsy", "id NOT in"+sb.toString()+" and username=? and type=?", paras);
		db.close();	
	}
	
	/**
	 * 清空数据
	 */
	public void cleanDbsy(String type) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Uses the user read at construction rather than a parameter.
		db.delete("dbsy", "type=? and username=?", new String[]{type,user});
		db.close();
	}
	
}
