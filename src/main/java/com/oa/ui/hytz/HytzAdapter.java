/*
 * Binds a list of maps to rows of the tzgg_listview layout, showing each entry's "hytz_hyzt",
 * "hytz_start" and "hytz_hydd" values as title, time and place. updateListView swaps the backing
 * list and redraws the rows.
 */
package com.oa.ui.hytz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa.R;

import java.util.List;
import java.util.Map;

public class HytzAdapter extends BaseAdapter {

	private List<Map<String, Object>> list;
	private LayoutInflater inflater;

	/**
	 * The context is not kept; the inflater is taken from the parent view in getView instead.
	 */
	public HytzAdapter(Context context, List<Map<String, Object>> list) {
		this.list = list;
	}

	/**
	 * The adapter holds the caller's list itself, so later changes to that list show on the next
	 * redraw.
	 */
	public void updateListView(List<Map<String, Object>> mList) {
		this.list = mList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused, so the ViewHolder
		// is not cached on the row.
		inflater = LayoutInflater.from(parent.getContext());
		convertView = inflater.inflate(R.layout.tzgg_listview, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.tzgg_bg = (RelativeLayout) convertView.findViewById(R.id.tzgg_bg);
		viewHolder.title = (TextView) convertView.findViewById(R.id.tzgg_list_content);
		viewHolder.time = (TextView) convertView.findViewById(R.id.tzgg_list_time);
		viewHolder.hydd = (TextView) convertView.findViewById(R.id.tzgg_list_author);
		// Every map must hold non-null values under these three keys, because toString is called
		// on each one.
		String titleStr = list.get(position).get("hytz_hyzt").toString();
		String timeStr = list.get(position).get("hytz_start").toString();
		String hyddStr = list.get(position).get("hytz_hydd").toString();

		viewHolder.title.setText(titleStr);
		viewHolder.time.setText(timeStr);
		viewHolder.hydd.setText(hyddStr);
		return convertView;
	}

	static class ViewHolder {
		public TextView title;
		public TextView time;
		public TextView hydd;
		public RelativeLayout tzgg_bg;

	}
}
