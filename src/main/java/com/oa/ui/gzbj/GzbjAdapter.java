/*
 * Binds a list of string-keyed row maps to rows that show the memo content, the sender name and
 * the formatted creation time, and greys the content of rows marked read. Callers replace the
 * whole list through updateListView, which also triggers a redraw.
 */
package com.oa.ui.gzbj;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oa.R;
import com.oa.util.DateUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 备忘录适配器.
 */
public class GzbjAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * Each map must hold non-null values under gzbj_content, gzbj_sendername, gzbj_createtime and
	 * read, because getView calls toString on all four.
	 */
	private List<HashMap<String, Object>> list;

	public GzbjAdapter(Context context, List<HashMap<String, Object>> inList) {
		list = inList;
	}

	public void updateListView(List<HashMap<String, Object>> inList) {
		this.list = inList;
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
		// The row id is just the position, so ids do not stay with a memo when the list is
		// replaced.
		return position;
	}

	static class ViewHolder {
		public TextView date; // 日期
		public TextView title; // 标题
		public TextView author; // 作者
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		inflater = LayoutInflater.from(parent.getContext());

		View view = inflater.inflate(R.layout.gzbj_list_ysbj, null);

		ViewHolder viewHolder = new ViewHolder();
		viewHolder.title = (TextView) view
				.findViewById(R.id.gzbj_ysbj_list_content);
		viewHolder.date = (TextView) view
				.findViewById(R.id.gzbj_ysbj_list_time);
		viewHolder.author = (TextView) view
				.findViewById(R.id.gzbj_ysbj_list_author);

		String title = list.get(position).get("gzbj_content").toString();
		String author = list.get(position).get("gzbj_sendername").toString();
		String date = DateUtil
				.format(list.get(position).get("gzbj_createtime").toString());

		viewHolder.title.setText(title);
		viewHolder.author.setText(author);
		viewHolder.date.setText(date);
		// Only the exact string "1" greys the content; any other value, for example "0", keeps the
		// layout's default colour.
		if (list.get(position).get("read").toString().equals("1")) {
			viewHolder.title.setTextColor(Color.parseColor("#a0a0a0"));
		}
		return view;
	}

}
