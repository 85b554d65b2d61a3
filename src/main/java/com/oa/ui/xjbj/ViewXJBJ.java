/*
 * Composes and submits a new note. Recipients are picked in XJBJcy, opened with type_id "2" or "3"
 * from two different text views. The picker returns ids, display names and a type_id, which
 * onActivityResult stores in resid, the recipient view and type_id. The radio group maps to a flag
 * of "0", "1" or "2". Submit checks for recipients and text, joins the fields, encrypts them and
 * posts them on a worker thread. The handler then shows the decoded server message in a dialog
 * whose button closes the screen unless the network failed.
 */
package com.oa.ui.xjbj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.R;
import com.oa.SysApplication;
import com.oa.util.DateUtil;
import com.oa.util.Des3;
import com.oa.util.HttpUtil;
import com.oa.util.UserUtil;

public class ViewXJBJ extends Activity {
  
  /**
   * onActivityResult acts only on result code 0, so the picker must finish with that code and an
   * intent for the recipients to be taken.
   */
  protected static final int BJ = 0;
  private Button xjbj_clean;
  private Button xjbj_submit;
  private EditText xjbj_search;
  private TextView xjbj_cylxr,yj;
  private TextView xjbj_jsyh_tv;
  RadioGroup radiogroup;
  RadioButton xjbk_1, xjbk_2, xjbk_3;
  /**
   * Starts at "0" to match xjbk_1; the radio listener rewrites it on every change.
   */
  private String flag = "0";
  DateUtil du;
  private String resid,type_id;
  private String result;

