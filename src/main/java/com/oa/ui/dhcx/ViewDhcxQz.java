/*
 * Lists the phone groups returned by DBServer.GroupPB and hands the chosen one back to the
 * activity that started this screen. Tapping a row returns that group's bmh under the "qz" extra
 * with RESULT_OK and finishes. Tapping dhqz_qb returns "all" the same way. The back bar finishes
 * without a result. The inner adapter reads the activity's data list directly, so data must be
 * filled before the adapter is attached.
 */
package com.oa.ui.dhcx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oa.R;
import com.oa.calendar.db.DBServer;
import com.oa.ui.dhcx.handle.PhoneModel;

import java.util.ArrayList;

/**
 * 电话群组
 * */
public class ViewDhcxQz extends Activity {

	/**
	 * Filled once in onCreate and read by both the adapter and the row click handler, so a row's
	 * position is also its index here.
	 */
	private ArrayList<PhoneModel> data;
	private ListView list;
	private LinearLayout dhqz_qb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because window features can't be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dhcx_qz_main);
		
		TextView tv = (TextView) findViewById(R.id.top_title);
		tv.setText("群组");
		
		list = (ListView) findViewById(R.id.dhcx_qz_list);

		dhqz_qb = (LinearLayout) findViewById(R.id.dhqz_qb);
		
		data = new ArrayList<PhoneModel>();
		// Replaces the empty list made on the line above, so the rows are whatever GroupPB returns
		// and its size is the row count.
		data=DBServer.GroupPB(getApplicationContext());
		
		ListAdapter adapter = new ListAdapter(getApplicationContext());
		list.setAdapter(adapter);

		dhqz_qb.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ViewDhcxQz.this,ViewDHCX.class);
				intent.putExtra("qz", "all");
				setResult(RESULT_OK,intent);  
				ViewDhcxQz.this.finish();
			}
			
		});
		
		list.setOnItemClickListener(new OnItemClickListener() {  
		  
		    @Override  
		    public void onItemClick(AdapterView<?> adapterView, View v,  
		        int position, long id) {  
		    	Intent intent = new Intent(ViewDhcxQz.this,ViewDHCX.class);
				// Rows map one to one onto data, so position picks the tapped group, and its bmh
				// is sent back as the selection.
				intent.putExtra("qz", data.get(position).bmh);
				setResult(RESULT_OK,intent);  
				ViewDhcxQz.this.finish();
		    }  
		  
		});
		
		LinearLayout title_back = (LinearLayout) findViewById(R.id.title_back_ll);
		title_back.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// No setResult here, so the caller receives RESULT_CANCELED and no "qz" extra.
				ViewDhcxQz.this.finish();
			}
			
		});
		
	}

	/**
	 * 群组列表的适配器
	 * */
	class ListAdapter extends BaseAdapter {

		private Context mContext = null;
		private LayoutInflater mInflater = null;

		public ListAdapter(Context c) {
			super();
			mContext = c;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ListViewHolder holder = null;
			// A null convertView means there is no recycled row, so one is inflated and its text
			// views are cached in a holder stored as the tag. A reused row takes its holder back
			// from the tag.
			if (convertView == null) {
				holder = new ListViewHolder();
				convertView = mInflater.inflate(R.layout.dhcx_qz_list, null);
				holder.title = (TextView) convertView.findViewById(R.id.dhcx_qz_list_academy);
				holder.time = (TextView) convertView.findViewById(R.id.dhcx_qz_list_count);
				convertView.setTag(holder);
			} else {
				holder = (ListViewHolder) convertView.getTag();
			}
			holder.title.setText(data.get(position).ssbm);
			// Shows the count in brackets, so a count of "12" is displayed as "(12)".
			holder.time.setText("("+data.get(position).count+")");
			return convertView;
		}

		class ListViewHolder {
			Button btnOpen;
			TextView title;
			TextView time;
		}
	}
	
}
