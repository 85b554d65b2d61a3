/*
 * Keeps rows built from Gz objects in the SQLite table cwsj through DBOpenHelper, each row
 * carrying a username. Every query and write method opens a writable database and closes it before
 * returning, except searchCwsj, which hands back a live Cursor. Both existence checks return true
 * when no row matches.
 */
package com.oa.calendar.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oa.entity.Gz;
import com.oa.util.UserUtil;

public class CwsjDao {
    private DBOpenHelper dbOpenHelper;
    /**
     * Logged-in name read at construction; only addCwsj uses it, while the other methods take the
     * user as a parameter.
     */
    private String user;

    public CwsjDao(Context context) {
        dbOpenHelper = new DBOpenHelper(context);
        user = UserUtil.getUname(context);
    }

    // 添加信息
    public void addCwsj(Gz cwsj) {
        SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", cwsj.getId());
        values.put("zgh", cwsj.getZgh());
        values.put("username", user);
        values.put("xm", cwsj.getXm());
        // ffsj holds getNd() and getYf() joined by a hyphen in one text value.
        values.put("ffsj", cwsj.getNd() + "-" + cwsj.getYf());
        values.put("yfhj", cwsj.getAs27());
        values.put("kkhj", cwsj.getAs35());
        values.put("slje", cwsj.getAs36());
        values.put("gwgz", cwsj.getAs8());
        values.put("xj", cwsj.getAs9());
        values.put("gwbt", cwsj.getAs14());
        values.put("fwbt", cwsj.getAs21());
        database.insert("cwsj", "", values);
        database.close();
    }

    // 查询是否有该信息（不存在时返回 true）
    public boolean searchCwsjIfExist(String id, String user) {
        SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
        Cursor cursor = database.query("cwsj", new String[]{"id", "username"}, "id=? and username=?", new String[]
                        {id, user},
                null, null, "id asc");
        boolean result = false;
        if (cursor.moveToNext()) {
            cursor.close();
            database.close();
            result = false;
        } else {
            cursor.close();
            database.close();
            result = true;
        }
        return result;
    }

    /**
     * 查询信息
     */
    public Cursor searchCwsj(String user) {
        SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
        // The cursor and database stay open here, so the caller must close the cursor once done
        // with it.
        Cursor cursor = database.query("cwsj", new String[]{"*"}, "username=?", new String[]{user}, null, null, null);
        return cursor;

    }

    // 更新信息
    public void updateCwsj(String user, Gz cwsj) {
        SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", cwsj.getId());
        values.put("zgh", cwsj.getZgh());
        values.put("username", user);
        values.put("xm", cwsj.getXm());
        values.put("ffsj", cwsj.getNd() + "-" + cwsj.getYf());
        values.put("yfhj", cwsj.getAs27());
        values.put("kkhj", cwsj.getAs35());
        values.put("slje", cwsj.getAs36());
        values.put("gwgz", cwsj.getAs8());
        values.put("xj", cwsj.getAs9());
        values.put("gwbt", cwsj.getAs14());
        values.put("fwbt", cwsj.getAs21());
        // Matches on username alone, so every row of this user receives these values, id included.
        database.update("cwsj", values, "username=?", new String[]{user});
        database.close();
    }

    /**
     * Returns true when the user has no row at all, whatever its id; cursor and database are
     * closed on both paths.
     */
    public boolean CwsjIfExist(String user) {
        SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
        Cursor cursor = database.query("cwsj", new String[]{"username"}, "username=?", new String[]{user}, null, null,
                "username asc");
        boolean result = false;
        if (cursor.moveToNext()) {
            cursor.close();
            database.close();

            result = false;
        } else {
            cursor.close();
            database.close();
            result = true;
        }
        return result;
    }
}
