/*
 * Binds cached item maps to list rows: each row shows title, object type, activity name and date
 * taken from fixed map keys, and titles whose "read" value is "1" are greyed. The fragment owns
 * the list and swaps it in through updateListView, which triggers a redraw.
 */
package com.oa.ui.ybsy;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa.R;

import java.util.HashMap;
import java.util.List;

public class YbsyAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<HashMap<String, Object>> list;
	
	static class ViewHolder {
		public TextView title;
		public TextView date;
		public TextView actname;
		public TextView author;
		public RelativeLayout dbsy_bg;
	}
	
	/**
	 * Keeps the given list reference itself, so later changes to that list show after the next
	 * notify.
	 */
	public void updateListView(List<HashMap<String, Object>> list) {
        this.list = list;
        notifyDataSetChanged();
    }
	public YbsyAdapter(Context context, List<HashMap<String, Object>> list) { 
		this.list = list;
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
		// Position doubles as the id, so ids shift when rows are deleted.
		return position;
	}
	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		// A new row view and holder are inflated on each call; the passed-in converView is not
		// used.
		inflater = LayoutInflater.from(parent.getContext());  
        converView = inflater.inflate(R.layout.ybsy_listview_gwsp, null);
        ViewHolder views = new ViewHolder();  
        views.title = (TextView) converView.findViewById(R.id.ybsy_gwsp_list_title);
        views.date = (TextView) converView.findViewById(R.id.ybsy_gwsp_list_time); 
		views.author = (TextView) converView.findViewById(R.id.ybsy_gwsp_list_author);
		views.actname = (TextView) converView.findViewById(R.id.ybsy_gesp_list_objname);
        String title = list.get(position).get("ybsy_fwbt").toString();
		// The author view shows the "ybsy_objtype" value; only the date may be absent (left
		// blank), while the other keys must be present or toString throws.
		String author = list.get(position).get("ybsy_objtype").toString();
		String actname = list.get(position).get("ybsy_actname").toString();
		String date = "";
		if(list.get(position).get("ybsy_fwngsj")!=null)
			date = list.get(position).get("ybsy_fwngsj").toString();
        views.title.setText(title);
        views.author.setText(author);
        views.date.setText(date);
        views.actname.setText(actname);
        // Every map must carry "read"; unread rows keep the layout's default title colour.
        if(list.get(position).get("read").toString().equals("1")){
        	views.title.setTextColor(Color.parseColor("#a0a0a0"));
        }
		return converView;
	}
}
