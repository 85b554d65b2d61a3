/*
 * Reads the logged-in user's names from the private "userInfo" preferences, giving an empty string
 * when none is saved, and reports the device's SDK level.
 */
package com.oa.util;

import android.content.Context;
import android.os.Build;

public class UserUtil {
	/** 当前登录的用户名, 未登录时为"" */
	public static String getUname(Context c) {
		return c.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("username", "");
	}

	/** 当前用户的真实姓名 */
	public static String getRname(Context c) {
		return c.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("realname", "");
	}

	public static int getSDKVersionNumber() {
		return Build.VERSION.SDK_INT;
	}
}
