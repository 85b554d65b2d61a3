/*
 * Collects a new calendar entry's title, content, start and end times and reminder offset, then
 * schedules a local reminder alarm and submits the entry to a server. When started with extras
 * (id, title, kssj, kssj, content), the form is prefilled and the start and end dates are parsed
 * into the m* and f* fields that the alarm uses. On submit, saveNewNote validates the entry,
 * builds the Note and arms an ELAPSED_REALTIME_WAKEUP alarm; only if it returns true does a worker
 * thread post the data. The worker stores the response in result and messages handler, which saves
 * the Note locally on success and finishes the activity.
 */
package com.oa.calendar.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oa.R;
import com.oa.SysApplication;
import com.oa.calendar.bean.Note;
import com.oa.calendar.db.DBServer;
import com.oa.calendar.numberpicker.DateTimePickerDialog;
import com.oa.switcher.SwitchButton;
import com.oa.ui.hytz.ViewHytznr;
import com.oa.util.Des3;
import com.oa.util.HttpUtil;
import com.oa.util.UserUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * xjrc 界面
 */
public class ViewXjrc extends Activity {

	//用来监听进度窗口
    ProgressDialog progressDialog;
            
    /**
     * Message code that the worker thread sends to handler once the post has returned.
     */
    private static final int COMPLETED = 0;
    
    private static final int RC = 1;
    
    /**
     * Dialog id passed to showDialog for the reminder-offset chooser built in onCreateDialog.
     */
    private final int SING_CHOICE_DIALOG = 1;//单选框
    
    private TextView xjrc_tx_tv,xjrc_finish,xjrc_start;
    
    private Button xjrc_submit;
    
    private EditText xjrc_title,xjrc_content;
    
    /**
     * Start and end in "yyyy-MM-dd HH:mm:00" form, stored into the Note as date and time and
     * passed to the alarm bundle.
     */
    private String startt = "" ,finisht = "";
    
    private Dialog dialog = null;
    
    private SwitchButton xjrc_srap_sb;
    
    private RelativeLayout xjrc_tx_rl,xjrc_srap_rl,xjrc_starttime,xjrc_finishtime;
    
    //是否提醒
    private String if_sr = "1";
    

    /**
     * Start time fields with a 1-based month, as parsed from the picker's fourth format or from
     * Date plus one; saveNewNote subtracts one for Calendar.MONTH.
     */
    private int mYear;
    private int mMonth;
	private int mDay;
    private int mHour;
	private int mMinute;
	
	/**
	 * End time fields in the same 1-based form, used only to check that the end falls after the
	 * start.
	 */
	private int fYear;
    private int fMonth;
	private int fDay;
    private int fHour;
	private int fMinute;

    
    /**
     * Last start selection in "yyyy-MM-dd-HH-mm-00" form, split on '-' to fill the m* fields.
     */
    private String alarm;
    
    // 新建日程包括： 用户user、标题title、内容content、开始时间date、结束时间time、提醒时间imessage、complete、是否已读read
    Note currentNote = null;
        
    
    String noteTitle="";
    
    String noteContent="";
    
    String noteDate = "";
    
    String noteTime = "";
    
    String noteComplete = "";
    
    
    private String user;
    
    /**
     * Values from the launching intent; starttg and finishtg hold the slash-separated times that
     * go into the server payload.
     */
    private String hytz_title,hytz_kssj,hytz_jssj,hytz_content,hytz_mnid,finishtg,starttg;
    
    
    /**
     * Server response written on the worker thread and read by handler after the COMPLETED
     * message.
     */
    private String result;
    
