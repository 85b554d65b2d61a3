/*
 * Modal picker for a date and time. The constructor truncates the initial time to midnight, fills
 * a date wheel with labels for 365 days on either side, and sets the hour and minute wheels from
 * the initial time. On confirm, the chosen day offset, hour and minute are applied to a copy of
 * that midnight, and the resulting millis go to the listener. The listener must be set before the
 * user confirms.
 */
package com.oa.calendar.numberpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.oa.R;
import com.oa.calendar.util.NumberHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期时间选择: 日期(前后一年)、时、分三个滚轮, 确定时把所选时间(秒为 0)交给监听器
 */
public class DateTimePickerDialog extends AlertDialog {
	private static final int DAYS = 365;

	public interface OnDateTimeSetListener {
		void OnDateTimeSet(AlertDialog dialog, long date);
	}

	private final Calendar day = Calendar.getInstance();
	private final NumberPicker npDate, npHour, npMinute;
	private OnDateTimeSetListener listener;

	public DateTimePickerDialog(Context ctx, long initialMillis) {
		super(ctx);
		day.setTimeInMillis(initialMillis);
		int hour = day.get(Calendar.HOUR_OF_DAY), minute = day.get(Calendar.MINUTE);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		View view = LayoutInflater.from(ctx).inflate(R.layout.datedialog, null);
		npDate = (NumberPicker) view.findViewById(R.id.np_date);
		npHour = (NumberPicker) view.findViewById(R.id.np_hour);
		npMinute = (NumberPicker) view.findViewById(R.id.np_minute);
		// 日期滚轮的值是相对初始日期的天数
		String[] dates = new String[DAYS * 2 + 1];
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd EE");
		for (int i = 0; i < dates.length; i++) {
			Calendar c = (Calendar) day.clone();
			// Example: i = 366 labels the day after the initial date.
			c.add(Calendar.DAY_OF_MONTH, i - DAYS);
			dates[i] = df.format(c.getTime());
		}
		npDate.setMinValue(0);
		npDate.setMaxValue(dates.length - 1);
		npDate.setDisplayedValues(dates);
		npDate.setValue(DAYS);
		// With wrapping off, the wheel cannot jump between the two ends of the range.
		npDate.setWrapSelectorWheel(false);
		NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
			@Override
			public String format(int value) {
				return NumberHelper.LeftPad_Tow_Zero(value);
			}
		};
		npHour.setMinValue(0);
		npHour.setMaxValue(23);
		npHour.setFormatter(twoDigits);
		npHour.setValue(hour);
		npMinute.setMinValue(0);
		npMinute.setMaxValue(59);
		npMinute.setFormatter(twoDigits);
		npMinute.setValue(minute);
		setTitle("选择时间");
		setView(view);
		setButton(BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Calendar c = (Calendar) day.clone();
				// Clones day so that repeated confirms all start from the same midnight; a value
				// of 360 moves back 5 days. Seconds and milliseconds stay 0 from the earlier
				// truncation.
				c.add(Calendar.DAY_OF_MONTH, npDate.getValue() - DAYS);
				c.set(Calendar.HOUR_OF_DAY, npHour.getValue());
				c.set(Calendar.MINUTE, npMinute.getValue());
				listener.OnDateTimeSet(DateTimePickerDialog.this, c.getTimeInMillis());
			}
		});
		setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
	}

	public void setOnDateTimeSetListener(OnDateTimeSetListener l) {
		listener = l;
	}
}
