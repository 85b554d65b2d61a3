/*
 * Lets the user pick contacts or departments from a server-supplied list and returns the chosen
 * ids and names to the calling activity. onCreate reads type_id from the launching intent, sets
 * the title and starts initData on a worker thread. initData fetches and parses the list into
 * data, then posts COMPLETED to handler, which builds the adapter on the main thread. The confirm
 * button reads the adapter's checked state and returns ids and names through setResult, so it
 * relies on the adapter already existing.
 */
package com.oa.ui.xjbj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.R;
import com.oa.entity.CmnUnit;
import com.oa.util.HttpUtil;
import com.oa.util.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择接受人员
 */
public class XJBJcy extends Activity {

	/**
	 * The message code that initData sends and handler waits for before it builds the list.
	 */
	private static final int COMPLETED = 0;

	private ArrayList<HashMap<String, Object>> data;

	private XJBJcyAdapter adapter;

	ListView lv;

	private String username;
	
	private Context context;
	
	protected static final int BJ = 0;
	
	private TextView xjbj_pop_cytitle;
	private ImageView xjbj_pop_cy_close;
	private Button xjbj_popcy_queren;
	private String type_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.xjbj_pop_cy);
		xjbj_pop_cytitle=(TextView) findViewById(R.id.xjbj_pop_cytitle);
		context = this;
		RelativeLayout ll=(RelativeLayout) findViewById(R.id.xjbj_pop_cy_title);
		// setAlpha takes 0 to 255, so 200, 150 and 40 leave the title bar mostly opaque, the
		// bottom bar about 60 percent opaque and the main area nearly see-through.
		ll.getBackground().setAlpha(200);
		LinearLayout rlb=(LinearLayout) findViewById(R.id.xjbj_pop_cy_bottom);
		rlb.getBackground().setAlpha(150);
		RelativeLayout rl=(RelativeLayout) findViewById(R.id.xjbj_pop_cy_mainrl);
		rl.getBackground().setAlpha(40);
		Bundle bundle = this.getIntent().getExtras();
		// The caller must send type_id; if it is missing, type_id is null and the equals call
		// below throws. The same value is later sent to the server as the type parameter.
		type_id = bundle.getString("type_id");
		if(type_id.equals("2")){//部门
			xjbj_pop_cytitle.setText("选择部门");
		}else if(type_id.equals("3")){//常用联系人
			xjbj_pop_cytitle.setText("常用联系人");
		}
		lv = (ListView) findViewById(R.id.xjbj_pop_cy_list);
		xjbj_popcy_queren=(Button) findViewById(R.id.xjbj_popcy_queren);
		xjbj_pop_cy_close=(ImageView) findViewById(R.id.xjbj_pop_cy_close);
		xjbj_popcy_queren.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
				// Selections are read from the adapter's state map by row position, and a row with
				// no entry counts as unchecked.
				HashMap<Integer, Boolean> state = adapter.state;
				int count = adapter.getCount();
				String ids = "";
				String names = "";
				for(int j=0;j<count;j++){
					System.out.println("state.get("+j+")=="+state.get(j));
					if(state.get(j)!= null && state.get(j)){
						HashMap<String, Object> map = (HashMap<String, Object>) adapter.getItem(j);
						String username = map.get("cylxr_name").toString();
						String id = map.get("cylxr_tnitid").toString();
						// Commas go only between ids, so checked rows with ids 7 and 9 give "7,9".
						// Each name gets two trailing spaces, giving "A  B  ".
						if(!ids.equals("")){
							ids += ",";
						}
						ids += id;
						names += username + "  ";
					}
				}
				Intent aintent = new Intent(XJBJcy.this, ViewXJBJ.class);
				aintent.putExtra("ids", ids);
				aintent.putExtra("names", names);
				aintent.putExtra("type_id", type_id);
				// type_id goes back with the result unchanged, next to the joined ids and names.
				setResult(BJ, aintent);
				finish();
				}catch (Exception e) {
					Toast.makeText(XJBJcy.this, "请选择联系人或部门", Toast.LENGTH_SHORT).show();
				}
			}
		});
		xjbj_pop_cy_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		final Runnable networkTask = new Runnable() {
			  
			  public void run() {
				  initData();
			  }
			};
			// The request runs off the main thread, and the list appears only when handler
			// receives COMPLETED.
			new Thread(networkTask).start();
			/*
			 * 延迟 0.5 秒再更新
			 */
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	}

/**
 * Runs on the worker thread and requests the list for this user and type. The reply is split into
 * records by '|' and into fields by '#', with the id first and the name second. Records with fewer
 * than two fields are skipped, so "12#Office|bad" yields one row. data is filled completely before
 * the message is sent, so handler always sees the full list.
 */
private void initData() {
	username = UserUtil.getUname(context);
	String lzjlurl = "http://203.0.113.9:3452/mobileOaWeb/"
			+ getResources().getString(R.string.gzbjlxr); // 取服务地址	
	String parm = "username=" + username + "&type=" + type_id;
	String lzjlStr_Temp = HttpUtil.queryStringForPost(lzjlurl + "?" + parm); // 执行请求,返回值
	String lzjlStr[] = lzjlStr_Temp.split("\\|"); // 解析请求返回数据

	CmnUnit lzjl = null;
	data = new ArrayList<HashMap<String, Object>>();
	HashMap<String, Object> map = new HashMap<String, Object>();
	for (String str : lzjlStr) {
		String lzjlCol[] = str.split("#");
		if (lzjlCol == null || lzjlCol.length < 2)
			continue;
		lzjl = new CmnUnit();
		lzjl.setCmnUnitId(lzjlCol[0]);
		lzjl.setName(lzjlCol[1]);

		map = new HashMap<String, Object>();
		map.put("cylxr_tnitid", lzjl.getCmnUnitId());
		map.put("cylxr_name", lzjl.getName());
		data.add(map);
	}

	// 告诉handler更新主Activity的数据
	Message msg = new Message();
	msg.what = COMPLETED;
	handler.sendMessage(msg);
}

/**
 * Created on the main thread, so handleMessage runs there and can touch lv. Tapping a row toggles
 * the checkbox held in the row view's tag and records the new state by position in the map from
 * XJBJcyAdapter.getIsSelected().
 */
private Handler handler = new Handler() {
	public void handleMessage(final Message msg) {
		if (msg.what == COMPLETED) {
			// 向ListView 添加数据
			adapter = new XJBJcyAdapter(data, context); 
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
						XJBJcyAdapter.ViewHolder holder = (XJBJcyAdapter.ViewHolder) view.getTag();
						holder.cb.toggle();
						XJBJcyAdapter.getIsSelected().put(position,
								holder.cb.isChecked());
					}			
			});
		}
	}
};
}
