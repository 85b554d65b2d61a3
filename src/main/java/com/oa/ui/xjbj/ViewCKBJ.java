/*
 * Displays a note and its feedback state, and starts the feedback screen. onCreate fills the
 * content from intent extras. It hides the feedback button when gzbj_code is "1", and shows an
 * existing reply with the button locked as "已反馈". Pressing the button opens CKBJfk with the note
 * id and type "gzbj". When CKBJfk returns RESULT_OK with data, onActivityResult shows the returned
 * reply and locks the button the same way.
 */
package com.oa.ui.xjbj;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.R;

public class ViewCKBJ extends Activity{
	
	private TextView ckbj_reply,ckbj_reply_tv;
	private TextView ckbj_content;		
	private Button ckbj_fk;
	private String gzbj_noteid;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ckbj_main);
		super.onCreate(savedInstanceState);
		
		TextView tTextView=(TextView) findViewById(R.id.top_title);
		tTextView.setText("查看便笺");
		ckbj_fk=(Button) findViewById(R.id.ckbj_fk);
		ckbj_reply=(TextView) findViewById(R.id.ckbj_reply);
		ckbj_reply_tv=(TextView) findViewById(R.id.ckbj_reply_tv);
		ckbj_content=(TextView) findViewById(R.id.ckbj_content);
		Bundle b=this.getIntent().getExtras();
		// A gzbj_code of "1" hides the feedback button but keeps its space, since INVISIBLE is
		// used rather than GONE.
		if(b.getString("gzbj_code").equals("1")){
			ckbj_fk.setVisibility(View.INVISIBLE);
		}
		ckbj_content.setText(b.getString("gzbj_content"));
		String reply=b.getString("reply");
		ckbj_fk.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent();
				intent.setClass(ViewCKBJ.this, CKBJfk.class);
				Bundle b=new Bundle();
				// gzbj_noteid is read when the click happens, so the assignment further down in
				// onCreate is already in place by then.
				b.putString("id", gzbj_noteid);
				b.putString("type", "gzbj");
				intent.putExtras(b);
				ViewCKBJ.this.startActivityForResult(intent, 0);
			}
		});
		// A non-null reply extra means feedback was already given, so the button is recolored,
		// relabeled and made unclickable.
		if(reply!=null){
			ckbj_reply.setText("反馈:"+reply);
			ckbj_fk.setBackgroundColor(Color.parseColor("#a0e08a"));
			ckbj_fk.setText("已反馈");
			ckbj_fk.setClickable(false);
		}else{
			// With no reply, both the reply text and its label are removed from the layout.
			ckbj_reply.setVisibility(View.GONE);
			ckbj_reply_tv.setVisibility(View.GONE);
		}
		gzbj_noteid=b.getString("gzbj_noteid");
		
		LinearLayout title_back=(LinearLayout)findViewById(R.id.title_back_ll);
		title_back.setOnClickListener(new OnClickListener()
		  {
			    @Override
				public void onClick(View arg0)
				{
			    	
					ViewCKBJ.this.finish();
				}
		  });

	}
	private String ckbj_str;
	public void DisplayToast(String str)
	  {
		Toast toast=Toast.makeText(this, str, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP, 0, 220);
		toast.show();
	  }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 switch(resultCode)
		  {
		    case RESULT_OK:
		      // Only a non-null result intent is acted on. A failed receipt from CKBJfk returns no
		      // intent and leaves the screen unchanged.
		      if(data!=null&&!"".equals(data))
		      {
			      Bundle bxyb=data.getExtras();
			     
			      ckbj_str=bxyb.getString("reply");
  
			      // The reply views are made visible again because onCreate hides them when the
			      // note had no reply.
			      ckbj_reply.setVisibility(View.VISIBLE);
			      ckbj_reply.setText("反馈:"+ckbj_str);   
			      ckbj_reply_tv.setVisibility(View.VISIBLE);
			      ckbj_fk.setBackgroundColor(Color.parseColor("#a0e08a"));
					ckbj_fk.setText("已反馈");
					ckbj_fk.setClickable(false);
		      }
		      break;
		    default:
		      break;
		  }
	}
	
}
