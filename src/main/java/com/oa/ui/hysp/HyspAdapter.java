/*
 * Renders meeting records as list rows, each showing the subject, host, start time and a status
 * label in parentheses derived from the zt code. updateListView swaps in a new list and redraws.
 */
package com.oa.ui.hysp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa.R;
import com.oa.entity.Hysp;

import java.util.List;

public class HyspAdapter extends BaseAdapter {
	private List<Hysp> list = null;

	private LayoutInflater inflater;

	public HyspAdapter(Context context,List<Hysp> list) {
		this.list = list;
	}

	static class ViewHolder {
		public TextView title;
		public TextView author;
		public TextView date;
		public TextView actname;
		public RelativeLayout dbsy_bg;
	}

	/**
	 * 重新更新
	 * 
	 * @param list
	 */
	public void updateListView(List<Hysp> list) {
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
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Each call inflates a fresh row and fills a new ViewHolder from it.
		this.inflater = LayoutInflater.from(parent.getContext());

		View itemView = inflater.inflate(R.layout.ybsy_listview_gwsp, null);
		ViewHolder holder = new ViewHolder();

		holder.title = (TextView) itemView.findViewById(R.id.ybsy_gwsp_list_title);
		holder.date = (TextView) itemView.findViewById(R.id.ybsy_gwsp_list_time);
		holder.author = (TextView) itemView.findViewById(R.id.ybsy_gwsp_list_author);
		holder.actname = (TextView) itemView.findViewById(R.id.ybsy_gesp_list_objname);
		
		String title =list.get(position).hyzt;
		String author = list.get(position).zcr;
		String actName = list.get(position).zt;
		
		// Codes "0" to "5" map to fixed labels; for example, "3" becomes "(已通知)". Any other
		// non-empty code is shown as it is inside parentheses, and null, the text "null" or an
		// empty string show nothing.
		if (actName != null && !actName.equals("null") && !actName.equals("")) {
			if(actName.equals("0")){
				actName="草稿";
			}else if(actName.equals("1")){
				actName="申请中";
			}else if(actName.equals("2")){
				actName="获准批准";
			}else if(actName.equals("3")){
				actName="已通知";
			}else if(actName.equals("4")){
				actName="会议结束";
			}else if(actName.equals("5")){
				actName="审批未通过";
			}
			
			actName="(" + actName + ")";
		} else {
			actName = "";
		}
		String date = list.get(position).hysj1;

		holder.title.setText(title);
		holder.author.setText(author);
		holder.date.setText(date);
		holder.actname.setText(actName);

		return itemView;
	}

}
