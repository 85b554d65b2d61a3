package com.oa.calendar.db;

import android.content.Context;
import android.database.Cursor;

import com.oa.entity.Gz;

/**
 * Static entry points. Each call builds a fresh CwsjDao, which reads the current user name from
 * the context.
 */
public class CwsjServer {

    /**
     * 添加信息
     *
     * @param context
     * @param cwsj
     */
    public static void addCwsj(Context context, Gz cwsj) {
        CwsjDao dbDao = new CwsjDao(context);
        dbDao.addCwsj(cwsj);

    }

    /**
     * 查询信息
     *
     * @param context
     * @param id
     * @return 不存在时返回 true
     */
    public static boolean searchCwsjIfExist(Context context, String id, String user) {
        CwsjDao dbDao = new CwsjDao(context);
        return dbDao.searchCwsjIfExist(id, user);
    }

    /**
     * 查询信息
     *
     * @param context
     * @param user
     * @return Cursor
     */
    public static Cursor searchCwsj(Context context, String user) {
        // The caller must close the returned cursor.
        CwsjDao dbDao = new CwsjDao(context);
        return dbDao.searchCwsj(user);
    }

    /**
     * 更新信息
     *
     * @param context
     * @param user
     * @param cwsj
     */
    public static void updateCwsj(Context context, String user, Gz cwsj) {
        CwsjDao dbDao = new CwsjDao(context);
        dbDao.updateCwsj(user, cwsj);
    }

    /**
     * True means the user has no stored row.
     */
    public static boolean CwsjIfExist(Context context, String user) {
        CwsjDao dbDao = new CwsjDao(context);
        return dbDao.CwsjIfExist(user);
    }


}
