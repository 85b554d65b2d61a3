/*
 * Phone directory screen: entries are kept in a local database through DBServer, shown in a list
 * sorted by PinyinComparator, filtered by a search box and jumped through with a letter side bar.
 * Refreshing runs initData on a worker thread, which downloads and decodes the data, rewrites the
 * stored entries and posts COMPLETED. handler then reloads from the database, builds the adapter
 * and reapplies the current search. Tapping an entry opens a dialog listing its numbers and dials
 * the chosen one. A group picked in ViewDhcxQz narrows the list through qz, and back clears that
 * group first before leaving for MainView.
 */
package com.oa.ui.dhcx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oa.R;
import com.oa.SysApplication;
import com.oa.bar.MyTitleBar;
import com.oa.calendar.db.DBServer;
import com.oa.ui.MainView;
import com.oa.ui.dhcx.handle.CharacterParser;
import com.oa.ui.dhcx.handle.PhoneModel;
import com.oa.ui.dhcx.handle.PinyinComparator;
import com.oa.ui.dhcx.handle.SideBar;
import com.oa.ui.dhcx.handle.SideBar.OnTouchingLetterChangedListener;
import com.oa.util.Des3;
import com.oa.util.HttpUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 电话查询界面
 * 
 */
public class ViewDHCX extends Activity {
	private Context context = this;
	private DHCXAdapter adapter;
	private SideBar sideBar;
	private TextView dialog;
	private EditText dhcx_search;
	private CharacterParser characterParser;
	/**
	 * Full list shown before filtering; replaced on every reload or group change, and sorted in
	 * place by filterData when the search is empty.
	 */
	private List<PhoneModel> SourceDataList;
	private PinyinComparator pinyinComparator;

	private ListView sortListView;
	private String result;
	private PhoneModel currentPhone;

