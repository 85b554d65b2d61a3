/*
 * Lets the user pick one or more approvers for the next step and returns them to the caller.
 * onCreate reads pid, actid and toid from the Intent, takes the user name from UserUtil, wires the
 * confirm and close buttons, and starts initData on a worker thread. initData fetches the
 * candidate text into result and posts COMPLETED. The handler, on the main thread, either closes
 * the screen on an empty or error reply or parses result into data, the list adapter and type.
 * Confirm then collects the checked rows into #-joined ids and space-joined names.
 */
package com.oa.ui.dbsy.gwsp;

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
import com.oa.ui.xjbj.XJBJcyAdapter;
import com.oa.util.Des3;
import com.oa.util.HttpUtil;
import com.oa.util.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * 显示可选审批人
 * */
public class GWSPspr extends Activity {

    private XJBJcyAdapter adapter;
    /**
     * Shared between threads: written by initData on the worker and read by the handler after the
     * COMPLETED message.
     */
    private String result = "";
    /**
     * type is the last comma-separated item of the reply and is returned unchanged on confirm.
     */
    private String user, pid, actid, toid, type = "";
    private Context context;
    private ArrayList<HashMap<String, Object>> data;
    ListView lv;
    private TextView xjbj_pop_cytitle;
    private Button xjbj_popcy_queren;
    private ImageView xjbj_pop_cy_close;


    private static final int COMPLETED = 0;
    /**
     * Result code for every exit path; XZGW is 1, the value of RESULT_FIRST_USER. Only confirm
     * attaches an Intent with ids, names and type.
     */
    protected static final int XZGW = 1;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == COMPLETED) {
                String toast = "网络异常";
                // A reply of "0" means there are no candidates; any other failure shows the
                // default text.
                if (result != null && result.equals("0")) toast = "没有岗位";
                // A reply of "1" closes the screen without data. finish() does not return, so the
                // parsing below still runs, treating "1" as the type with no rows.
                if (result != null && result.equals("1")) {
                    setResult(XZGW);
                    finish();
                }

                // A null reply, the error text or "0" end here with a toast and a result that
                // carries no Intent.
                if (result == null
                        || result.equals("网络异常!")
                        || result.equals("0")) {
                    Toast.makeText(GWSPspr.this, toast, Toast.LENGTH_SHORT).show();
                    setResult(XZGW);
                    finish();
                    return;
                }

                // 各项以,分隔，最后一项为类型
                String[] lzjls = result.split("\\,");

                // Example: "11#A,12#B,T" gives type "T" and two rows, with ids 11 and 12 and names
                // A and B.
                type = lzjls[lzjls.length - 1];

                data = new ArrayList<HashMap<String, Object>>();
                HashMap<String, Object> map = new HashMap<String, Object>();
                for (int i = 0; i < lzjls.length - 1; i++) {
                    String[] lzjlCol = lzjls[i].split("#");
                    // Items with fewer than two #-fields are skipped; extra fields are ignored.
                    if (lzjlCol != null && lzjlCol.length >= 2) {
                        CmnUnit lzjl = new CmnUnit();
                        lzjl.setCmnUnitId(lzjlCol[0]);
                        lzjl.setName(lzjlCol[1]);

                        map = new HashMap<String, Object>();
                        map.put("cylxr_tnitid", lzjl.getCmnUnitId());
                        map.put("cylxr_name", lzjl.getName());
                        data.add(map);
                    }
                }

                adapter = new XJBJcyAdapter(data, context);
                lv.setAdapter(adapter);
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0,
                                            View arg1, int arg2, long arg3) {
                        // Tapping anywhere on a row toggles its checkbox and records the new state
                        // by list position in the adapter's selection map.
                        XJBJcyAdapter.ViewHolder holder = (XJBJcyAdapter.ViewHolder) arg1.getTag();
                        holder.cb.toggle();
                        XJBJcyAdapter.getIsSelected().put(arg2, holder.cb.isChecked());

                    }

                });
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.xjbj_pop_cy);

        xjbj_pop_cytitle = (TextView) findViewById(R.id.xjbj_pop_cytitle);

        context = GWSPspr.this;
        user = UserUtil.getUname(context);
        RelativeLayout ll = (RelativeLayout) findViewById(R.id.xjbj_pop_cy_title);
        ll.getBackground().setAlpha(200);
        LinearLayout rlb = (LinearLayout) findViewById(R.id.xjbj_pop_cy_bottom);
        rlb.getBackground().setAlpha(150);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.xjbj_pop_cy_mainrl);
        rl.getBackground().setAlpha(40);

        Bundle bundle = this.getIntent().getExtras();
        pid = bundle.getString("pid");
        actid = bundle.getString("actid");
        toid = bundle.getString("toid");
        xjbj_pop_cytitle.setText("选择审批人");

        lv = (ListView) findViewById(R.id.xjbj_pop_cy_list);

        xjbj_popcy_queren = (Button) findViewById(R.id.xjbj_popcy_queren);
        xjbj_pop_cy_close = (ImageView) findViewById(R.id.xjbj_pop_cy_close);

        // 确认按钮监听事件
        xjbj_popcy_queren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If confirm is tapped before the reply has been parsed, adapter is still
                    // null; the exception is caught and the screen stays open.
                    HashMap<Integer, Boolean> state = adapter.state;
                    String ids = "";
                    String names = "";
                    int i = 0;
                    for (int x = 0; x < adapter.getCount(); x++) {
                        System.out.println("state.get(" + x + ")==" + state.get(x));
                        // Positions with no entry in state count as unchecked, since
                        // Boolean.TRUE.equals(null) is false.
                        if (Boolean.TRUE.equals(state.get(x))) {
                            // 当前第x项中的map数据
                            @SuppressWarnings("unchecked")
                            HashMap<String, Object> maps = (HashMap<String, Object>) adapter.getItem(x);
                            String username = maps.get("cylxr_name").toString();
                            String id = maps.get("cylxr_tnitid").toString();
                            // Separators go only between picks: checked rows with ids 11 and 13
                            // and names A and C give ids "11#13" and names "A  C".
                            if (i > 0) {
                                ids += "#";
                                names += "  ";
                            }
                            ids += id;
                            names += username;
                            i++;
                        }
                    }
                    Intent aintent = new Intent(GWSPspr.this, ViewGWSP.class);
                    aintent.putExtra("ids", ids);
                    aintent.putExtra("names", names);
                    aintent.putExtra("type", type);
                    setResult(XZGW, aintent);
                    finish();
                } catch (Exception e) {
                }
            }
        });

        xjbj_pop_cy_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing returns XZGW with no Intent, so the caller receives null data.
                setResult(XZGW);
                finish();
            }
        });

        Runnable networkTask = new Runnable() {
            @Override
            public void run() {
                initData();
            }
        };
        new Thread(networkTask).start();

        // The main thread waits half a second after starting the request. The handler still cannot
        // run until onCreate returns.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    //数据
    private void initData() {
        // The four values are joined with # and encrypted as the single param value; a null extra
        // becomes the text "null" in the join.
        String params = user + "#" + pid + "#" + actid + "#" + toid;
        String url = "http://203.0.113.9:3452/mobileOaWeb/" + getResources().getString(R.string.spr) + "?param=" + Des3.atoE(params);
        result = HttpUtil.queryStringForPost(url);
        try {
            // On a decoding exception, result keeps the raw response.
            result = Des3.decode(result);
        } catch (Exception e) {}

        Message msg = new Message();
        msg.what = COMPLETED;
        handler.sendMessage(msg);
    }

}
