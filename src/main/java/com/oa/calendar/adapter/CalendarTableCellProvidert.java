/*
 * Builds the day cells of one calendar month page. The constructor turns a month index into a year
 * and month, fixes the Sunday that starts the page and looks up the month's two solar-term days.
 * getView then maps each grid position to a date, fills and colours the Gregorian and lunar
 * labels, and marks days with saved notes. aftertd is shared across getView calls, so once today's
 * cell is built every later call also looks up notes.
 */
package com.oa.calendar.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oa.R;
import com.oa.calendar.db.DBServer;
import com.oa.calendar.module.DateFormatter;
import com.oa.calendar.module.LunarCalendar;
import com.oa.calendar.ui.CalendarMain;
import com.oa.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class CalendarTableCellProvidert {
    long firstDayMillis = 0;
    private int solarTerm1 = 0;
    private int solarTerm2 = 0;
    private DateFormatter fomatter;
    /**
     * Set only when today's cell is built and never reset, which makes every later getView call on
     * this provider query notes.
     */
    private boolean aftertd = false;
    private int month;
    DateUtil dateUtil;

    public CalendarTableCellProvidert(Resources resources, int monthIndex) {
        // monthIndex counts months from LunarCalendar.getMinYear(): index 25 gives the minimum
        // year plus 2 and month 1 on Calendar's zero-based month scale.
        int year = LunarCalendar.getMinYear() + monthIndex / 12;
        month = monthIndex % 12;
        dateUtil = new DateUtil();
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd");
        // Takes the day-of-month of the current week's Sunday and reuses that number in the
        // target month. The lenient GregorianCalendar rolls a number past the month's end into the
        // next month.
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        System.out.println(df.format(cal.getTime()));
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        System.out.println(df.format(cal.getTime()));
        Calendar date = new GregorianCalendar(year, month, Integer.parseInt(df.format(cal.getTime())));
        // DAY_OF_WEEK is 1 for Sunday, so adding 1 - weekday backs up to the Sunday on or before
        // the date; a Wednesday (4) moves back 3 days.
        date.add(Calendar.DAY_OF_MONTH, 1 - date.get(Calendar.DAY_OF_WEEK));
        firstDayMillis = date.getTimeInMillis();
        // Both values are compared in getView with a cell's day of month, and only for days inside
        // this month.
        solarTerm1 = LunarCalendar.getSolarTerm(year, month * 2 + 1);
        solarTerm2 = LunarCalendar.getSolarTerm(year, month * 2 + 2);
        fomatter = new DateFormatter(resources);

    }

    public View getView(int position, LayoutInflater inflater, ViewGroup container, Context context, String uname) {
        ViewGroup view;
        // Each row has eight slots with slot 0 as the week index, so the offset loses one day per
        // row: position 1 is firstDayMillis, position 7 is six days on, position 9 is seven days
        // on.
        long millis = firstDayMillis + (position - position / 8 - 1) * 86400000L;
        LunarCalendar date = new LunarCalendar(millis);
        String y = String.valueOf(date.getGregorianDate(Calendar.YEAR));
        String m = String.valueOf(date.getGregorianDate(Calendar.MONTH));
        String d = String.valueOf(date.getGregorianDate(Calendar.DATE));
        // Week index
        if (position % 8 == 0) {
            // Week index slots get only the inflated layout, with no text and no tag.
            view = (ViewGroup) inflater.inflate(R.layout.calendar_view_week_index, container, false);
        } else {
            view = (ViewGroup) inflater.inflate(R.layout.calendar_view_day_cell, container, false);
            TextView txtCellGregorian = (TextView) view.findViewById(R.id.txtCellGregorian);
            TextView txtCellLunar = (TextView) view.findViewById(R.id.txtCellLunar);
            int day = date.getGregorianDate(Calendar.DATE);
            // Whether the day lies outside the displayed month
            boolean isRange = date.getGregorianDate(Calendar.MONTH) != month;
            txtCellGregorian.setText(String.valueOf(day));
            boolean isFestival = false;
            boolean isSolarTerm = false;
            // lunar text
            int f = date.getLunarFestival();
            // The order is lunar festival, Gregorian festival, month name on lunar day 1,
            // the two solar terms, and then the day name. A negative index means none.
            if (f >= 0) {
                txtCellLunar.setText(fomatter.getLunarFestivalName(f));
                isFestival = true;
            } else if ((f = date.getGregorianFestival()) >= 0) {
                txtCellLunar.setText(fomatter.getGregorianFestivalName(f));
                isFestival = true;
            } else if (date.getLunar(LunarCalendar.LUNAR_DATE) == 1) {
                txtCellLunar.setText(fomatter.getMonthName(date));
            } else if (!isRange && day == solarTerm1) {
                txtCellLunar.setText(fomatter.getSolarTermName(date.getGregorianDate(Calendar.MONTH) * 2));
                isSolarTerm = true;
            } else if (!isRange && day == solarTerm2) {
                txtCellLunar.setText(fomatter.getSolarTermName(date.getGregorianDate(Calendar.MONTH) * 2 + 1));
                isSolarTerm = true;
            } else {
                txtCellLunar.setText(fomatter.getDayName(date));
            }

            // Set color
            Resources res = container.getResources();
            // Out-of-month days are greyed on both labels and skip the festival and solar-term
            // colours; other days keep the layout's default colours.
            if (isRange) {
                txtCellGregorian.setTextColor(res.getColor(R.color.color_calendar_outrange));
                txtCellLunar.setTextColor(res.getColor(R.color.color_calendar_outrange));
            } else if (isFestival) {
                txtCellLunar.setTextColor(res.getColor(R.color.color_calendar_festival));
            } else if (isSolarTerm) {
                txtCellLunar.setTextColor(res.getColor(R.color.color_calendar_solarterm));
            }
            // Highlight today
            if (date.isToday()) {
                // Today's cell gets the rac background, and this is the only place aftertd becomes
                // true.
                LinearLayout lll = (LinearLayout) view.findViewById(R.id.calendar_lll);
                lll.setBackgroundResource(R.drawable.rac);
                aftertd = true;
            }
            // From today on, mark days that have notes; a page after today's holds no today cell
            if (aftertd || millis > Calendar.getInstance().getTimeInMillis()) {
                // A cell's millis is its day's midnight, earlier than now for today, so aftertd is
                // what lets today's own cell be checked; later days pass the time test anyway.
                String[] sf = CalendarMain.getScheduleDate(y, m, d);
                if (DBServer.searchNoteByDate(context, uname, sf[0], sf[1]).size() > 0) {
                    // Runs after the range colouring, so a noted day outside the month still shows
                    // this colour on its number.
                    txtCellGregorian.setTextColor(Color.parseColor("#f17b57"));
                }
            }
            // The cell's LunarCalendar is kept as the tag so the date can be read back from the
            // view.
            view.setTag(date);
        }
        return view;
    }

}
