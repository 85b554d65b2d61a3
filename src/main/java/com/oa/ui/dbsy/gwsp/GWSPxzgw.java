/*
 * Shows a dialog-styled screen that fetches a list of entries for the current user on a worker
 * thread, shows them in a TreeListView and returns the picked nodes to the caller. onCreate starts
 * initData on a background thread, which fills result and posts COMPLETED to handler. handler runs
 * on the main thread, parses result into datasource, builds the tree and enables the commit
 * button. Both close and commit finish with result code XZGW; only commit attaches the joined
 * values and titles.
 */
package com.oa.ui.dbsy.gwsp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa.R;
import com.oa.ui.dbsy.gwsp.tree.Node;
import com.oa.ui.dbsy.gwsp.tree.NodeResource;
import com.oa.ui.dbsy.gwsp.tree.TreeListView;
import com.oa.util.HttpUtil;
import com.oa.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

public class GWSPxzgw extends Activity {
	private static final int COMPLETED = 0;
	/**
	 * Result code passed to setResult by both the close icon and the commit button, so the caller
	 * tells them apart only by whether an Intent came back.
	 */
	protected static final int XZGW = 1;
	private Context context;
	TextView gwsp_popxyb_kstxtv;
	/**
	 * View id used as the anchor for the BELOW and ALIGN_LEFT rules given to the tree's layout
	 * params.
	 */
	int btSelectedId = 1;
	private TreeListView listView;
	private List<NodeResource> datasource;
	private String uname;
	ProgressBar mProgressBar;
	/**
	 * Raw response text written by initData on the worker thread and read by handler only after
	 * COMPLETED arrives.
	 */
	String result = "";
	private RelativeLayout gwsp_xzgw_listrl;
	private ImageView gwsp_xzgw_titleclose;
	private Button gwsp_xzgw_commit;

	/**
	 * Created on the main thread along with the Activity, so handleMessage runs there; while
	 * onCreate holds that thread no message is handled, so the view fields are looked up before
	 * handler touches them.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GWSPxzgw.COMPLETED:
				// An empty response or the network error text yields no nodes, but the tree is
				// still built below from the empty datasource, so the spinner and text are hidden
				// either way.
				if (!result.equals("") && !result.equals("网络异常!")) {
					// Records are split on '|' and fields on ','; a record needs at least four
					// fields, so "a,b,c,d|e,f" adds one node and drops "e,f", and fields after the
					// fourth are ignored.
					String[] xzgws = result.split("\\|");
					for (String nc : xzgws) {
						String[] xzgwCol = nc.split(",");
						if (xzgwCol != null && xzgwCol.length >= 4) {
							NodeResource nn = new NodeResource("" + xzgwCol[0],
									"" + xzgwCol[1], xzgwCol[2], ""
											+ xzgwCol[3],
									R.drawable.tree_ec);
							datasource.add(nn);
						}
					}
				}
				listView = new TreeListView(GWSPxzgw.this, datasource);
				RelativeLayout rl1 = new RelativeLayout(GWSPxzgw.this);
				android.widget.RelativeLayout.LayoutParams rlChild2 = new android.widget.RelativeLayout.LayoutParams(
						android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
						android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
				rlChild2.addRule(RelativeLayout.BELOW, btSelectedId);
				rlChild2.addRule(RelativeLayout.ALIGN_LEFT, btSelectedId);
				listView.setLayoutParams(rlChild2);
				rl1.addView(listView, rlChild2);
				// Commit becomes clickable only here, after listView exists, because the commit
				// handler reads listView.
				gwsp_xzgw_commit.setClickable(true);
				gwsp_xzgw_listrl.addView(rl1);
				mProgressBar.setVisibility(View.GONE);
				gwsp_popxyb_kstxtv.setVisibility(View.GONE);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		setContentView(R.layout.gwsp_pop_xzgw);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.gwsp_xzgw_mainrl);
		rl.getBackground().setAlpha(40);
		RelativeLayout ll = (RelativeLayout) findViewById(R.id.gwsp_xzgw_titlell);
		ll.getBackground().setAlpha(200);
		RelativeLayout rlb = (RelativeLayout) findViewById(R.id.gwsp_xzgw_serl);
		rlb.getBackground().setAlpha(150);
		gwsp_popxyb_kstxtv = (TextView) findViewById(R.id.xzgw_popxyb_kstxtv);
		mProgressBar = (ProgressBar) findViewById(R.id.xzgw_popxyb_proc);
		uname = UserUtil.getUname(context);
		Runnable networkTask = new Runnable() {
			@Override
			public void run() {
				initData();
			}
		};
		new Thread(networkTask).start();
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		gwsp_xzgw_titleclose = (ImageView) findViewById(R.id.gwsp_xzgw_titleclose);
		gwsp_xzgw_listrl = (RelativeLayout) findViewById(R.id.gwsp_xzgw_listrl);
		gwsp_xzgw_commit = (Button) findViewById(R.id.gwsp_xzgw_commit);
		gwsp_xzgw_titleclose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GWSPxzgw.this.setResult(GWSPxzgw.XZGW);
				GWSPxzgw.this.finish();
			}
		});
		gwsp_xzgw_commit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Values are joined with a trailing space and titles with a trailing ';': values
				// 12 and 15 with titles A and B give xzgwid "12 15 " and xzgwtitle "A;B;". If
				// listView.get() throws, the empty list is kept and both extras are empty strings.
				StringBuilder sb = new StringBuilder();
				StringBuilder sb1 = new StringBuilder();

				List<Node> checks = new ArrayList<Node>();

				try {
					checks = listView.get();
				} catch (Exception e) {
				}
				for (Node node : checks) {
					sb.append(node.getValue() + " ");
					sb1.append(node.getTitle() + ";");
				}
				Intent aintent = new Intent(GWSPxzgw.this, ViewGWSP.class);
				aintent.putExtra("xzgwid", sb.toString());
				aintent.putExtra("xzgwtitle", sb1.toString());
				GWSPxzgw.this.setResult(GWSPxzgw.XZGW, aintent);
				GWSPxzgw.this.finish();
			}
		});
		// Kept disabled until handler has built the list and turns it back on.
		gwsp_xzgw_commit.setClickable(false);
	}

	/**
	 * Runs on the worker thread started in onCreate: creates datasource before the request so
	 * handler always has a list to fill, stores the reply in result, then posts COMPLETED.
	 */
	protected void initData() {
		String queryString = "username=" + uname;

		datasource = new ArrayList<NodeResource>();
		result = HttpUtil.queryStringForPost("http://203.0.113.9:3452/mobileOaWeb/"
				+ getResources().getString(R.string.xzgw)
				+"?"+ queryString);
		Message msg = new Message();
		msg.what = GWSPxzgw.COMPLETED;
		handler.sendMessage(msg);
	}
}
