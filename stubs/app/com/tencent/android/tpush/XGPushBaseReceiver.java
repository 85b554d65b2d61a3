// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), compiled into the app; not the real library.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives a pushed message: the stand-in delivers it as a broadcast with the action
 * "com.tencent.android.tpush.action.PUSH_MESSAGE", the extras "title" and "content", and the extra
 * "kind": "showed" (a notification was shown) or "text" (a text message, the default).
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String title = intent.getStringExtra("title");
		String content = intent.getStringExtra("content");
		if ("showed".equals(intent.getStringExtra("kind"))) {
			onNotifactionShowedResult(context, new XGPushShowedResult(title, content));
		} else {
			onTextMessage(context, new XGPushTextMessage(title, content));
		}
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
