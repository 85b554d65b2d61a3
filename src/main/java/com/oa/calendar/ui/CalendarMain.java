/*
 * Shows a calendar paged by month, with a list of notes for the focused day, and keeps those notes
 * in step with a server. The ViewPager pages months counted from LunarCalendar.getMinYear().
 * Focusing a day cell rebuilds scheduleRange, reloads notes from DBServer and starts geneItems on
 * a worker thread. geneItems posts the decoded server reply to handler on the UI thread, which
 * stores notes, schedules their alarms through Clork and refreshes the list. mydate,
 * scheduleRange, noteDatas and currenti are shared by these paths, so scheduleRange must be set
 * before any loadData call.
 */
package com.oa.calendar.ui;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa.R;
import com.oa.SysApplication;
import com.oa.calendar.adapter.CalendarPagerAdapter;
import com.oa.calendar.adapter.CalendarPagerAdaptert;
import com.oa.calendar.bean.Note;
import com.oa.calendar.db.DBServer;
import com.oa.calendar.module.DateFormatter;
import com.oa.calendar.module.LunarCalendar;
import com.oa.ui.MainView;
import com.oa.util.DateUtil;
import com.oa.util.Des3;
import com.oa.util.HttpUtil;
import com.oa.util.UserUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class CalendarMain extends FragmentActivity implements DatePickerDialog.OnDateSetListener, PopupMenu.OnMenuItemClickListener, View.OnFocusChangeListener{

	/**
	 * The number of months from the start of the min year to the current month.
	 */
	private int getTodayMonthIndex(){
		Calendar c = Calendar.getInstance();
		// Example: two years after the min year, in March (MONTH 2), gives 2*12+2 = 26, which
		// onPageSelected turns back into month 3 of that year.
		return (c.get(Calendar.YEAR) - LunarCalendar.getMinYear()) * 12 + c.get(Calendar.MONTH);
	}

	private PagerAdapter mPagerAdapter;
	private PagerAdapter mPagerAdaptert;

	private TextView txtTitleGregorian;
	private TextView txtTitleAddition;
	private TextView txtTitleLunar;
	private View imgNextMonth;
	private View imgPreviousMonth;
	private ViewPager mPager;
	private DateFormatter formatter;
	
    //获取时间信息
    private LunarCalendar lc;
	private String mydate;
	String[] myds;
	private String uname;
	private RelativeLayout calendarRoot;
	
	/**
	 * Static, so every instance shares it and it keeps its value after this activity is gone; 0
	 * means the pager shows mPagerAdapter at 285dp, and 1 means it shows mPagerAdaptert at 65dp.
	 */
	public static int flag = 0;
	private ImageView expandButton;
	private ImageView ivadd;
    private Runnable networkTask;
    private static final int COMPLETED = 0;
    
    //获取日程列表
    ListView noteListView;
    ListAdapter adapter;
    /**
     * loadData replaces this list and handler clears it; ListAdapter reads this field directly on
     * every call rather than holding its own copy.
     */
    ArrayList<Note> noteDatas = new ArrayList<>();
    Note currentNote = null;
	String noteTitle = "";
	String noteContent = "";
	String noteTime = "";
	String noteComplete = "";
	private String[] scheduleRange;
	private String table_id;
	/**
	 * Last selected page index, kept so that swapping adapters in the expand handler can return to
	 * the same page.
	 */
	int currenti;
	
	/**
	 * Any broadcast with this action reloads notes for the current scheduleRange and redraws them;
	 * it relies on adapter already being set, which onResume does.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadData();
			adapter.updateListView(noteDatas);
		}
	};

	@Override
	@SuppressLint("SimpleDateFormat")
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.calendar_main);
		SysApplication.getInstance().addActivity(this);
		
		//获取用户名
		uname = UserUtil.getUname(this);
		
		//添加日程布局
		ivadd = (ImageView) findViewById(R.id.calendar_add);
		
		//获取时间
		lc = new LunarCalendar();
        mydate = lc.toString();
        
        //注册广播
		IntentFilter filter = new IntentFilter("jason.broadcast.action");
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // activity lifetime.
        registerReceiver(broadcastReceiver, filter);
        
        //拆分日期
        myds = mydate.split("\\-");
        //获取获取数据的日期起始和结束
        scheduleRange = getScheduleDate(myds[0],myds[1],myds[2]);
        calendarRoot = (RelativeLayout) findViewById(R.id.rl);
		mPager = (ViewPager) findViewById(R.id.pager);
		calendarRoot.setBackgroundColor(Color.TRANSPARENT);
		    
        expandButton = (ImageView) findViewById(R.id.calendar_ex);
        networkTask = new Runnable() {  
            @Override  
            public void run() {
                geneItems(); 
            }  
        };
        // The fetch runs off the UI thread because the HTTP call blocks; its result comes back
        // through handler.
        new Thread(networkTask).start();
		// 展开按钮监听
        expandButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// State 0 collapses the pager to 65dp and switches to CalendarPagerAdaptert; state
				// 1 restores 285dp and the original adapter.
				if(flag == 0){
					expandButton.setImageResource(R.drawable.btndown);
					//控件参数改变
					RelativeLayout.LayoutParams linearParams =(RelativeLayout.LayoutParams) mPager.getLayoutParams();
					// getRawSize turns dp into pixels for this screen, so 65dp at density 2.0
					// becomes 130px.
					linearParams.height = (int)getRawSize(TypedValue.COMPLEX_UNIT_DIP, 65);
					mPager.setLayoutParams(linearParams);// 使设置好的布局参数应用到控件
					mPagerAdaptert = new CalendarPagerAdaptert(getSupportFragmentManager());
					mPager.setAdapter(mPagerAdaptert);
					// A newly set adapter starts at page 0, so the saved index is restored.
					mPager.setCurrentItem(currenti);
					flag = 1;
				}else{
					//控件参数改变
					RelativeLayout.LayoutParams linearParams =(RelativeLayout.LayoutParams) mPager.getLayoutParams();
					linearParams.height = (int)getRawSize(TypedValue.COMPLEX_UNIT_DIP, 285);
					mPager.setLayoutParams(linearParams);// 使设置好的布局参数应用到控件
					expandButton.setImageResource(R.drawable.btnup);	
					mPager.setAdapter(mPagerAdapter);
					mPager.setCurrentItem(currenti);
					flag = 0;
				}
			}
		});		
        
        ivadd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newNote();
			}
		});
		        
        formatter = new DateFormatter(getResources());
		imgPreviousMonth = findViewById(R.id.imgPreviousMonth);
		imgNextMonth = findViewById(R.id.imgNextMonth);
		txtTitleGregorian = (TextView) findViewById(R.id.txtTitleGregorian);
		txtTitleAddition = (TextView) findViewById(R.id.txtTitleAddition);
		txtTitleLunar = (TextView) findViewById(R.id.txtTitleLunar);
		

		mPagerAdapter = new CalendarPagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);
		mPager.setOnPageChangeListener(new simplePageChangeListener());
		// Jumps to today's month; onPageSelected then writes the title and updates currenti.
		mPager.setCurrentItem(getTodayMonthIndex());
		
		currenti = mPager.getCurrentItem();

		//设置日程列表
		noteListView=(ListView) findViewById(R.id.lv);
		noteListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
				showNote(noteDatas.get(position));
			}
		});
		noteListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
        	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
	        	AlertDialog.Builder builder=new AlertDialog.Builder(CalendarMain.this);
		        	ChoiceOnClickListener choiceListener=new ChoiceOnClickListener();
		        	// Whichever entry of R.array.delete is picked, ChoiceOnClickListener deletes
		        	// the row whose id is in table_id.
		        	builder.setItems(R.array.delete, choiceListener);
		        	Dialog dialog=builder.create();
		        	dialog.show();
		        	WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		        	dialog.getWindow().setAttributes(lp);
	        	  
            // This is set after show() but before any dialog click can run, so the listener sees
            // this row's id.
            table_id=String.valueOf(noteDatas.get(position).id);
            return true;
        }
      });
		
		
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Rebuilds the list each time the activity returns, so notes added in ViewXjrc show up.
		refreshNoteList();
	}
	
	private class simplePageChangeListener extends ViewPager.SimpleOnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			StringBuilder title = new StringBuilder();
			// Inverse of getTodayMonthIndex: position 26 gives min year + 2 and month 26 % 12 + 1
			// = 3, written with a leading zero as "-03".
			title.append(LunarCalendar.getMinYear() + position / 12);
			title.append('-');
			int month = (position % 12) + 1;
			if (month < 10) {
				title.append('0');
			}
			title.append(month);
			txtTitleGregorian.setText(title);
			// The lunar and extra text describe a focused day, so they stay blank until a cell
			// takes focus again.
			txtTitleLunar.setText("");
			txtTitleAddition.setText("");
			if (position < mPagerAdapter.getCount() - 1 && !imgNextMonth.isEnabled()) {
				imgNextMonth.setEnabled(true);
			}
			if (position > 0 && !imgPreviousMonth.isEnabled()) {
				imgPreviousMonth.setEnabled(true);
			}
			currenti = mPager.getCurrentItem();
		}
	}
	
	public void onCellClick(View v) {
		//点击增加功能
		newNote();
		Log.i("cellClick", v.getTag().toString());
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus){
		if (hasFocus) {
			//传递日期信息
			LunarCalendar lc = (LunarCalendar) v.getTag();
			CharSequence[] info = formatter.getFullDateInfo(lc);
			//设置标题
			txtTitleLunar.setText(info[1]);
			txtTitleAddition.setText(info[0]);
			
			//日程列表
			mydate = lc.toString();
            myds = mydate.split("\\-");
            // Same steps as in onCreate, so the list and the server fetch now cover the focused
            // day.
            scheduleRange = getScheduleDate(myds[0],myds[1],myds[2]);
            //更新日程列表
            new Thread(networkTask).start();
			refreshNoteList();
			Log.i("cell focus", v.getTag().toString());
		}
	}

	/**
	 * A fresh adapter is set each time, so the list redraws from whatever noteDatas now holds.
	 */
	private void refreshNoteList(){
		loadData();
		adapter = new ListAdapter(getApplicationContext());
		noteListView.setAdapter(adapter);
	}

	private void newNote(){
		Intent intent = new Intent(this, ViewXjrc.class);
		startActivity(intent);	
	}
	
	private void loadData(){
		// Queries by user between the two timestamp strings from getScheduleDate.
		noteDatas = DBServer.searchNoteByDate(getApplicationContext(), uname, scheduleRange[0], scheduleRange[1]);
	}
	
	private void showNote(Note note){
		// DBServer.updateNote runs for this note before the viewer opens.
		DBServer.updateNote(this,note.id, uname);
		Intent intent = new Intent(this, ViewShowrc.class);
		intent.putExtra("UItype", "showNote");
		intent.putExtra("note", note);
		startActivity(intent);		
	}

	private class ChoiceOnClickListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
			// Deletes from table "note" by the id saved on long click, then reloads and redraws.
			DBServer.deleteById(getApplicationContext(), "note", table_id);
			loadData();
			adapter.updateListView(noteDatas);
        	dialog.dismiss();
        }
	}

	class ListAdapter extends BaseAdapter{
		private Context mContext = null;
		private LayoutInflater mInflater = null;
		public ListAdapter(Context c){
			mContext = c;
			mInflater = LayoutInflater.from(mContext);
		}
		public void updateListView(ArrayList<Note> list){
			// The adapter reads noteDatas from the enclosing activity, so notifying is enough once
			// loadData has replaced that list.
			notifyDataSetChanged();
		}
		@Override
		public int getCount(){
			return noteDatas.size();
		}
		@Override
		public Object getItem(int position){
			return position;
		}
		@Override
		public long getItemId(int position){
			return position;
		}
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			ListViewHolder holder = null;
			// Rows are inflated only when no recycled view is given; otherwise the holder stored
			// in the tag saves the findViewById lookups.
			if (convertView == null){
				holder = new ListViewHolder();
				convertView = mInflater.inflate(R.layout.calendar_list_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.calendar_list_title);
				holder.time = (TextView) convertView.findViewById(R.id.calendar_list_time);
				convertView.setTag(holder);
			}else{
				holder = (ListViewHolder) convertView.getTag();
			}
			holder.title.setText(noteDatas.get(position).title);
			// Renders as "<date>  ---  <time>"; the empty string pieces add nothing.
			holder.time.setText(noteDatas.get(position).date + "" + "  ---  " + "" + noteDatas.get(position).time);
			return convertView;
		}

		class ListViewHolder{
			Button btnOpen;
			TextView title;
			TextView time;
		}
	}

	public void onMenuImageClick(View v){
		switch (v.getId()){
			case R.id.imgPreviousMonth:{
				// ViewPager clamps the index, so pressing past the first or last month stays on
				// the edge page.
				mPager.setCurrentItem(mPager.getCurrentItem() - 1);
				break;
			}
			case R.id.imgNextMonth:{
				mPager.setCurrentItem(mPager.getCurrentItem() + 1);
				break;
			}
			case R.id.imgToday:{
				mPager.setCurrentItem(getTodayMonthIndex());
				// Today's month is shown, but the list still uses the last scheduleRange.
				refreshNoteList();
				break;
			}
			default:
				break;
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item){
		switch(item.getItemId()) {
		case R.id.menuAlarm:
			Intent intent = new Intent(this, Alarm.class);
        	startActivity(intent);
        	// Finishes so that Alarm replaces this screen instead of stacking on it.
        	finish();
        	return true;
		case R.id.menuGoto:{
			// Inverse of getTodayMonthIndex; the month stays 0-based, as DatePickerDialog expects,
			// and the day is preset to 1.
			int year = mPager.getCurrentItem() / 12 + LunarCalendar.getMinYear();
			int month = mPager.getCurrentItem() % 12;
		       
			DatePickerDialog dpd = new DatePickerDialog(CalendarMain.this, 
					android.R.style.Theme_DeviceDefault_DialogWhenLarge_NoActionBar, 
					this, 
					year, 
					month,
					1);
	        dpd.getDatePicker().setCalendarViewShown(false);
	        dpd.show();
			return true;
		}
		default:
			return false;
		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth){
		// monthOfYear is 0-based, so January of min year + 1 gives offset 12.
		int offset = (year - LunarCalendar.getMinYear()) * 12 + monthOfYear;
		mPager.setCurrentItem(offset);
	}
	
	//dp转化为px的函数
	public float getRawSize(int unit,float value){ 
		Resources res = getResources(); 
		// Converts using the screen density from resources; for dp units, px = value * density.
		return TypedValue.applyDimension(unit, value, res.getDisplayMetrics()); 
	} 
	
	//此方法将给出所选择的时间dstring的起始日期
	public static String[] getScheduleDate(String year,String mon,String day){
		String[] ss = null;
		// Returns null if any part is null or empty; callers pass the pieces of mydate split on
		// '-'.
		if(year!=null&&!"".equals(year)&&mon!=null&&!"".equals(mon)&&day!=null&&!"".equals(day)){
			ss = new String[2];
		    int y = Integer.parseInt(year);
			int m = Integer.parseInt(mon);
			int d = Integer.parseInt(day);
	        Calendar begin = Calendar.getInstance();
	        begin.set(Calendar.YEAR, y);
	        begin.set(Calendar.MONTH, m);
	        begin.set(Calendar.DAY_OF_MONTH, d);
	        begin.set(Calendar.HOUR_OF_DAY, 0);
	        begin.set(Calendar.MINUTE, 0);
	        begin.set(Calendar.SECOND, 0);
	        begin.set(Calendar.MILLISECOND, 0);
	        SimpleDateFormat iFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        Date beginTime = begin.getTime();
	        Calendar end = Calendar.getInstance();
	        end.setTime(beginTime);
	        // The calendar is lenient, so day 31 + 1 rolls over to the first day of the next
	        // month; the range runs from midnight to the next midnight.
	        end.set(Calendar.DAY_OF_MONTH, begin.get(Calendar.DATE) + 1);
	        Date endTime = end.getTime();
	        ss[0] = iFormat.format(begin.getTime());
	        ss[1] = iFormat.format(endTime);
		}
		return ss;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled; it opens MainView and closes this screen instead
		// of returning to the previous one.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			Intent intent = new Intent(this, MainView.class);
			startActivity(intent);
			finish();
			return true;
	    } else
	    	return super.onKeyDown(keyCode, event);
    }

	@Override
	protected void onDestroy(){
		super.onDestroy();
		unregisterReceiver(broadcastReceiver); 
	}
	/**
	 * 获取网络数据
	 */
	private void geneItems() {
		String[] myds = mydate.split("\\-");
    	// Fields joined with '#' in the order user, year, month, day, then encoded by Des3.atoE
    	// and sent as the param query value.
    	String queryString = uname + "#" + myds[0] + "#" + myds[1] + "#" + myds[2];
    	String result = HttpUtil.queryStringForPost("http://203.0.113.9:3452/mobileOaWeb/" + getResources().getString(R.string.calendar) + "?param=" + Des3.atoE(queryString));
    
    	try {
			result = Des3.decode(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
        Message msg =new Message();  
        msg.what = COMPLETED;  
        msg.obj = result;
        // Sent to handler so that parsing, database writes and list refresh run on the UI thread.
        handler.sendMessage(msg);
	}

	/**
	 * Created on the UI thread, so it is bound to that thread's looper.
	 */
	private Handler handler = new Handler() {  
        @Override
        public void handleMessage(Message msg) {  
        	if (msg.what == COMPLETED){
        		String result = (String) msg.obj;
        		// A null or empty reply, or this fixed error text, leaves noteDatas unchanged, and
        		// only the database refresh below runs.
        		if(result!=null&&!result.equals("")&&!result.equals("网络异常!")){
        			noteDatas.clear();
	        		// Records are split on '|' and fields on '#'; records with fewer than five
	        		// fields are skipped, and fields 3 and 4 become the date and time that Clork
	        		// uses as start and finish.
	        		String[] dbsys = result.split("\\|");
	        		if(dbsys != null){
		        		for (String s : dbsys) {
		        			String[] dbsyCol=s.split("#");
		        			if(dbsyCol!=null&&dbsyCol.length>=5){
			        			Note dbsy = new Note();
			        			dbsy.user=uname;
			        			dbsy.sid=dbsyCol[0];
			        			dbsy.title=dbsyCol[1];
			        			dbsy.content=dbsyCol[2];
			        			dbsy.date=DateUtil.format(dbsyCol[3]);
			        			dbsy.time=DateUtil.format(dbsyCol[4]);
			        			dbsy.complete="1";
			        			
			        			
			        			dbsy.read = "0";
			        			// A note is stored and its alarm scheduled only when
			        			// searchNoteIfExistById returns true for this sid.
			        			if (DBServer.searchNoteIfExistById(getApplicationContext(), uname, dbsy.sid)) {
			        				DBServer.addNote(getApplicationContext(), dbsy);
			        				Clork(CalendarMain.this,dbsy.title,dbsy.date,dbsy.time);
			        			}
		        			}
		        		}
	        		}
        		}
        		// Runs even when the reply had no usable data, so the list always reflects the
        		// local notes.
        		refreshNoteList();
        	}
		}  
    };
	
	/**
	 * Schedules a one-shot AlarmReceiver broadcast two hours before a note starts; both strings
	 * need a date "y-M-d" and a time "H:m..." separated by a space, or the split indexing throws.
	 */
	public static void Clork(Context c,String title,String kssj,String jssj){
		 Intent intent = new Intent(c, AlarmReceiver.class);
		 Bundle b=new Bundle();
		 b.putString("title", title);
		 b.putString("start", kssj);
		 b.putString("finish", jssj);
		 intent.putExtras(b);
	     String[] kssjs=kssj.split(" ");
	     String[] jssjs=jssj.split(" ");
	     String[] dates=kssjs[0].split("-");
	     String[] times=kssjs[1].split(":");
	     String[] jdates=jssjs[0].split("-");
	     String[] jtimes=jssjs[1].split(":");
	     // The request code joins the month, day, hour and minute digits, so "12","31","23","59"
	     // gives 12312359; notes starting at the same month, day and minute share one
	     // PendingIntent, and setting one replaces the other's alarm.
	     PendingIntent sender = PendingIntent.getBroadcast(c,Integer.parseInt(dates[1] + dates[2] + times[0] + times[1]), intent,0);
	     
	     AlarmManager am;
	     long firstTime = SystemClock.elapsedRealtime();
	     long systemTime = System.currentTimeMillis();
	     
	     Calendar calendar = Calendar.getInstance();
	     calendar.setTimeInMillis(System.currentTimeMillis());
	     // The zone is set before the fields, so the wall-clock values are read as GMT+8; the
	     // month is converted from 1-based to 0-based.
	     calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
	     calendar.set(Calendar.YEAR,Integer.parseInt(dates[0]));
	     calendar.set(Calendar.MONTH, Integer.parseInt(dates[1])-1);
	     calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dates[2]));
	     calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(times[0]));
	     calendar.set(Calendar.MINUTE, Integer.parseInt(times[1]));
	     calendar.set(Calendar.SECOND, 0);
	     calendar.set(Calendar.MILLISECOND, 0);
	     
	     Calendar calendarf = Calendar.getInstance();
	     calendarf.setTimeInMillis(System.currentTimeMillis());
	     calendarf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
	     calendarf.set(Calendar.YEAR,Integer.parseInt(jdates[0]));
	     calendarf.set(Calendar.MONTH, Integer.parseInt(jdates[1])-1);
	     calendarf.set(Calendar.DAY_OF_MONTH, Integer.parseInt(jdates[2]));
	     calendarf.set(Calendar.HOUR_OF_DAY, Integer.parseInt(jtimes[0]));
	     calendarf.set(Calendar.MINUTE, Integer.parseInt(jtimes[1]));
	     calendarf.set(Calendar.SECOND, 0);
	     calendarf.set(Calendar.MILLISECOND, 0);
	     
	     long selectTime = calendar.getTimeInMillis();      
	     long end = calendarf.getTimeInMillis();

	     // Example: a start three hours from now gives firstTime = now + 3h - 2h, one hour ahead
	     // on the elapsed clock; a start less than two hours away, or after the finish, leaves
	     // firstTime no later than now, so no alarm is set.
	     if(selectTime<=end){
	    	 long time = selectTime - systemTime;
	    	 firstTime += time - 2 * 60 * 60 * 1000;
	     }else{
	    	 firstTime = SystemClock.elapsedRealtime();
	     }
	     if(firstTime > SystemClock.elapsedRealtime()){
	    	 am = (AlarmManager)c.getSystemService(ALARM_SERVICE); 
	    	 // 注册AlarmManager  
	    	 am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, sender);  
	     }
	}
	
}
