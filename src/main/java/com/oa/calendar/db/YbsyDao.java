/*
 * Stores and reads handled-item rows in the SQLite table ybsy, keyed by id, username and type, and
 * turns them into maps for list display. The constructor captures the current user name once, and
 * addYbsy writes it, while the query and update methods take a user argument instead. Every method
 * gets a database from the shared helper, runs one statement and closes it before returning.
 * searchYbsy also turns each row's scrq date into a drawable id for an icon.
 */
package com.oa.calendar.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oa.R;
import com.oa.entity.Yb;
import com.oa.util.DateUtil;
import com.oa.util.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YbsyDao {
	private DBOpenHelper dbOpenHelper;

	private DateUtil du;
	
	private String user;

	public YbsyDao(Context context) {
		dbOpenHelper = new DBOpenHelper(context);
		du=new DateUtil();
		// Read once here; only addYbsy uses this field, since every other method's user parameter
		// shadows it.
		user=UserUtil.getUname(context);
	}

	// 添加事宜操作
	public void addYbsy(Yb yb,String type) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("id", yb.getObjectId());					//事宜ID
		values.put("username", user);		//用户名
		values.put("objtype",yb.getObjectType());			//对象类型
		values.put("actname", yb.getActivityName());
		values.put("fwbt", yb.getFwbt()); 					//标题 
		values.put("bmmc", yb.getBmmc()); 		//拟稿部门
		values.put("fwngsj", yb.getFwngsj()); 		//拟稿时间
		values.put("scrq", yb.getScrq());
		values.put("fwztc", yb.getFwztc());
		values.put("type", type);							//待办或者已办
		// New rows start unread as "0"; updateYbsy later rewrites this column.
		values.put("read", "0");							//0 未读
		db.insert("ybsy", "", values);
		db.close();
	}

	// 判断已办事宜是否存在
	public boolean searchYbsyIfExist(String id,String user, String type) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		boolean flag = false;
		Cursor cursor = db.query("ybsy", new String[] { "id", "username","type"},
				"id=? and username=?and type=?", new String[] { id, user, type },
				null, null, "id asc");
		// Returns true only when no row matches id, user and type, and false as soon as the first
		// match is seen; both paths close the cursor and database first.
		while (cursor.moveToNext()) {
			flag = false;
			cursor.close();
			db.close();
			return flag;
		}
		flag = true;
		cursor.close();
		db.close();
		return flag;
	}

	// 查询已室通知
	public List<HashMap<String, Object>> searchYbsy(String user, String type) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		List<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = null;
		int temp = 0;
		Cursor cursor;
		// Type xxsp orders by scrq newest first; every other type orders by fwngsj newest first.
		if(type.equals("xxsp")){
			cursor = db.query("ybsy", new String[] { "*" },
					"username=?and type=?", new String[] { user, type },
					null, null, "scrq desc");
		}else{
			cursor = db.query("ybsy", new String[] { "*" },
					"username=?and type=?", new String[] { user, type },
					null, null, "fwngsj desc");
		}
			
		while (cursor.moveToNext()) {
			map = new HashMap<String, Object>();
			String outtime = "";
			// Both branches read scrq: its first 10 characters feed the icon choice and its first
			// 19 become ybsy_fwngsj; a null or empty scrq leaves outtime empty and ybsy_fwngsj
			// unset, and a value shorter than 19 characters makes substring throw.
			if(type.equals("gwsp")){
				if(cursor.getString(cursor.getColumnIndex("scrq"))!=null && !cursor.getString(cursor.getColumnIndex("scrq")).equals("")){
					outtime = cursor.getString(cursor.getColumnIndex("scrq")).substring(0, 10);
				}
				if(cursor.getString(cursor.getColumnIndex("scrq"))!=null && !cursor.getString(cursor.getColumnIndex("scrq")).equals("")){
					map.put("ybsy_fwngsj", cursor.getString(cursor.getColumnIndex("scrq")).substring(0, 19));
				}
			}else{
				if(cursor.getString(cursor.getColumnIndex("scrq"))!=null && !cursor.getString(cursor.getColumnIndex("scrq")).equals("")){
					outtime = cursor.getString(cursor.getColumnIndex("scrq")).substring(0, 10);
				}
				if(cursor.getString(cursor.getColumnIndex("scrq"))!=null && !cursor.getString(cursor.getColumnIndex("scrq")).equals("")){
					map.put("ybsy_fwngsj", cursor.getString(cursor.getColumnIndex("scrq")).substring(0, 19));
				}
			}
			// The text du gives back after DateD must parse as an int, or parseInt throws; 0
			// selects today, 1 ytoday, 2 to 6 week, and anything else, such as 9, onemore.
			if (outtime!=null && !outtime.equals("") && !outtime.equals("null")) {
				du.DateD(outtime);
				outtime = du.toString();
				temp = Integer.parseInt(outtime);
				switch (temp) {
				case 0:
					temp = R.drawable.today;
					break;
				case 1:
					temp = R.drawable.ytoday;
					break;
				case 2:
					temp = R.drawable.week;
					break;
				case 3:
					temp = R.drawable.week;
					break;
				case 4:
					temp = R.drawable.week;
					break;
				case 5:
					temp = R.drawable.week;
					break;
				case 6:
					temp = R.drawable.week;
					break;
				default:
					temp = R.drawable.onemore;
					break;
				}
			}else{
				// With no date the image entry is 0 rather than a drawable id.
				temp = 0;
			}
			map.put("ybsy_objid", cursor.getString(cursor.getColumnIndex("id")));
			map.put("ybsy_objtype", cursor.getString(cursor.getColumnIndex("objtype")));
			// Wrapped in parentheses, so a null column shows as "(null)".
			map.put("ybsy_actname", "("+cursor.getString(cursor.getColumnIndex("actname"))+")");
			map.put("ybsy_fwbt", cursor.getString(cursor.getColumnIndex("fwbt")));		//电子公文标题
			map.put("ybsy_bmmc", cursor.getString(cursor.getColumnIndex("bmmc")));			//拟稿机构
			map.put("ybsy_fwztc", cursor.getString(cursor.getColumnIndex("fwztc")));
			map.put("read", cursor.getString(cursor.getColumnIndex("read")));
			map.put("image",temp);
			mData.add(map);
			map = null;
		}
		cursor.close();
		db.close();
		return mData;
	}
	
	public void updateYbsy(String id,String user,String read){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("read", read);				//标识已读
		// Marks every row with this id and user, whatever its type.
		db.update("ybsy", values, "id=? and username=?", new String[] { id, user });
		db.close();
	}
	
	// 根据ID查询已室
	public String searchYbsyById(String id, String user) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = db.query("ybsy", new String[] {"id", "username",  "content"},
				"id=? and username=?", new String[] { id, user },
				null, null, null);
		String content = null;
		// If several rows match, the last one's content wins; null when none match.
		while (cursor.moveToNext()) {
			content = cursor.getString(cursor.getColumnIndex("content"));
		}
		cursor.close();
		db.close();
		return content;
	}
	
	//判断已办事宜是否存在
		public boolean YbsyIfExist(String user,String type) {
			SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			boolean flag = false;
			Cursor cursor = db.query("ybsy", new String[] { "username","type"},
					"username=? and type=?", new String[] { user,type },
					null, null, "username asc");
			// Like searchYbsyIfExist: true only when the user has no row of this type.
			while (cursor.moveToNext()) {
				flag = false;
				cursor.close();
				db.close();
				return flag;
			}
			flag = true;
			cursor.close();
			db.close();
			return flag;
		}
	
}
