/*
 * Shows one Note read-only: the Note arrives as the serializable extra "note" that
 * CalendarMain.showNote puts in, and onCreate copies its fields into text views once. Both the
 * title-bar back area and the back key just finish the activity, returning to whichever screen
 * started it.
 */
package com.oa.calendar.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa.R;
import com.oa.SysApplication;
import com.oa.calendar.bean.Note;

/**
 * 查看日程 - Activity  
 */  
public class ViewShowrc extends Activity{
	// 声明变量
	private TextView showrc_title;
	private TextView showrc_kssj;
	private TextView showrc_jssj;
	private TextView showrc_rcnr;
	private TextView showrc_txsj;
	private RelativeLayout showrc_privaterl;
	
	Note currentNote=null;
	// 创建  
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calendar_showrc);
		((TextView) findViewById(R.id.top_title)).setText("查看日程");
		
		SysApplication.getInstance().addActivity(this);
		
		//获取控件  
		this.showrc_title = (TextView) findViewById(R.id.showrc_title);  
		this.showrc_kssj = (TextView) findViewById(R.id.showrc_kssj);
		this.showrc_jssj = (TextView) findViewById(R.id.showrc_jssj);
		this.showrc_rcnr = (TextView) findViewById(R.id.showrc_rcnr);
		this.showrc_txsj = (TextView) findViewById(R.id.showrc_txsj);
		this.showrc_privaterl = (RelativeLayout) findViewById(R.id.showrc_privaterl);
		
		//接受消息  
		Intent intent = getIntent();
		// The extra must be present and its fields set, since everything below reads them without
		// null checks.
		currentNote = (Note)intent.getSerializableExtra("note");
		
        showrc_title.setText(currentNote.title);
        showrc_kssj.setText(currentNote.date);
        showrc_jssj.setText(currentNote.time);
        // A literal "null" string is treated like null and shown as an empty body.
        if(currentNote.content == null || currentNote.content.equals("null"))
			showrc_rcnr.setText("");
        else
        	showrc_rcnr.setText(currentNote.content);
        showrc_txsj.setText(currentNote.imessage);
        // A complete value of "0" hides the showrc_privaterl row; notes parsed from the server in
        // CalendarMain always have "1".
        if(currentNote.complete.equals("0"))
        	showrc_privaterl.setVisibility(View.INVISIBLE);
        
		LinearLayout title_back = (LinearLayout) findViewById(R.id.title_back_ll);
		title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }
    
    // 回退  
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
      // Only the first press is handled here; held-key repeats fall through to the default
      // handling.
      if (keyCode == KeyEvent.KEYCODE_BACK  && event.getRepeatCount() == 0) {  
        // 返回
    	finish();
        return true;  
      } else {  
        return super.onKeyDown(keyCode, event);  
      }  
    }  
    
}
