/*
 * Shows the circulation history of one item as a timeline list. onCreate reads the item id and a
 * type from the Intent, shows a spinner dialog and runs initData on a worker thread. initData
 * fetches and parses the record text into the data list and the finimage flag, then posts
 * COMPLETED to handler. The handler runs on the main thread, where it binds the list, sets the end
 * image and the title, and dismisses the dialog. data, lzjl and finimage are written only by the
 * worker before the message is sent, so the handler reads them complete.
 */
package com.oa.ui.dbsy.gwsp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.oa.R;
import com.oa.entity.Lzjl;
import com.oa.util.Des3;
import com.oa.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class GWSPlzjl extends Activity {

    private TextView gwsp_lzjl_title, lzjl_jieshu;
    private ListView listView;
    private ArrayList<HashMap<String, Object>> data;
    /**
     * Holds the most recently parsed record; after the loop it is the last record with at least
     * seven fields, which the handler uses for the title.
     */
    private Lzjl lzjl = null;
    private String dbsy_oid;
    private SimpleAdapter adapter;
    private ImageView lzjl_stop_iv;
    /**
     * Compared against "gwsp" and "xxsp" in initData to choose which closing word counts as
     * finished.
     */
    private String ybsy_type;
    /**
     * Set on the worker thread in initData and read by the handler; when true the stop image is
     * switched to the end drawable.
     */
    private boolean finimage = false;

    ProgressDialog progressDialog;
    private static final int COMPLETED = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gwsp_lzjl_timeline);
        ((TextView) findViewById(R.id.top_title)).setText("流转记录");
        Bundle bundle = getIntent().getExtras();

        // getExtras() is used without a null check, so the caller must start this screen with the
        // sy_id and ybsy_type extras.
        dbsy_oid = bundle.getString("sy_id");
        ybsy_type = bundle.getString("ybsy_type");

        gwsp_lzjl_title = (TextView) findViewById(R.id.gwsp_lzjl_title);
        listView = (ListView) findViewById(R.id.listview);
        //提前结束的图片
        lzjl_stop_iv = (ImageView) findViewById(R.id.lzjl_stop_iv);
        //提前结束的文字
        lzjl_jieshu = (TextView) findViewById(R.id.lzjl_jieshu);
        lzjl_jieshu.setVisibility(View.INVISIBLE);

        listView.setDividerHeight(0);

        progressDialog = new ProgressDialog(GWSPlzjl.this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("载入中...");
        progressDialog.show();
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);    // 设置进度条的形式为圆形转动的进度条

        Runnable networkTask = new Runnable() {

            @Override
            public void run() {
                initData();
            }
        };
        // The request runs off the main thread; its results reach the UI only through handler.
        new Thread(networkTask).start();

        //返回事件
        LinearLayout title_back = (LinearLayout) findViewById(R.id.title_back_ll);
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initData() {
        // The item id is encrypted with Des3.atoE and passed as the single param query value.
        String url = "http://203.0.113.9:3452/mobileOaWeb/" + getResources().getString(R.string.lzjl) + "?param=" + Des3.atoE(dbsy_oid);
        String result = HttpUtil.queryStringForPost(url);
        try {
            // If decoding throws, result keeps the raw server response and is parsed as is.
            result = Des3.decode(result);
        } catch (Exception e) {
        }
        // 记录之间以|分隔，字段之间以#分隔
        String[] lzjls = result.split("\\|");

        // The finished check looks only at the last field of the last record. A final record
        // ending in #不通过 sets finimage for any type, one ending in #结束 only when ybsy_type is
        // gwsp, and one ending in #发布 only for xxsp.
        String[] lastCol = lzjls[lzjls.length - 1].split("#");
        if ((lastCol[lastCol.length - 1].equals("结束") && ybsy_type.equals("gwsp")) || (ybsy_type.equals("xxsp") && lastCol[lastCol.length - 1].equals("发布")) || lastCol[lastCol.length - 1].equals("不通过")) {
            finimage = true;
        }

        data = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (String str : lzjls) {
            String[] lzjlCol = str.split("#");
            // Records with fewer than seven #-fields are skipped and fields beyond the seventh are
            // ignored. For example, "d#t#step#dept#name#opinion#code" fills the map with those
            // seven values in order.
            if (lzjlCol != null && lzjlCol.length >= 7) {
                lzjl = new Lzjl();
                lzjl.setTjsjl(lzjlCol[0]);
                lzjl.setTjsjs(lzjlCol[1]);
                lzjl.setLcmc(lzjlCol[2]);
                lzjl.setBmmc(lzjlCol[3]);
                lzjl.setXm(lzjlCol[4]);
                lzjl.setHjyj(lzjlCol[5]);
                lzjl.setDyhjCode(lzjlCol[6]);

                map = new HashMap<String, Object>();
                map.put("lzjl_date", lzjl.getTjsjl());
                map.put("lzjl_time", lzjl.getTjsjs());
                map.put("lzjl_title", lzjl.getLcmc());
                map.put("lzjl_bmmc", lzjl.getBmmc());
                map.put("lzjl_xm", lzjl.getXm());
                map.put("dbsy_hjyj", lzjl.getHjyj());
                map.put("lzjl_dyhjCode", lzjl.getDyhjCode());
                data.add(map);
            }
        }

        Message msg = new Message();
        msg.what = COMPLETED;
        handler.sendMessage(msg);
    }

    /**
     * Created when the activity is constructed on the main thread, so handleMessage runs there and
     * may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == COMPLETED) {

                // Six of the map keys are bound to row views; lzjl_title is stored in each map but
                // is not shown in rows.
                adapter = new SimpleAdapter(GWSPlzjl.this, data, R.layout.gwsp_lzjl_listview,
                        new String[]{"lzjl_date", "lzjl_time", "lzjl_bmmc", "lzjl_xm", "dbsy_hjyj", "lzjl_dyhjCode"},
                        new int[]{R.id.gwsp_lzjl_date, R.id.show_time, R.id.gwsp_lzjl_lzrgw, R.id.gwsp_lzjl_lzr, R.id.gwsp_lzjl_lzcontent, R.id.gwsp_lzjl_lztitle});

                listView.setAdapter(adapter);

                if (finimage) {
                    lzjl_stop_iv.setImageResource(R.drawable.end);
                }

                // The title is set only when at least one record parsed, since lzjl is still null
                // otherwise.
                if (data.size() > 0) {
                    gwsp_lzjl_title.setText(lzjl.getLcmc());
                }
                progressDialog.dismiss();
            }

        }
    };


}
