/*
 * Binds a list of Mail beans to rows of the mail_listitem layout for a ListView. updateListView
 * swaps in a whole new list and notifies observers so the view redraws. getView builds a row on
 * each call, fills in the subject and date, and shows the sender's address when the sender name is
 * empty.
 */
package com.oa.ui.mail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oa.R;
import com.oa.calendar.bean.Mail;

import java.util.List;

public class MailAdapter extends BaseAdapter {

	/**
	 * Held by reference and replaced wholesale by updateListView. getCount and getItem read it
	 * directly.
	 */
	private List<Mail> list;
	private LayoutInflater inflater;

	public MailAdapter(Context ctx, List<Mail> List) {
		this.list = List;
	}

	public void updateListView(List<Mail> List) {
		this.list = List;
		this.notifyDataSetChanged();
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
		// The row position doubles as the item id.
		return position;
	}

	static class ViewHolder {
		public TextView title;
		public TextView name;
		public TextView time;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		inflater = LayoutInflater.from(parent.getContext());
		view = inflater.inflate(R.layout.mail_listitem, null);
		ViewHolder vh = new ViewHolder();
		vh.title = (TextView) view.findViewById(R.id.mail_item_title);
		vh.name = (TextView) view.findViewById(R.id.mail_item_name);
		vh.time = (TextView) view.findViewById(R.id.mail_item_time);
		Mail m = list.get(index);
		// An empty name falls back to the address. A null name would throw here, since equals is
		// called on it.
		if (m.name.equals("")) {
			vh.name.setText(m.address);
		} else {
			vh.name.setText(m.name);
		}
		vh.title.setText(m.title);
		vh.time.setText(m.date);
		return view;
	}

}
