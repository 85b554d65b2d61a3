/*
 * Static entry points for schedule, phone book, notice and unread-count data. Every method builds
 * a fresh DBDao from the given Context and hands its arguments straight to the matching DBDao
 * method. It returns that method's result unchanged, so nothing is kept between calls. Callers
 * need only a Context and may call in any order. How rows are matched, inserted or counted is
 * decided in DBDao.
 */
package com.oa.calendar.db;

import android.content.Context;

import com.oa.calendar.bean.Note;
import com.oa.entity.Tzgg;
import com.oa.ui.dhcx.handle.PhoneModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 日程操作数据库方法
 */
public class DBServer {
	
	/**
	 * 添加日程
	 */
	public static void addNote(Context context, Note note) {
		DBDao dbDao = new DBDao(context);
		dbDao.addNote(note);
	}

	/**
	 * 添加电话薄
	 */
	public static void addPB(Context context, PhoneModel dhcx) {
		DBDao dbDao = new DBDao(context);
		dbDao.addPB(dhcx);
	}
	
	/**
	 * 查询日程事件
	 */
	public static ArrayList<Note> searchNoteByDate(Context context,
			String user,String kssj,String jssj) {
		DBDao dbDao = new DBDao(context);
		// kssj and jssj are forwarded as given; how that range is compared with stored dates is up
		// to DBDao.searchNoteByDate.
		return dbDao.searchNoteByDate(user,kssj,jssj);
	}
	/**
	 * 查询日程事件 是否已存在？
	 */
	public static boolean searchNoteIfExist(Context context, String user,
			String kssj, String jssj) {
		DBDao dbDao = new DBDao(context);
		return dbDao.searchNoteIfExist(user, kssj, jssj);
	}
	/**
	 * 查询电话薄 是否已存在？
	 */
	public static boolean searchPBIfExist(Context context, String code,
			String bgs, String ssbm) {
		DBDao dbDao = new DBDao(context);
		return dbDao.searchPBIfExist(code, bgs, ssbm);
	}
	
	/**
	 * 获得所选数据
	 */
	public static Note searchNoteById(Context context,int id){
		DBDao dbDao = new DBDao(context);
		return dbDao.searchNoteById(id);
	}
	
	/**
	 * 获得所有单位
	 */
	public static List<PhoneModel> searchPB(Context context) {
		DBDao dbDao = new DBDao(context);
		return dbDao.searchPB();
	}
	
	/**
	 * 删除电话薄
	 */
	public static void deletePB(Context context) {
		DBDao dbDao = new DBDao(context);
		dbDao.deletePB();
	}
	
	/**
	 * 更新电话薄
	 */
	public static void updatePB(Context context, PhoneModel dhcx) {
		DBDao dbDao = new DBDao(context);
		dbDao.updatePB(dhcx);
	}
	/**
	 * 删除数据
	 */
	public static void deleteById(Context context, String table,String id) {
		// The table name is an ordinary argument, so this one call serves whichever table
		// DBDao.deleteById is given.
		DBDao dbDao = new DBDao(context);
		dbDao.deleteById(table,id);
	}

	/**
	 * 通讯录分组显示
	 */
	public static ArrayList<PhoneModel> GroupPB(Context context) {
		DBDao dbDao = new DBDao(context);
		return dbDao.GroupPB();
	}

	/**
	 * 通讯录按部门显示
	 */
	public static ArrayList<PhoneModel> OrderPB(Context context, String bmh) {
		DBDao dbDao = new DBDao(context);
		return dbDao.OrderPB(bmh);
	}
	
	/**
	 * 添加通知公告
	 */
	public static void addTzgg(Context context, Tzgg tzgg){
		DBDao dbDao = new DBDao(context);
		dbDao.addTzgg(tzgg);
	}
	/**
	 * 查询通知公告 是否已存在？
	 */
	public static boolean searchTzggIfExist(Context context, String code,String user){
		DBDao dbDao = new DBDao(context);
		return dbDao.searchTzggIfExist(code, user);
	}
	/**
	 * 查询所有通知公告
	 */
	public static ArrayList<Map<String, Object>> searchTzgg(Context context,
			String user) {
		DBDao dbDao = new DBDao(context);
		return dbDao.searchTzgg(user);
	}
	/**
	 * 更新通知公告消息状态
	 */
	public static void updateTzgg(Context context,String id,
			String user ,String url,String read) {
		DBDao dbDao = new DBDao(context);
		dbDao.updateTzgg(id, user, url, read);
	}
	
	/**
	 * Returns the String that DBDao.searchTzggById produces for this code and user.
	 */
	public static String searchTzggById(Context context, String code,String user) {
		DBDao dbDao = new DBDao(context);
		return dbDao.searchTzggById(code, user);
	}
	
	/**
	 * Asks about the user alone, whereas searchTzggIfExist also takes a notice code.
	 */
	public static boolean TzggIfExist(Context context, String user) {
		DBDao dbDao = new DBDao(context);
		return dbDao.TzggIfExist(user);
	}
	
	/**
	 * 获得未读消息条数
	 */
	public static int Unread(Context context,String table,String username){
		DBDao dbDao=new DBDao(context);
		// With table "tzgg" this gives the same count as tzggUnread, since both go through
		// DBDao.unread.
		return dbDao.unread(table,username);
	}
	
	/**
	 * 表是否存在
	 */
	public static boolean IfExist(Context context,String user,String table){
		DBDao dbDao=new DBDao(context);
		return dbDao.IfExist(user, table);
	}
	/**
	 * 获得未读消息列表
	 */
	public static ArrayList<Map<String,String>> searchTableUnread(Context context,String table,String user){
		DBDao dbDao=new DBDao(context);
		return dbDao.searchTableUnread(table, user);
	}
	
	/**
	 * 更新日程阅读状态
	 */
	public static void updateNote(Context context,int id,
			String user) {
		DBDao dbDao = new DBDao(context);
		dbDao.updateNote(id, user);
	}
	
	/**
	 * 通讯录是否导入
	 */
	public static boolean DhcxIfExist(Context context) {
		DBDao dbDao = new DBDao(context);
		return dbDao.DhcxIfExist();
	}
	/**
	 * 获得日程消息条数
	 */
	public static int noteUnread(Context context,String username){
		DBDao dbDao=new DBDao(context);
		// Schedule entries are counted by their own DBDao method, noteunread, not through unread
		// with a table name.
		return dbDao.noteunread(username);
	}
	
	public static int tzggUnread(Context context,String username){
		DBDao dbDao=new DBDao(context);
		// The table is fixed to "tzgg", so this equals Unread(context, "tzgg", username).
		return dbDao.unread("tzgg", username);
	}
	
	/**
	 * 查询日程事件 是否已存在？
	 */
	public static boolean searchNoteIfExistById(Context context,
			String user,String sid) {
		DBDao dbDao = new DBDao(context);
		return dbDao.searchNoteIfExistById(user, sid);
	}
	
	/**
	 * 删除表数据
	 */
	public static void deleteTB(Context context, String t) {
		DBDao dbDao = new DBDao(context);
		// t is forwarded unchanged; which rows go is decided by DBDao.deleteTB.
		dbDao.deleteTB(t);
	}
	
	/**
	 * 清除某一类型消息
	 */
	public static void cleanByType(Context context, String table, String type) {
		DBDao dbDao = new DBDao(context);
		dbDao.cleanByType(table, type);
	}
	
}
