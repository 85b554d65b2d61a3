/*
 * Feeds a list of maps to a list view, one row per map, showing a title, a formatted time and an
 * author. The caller can swap in a new list through updateListView, which also triggers a redraw.
 */
package com.oa.ui.lsxw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oa.R;
import com.oa.util.DateUtil;

import java.util.HashMap;
import java.util.List;

public class LsxwAdapter extends BaseAdapter {

	private List<HashMap<String, Object>> list;
	private LayoutInflater inflater;

	/**
	 * The list is kept by reference, so later changes to it show after the next
	 * notifyDataSetChanged.
	 */
	public LsxwAdapter(Context context, List<HashMap<String, Object>> list) {
		this.list = list;
	}

	/**
	 * Replaces the list reference and redraws; callers pass freshly loaded rows here.
	 */
	public void updateListView(List<HashMap<String, Object>> list) {
		this.list = list;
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
		// The row id is just the position, so it changes whenever rows shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates and fills a new row; the holder only groups that row's three
		// TextViews.
		inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.lsxw_list_sdyw, null);
		ViewHolder holder = new ViewHolder();
		holder.title = (TextView) view
				.findViewById(R.id.hytz_list_sdyw_content);
		holder.date = (TextView) view.findViewById(R.id.hytz_list_sdyw_time);
		holder.author = (TextView) view.findViewById(R.id.tzgg_list_author);
		// Each map must hold "lsxw_title", "lsxw_time" and "lsxw_author"; a missing key makes
		// toString throw NullPointerException.
		String title = list.get(position).get("lsxw_title").toString();
		String date = list.get(position).get("lsxw_time").toString();
		// The time is passed through DateUtil.format before it is shown.
		date = DateUtil.format(date);
		String author = list.get(position).get("lsxw_author").toString();
		holder.title.setText(title);
		holder.date.setText(date);
		holder.author.setText(author);
		return view;
	}

	static class ViewHolder {
		public TextView title;
		public TextView date;
		public TextView author;
	}
}