    /**
     * Sent back to the caller as the "reply" extra when the activity was opened with a title
     * extra.
     */
    private String reply = "";//1表示成功0表示失败
    
    
    Bundle intentExtras;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Window features must be requested before setContentView, so this comes first.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xjrc_main);
        
        TextView tv_title = (TextView)findViewById(R.id.top_title);
		tv_title.setText("新建日程");
		
    	// 将activity添加到集合以统一控制
		SysApplication.getInstance().addActivity(this);
		
		xjrc_tx_tv = (TextView)findViewById(R.id.xjrc_tx_tv);
		xjrc_finish = (TextView)findViewById(R.id.xjrc_finish);
		
		xjrc_submit = (Button)findViewById(R.id.xjrc_submit);
		
		xjrc_title = (EditText)findViewById(R.id.xjrc_title);
		
		xjrc_srap_sb = (SwitchButton)findViewById(R.id.xjrc_srap_sb);
		
		
		xjrc_content = (EditText)findViewById(R.id.xjrc_content);
		
		xjrc_tx_rl = (RelativeLayout)findViewById(R.id.xjrc_tx_rl);
		
		xjrc_srap_rl = (RelativeLayout)findViewById(R.id.xjrc_srap_rl);
		
		xjrc_starttime = (RelativeLayout)findViewById(R.id.xjrc_starttime);
		xjrc_finishtime = (RelativeLayout)findViewById(R.id.xjrc_finishtime);
		
		xjrc_start = (TextView)findViewById(R.id.xjrc_start);
		
		intentExtras = getIntent().getExtras();
		
		
		//数据
		if(intentExtras != null){
        hytz_mnid = intentExtras.getString("id");

		hytz_title = intentExtras.getString("title");

		hytz_kssj = intentExtras.getString("kssj");

		hytz_jssj = intentExtras.getString("jssj");

		hytz_content = intentExtras.getString("content");
		
        //写入默认内容
		xjrc_title.setText(hytz_title);
        
        xjrc_start.setText(hytz_kssj);
        
        startt = hytz_kssj;
        
        xjrc_finish.setText(hytz_jssj);
        
        finisht = hytz_jssj;
        
        xjrc_srap_rl.setVisibility(View.GONE);
        
        xjrc_content.setText(hytz_content);
        
        // Default reminder label; saveNewNote matches this exact text to subtract two hours from
        // the alarm time.
        xjrc_tx_tv.setText("2小时");
        
        // The incoming times are dash-separated, the same format parsed below, so they are
        // rewritten to the slash form that the payload uses.
        starttg = hytz_kssj.replaceAll("-", "/");
        finishtg = hytz_jssj.replaceAll("-", "/");
		
        
        //日历控件使用数据
        
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:00");
        
    	Date startDate = null;
    	
    	Date finishDate = null;
    	
    	try {
    		startDate = sdf.parse(hytz_kssj);
    		finishDate = sdf.parse(hytz_jssj);
    	} catch (ParseException e) {
    		e.printStackTrace();
    	}
    	
    	
        // Date.getYear counts from 1900 and getMonth is 0-based, so both are shifted to match the
        // picker-derived fields.
        mYear = startDate.getYear()+1900;
        
        mMonth = startDate.getMonth()+1;
        
        mDay = startDate.getDate() ;
      
        mHour = startDate.getHours();
        
        mMinute = startDate.getMinutes() ;
      
        
        fYear = finishDate.getYear()+1900;
        
        fMonth = finishDate.getMonth()+1;
        
        fDay = finishDate.getDate() ;
      
        fHour = finishDate.getHours();
        
        fMinute = finishDate.getMinutes() ;
        
		}
		
        
        progressDialog = new ProgressDialog(this);
        // The progress dialog is shown in saveNewNote once validation starts and stays up until
        // handler cancels it.
        progressDialog.setCanceledOnTouchOutside(false);//点击屏幕不消失
        progressDialog.setMessage("提交中...请稍候");
        //进度条   
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        
        
        xjrc_srap_sb.setChecked(true);
        
        xjrc_srap_sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
		  @Override
		  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		  {
		    if (isChecked)
		    {
		      //是否提醒：1  提醒，0 不提醒
				
			  if_sr = "1";
		    }
		    else
		    {
		      if_sr = "0";
		    }
		  }
		});
        
      //提交按钮
 		xjrc_submit.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				
 			
 			// Checks the displayed labels, not startt or finisht; both are filled either by the
 			// prefill or by the pickers.
 			if(xjrc_start.getText().toString().equals("") || xjrc_finish.getText().toString().equals("")){
 				Toast.makeText(ViewXjrc.this, "请选择开始时间与结束时间", Toast.LENGTH_LONG).show();
 			}else{
 				
 			if(xjrc_title.getText().toString().equals("") || xjrc_content.getText().toString().equals("")){
 				Toast.makeText(ViewXjrc.this, "请填写日程名称和内容", Toast.LENGTH_LONG).show();
 			}else{
 				
 				//写入数据库并定义提醒		 				
 		        if( saveNewNote() )
 		        	{	 		        	
 		        	
 		    	    // Disabling the button blocks a second submit while the post is in flight;
 		    	    // handler re-enables it.
 		    	    xjrc_submit.setClickable(false);    
 		    	    xjrc_submit.setText("提交中...");
 		        	
 		        	//提交服务器		     		     
 				    Runnable networkTask = new Runnable() {
 					 @Override
 					  public void run(){

 					 StringBuffer sb = new StringBuffer("");
 					 // Payload is user, title, content, start, end and reminder flag joined with
 					 // '#', using the slash-form times.
 					 sb.append(user).append("#")
 					   .append(noteTitle).append("#")
 					   .append(noteContent).append("#")
 					   .append(starttg).append("#")
 					   .append(finishtg).append("#")
 					   .append(if_sr);
 					   String param = Des3.atoE(sb.toString());
 					   
 					  
 					   //定制标识
 					  if(intentExtras != null){
 					   // Only entries opened with extras carry the notice id, as a separate
 					   // encoded query parameter.
 					   String noticeId = "&noticeId="+Des3.atoE(hytz_mnid);
 					   param = param + noticeId;
 					   }
 				       // A blocking HTTP call to the endpoint named by R.string.schedule, which is
 				       // why it runs on a new thread and not the UI thread.
 				       result = HttpUtil.queryStringForPost("http://203.0.113.9:3452/mobileOaWeb/"+getResources().getString(R.string.schedule)+"?param="+param);
 					   
 					   //通知handler，完成提交返回
 					   Message msg = new Message();
 					   msg.what = COMPLETED;
 					   // handler was created on the main thread, so handleMessage runs there and
 					   // can touch views after result has been set.
 					   handler.sendMessage(msg);
 					  }
 				 
 				    };
 					  
 					    new Thread(networkTask).start();
 				 
 		        	}  
 			}
 			}
 			
 			}

 		});
 		
 		
 		
 		//提醒操作
 		xjrc_tx_rl.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				showDialog(SING_CHOICE_DIALOG);
 			}
 		});
 		
        //结束时间
 		xjrc_finishtime.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				showDialogf();
 			}
 		});
 		
 		//开始时间
 		xjrc_starttime.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				showDialogs();
 			}
 		});
 		
 		
 		//返回键
 		LinearLayout title_back = (LinearLayout)findViewById(R.id.title_back_ll);
 	 	title_back.setOnClickListener(new View.OnClickListener() {
 	 		@Override
 	 		public void onClick(View v) {
 		   finish();
 	 		}
 	 	});
 	
 	 	
 	 	
    }
    
  //提醒setListener
  	protected Dialog onCreateDialog(int id) {
  		// showDialog caches the result per id, so this builder runs once and later clicks reuse
  		// the same dialog.
  		switch (id) {
  		case SING_CHOICE_DIALOG:
  			AlertDialog.Builder builder = new AlertDialog.Builder(this);
  			ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();
  			// 依次为 string数组内容 默认选中的默认值 监听器
  			builder.setSingleChoiceItems(R.array.ttime, 0, choiceListener);
  			dialog = builder.create();
  			dialog.show();
  			WindowManager.LayoutParams lp=dialog.getWindow().getAttributes();
  	        // Height is set in pixels on the window attributes after show, once the window exists.
  	        lp.height= 600;
  	        dialog.getWindow().setAttributes(lp);
  			break;
  		}
  		return dialog;
  	}
    
  	// 提醒listener

	private class ChoiceOnClickListener implements
			DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {

			// The label text itself is the only record of the choice; no index is kept.
			String hobbyStr = getResources().getStringArray(R.array.ttime)[which];
			xjrc_tx_tv.setText(hobbyStr);
			dialog.dismiss();
		}
	}
	
	//开始时间选择器
    public void showDialogs() {
        // The picker always opens at the current time, not at the earlier choice or the prefilled
        // value.
        DateTimePickerDialog dialog = new DateTimePickerDialog(
                this, System.currentTimeMillis());
        dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
            public void OnDateTimeSet(AlertDialog dialog, long date) {
            	
            	// Index 0 is for display, 1 is stored in the Note, 2 goes into the payload, and 3
            	// is split into numeric fields.
            	xjrc_start.setText(getStringDate(date)[0]);
            	startt = getStringDate(date)[1];  
            	starttg = getStringDate(date)[2]; 
            	
            	//存储通知时间
    		    alarm = getStringDate(date)[3]; 
    		    
    		    // Format 3 splits into year, month, day, hour, minute and "00"; only the first
    		    // five are read.
    		    String[] mess=alarm.split("-"); 
    		    
    		    mYear = Integer.parseInt(mess[0]);
    		    
    		    mMonth = Integer.parseInt(mess[1]);
    		    
    		    mDay = Integer.parseInt(mess[2]);
    		    
    		    mHour = Integer.parseInt(mess[3]);
    		    
    		    mMinute = Integer.parseInt(mess[4]);
    		    
            }
        });
        dialog.show();
    }	
    
  //结束时间选择器
    public void showDialogf() {
        DateTimePickerDialog dialog = new DateTimePickerDialog(
                this, System.currentTimeMillis());
        dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
            public void OnDateTimeSet(AlertDialog dialog, long date) {
            	
            	xjrc_finish.setText(getStringDate(date)[0]);
            	finisht = getStringDate(date)[1];  
            	finishtg = getStringDate(date)[2]; 
        		    
    		    // Same split as the start picker, but it fills only the end fields used in the
    		    // ordering check.
    		    String[] mess=getStringDate(date)[3].split("-"); 
    		    
    		    fYear = Integer.parseInt(mess[0]);
    		    
    		    fMonth = Integer.parseInt(mess[1]);
    		    
    		    fDay = Integer.parseInt(mess[2]);
    		    
    		    fHour = Integer.parseInt(mess[3]);
    		    
    		    fMinute = Integer.parseInt(mess[4]);
            }
        });
        dialog.show();
    }
    
