/*
 * Renders one calendar page as a table: create stores the page number in the fragment's arguments,
 * onCreate reads it back as a month index along with the host activity and its user name, and
 * onCreateView has CalendarTableCellProvidert build the day cells for that month.
 */
package com.oa.calendar.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.oa.R;
import com.oa.util.UserUtil;

public class CalendarPagerFragmentt extends Fragment {
    public static final String ARG_PAGE = "page";
    private int mMonthIndex;
    Context context;
    private String uname;

    /**
     * Instances must come from here, because onCreate reads getArguments() without a null check.
     */
    public static CalendarPagerFragmentt create(int pageNumber) {
        CalendarPagerFragmentt fragment = new CalendarPagerFragmentt();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMonthIndex = getArguments().getInt(ARG_PAGE);
        context = getActivity();
        uname = UserUtil.getUname(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TableLayout tableView = (TableLayout) inflater.inflate(R.layout.calendar_view_table, container, false);

        CalendarTableCellProvidert adpt = new CalendarTableCellProvidert(getResources(), mMonthIndex);
        // A single row of seven day cells; column 0 (the week index slot) is skipped.
        for (int i = 0; i < 1; ++i) {
            TableRow tableRow = new TableRow(tableView.getContext());
            for (int j = 1; j < 8; ++j) {
                // Positions follow the provider's eight-slot rows, so with i = 0 and j = 1..7 the
                // positions are 1..7, the first week's seven days.
                View v = adpt.getView(i * 8 + j, inflater, tableRow, context, uname);
                // The container's context must implement View.OnFocusChangeListener, or this cast
                // throws ClassCastException.
                v.setOnFocusChangeListener((View.OnFocusChangeListener) container.getContext());
                tableRow.addView(v);
            }
            tableView.addView(tableRow);
        }

        return tableView;
    }

}
