// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), compiled into the app; not the real library.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** Registration: the device token is made on the device and kept in the stand-in's own prefs. */
public class XGPushManager {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("xgpush_standin", Context.MODE_PRIVATE);
	}

	public static void registerPush(Context context, XGIOperateCallback callback) {
		String token = prefs(context).getString("token", null);
		if (token == null) {
			token = UUID.randomUUID().toString();
			prefs(context).edit().putString("token", token).commit();
		}
		callback.onSuccess(token, 0);
	}

	public static void unregisterPush(Context context) {
		prefs(context).edit().remove("token").commit();
	}
}