//yyyy年MM月dd日EE HH:mm显示格式
    public static String[] getStringDate(Long date) {        
    	// Each formatter uses the device's default zone and locale, so the weekday text in format
    	// 0 follows the locale.
    	SimpleDateFormat   formatter = new SimpleDateFormat( "yyyy年MM月dd日EE HH:mm:00"); 
    	SimpleDateFormat   formatter1 = new SimpleDateFormat( "yyyy-MM-dd HH:mm:00"); 
    	SimpleDateFormat   formatter2 = new SimpleDateFormat( "yyyy/MM/dd HH:mm:00"); 
    	SimpleDateFormat   formatter3 = new SimpleDateFormat( "yyyy-MM-dd-HH-mm-00"); 
    	// All four strings come from the same instant and always end in ":00" or "-00", so seconds
    	// are dropped.
    	String[] dateString = {formatter.format(date),formatter1.format(date),formatter2.format(date),formatter3.format(date)};
    	return dateString;
    }    
    
//直接显示格式，不进行转换
 public static String[] getStringDateS(String date) {
    	
    	SimpleDateFormat   formatter = new SimpleDateFormat( "yyyy年MM月dd日EE HH:mm:00"); 
    	SimpleDateFormat   formatter1 = new SimpleDateFormat( "yyyy-MM-dd HH:mm:00"); 
    	SimpleDateFormat   formatter2 = new SimpleDateFormat( "yyyy/MM/dd HH:mm:00"); 
    	SimpleDateFormat   formatter3 = new SimpleDateFormat( "yyyy-MM-dd-HH-mm-00"); 
    	String[] dateString = {formatter.format(date),formatter1.format(date),formatter2.format(date),formatter3.format(date)};
    	return dateString;
    }  

