/*
 * Offers the possible next workflow steps for an item in a spinner and returns the chosen one.
 * onCreate reads the process and activity ids, starts initData on a worker thread and wires the
 * close button; initData fetches the step list into result and posts COMPLETED. The handler, on
 * the main thread, parses each |-separated record into three parallel lists of text, target and
 * code. It then fills the spinner with the texts and only after that attaches the confirm
 * listener. Choosing an item copies the matching target and code into selected_to and xyb_code,
 * which confirm sends back.
 */
package com.oa.ui.dbsy.gwsp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.R;
import com.oa.entity.Xyb;
import com.oa.util.Des3;
import com.oa.util.HttpUtil;
import com.oa.util.UserUtil;

import java.util.ArrayList;

public class GWSPxyb extends Activity {

    private String result = "";
    ProgressBar mProgressBar;
    /**
     * XYB is 0, the same value as RESULT_CANCELED. Both confirm and close return this code, and
     * only confirm attaches an Intent.
     */
    protected static final int XYB = 0;
    private String dbsy_prodid, dbsyactid;
    private Xyb xyb;
    /**
     * These are parallel lists: entry i of each comes from the same record, so one spinner
     * position indexes all three.
     */
    private ArrayList<String> sp_text, sp_to, sp_code;
    TextView gwsp_popxyb_kstxtv;
    private ArrayAdapter<String> adaptersh;
    private Spinner xyb_spinner;
    /**
     * Keep their initial values until the spinner reports a selection.
     */
    private String selected_to, xyb_code = "";

    private Button gwsp_popxyb_queren;
    private RelativeLayout gwsp_popxyb_close;

    private static final int COMPLETED = 0;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == COMPLETED) {
                // On an empty or error reply a toast is shown and finish() is called. The method
                // then carries on and sets up the spinner with empty lists.
                if (result == null || result.equals("")
                        || result.equals("网络异常!")) {
                    Toast.makeText(GWSPxyb.this, "无法获得下一步,请联系管理员",
                            Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    String[] xybs = result.split("\\|");

                    for (String str : xybs) {
                        String[] xybCol = str.split(",");
                        // Records need at least ten comma fields; shorter ones are dropped and
                        // fields past the tenth are ignored. Only fields 1, 2 and 6 (to, text,
                        // code) are kept in the lists.
                        if (xybCol != null && xybCol.length >= 10) {// 判断数组的长度
                            xyb = new Xyb();
                            xyb.setId(xybCol[0]);
                            xyb.setTo(xybCol[1]);
                            xyb.setText(xybCol[2]);
                            xyb.setTo_text(xybCol[3]);
                            xyb.setFrom_text(xybCol[4]);
                            xyb.setActAuto(xybCol[5]);
                            xyb.setCode(xybCol[6]);
                            xyb.setFrom(xybCol[7]);
                            xyb.setDept(xybCol[8]);
                            xyb.setBusiness(xybCol[9]);
                            sp_text.add(xyb.getText());
                            sp_to.add(xyb.getTo());
                            sp_code.add(xyb.getCode());
                        }
                    }
                }

                adaptersh = new ArrayAdapter<String>(GWSPxyb.this,
                        android.R.layout.simple_spinner_item, sp_text);

                xyb_spinner = (Spinner) findViewById(R.id.gwsp_popxyb_sp);
                xyb_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int arg2, long arg3) {

                        arg0.setVisibility(View.VISIBLE);
                        // Position arg2 indexes sp_to and sp_code. If the texts are [A, B] and B
                        // is picked, the second target and the second code are stored.
                        String[] xybto = sp_to.toArray(new String[sp_to.size()]);
                        selected_to = xybto[arg2];

                        String[] xybcode = sp_code.toArray(new String[sp_code
                                .size()]);
                        xyb_code = xybcode[arg2];
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

                // The confirm listener is attached only here, so the button does nothing before
                // the reply is handled.
                gwsp_popxyb_queren.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent aintent = new Intent(GWSPxyb.this, ViewGWSP.class);

                        try {
                            // With no items getSelectedItem() is null. The resulting exception
                            // skips all three extras, and the Intent goes back empty.
                            aintent.putExtra("xybcontent", xyb_spinner
                                    .getSelectedItem().toString());
                            aintent.putExtra("xybto", selected_to);
                            aintent.putExtra("xybcode", xyb_code);
                        } catch (Exception e) {
                        }

                        setResult(XYB, aintent);
                        finish();
                    }
                });
                xyb_spinner.setAdapter(adaptersh);

                // Hides the progress bar and its text once the spinner is filled.
                mProgressBar.setVisibility(View.GONE);
                gwsp_popxyb_kstxtv.setVisibility(View.GONE);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gwsp_pop_xyb);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.gwsp_popxyb_mainrl);
        rl.getBackground().setAlpha(40);
        RelativeLayout ll = (RelativeLayout) findViewById(R.id.gwsp_popxyb_title);
        ll.getBackground().setAlpha(200);
        RelativeLayout rlb = (RelativeLayout) findViewById(R.id.gwsp_popxyb_bottom);
        rlb.getBackground().setAlpha(150);

        mProgressBar = (ProgressBar) findViewById(R.id.gwsp_popxyb_proc);
        gwsp_popxyb_kstxtv = (TextView) findViewById(R.id.gwsp_popxyb_kstxtv);

        sp_text = new ArrayList<String>();
        sp_to = new ArrayList<String>();
        sp_code = new ArrayList<String>();

        Bundle bundle = this.getIntent().getExtras();
        dbsy_prodid = bundle.getString("dbsy_prodid");
        dbsyactid = bundle.getString("dbsyactid");

        Runnable networkTask = new Runnable() {
            @Override
            public void run() {
                initData();
            }
        };
        new Thread(networkTask).start();

        // gwsp_popxyb_queren is assigned after this wait. The handler runs on the main thread only
        // after onCreate returns, so the button is always set by the time the handler uses it.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // 确认按钮
        gwsp_popxyb_queren = (Button) findViewById(R.id.gwsp_popxyb_queren);
        // 关闭按钮
        gwsp_popxyb_close = (RelativeLayout) findViewById(R.id.gwsp_popxyb_close);
        // 关闭按钮监听事件
        gwsp_popxyb_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing returns XYB with no Intent.
                setResult(XYB);
                finish();
            }
        });
    }

    protected void initData() {
        // The ids and the logged-in user name are joined with # and encrypted into param.
        String params = dbsy_prodid + "#" + dbsyactid + "#" + UserUtil.getUname(this);
        String url = "http://203.0.113.9:3452/mobileOaWeb/" + getResources().getString(R.string.xyb) + "?param=" + Des3.atoE(params);
        result = HttpUtil.queryStringForPost(url);
        try {
            // If decoding throws, result keeps the raw reply, which the handler then parses.
            result = Des3.decode(result);
        } catch (Exception e) {}

        Message msg = new Message();
        msg.what = COMPLETED;
        handler.sendMessage(msg);
    }
}
