/*
 * Opens NotificationDetailsActivity when an alarm broadcast arrives, copying every extra from the
 * broadcast intent into the new one.
 */
package com.oa.calendar.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.oa.NotificationDetailsActivity;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// 时间到了，打开通知详情界面
		Bundle bundle = intent.getExtras();
		
		Intent detailIntent = new Intent(context,NotificationDetailsActivity.class);
		detailIntent.putExtras(bundle);
		// Needed because a receiver's Context is not an activity.
		detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(detailIntent);

	}
}
