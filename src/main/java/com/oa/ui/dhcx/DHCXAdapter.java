/*
 * Binds a phone list in which rows sharing a first sort letter are contiguous, and shows a letter
 * header only on the first row of each group. Sections are the uppercase char codes of the first
 * sort letter, so a SideBar letter can be turned into a row index through getPositionForSection.
 * updateListView swaps in a new, already sorted list.
 */
package com.oa.ui.dhcx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.oa.R;
import com.oa.ui.dhcx.handle.PhoneModel;

import java.util.List;

/**
 * 电话列表适配器：每个字母的第一行上显示该字母
 */
public class DHCXAdapter extends BaseAdapter implements SectionIndexer {
	private List<PhoneModel> list;
	private Context mContext;

	public DHCXAdapter(Context mContext, List<PhoneModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	// 数据变化时更新列表
	public void updateListView(List<PhoneModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup arg2) {
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.dhcx_list_item, null);
		}
		PhoneModel pm = list.get(position);
		LinearLayout letter = (LinearLayout) view.findViewById(R.id.LinearLayout1);
		// 该字母第一次出现时显示字母
		if (position == getPositionForSection(getSectionForPosition(position))) {
			letter.setVisibility(View.VISIBLE);
			((TextView) letter.getChildAt(0)).setText(pm.getSortLetters());
		} else {
			letter.setVisibility(View.GONE);
		}
		((TextView) view.findViewById(R.id.dhcx_list_item_text)).setText(pm.getBgs());
		((TextView) view.findViewById(R.id.dhcx_list_academy)).setText(pm.getSsbm());
		((TextView) view.findViewById(R.id.dhcx_list_telephone)).setText(pm.getDh());
		return view;
	}

	// 第 position 行的首字母
	public int getSectionForPosition(int position) {
		return list.get(position).getSortLetters().toUpperCase().charAt(0);
	}

	// 首字母为 section 的第一行，没有时为 -1
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			if (list.get(i).getSortLetters().toUpperCase().startsWith(String.valueOf((char) section))) {
				return i;
			}
		}
		return -1;
	}

	public Object[] getSections() {
		return null;
	}
}
