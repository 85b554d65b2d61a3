/*
 * Local SQLite store for calendar notes, the phone book and notices, plus helpers that work on any
 * table by name for unread counts, deletion and unread listings. Every method opens the database
 * through DBOpenHelper, copies results fully into beans, maps or counts, and closes the cursor and
 * database before returning, so no handle outlives a call. The existence checks all go through
 * absent, which fetches at most one row; most of them return true when nothing matches, while
 * IfExist inverts that. Unread state is the text '0' in a read column.
 */
package com.oa.calendar.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oa.calendar.bean.Note;
import com.oa.entity.Tzgg;
import com.oa.ui.dhcx.handle.CharacterParser;
import com.oa.ui.dhcx.handle.PhoneModel;
import com.oa.util.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日程(note)、电话薄(phonebook)、通知公告(tzgg)数据库操作, 以及按表名的通用操作
 */
public class DBDao {
	private DBOpenHelper dbOpenHelper;
	/**
	 * Read once at construction. addTzgg and cleanByType always use it, so a DBDao built before a
	 * user switch keeps the earlier name.
	 */
	private String user;

	public DBDao(Context context) {
		dbOpenHelper = new DBOpenHelper(context);
		// 添加通知公告和按类型清除时用这个用户
		user = UserUtil.getUname(context);
	}

