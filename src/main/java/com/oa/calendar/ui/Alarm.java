/*
 * Activity that uses AlarmManager to schedule a broadcast to AlarmReceiver at the time shown on
 * its 24-hour picker. Every button press rebuilds the same PendingIntent, so setting, repeating
 * and cancelling all act on one alarm. The back key opens CalendarMain instead of only closing.
 */
package com.oa.calendar.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TimePicker;
import android.widget.Toast;

import com.oa.R;
import com.oa.SysApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 闹钟设置: 所选时刻(已过则为明天)响一次或每天重复, 或取消; 到时由 AlarmReceiver 打开提醒界面
 */
public class Alarm extends Activity implements View.OnClickListener {
	private TimePicker timePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calendar_alarm);
		SysApplication.getInstance().addActivity(this);
		timePicker = (TimePicker) findViewById(R.id.timePicker);
		timePicker.setIs24HourView(true);
		findViewById(R.id.normal_button).setOnClickListener(this);
		findViewById(R.id.repeating_button).setOnClickListener(this);
		findViewById(R.id.cancel_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
		c.set(Calendar.MINUTE, timePicker.getCurrentMinute());
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// Uses <=, so a time equal to now also moves to tomorrow; choosing 08:00 at 09:30
		// schedules 08:00 the next day.
		if (c.getTimeInMillis() <= System.currentTimeMillis()) {
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
		Intent intent = new Intent(this, AlarmReceiver.class);
		intent.putExtra("title", "闹钟");
		intent.putExtra("start", time);
		intent.putExtra("finish", time);
		// Request code 0 and an identical intent yield the same PendingIntent every time.
		// FLAG_UPDATE_CURRENT replaces its extras with the new time, and cancel matches it.
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		switch (v.getId()) {
		case R.id.normal_button:
			am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), sender);
			Toast.makeText(this, "闹钟已设置: " + time, Toast.LENGTH_SHORT).show();
			break;
		case R.id.repeating_button:
			am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender);
			Toast.makeText(this, "每天重复的闹钟已设置: " + time, Toast.LENGTH_SHORT).show();
			break;
		// Reached by cancel_button, the only other view with this listener.
		default:
			am.cancel(sender);
			Toast.makeText(this, "闹钟已取消", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	// 回退到日程(打开本页时日程已关闭)
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 handles only the first press of a held key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			startActivity(new Intent(this, CalendarMain.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