  @Override
  public void onCreate(Bundle savedInstanceState) {
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.xjbj_main);
    super.onCreate(savedInstanceState);
    SysApplication.getInstance().addActivity(this);
    TextView ttop=(TextView) findViewById(R.id.top_title);
	ttop.setText("新建便笺");
    du = new DateUtil();
    radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
    xjbj_clean = (Button) findViewById(R.id.xjbj_clean);
    xjbj_submit = (Button) findViewById(R.id.xjbj_submit);
    xjbj_search = (EditText) findViewById(R.id.xjbj_search);
    xjbk_1 = (RadioButton) findViewById(R.id.xjbk_1);
    xjbk_2 = (RadioButton) findViewById(R.id.xjbk_2);
    xjbk_3 = (RadioButton) findViewById(R.id.xjbk_3);
    xjbj_cylxr = (TextView) findViewById(R.id.xjbj_xzgw);
    xjbj_jsyh_tv = (TextView) findViewById(R.id.xjbj_jsyh_tv);
    xjbj_submit.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        // The recipient label is checked rather than resid, so a cleared label blocks submission
        // even if an id is still held.
        if (xjbj_jsyh_tv.getText().toString().equals("")) {

          Toast.makeText(ViewXJBJ.this, "请选择联系人或部门",

          Toast.LENGTH_SHORT).show();

        } else if (xjbj_search.getText().toString().equals("")) {

          Toast.makeText(ViewXJBJ.this, "请填写便笺信息",

          Toast.LENGTH_SHORT).show();
        } else {
        	// The button is disabled until the handler runs, which keeps one submission in flight
        	// at a time.
        	xjbj_submit.setClickable(false);
        	xjbj_submit.setText("提交中...");
        	// The fields are joined on the UI thread at click time as
        	// "user#text#flag#resid#type_id#time". For example, flag "1" and type_id "2" fill the
        	// third and fifth slots.
        	final StringBuilder sb = new StringBuilder();
        	sb.append(UserUtil.getUname(ViewXJBJ.this)).append("#")
        	.append(xjbj_search.getText().toString()).append("#")
        	.append(flag).append("#").append(resid).append("#")
        	.append(type_id).append("#").append(du.now());
        	Runnable networkTask = new Runnable() {

                @Override
                public void run() {
                	if(resid == null || resid.equals("")){
						resid = "_NA_";
					}
                    String param = Des3.atoE(sb.toString());
                    
                    // 以Post方式，提交到服务器
                    result = HttpUtil.queryStringForPost(
	               			   "http://203.0.113.9:3452/mobileOaWeb/" + getResources().getString(R.string.gzbjcommit) + "?param=" + param);
	               	// A decode failure is mapped to "网络异常!". The dialog button compares against
	               	// this exact text to keep the screen open for a retry.
	               	try {
	       				result = Des3.decode(result);
	       			} catch (Exception e) {
	       				e.printStackTrace();
	       				result = "网络异常!";
	       			}
                    Message msg = new Message();
                    msg.what = COMPLETED;
                    handler.sendMessage(msg);
                }
              };
              new Thread(networkTask).start();
        }
      }
    });

    xjbj_clean.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        // Clearing empties both the label and the ids, so the label check on submit rejects the
        // form until new recipients are picked.
        xjbj_jsyh_tv.setText("");
        resid = "";
      }
    });
    xjbj_cylxr.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			        	
			Intent intent=new Intent();
			intent.setClass(ViewXJBJ.this, XJBJcy.class);
			Bundle b=new Bundle();
			// type_id "2" is sent from this view and "3" from yj. The picker's returned type_id,
			// not this one, is what gets posted.
			b.putString("type_id", "2");
			intent.putExtras(b);
			ViewXJBJ.this.startActivityForResult(intent, 0);
			
		}
	});
    
    LinearLayout title_back=(LinearLayout)findViewById(R.id.title_back_ll);
	title_back.setOnClickListener(new OnClickListener()
	  {
		    @Override
			public void onClick(View arg0)
			{
		    	
		    	ViewXJBJ.this.finish();
			}
	  });
    
    radiogroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The flag is taken from whichever button is checked, not from checkedId, giving "0", "1"
        // or "2".
        if (xjbk_1.isChecked()) {
          flag = "0";
        } else if (xjbk_2.isChecked()) {
          flag = "1";
        } else if (xjbk_3.isChecked()) {
          flag = "2";
        }
      }
    });
    yj = (TextView) findViewById(R.id.xjbj_cylxr);
    yj.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent intent = new Intent();

        intent.setClass(ViewXJBJ.this, XJBJcy.class);
        Bundle b = new Bundle();
        b.putString("type_id", "3");
        intent.putExtras(b);
        ViewXJBJ.this.startActivityForResult(intent, 0);

      }
    });

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (resultCode) {

    case BJ:
      // Without a returned intent, the previous recipients and ids stay in place.
      if (data != null && !"".equals(data)) {
        Bundle bxyb = data.getExtras();
        resid = bxyb.getString("ids");
        String names= bxyb.getString("names");
        type_id = bxyb.getString("type_id");
        xjbj_jsyh_tv.setText(names);
      }
      break;
    }
  }

 
  private static final int COMPLETED = 0;

  @SuppressWarnings("deprecation")
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == COMPLETED) {// 执行完
    	xjbj_submit.setClickable(true);
    	xjbj_submit.setText("提交");
        AlertDialog.Builder bl = new AlertDialog.Builder(ViewXJBJ.this);
        bl.setTitle(result);
        // The dialog cannot be dismissed by the back key, so its button is the only way out and
        // its finish rule always applies.
        bl.setCancelable(false);
        bl.setNegativeButton("确定", new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface arg0, int arg1) {
        	// Any server message other than the network error closes the screen, including failure
        	// messages from the server.
        	if (!"网络异常!".equals(result)) {
        	  ViewXJBJ.this.finish();
        	}
          }
        });
        bl.show();
      }
    }
  };
  
  
  public void DisplayToast(String str)
  {
	// Long toast anchored to the top edge and shifted down by 220 pixels.
	Toast toast=Toast.makeText(this, str, Toast.LENGTH_LONG);
	toast.setGravity(Gravity.TOP, 0, 220);
	toast.show();
  }
}