//****************************** 增加新的事件 *******************************************//
    private boolean saveNewNote()
    {	
    	
    	//获取登陆帐号
        user = UserUtil.getUname(this);
    	
		{												
		
			// Trimmed values go into both the Note and the server payload, while onClick checked
			// the untrimmed text.
			noteTitle = xjrc_title.getText().toString().trim();
			noteContent = xjrc_content.getText().toString().trim();
    		
			//创建记事本条目
			currentNote = new Note();
			
	   		currentNote.user = user;
	   		currentNote.title = noteTitle;
	   		currentNote.content = noteContent;
	   		currentNote.date = startt;
	   		currentNote.time = finisht;
	   		// The reminder label is stored as shown, such as "2小时", not as a number of minutes.
	   		currentNote.imessage = xjrc_tx_tv.getText().toString();
	   		currentNote.complete = if_sr;
	   		currentNote.read = "1";
			
		}

		
		//******************************注册定时器************************************/
		//***********************************************************************//	
		//查询数据库中是否重复，返回true表示不存在
		boolean notExist = DBServer.searchNoteIfExist(getApplicationContext(), user, startt, finisht);
		
		if(notExist){
		//定义通知操作
		// 准备AlarmReceiver
		Intent intent = new Intent(ViewXjrc.this, AlarmReceiver.class);
		
		// 封装bundle
       	Bundle noteBundle = new Bundle();
       	
        noteBundle.putString("title", noteTitle);
        // AlarmReceiver gets the title and the dash-form start and end through these extras.
        noteBundle.putString("start", startt);
        noteBundle.putString("finish", finisht);     
        intent.putExtras(noteBundle);
        
		// 获得PendingIntent
		PendingIntent sender = null;
		
		//requestCode
		String rcode=Integer.toString(mYear+mMonth+mDay+mHour+mMinute) ;
		
		// The request code is the plain sum of the five start fields, so different times with
		// equal sums map to the same PendingIntent slot.
		sender = PendingIntent.getBroadcast(ViewXjrc.this, Integer.parseInt(rcode), intent, 0);// requestCode 要不同!!

		
		
		
		// 开始启动定时器		
		long firstTime = SystemClock.elapsedRealtime(); //开机之后到现在的运行时间(包括睡眠时间)
		
		// Wall-clock now, used to turn the selected absolute time into a delay that is then added
		// to the elapsed clock.
		long systemTime = System.currentTimeMillis();	//1970年开始到现在毫秒数
		
		//选择的定时时间  
		Calendar calendar = Calendar.getInstance();
		
		calendar.setTimeInMillis(System.currentTimeMillis());    
		
		// The zone is set before the fields, so they are read as UTC+8 wall-clock time whatever
		// the device zone.
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));   
		
		calendar.set(Calendar.YEAR, mYear);
		
		calendar.set(Calendar.MONTH, mMonth-1);
		
		calendar.set(Calendar.DAY_OF_MONTH, mDay);
		
		calendar.set(Calendar.MINUTE, mMinute);
		
		calendar.set(Calendar.HOUR_OF_DAY, mHour);
		
		calendar.set(Calendar.SECOND, 0);
		
		calendar.set(Calendar.MILLISECOND, 0);
		
		
		//结束的定时时间  
		Calendar calendarf = Calendar.getInstance();
		
		calendarf.setTimeInMillis(System.currentTimeMillis());  
		
		calendarf.setTimeZone(TimeZone.getTimeZone("GMT+8")); 
		
		calendarf.set(Calendar.YEAR, fYear);
		
		calendarf.set(Calendar.MONTH, fMonth-1);
		
		calendarf.set(Calendar.DAY_OF_MONTH, fDay);
		
		calendarf.set(Calendar.MINUTE, fMinute);
		
		calendarf.set(Calendar.HOUR_OF_DAY, fHour);
		
		calendarf.set(Calendar.SECOND, 0);
		
		calendarf.set(Calendar.MILLISECOND, 0);  
		
		
		//校验结束时间和开始时间
		long selectTime = calendar.getTimeInMillis();
		
		
		// Start must be strictly before end; equal times take the "结束时间小于开始时间" branch.
		if(selectTime < calendarf.getTimeInMillis()){ 	
		
		//显示进度窗口
		progressDialog.show();
		

		
		
		// Example: start chosen 3 hours ahead with "2小时" gives time = 10,800,000, minus 7,200,000,
		// so the alarm fires about 1 hour from now on the elapsed clock.
		long time = selectTime - systemTime;  //要定时的时间系统总毫秒数 减去 当前系统总毫秒数 = 要定时的毫秒数
		
		firstTime += time;
		
		//定时时间  
		
	
		if(!xjrc_tx_tv.getText().equals("无")){
		// A label with no matching branch leaves firstTime at the start time, so the alarm fires
		// at the start itself.
		if(xjrc_tx_tv.getText().equals("5分钟")){
			firstTime -= 1000*60*5;
		}else if(xjrc_tx_tv.getText().equals("10分钟")){
			firstTime -= 1000*60*10;
		}else if(xjrc_tx_tv.getText().equals("15分钟")){
			firstTime -= 1000*60*15;
		}else if(xjrc_tx_tv.getText().equals("20分钟")){
			firstTime -= 1000*60*20;
		}else if(xjrc_tx_tv.getText().equals("30分钟")){
			firstTime -= 1000*60*30;
		}else if(xjrc_tx_tv.getText().equals("45分钟")){
			firstTime -= 1000*60*45;
		}else if(xjrc_tx_tv.getText().equals("1小时")){
			firstTime -= 1000*60*60;
		}else if(xjrc_tx_tv.getText().equals("2小时")){
			firstTime -= 1000*60*60*2;
		}else if(xjrc_tx_tv.getText().equals("3小时")){
			firstTime -= 1000*60*60*3;
		}else if(xjrc_tx_tv.getText().equals("6小时")){
			firstTime -= 1000*60*60*6;
		}
		}else{
			// With "无", firstTime is reset to the elapsed clock so the checks below can tell it
			// apart from a real reminder.
			firstTime = SystemClock.elapsedRealtime();  //无提醒
		}

		
		// A future time arms the alarm; an equal time means no reminder; an earlier one, such as a
		// reminder offset reaching back past now, rejects the save.
		if(firstTime > SystemClock.elapsedRealtime()){

		// 开始定时
		AlarmManager am =(AlarmManager)getSystemService(ALARM_SERVICE);
		
		/*
		 * 
		 * 1) RTC_WAKEUP：在指定的时刻，唤醒手机，发送PendingIntent 
		 * 2) RTC：在指定的时刻，不唤醒手机，但如果手机是开启状态，则发送PendingIntent 
		 * 3) ELAPSED_REALTIME：在指定的时间间隔过去之后，不唤醒手机，但如果手机是开启状态，则发送PendingIntent
		 * 4) ELAPSED_REALTIME_WAKEUP：在指定的时间间隔过去之后，唤醒手机，发送PendingIntent
		 * 
		 */
		am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime,sender);	// 在firstTime时刻执行sender对应的意图
	    
		}else if(firstTime == SystemClock.elapsedRealtime()){
		//无提醒，不设置定时器
		}else{
		    // The progress dialog shown above is dismissed on each rejecting path so the user can
		    // edit and resubmit.
		    Toast.makeText(this, "提醒时间早于当前时间", Toast.LENGTH_SHORT).show();
		    progressDialog.dismiss();
			return false;
		} 
				
	
		
	
		}else{
	        Toast.makeText(getApplicationContext(), "结束时间小于开始时间", Toast.LENGTH_SHORT).show(); 
	        progressDialog.dismiss();
			return false;
		}


		//***********************************************************************//
		//***********************************************************************//
		}else{
	        Toast.makeText(getApplicationContext(),"事件已存在", Toast.LENGTH_SHORT).show(); 
	        progressDialog.dismiss();
			return false;
		}
		// Reached only after the duplicate check, the ordering check and the reminder-time check
		// all pass.
		return true;
	}
    
    
    /**
     * Handler:处理提交结果
     */
    private Handler handler = new Handler() {

    	// Any non-null result other than "0" counts as a server id: it becomes the Note's sid and
    	// the Note is written to the local database, so locally saved notes always carry a server
    	// id.
    	@Override
     public void handleMessage(Message msg) {
     // 完成主界面的更新,拿到数据
     	if(msg.what ==  COMPLETED){
        //提交恢复
    	xjrc_submit.setClickable(true);
    	xjrc_submit.setText("提 交");

     	AlertDialog.Builder bl=new AlertDialog.Builder(ViewXjrc.this);
        
     	if(result != null && !result.equals("0")){
     		//如果返回ID有效，保存该ID并录入数据库
     		currentNote.sid = result;
     		DBServer.addNote(getApplicationContext(), currentNote); 
     		bl.setTitle("数据保存成功");
     		reply = "1";
     	}else{
     		bl.setTitle("数据保存失败");
     		reply = "0";
     	}
     	
     	// The progress dialog is closed before the result dialog appears, on success and on
     	// failure alike.
     	progressDialog.cancel();
     	bl.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//如果由通知页面打开
				if(hytz_title != null){
			 		
					// A non-null title extra marks a launch from the notice screen, so the caller
					// gets RESULT_FIRST_USER with "reply" set to "1" or "0".
					Intent aintent = new Intent(ViewXjrc.this,ViewHytznr.class);
					
					aintent.putExtra("reply", reply);
					
			 		// 设置结果，并进行传送
			 		ViewXjrc.this.setResult(Activity.RESULT_FIRST_USER,aintent);
		 		

					finish();
					
			 	}else{
			 		//其余
			 		finish();
			 	}

			}
		});	
          // The activity finishes only from this button, so a failed save still needs the user to
          // dismiss the dialog.
          bl.show();

                 }
         }

    
};


}