	/**
	 * 添加日程
	 */
	public void addNote(Note note) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("username", note.user);
		values.put("title", note.title);
		values.put("content", note.content);
		values.put("date", note.date);
		values.put("time", note.time);
		values.put("complete", note.complete);
		values.put("imessage", note.imessage);
		values.put("read", note.read);
		values.put("sid", note.sid);
		db.insert("note", "", values);
		db.close();
	}

	/**
	 * Looks each column up by name, so it works with whatever column order a query on note
	 * returns, as long as all columns are selected.
	 */
	private Note toNote(Cursor cursor) {
		Note note = new Note();
		note.id = cursor.getInt(cursor.getColumnIndex("id"));
		note.user = cursor.getString(cursor.getColumnIndex("username"));
		note.title = cursor.getString(cursor.getColumnIndex("title"));
		note.content = cursor.getString(cursor.getColumnIndex("content"));
		note.date = cursor.getString(cursor.getColumnIndex("date"));
		note.time = cursor.getString(cursor.getColumnIndex("time"));
		note.complete = cursor.getString(cursor.getColumnIndex("complete"));
		note.imessage = cursor.getString(cursor.getColumnIndex("imessage"));
		note.read = cursor.getString(cursor.getColumnIndex("read"));
		note.sid = cursor.getString(cursor.getColumnIndex("sid"));
		return note;
	}

	/**
	 * 查询 kssj(含) 到 jssj(不含) 之间开始的日程
	 */
	public ArrayList<Note> searchNoteByDate(String user, String kssj, String jssj) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ArrayList<Note> notes = new ArrayList<Note>();
		// date is compared as text, so the range holds only when stored dates and both bounds
		// share a format that sorts in date order, such as zero-padded year-month-day.
		Cursor cursor = db.query("note", null, "username=? and date>=? and date<?",
				new String[] { user, kssj, jssj }, null, null, "date asc");
		while (cursor.moveToNext()) {
			notes.add(toNote(cursor));
		}
		cursor.close();
		db.close();
		return notes;
	}

	/**
	 * 查询日程是否存在, 不存在时返回 true
	 */
	public boolean searchNoteIfExist(String user, String kssj, String jssj) {
		// Matches date and time exactly; here kssj is a date and jssj a time, not a range.
		return absent("note", "username=? and date=? and time=?", new String[] { user, kssj, jssj });
	}

	/**
	 * 按服务器id查询日程是否存在, 不存在时返回 true
	 */
	public boolean searchNoteIfExistById(String user, String sid) {
		return absent("note", "username=? and sid=?", new String[] { user, sid });
	}

	/**
	 * 获得所选数据
	 */
	public Note searchNoteById(int id) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = db.query("note", null, "id=?", new String[] { String.valueOf(id) },
				null, null, null);
		Note note = null;
		// id is the local row id; when no row has that id, the method returns null.
		if (cursor.moveToNext()) {
			note = toNote(cursor);
		}
		cursor.close();
		db.close();
		return note;
	}

	/**
	 * 更新日程阅读状态
	 */
	public void updateNote(int id, String user) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Stores read as the text '1'; unread counts look only for '0', so this row stops
		// counting.
		values.put("read", "1");
		db.update("note", values, "id=? and username=?", new String[] { String.valueOf(id), user });
		db.close();
	}

	/**
	 * 获得日程消息条数
	 */
	public int noteunread(String username) {
		return unread("note", username);
	}

	/**
	 * 添加电话薄
	 */
	public void addPB(PhoneModel p) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.insert("phonebook", "", pbValues(p));
		db.close();
	}

	private ContentValues pbValues(PhoneModel p) {
		ContentValues values = new ContentValues();
		values.put("id", p.id);
		values.put("bgs", p.bgs);
		values.put("dh", p.dh);
		values.put("ssbm", p.ssbm);
		values.put("bmh", p.bmh);
		values.put("dh2", p.dh2);
		values.put("wxdh", p.wxdh);
		return values;
	}

	/**
	 * 查询电话是否存在, 不存在时返回 true (id 为主键, 只按 id 查)
	 */
	public boolean searchPBIfExist(String code, String bgs, String ssbm) {
		return absent("phonebook", "id=?", new String[] { code });
	}

	/**
	 * 更新电话薄
	 */
	public void updatePB(PhoneModel p) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// Writes every column, including id, into the row chosen by the same p.id, so the key
		// itself stays as it was.
		db.update("phonebook", pbValues(p), "id=?", new String[] { p.id });
		db.close();
	}

	/**
	 * 删除电话薄
	 */
	public void deletePB() {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// A null where clause deletes every row in the table.
		db.delete("phonebook", null, null);
		db.close();
	}

	/**
	 * 所有电话
	 */
	public List<PhoneModel> searchPB() {
		return queryPB(null, null);
	}

	/**
	 * 通讯录按部门显示
	 */
	public ArrayList<PhoneModel> OrderPB(String bmh) {
		return queryPB("bmh=?", new String[] { bmh });
	}

	// 读出电话并按名称(bgs)拼音首字母填 sortLetters, 非字母为 "#"
	private ArrayList<PhoneModel> queryPB(String where, String[] args) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ArrayList<PhoneModel> list = new ArrayList<PhoneModel>();
		Cursor cursor = db.query("phonebook", null, where, args, null, null, null);
		while (cursor.moveToNext()) {
			PhoneModel p = new PhoneModel();
			p.id = cursor.getString(cursor.getColumnIndex("id"));
			p.bgs = cursor.getString(cursor.getColumnIndex("bgs"));
			p.dh = cursor.getString(cursor.getColumnIndex("dh"));
			p.ssbm = cursor.getString(cursor.getColumnIndex("ssbm"));
			p.bmh = cursor.getString(cursor.getColumnIndex("bmh"));
			p.dh2 = cursor.getString(cursor.getColumnIndex("dh2"));
			p.wxdh = cursor.getString(cursor.getColumnIndex("wxdh"));
			String pinyin = CharacterParser.getInstance().getSelling(p.bgs);
			// Example: a selling string that starts with "w" gives "W"; one that starts with a
			// digit, or a null or empty result, falls through to "#".
			String letter = pinyin == null || pinyin.length() == 0 ? "#" : pinyin.substring(0, 1).toUpperCase();
			p.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
			list.add(p);
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * 通讯录分组显示: 每个部门一条, count 为电话数
	 */
	public ArrayList<PhoneModel> GroupPB() {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ArrayList<PhoneModel> list = new ArrayList<PhoneModel>();
		// For the non-aggregated ssbm, SQLite takes the value from one row of each bmh group, so a
		// department's name is assumed to be the same across its rows. The three columns are then
		// read by position 0, 1 and 2.
		Cursor cursor = db.rawQuery("select bmh, ssbm, count(*) from phonebook group by bmh order by bmh", null);
		while (cursor.moveToNext()) {
			PhoneModel p = new PhoneModel();
			p.bmh = cursor.getString(0);
			p.ssbm = cursor.getString(1);
			// count(*) is read back as a string to fit PhoneModel.count.
			p.count = cursor.getString(2);
			list.add(p);
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * 电话薄为空(未导入)时返回 true
	 */
	public boolean DhcxIfExist() {
		// A null where clause matches any row, so this returns true only when the table is empty.
		return absent("phonebook", null, null);
	}

	/**
	 * 添加通知公告, 未读
	 */
	public void addTzgg(Tzgg t) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", t.tzid);
		// The owner is the constructor's user, not a field of t.
		values.put("username", user);
		values.put("title", t.tztitle);
		values.put("time", t.tztime);
		values.put("content", t.tzcontent);
		values.put("type", "tzgg");
		// Stored as '0', so unread and searchTableUnread count the notice until updateTzgg writes
		// another value.
		values.put("read", "0");
		db.insert("tzgg", "", values);
		db.close();
	}

	/**
	 * 查询通知公告是否存在, 不存在时返回 true
	 */
	public boolean searchTzggIfExist(String code, String user) {
		return absent("tzgg", "id=? and username=?", new String[] { code, user });
	}

	/**
	 * 查询所有通知公告, 按时间倒序
	 */
	public ArrayList<Map<String, Object>> searchTzgg(String user) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ArrayList<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
		// time desc sorts the stored text, so newest-first order holds only if times are stored in
		// a format that sorts that way.
		Cursor cursor = db.query("tzgg", null, "username=?", new String[] { user }, null, null, "time desc");
		while (cursor.moveToNext()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("tzgg_id", cursor.getString(cursor.getColumnIndex("id")));
			map.put("tzgg_title", cursor.getString(cursor.getColumnIndex("title")));
			map.put("tzgg_time", cursor.getString(cursor.getColumnIndex("time")));
			map.put("tzgg_content", cursor.getString(cursor.getColumnIndex("content")));
			map.put("read", cursor.getString(cursor.getColumnIndex("read")));
			mData.add(map);
		}
		cursor.close();
		db.close();
		return mData;
	}

	/**
	 * 更新通知公告消息状态(内容为地址)
	 */
	public void updateTzgg(String id, String user, String url, String read) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Overwrites the stored content with url; searchTzggById later returns this value.
		values.put("content", url);
		values.put("read", read);
		db.update("tzgg", values, "id=? and username=?", new String[] { id, user });
		db.close();
	}

	/**
	 * 通知公告的内容(地址), 没有时为 null
	 */
	public String searchTzggById(String code, String user) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = db.query("tzgg", new String[] { "content" }, "id=? and username=?",
				new String[] { code, user }, null, null, null);
		String content = null;
		if (cursor.moveToNext()) {
			content = cursor.getString(0);
		}
		cursor.close();
		db.close();
		return content;
	}

	/**
	 * 用户没有通知公告时返回 true
	 */
	public boolean TzggIfExist(String user) {
		return absent("tzgg", "username=?", new String[] { user });
	}

	/**
	 * 表中该用户的未读条数
	 */
	public int unread(String table, String username) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// table is spliced into the SQL text rather than bound, so it must name an existing table
		// that has username and read columns. Only rows whose read equals the text '0' count, and
		// an empty result yields 0.
		Cursor cursor = db.rawQuery("select count(*) from " + table + " where username=? and read='0'",
				new String[] { username });
		int count = cursor.moveToNext() ? cursor.getInt(0) : 0;
		cursor.close();
		db.close();
		return count;
	}

	/**
	 * 表中有该用户的数据时返回 true (与其他 IfExist 相反)
	 */
	public boolean IfExist(String user, String table) {
		// Negates absent, so this returns true when at least one row for user exists.
		return !absent(table, "username=?", new String[] { user });
	}

	/**
	 * 获得未读消息列表: 每行为 列名 → 值
	 */
	public ArrayList<Map<String, String>> searchTableUnread(String table, String user) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ArrayList<Map<String, String>> mData = new ArrayList<Map<String, String>>();
		Cursor cursor = db.query(table, null, "username=? and read='0'", new String[] { user }, null, null, null);
		// Column names come from the cursor, so each map holds every column of the table, each
		// value read with getString.
		String[] columns = cursor.getColumnNames();
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			for (int i = 0; i < columns.length; i++) {
				map.put(columns[i], cursor.getString(i));
			}
			mData.add(map);
		}
		cursor.close();
		db.close();
		return mData;
	}

	/**
	 * 删除数据
	 */
	public void deleteById(String table, String id) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.delete(table, "id=?", new String[] { id });
		db.close();
	}

	/**
	 * 删除表数据
	 */
	public void deleteTB(String t) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.delete(t, null, null);
		db.close();
	}

	/**
	 * 清除当前用户某一类型消息
	 */
	public void cleanByType(String table, String type) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// table must have a type column. Only the constructor user's rows of that type are
		// removed; rows of other users stay.
		db.delete(table, "type=? and username=?", new String[] { type, user });
		db.close();
	}

	// 没有符合条件的行时返回 true
	private boolean absent(String table, String where, String[] args) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		// The limit of "1" stops after the first match, since only existence matters. A null where
		// with null args simply checks whether the table has any row.
		Cursor cursor = db.query(table, null, where, args, null, null, null, "1");
		boolean none = !cursor.moveToNext();
		cursor.close();
		db.close();
		return none;
	}
}
