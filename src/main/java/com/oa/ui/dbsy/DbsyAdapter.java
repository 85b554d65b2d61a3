/*
 * Shows one row per pending item, where each row is a map holding a title, an author, an optional
 * date and a read flag. The list comes in through the constructor or through updateListView.
 * updateListView swaps the reference and triggers a redraw. getView then builds a row and fills
 * three text views from the map at that position.
 */
package com.oa.ui.dbsy;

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

public class DbsyAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied, so the adapter shows whatever list the caller last passed in.
	 */
	private List<HashMap<String, Object>> list;
	private LayoutInflater inflater = null;
	
	/**
	 * The list view only asks getCount and getView again after notifyDataSetChanged, so a replaced
	 * list shows nothing new without this call.
	 */
	public void updateListView(List<HashMap<String, Object>> list){
	    this.list=list;
	    notifyDataSetChanged();
	}
    static class ViewHolder {
        public RelativeLayout dbsy_bg;
        public TextView title;
        public TextView date;
        public TextView author;
    }
	
	public DbsyAdapter(Context context, List<HashMap<String, Object>> list) {
		this.list = list;		
	}
	@Override
	public int getCount() {	
		return list.size();
	}

	@Override
	public Object getItem(int index) {
		return list.get(index);
	}

	@Override
	public long getItemId(int id) {
		// The position doubles as the id, so an item's id changes when rows before it are added or
		// removed.
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		inflater = LayoutInflater.from(parent.getContext());
		// A fresh row is inflated every time; recycled views are not reused
        View view = inflater.inflate(R.layout.dbsy_listview_gwsp, null);
        ViewHolder holder = new ViewHolder();
        holder.dbsy_bg = (RelativeLayout) view.findViewById(R.id.dbsy_list_mainrl);
        holder.title = (TextView) view.findViewById(R.id.dbsy_gwsp_list_content);
        holder.date = (TextView) view.findViewById(R.id.dbsy_gwsp_list_time);
        holder.author = (TextView) view.findViewById(R.id.dbsy_gwsp_list_author);
        // The title and author keys must be present, because toString on a missing value throws.
        String dbsy_title = list.get(position).get("dbsy_title").toString();
        String dbsy_author = list.get(position).get("dbsy_author").toString();
        String dbsy_date = "";
        // The date is optional: a missing value is shown as empty text.
        Object date = list.get(position).get("dbsy_date");
        if(date==null){
        	dbsy_date = "";
        }else{
	        dbsy_date = date.toString();
        }
        holder.title.setText(dbsy_title);
        holder.author.setText(dbsy_author);
        holder.date.setText(dbsy_date);
        // A "read" value of "1" greys the title, and any other value keeps the layout's own
        // colour; the key itself must exist.
        if(list.get(position).get("read").toString().equals("1")){
        	holder.title.setTextColor(Color.parseColor("#a0a0a0"));
        }
        return view;
	}

}
