/*
 * Binds a checkable list of names from the cylxr_name field. Checked state is kept per position in
 * a map that the adapter only reads; a missing entry counts as unchecked. The same map is exposed
 * through the instance field state and the static getIsSelected().
 */
package com.oa.ui.xjbj;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.oa.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 可勾选的人员/部门列表，勾选状态记在 state（即 getIsSelected()）中
 */
public class XJBJcyAdapter extends BaseAdapter {

	/**
	 * Static, so each new adapter replaces it and getIsSelected always returns the map of the most
	 * recently built adapter.
	 */
	private static HashMap<Integer, Boolean> isSelected;
	/**
	 * Alias of isSelected. Writing through either one changes what getView shows after
	 * notifyDataSetChanged.
	 */
	public HashMap<Integer, Boolean> state;
	private ArrayList<HashMap<String, Object>> data;
	private Context context;

	public XJBJcyAdapter(ArrayList<HashMap<String, Object>> data, Context context) {
		this.data = data;
		this.context = context;
		isSelected = new HashMap<Integer, Boolean>();
		state = isSelected;
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.xjbjcy_listitem, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.xjbjcy_name);
			holder.cb = (CheckBox) convertView.findViewById(R.id.xjbjcy_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(data.get(position).get("cylxr_name").toString());
		// Boolean.TRUE.equals treats both null and false as unchecked.
		holder.cb.setChecked(Boolean.TRUE.equals(state.get(position)));
		return convertView;
	}

	/**
	 * Caches the two child views so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		public TextView name;
		public CheckBox cb;
	}
}