	ProgressDialog progressDialog;
	private static final int COMPLETED = 0;
	private Runnable networkTask;
	private Dialog adialog = null;
	/**
	 * Dialog rows as "label|number"; ChoiceOnClickListener indexes into it, so it must match the
	 * items given to the open dialog.
	 */
	private String[] contact;
	private ArrayList<String> array_contact;
	private ImageView dhcx_clear;
	private ImageView dhcx_qz;
	/**
	 * Number the dial button calls: set to the first row when the dialog opens and changed by each
	 * choice.
	 */
	private String tel;
	/**
	 * Group key from ViewDhcxQz; "" or "all" means the full list is shown, anything else means a
	 * group is active.
	 */
	private String qz = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dhcx_main);
		dhcx_qz = (ImageView) findViewById(R.id.dhcx_qz);
		SysApplication.getInstance().addActivity(this);
		dhcx_clear = (ImageView) findViewById(R.id.dhcx_clear);
		dhcx_clear.setVisibility(View.INVISIBLE);
		progressDialog = new ProgressDialog(context);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("第一次读取数据较慢,请稍候...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		networkTask = new Runnable() {

			public void run() {
				Looper.prepare();
				initData();
				Looper.myLooper().quit();
				Looper.loop();
			}
		};
		// When DhcxIfExist returns true the data is downloaded first; otherwise COMPLETED is
		// posted directly to load what is stored. Either way the message is handled after onCreate
		// returns, so initViews has run and sortListView and pinyinComparator are set.
		if (DBServer.DhcxIfExist(getApplicationContext())) {
			progressDialog.show();
			new Thread(networkTask).start();
		} else {
			Message msg = new Message();
			msg.what = COMPLETED;
			handler.sendMessage(msg);
		}
		dhcx_search = (EditText) findViewById(R.id.dhcx_search);
		initViews();
		dhcx_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filters on every keystroke; before the first COMPLETED the adapter is null and
				// filterData does nothing, and handler reapplies the text later.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					dhcx_clear.setVisibility(View.GONE);
				} else {
					dhcx_clear.setVisibility(View.VISIBLE);
				}
				// A new listener replaces the previous one on each change. Clearing the text fires
				// this watcher again, which refilters to the full list.
				dhcx_clear.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dhcx_search.setText("");
						dhcx_clear.setVisibility(View.INVISIBLE);
					}
				});
			}
		});
		dhcx_qz.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ViewDHCX.this, ViewDhcxQz.class);
				ViewDHCX.this.startActivityForResult(intent, 0);
			}
		});
		// 设置title的返回键和刷新数据事件
		MyTitleBar mtb = (MyTitleBar) findViewById(R.id.mainview_top);
		ImageView refreshIV = (ImageView) mtb.findViewById(R.id.mytop_add_iv);
		ImageView backIV = (ImageView) mtb.findViewById(R.id.mytop_back_iv);
		refreshIV.setVisibility(View.VISIBLE);
		refreshIV.setImageResource(R.drawable.sx);
		refreshIV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				progressDialog.setMessage("更新电话列表中,请稍候...");
				progressDialog.show();
				// Starts the same Runnable on a new thread each time; handler dismisses the
				// progress dialog when the load is done.
				new Thread(networkTask).start();

			}
		});
		backIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same rule as onBackPressed: with no group active it opens MainView and finishes,
				// otherwise it restores the full list and clears qz so the next press leaves.
				if (qz.equals("") || qz.equals("all")) {
					Intent intent = new Intent(ViewDHCX.this, MainView.class);
					startActivity(intent);
					finish();
				} else {
					SourceDataList = DBServer.searchPB(getApplicationContext());
					Collections.sort(SourceDataList, pinyinComparator);
					adapter.updateListView(SourceDataList);
					qz = "";
				}
			}
		});
		// 设置title返回键事件完
	}

	private void initViews() {
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				try {
					// 该字母首次出现的位置
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						sortListView.setSelection(position);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		sortListView = (ListView) findViewById(R.id.dhcx_list);
		sortListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ViewDHCX.this);
				// A bgs that is non-empty and not the text "null" is shown in brackets after ssbm
				// in the title; otherwise ssbm alone is the title.
				if (((PhoneModel) adapter.getItem(position)).getBgs() != null
						&& !((PhoneModel) adapter.getItem(position)).getBgs()
								.equals("")
						&& !((PhoneModel) adapter.getItem(position)).getBgs()
								.equals("null")) {
					builder.setTitle(((PhoneModel) adapter.getItem(position))
							.getSsbm()
							+ "("
							+ ((PhoneModel) adapter.getItem(position)).getBgs()
							+ ")");
				} else {
					builder.setTitle(((PhoneModel) adapter.getItem(position))
							.getSsbm());
				}
				ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();
				final String dh = ((PhoneModel) adapter.getItem(position))
						.getDh();
				final String dh2 = ((PhoneModel) adapter.getItem(position))
						.getDh2();
				final String wxdh = ((PhoneModel) adapter.getItem(position))
						.getWxdh();
				array_contact = new ArrayList<String>();
				// Numbers equal to the text "null" are left out. With dh "8001", dh2 "null" and
				// wxdh "5551234", contact holds two rows, tel starts as "8001", and choosing the
				// second row sets it to "5551234"; with no rows tel is "" and the list is empty.
				if (!dh.equals("null")) {
					array_contact.add("内线电话1|" + dh);
				}
				if (!dh2.equals("null")) {
					array_contact.add("内线电话2|" + dh2);
				}
				if (!wxdh.equals("null")) {
					array_contact.add("外线电话1|" + wxdh);
				}
				contact = new String[array_contact.size()];
				contact = array_contact.toArray(contact);
				tel = contact.length > 0 ? contact[0].split("\\|")[1] : "";
				// Row 0 is preselected to match the initial value of tel.
				builder.setSingleChoiceItems(contact, 0, choiceListener);
				builder.setPositiveButton("拨号",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent intent = new Intent(
										Intent.ACTION_CALL, Uri.parse("tel:"
												+ tel));
								startActivity(intent);
							}
						});
				adialog = builder.create();
				adialog.show();
				WindowManager.LayoutParams WMlp = adialog.getWindow()
						.getAttributes();
				adialog.getWindow().setAttributes(WMlp);

			}
		});
	}

	/**
	 * Takes the text after '|' in the chosen row as the number to dial.
	 */
	private class ChoiceOnClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			String hobbyStr = contact[which];
			tel = hobbyStr.split("\\|")[1];
		}
	}

	// 根据输入框中的值来过滤数据并更新ListView
	private void filterData(String filterStr) {
		// An entry matches when bgs or ssbm contains the text, or when its spelling from
		// characterParser starts with it. An empty text shows SourceDataList itself, which is then
		// sorted in place.
		List<PhoneModel> filterDataList = new ArrayList<PhoneModel>();

		if (adapter == null) {
			return;
		}
		if (TextUtils.isEmpty(filterStr)) {
			filterDataList = SourceDataList;
		} else {
			filterDataList.clear();
			for (PhoneModel sortModel : SourceDataList) {
				String name = sortModel.getBgs();
				String ssbm = sortModel.getSsbm();
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())
						|| ssbm.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(ssbm).startsWith(
								filterStr.toString())) {
					filterDataList.add(sortModel);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDataList, pinyinComparator);
		adapter.updateListView(filterDataList);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ViewDHCX.COMPLETED:
				// 根据a-z进行排序源数据
				SourceDataList = DBServer.searchPB(getApplicationContext());
				Collections.sort(SourceDataList, pinyinComparator);
				adapter = new DHCXAdapter(context, SourceDataList);
				sortListView.setAdapter(adapter);
				// Reapplies the search text so the new adapter shows the same filter the user
				// typed.
				filterData(dhcx_search.getText().toString());
				progressDialog.dismiss();
				break;
			}
		}
	};

	/**
	 * Runs on a worker thread. The reply is decoded with Des3; if decoding throws, result becomes
	 * null, stored data is left as it is, and COMPLETED is still posted so the progress dialog
	 * closes.
	 */
	protected void initData() {
		result = HttpUtil.queryStringForPost("http://203.0.113.9:3452/mobileOaWeb/"
				+ getResources().getString(R.string.dhcx)
				+"?");
		try {
			result = Des3.decode(result);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		// Records are split on '|' and fields on '#'; a record needs at least seven fields in the
		// order id, bgs, dh, ssbm, bmh, dh2, wxdh, so "1#A#8001#B#02#null#5551234" fills one
		// PhoneModel and shorter records are skipped.
		String[] dhcxs = result == null ? null : result.split("\\|");
		if (dhcxs != null) {
			// All stored entries are removed once a decoded reply exists, before any record is
			// written, even if no record then parses.
			DBServer.deletePB(ViewDHCX.this);
			for (String s : dhcxs) {
				String[] dhcxCol = s.split("#");
				if (dhcxCol != null && dhcxCol.length >= 7) {
					currentPhone = new PhoneModel();
					currentPhone.id = dhcxCol[0];
					currentPhone.bgs = dhcxCol[1];
					currentPhone.dh = dhcxCol[2];
					currentPhone.ssbm = dhcxCol[3];
					currentPhone.bmh = dhcxCol[4];
					currentPhone.dh2 = dhcxCol[5];
					currentPhone.wxdh = dhcxCol[6];
					if (DBServer.searchPBIfExist(getApplicationContext(),
							dhcxCol[0], dhcxCol[1], dhcxCol[3])) {
						DBServer.addPB(getApplicationContext(), currentPhone);
					} else {
						DBServer
								.updatePB(getApplicationContext(), currentPhone);
					}

				}
			}
		}
		Message msg = new Message();
		msg.what = COMPLETED;
		handler.sendMessage(msg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with an Intent is handled: "all" reloads every entry, any other qz loads
		// that group from DBServer.OrderPB, and both are sorted before being shown. Exceptions are
		// logged and leave the list as it was.
		switch (resultCode) {
		case RESULT_OK:
			if (null != data && !"".equals(data)) {
				try {
					qz = data.getExtras().getString("qz");
					if (qz.equals("all")) {
						SourceDataList = DBServer
								.searchPB(getApplicationContext());
						Collections.sort(SourceDataList, pinyinComparator);
						adapter.updateListView(SourceDataList);
					} else {
						SourceDataList = DBServer.OrderPB(
								getApplicationContext(), qz);
						Collections.sort(SourceDataList, pinyinComparator);
						adapter.updateListView(SourceDataList);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// With a group active, the first back press only restores the full list and clears qz;
		// with no group active it returns to MainView.
		if (qz.equals("") || qz.equals("all")) {
			Intent intent = new Intent(ViewDHCX.this, MainView.class);
			startActivity(intent);
			finish();
		} else {
			try {
				SourceDataList = DBServer.searchPB(getApplicationContext());
				Collections.sort(SourceDataList, pinyinComparator);
				adapter.updateListView(SourceDataList);
				qz = "";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
