package com.oa;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.oa.calendar.bean.Note;
import com.oa.calendar.db.DBServer;
import com.oa.calendar.db.DbsyServer;
import com.oa.calendar.db.HyspServer;
import com.oa.calendar.db.HytzServer;
import com.oa.calendar.ui.CalendarMain;
import com.oa.entity.Db;
import com.oa.entity.Hysp;
import com.oa.entity.InforDb;
import com.oa.entity.MeetingNotice;
import com.oa.entity.Tzgg;
import com.oa.ui.message.Messaget;
import com.oa.util.DateUtil;
import com.oa.util.UserUtil;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.Random;

public class MyXgPushReceiver extends XGPushBaseReceiver {
	/**
	 * 定制通知到达后，执行侦听
	 */
 public final static String actiona = "jason.broadcast.action";
 /**
  * Seeded with the current time; supplies both the PendingIntent request codes and the
  * notification ids, so each notification normally gets its own slot instead of replacing an
  * earlier one.
  */
 private static final Random random = new java.util.Random(
			System.currentTimeMillis());
	private int tdb=0;
	private int tgg=0;
	private int thy=0;
	private int trc=0;
	// 删除标签结果
	@Override
	public void onDeleteTagResult(Context arg0, int arg1, String arg2) {

	}

	@Override
	public void onNotifactionClickedResult(Context arg0,
			XGPushClickedResult arg1) {

	}

	// 通知被展示
	@Override
	public void onNotifactionShowedResult(Context arg0, XGPushShowedResult arg1) {
		// On a match the stored username, password and realname are blanked, push registration is
		// dropped and StartActivity is started in a new task.
		if (arg1.getContent().contains("被迫下线")) {
			SharedPreferences sp = arg0.getSharedPreferences("userInfo",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("username", "");
			editor.putString("password", "");
			editor.putString("realname", "");
			// commit() writes synchronously, so the blanked values are stored before StartActivity
			// is launched.
			editor.commit();
			XGPushManager.unregisterPush(arg0);
			Intent intent = new Intent(arg0, StartActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			arg0.startActivity(intent);
			SysApplication.getInstance().exit();
		}
	}

	// 推送服务注册结果
	@Override
	public void onRegisterResult(Context arg0, int arg1, XGPushRegisterResult arg2) {

	}

	// 设置标签结果
	@Override
	public void onSetTagResult(Context arg0, int arg1, String arg2) {

	}

	// 文本被接收
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		boolean sz_xfc_bl=sp.getBoolean(UserUtil.getUname(context)+"xfc", false);
		boolean sz_ggtx_bl=sp.getBoolean(UserUtil.getUname(context)+"ggtx", true);
		boolean sz_hytx_bl=sp.getBoolean(UserUtil.getUname(context)+"hytx", true);
		boolean sz_dbtx_bl=sp.getBoolean(UserUtil.getUname(context)+"dbtx", true);
		String notitype = "";
		// Content and title are parallel lists: entry i of the content pairs with entry i of the
		// title. Example: content 'a#...#notice|b#...#meeting' with title 'T1|T2' gives two
		// entries titled T1 and T2.
		String[] messages = message.getContent().split("\\|");
		for (int i = 0; i < messages.length; i++) {
			String ms = messages[i];
			String title = message.getTitle().split("\\|")[i];
			// Fields are '#'-separated with the kind tag last; each branch checks a minimum field
			// count before reading by index.
			String[] mesCol = ms.split("#");
			// Meeting entries need at least 11 fields; fields 0 to 9 are copied in order, with 2,
			// 3 and 4 passed through DateUtil.format, and the notification text is fields 5, 3 and
			// 4 joined by '#'.
			if (mesCol.length >= 11
					&& mesCol[(mesCol.length - 1)].equals("meeting")) {
				notitype = "meeting";
				MeetingNotice tz = new MeetingNotice();
				tz.setHyzt(title);
				tz.setMeetingNoticeId(mesCol[0]);
				tz.setMeetIngId(mesCol[1]);
				tz.setScrq(DateUtil.format(mesCol[2]));
				tz.setHysjStart(DateUtil.format(mesCol[3]));
				tz.setHysjEnd(DateUtil.format(mesCol[4]));
				tz.setHydd(mesCol[5]);
				tz.setHynr(mesCol[6]);
				tz.setChyq(mesCol[7]);
				tz.setZbdw(mesCol[8]);
				tz.setReply(mesCol[9]);
				if (HytzServer.searchHytzIfExist(context.getApplicationContext(),tz.getMeetingNoticeId(),UserUtil.getUname(context))) {
					HytzServer.addHytz(context.getApplicationContext(), tz);
					if(sz_hytx_bl){
						thy++;
						showNoti(context, tz.getHyzt(), mesCol[5] + "#" + mesCol[3]+"#"+mesCol[4], notitype);
					}
					
				}
			} else if (mesCol.length >= 11
					&& mesCol[(mesCol.length - 1)].equals("todo")) {

				notitype = "todo";
				Db tz = null;
				InforDb inf = null;
				String myType;
				// Field 4 picks the record: 'oa.fawen' builds a Db stored as type gwsp, anything
				// else an InforDb stored as xxsp; field 3 is the id used in the existence check.
				if (mesCol[4].equals("oa.fawen")) {
					tz = new Db();
					tz.setFwbt(title);
					tz.setFwzzxm(mesCol[0]);
					tz.setFwngdwmc(mesCol[1]);
					tz.setKssj(mesCol[2]);
					tz.setOid(mesCol[3]);
					tz.setProcessDataId(mesCol[5]);
					tz.setActivityDataId(mesCol[6]);
					tz.setProcessDefiniensId(mesCol[7]);
					tz.setLcmc(mesCol[8]);
					tz.setFwzz(mesCol[9]);
					myType="gwsp";
				} else {
					inf = new InforDb();
					inf.setBt(title);
					inf.setZzxm(mesCol[0]);
					inf.setBmmc(mesCol[1]);
					inf.setCjsj(mesCol[2]);
					inf.setOid(mesCol[3]);
					inf.setProcessDataId(mesCol[5]);
					inf.setActivityDataId(mesCol[6]);
					inf.setProcessDefiniensId(mesCol[7]);
					inf.setLcmc(mesCol[8]);
					inf.setUsername(mesCol[9]);
					myType="xxsp";
				}
				// Stored only when the check for this id, user and type returns true; the
				// notification text is fields 0, 1 and 2, which the details screen shows as three
				// lines.
				if (DbsyServer.searchDbsyIfExist(context.getApplicationContext(),mesCol[3],sp.getString("username", ""),myType)) {
					if(myType.equals("gwsp")){
					  tdb++;
					DbsyServer.addDbsy(context.getApplicationContext(), tz,myType);}
				else
				{
					  tdb++;
				 DbsyServer.addXxsp(context.getApplicationContext(), inf,myType);}
					if(sz_dbtx_bl){
						tdb++;
						showNoti(context, title, mesCol[0] + "#" + mesCol[1]+"#"+mesCol[2], notitype);
					}
				}
			} else if (mesCol.length >= 3
					&& mesCol[(mesCol.length - 1)].equals("notice")) {
				Tzgg tz = new Tzgg();
				tz.setTztitle(title);
				tz.setTztime(mesCol[1]);
				tz.setTzid(mesCol[0]);
				notitype = "notice";
				if(DBServer.searchTzggIfExist(context.getApplicationContext(), tz.getTzid(), UserUtil.getUname(context))){
					DBServer.addTzgg(context.getApplicationContext(), tz);
					if(sz_ggtx_bl){
						tgg++;
					showNoti(context, title, mesCol[1], notitype);}
				}
			} 
			else if (mesCol.length >= 5
					&& mesCol[(mesCol.length - 1)].equals("schedule")) {
				String sccontent = mesCol[0];
				String scstart = mesCol[1];
				String scfinish = mesCol[2];
				String scprivate = mesCol[3];
				Note currentNote = new Note();
				currentNote.user = UserUtil.getUname(context);
				currentNote.title = title;
				currentNote.content = sccontent;
				currentNote.date = scstart;
				currentNote.time = scfinish;
				currentNote.complete = scprivate;
				currentNote.read = "0";
				if(DBServer.searchNoteIfExist(context.getApplicationContext(), UserUtil.getUname(context),scstart,scfinish)){
				
				if(DateUtil.formatetol(scstart)>System.currentTimeMillis()){
					trc++;
					CalendarMain.Clork(context, sccontent, scstart, scfinish);
				DBServer.addNote(context.getApplicationContext(),currentNote);	}

			} 
			}
			else if(mesCol.length>=16&&
			  mesCol[(mesCol.length - 1)].equals("meetingcheck")){
				  notitype = "meetingcheck";
				  Hysp tz=new Hysp();
				  tz.meetingId=mesCol[0].equals("null")?"":mesCol[0];
				  tz.hysj1=mesCol[1].equals("null")?"":mesCol[1];
				  tz.hysj2=mesCol[2].equals("null")?"":mesCol[2];
				  tz.hyzt=mesCol[3].equals("null")?"":mesCol[3];
				  tz.zt=mesCol[4].equals("null")?"":mesCol[4];
				  tz.hysmc=mesCol[5].equals("null")?"":mesCol[5];
				  tz.video=mesCol[6].equals("null")?"":mesCol[6];
				  // Field 6 becomes a display word: '1' gives the 'needed' text, anything else,
				  // including empty, gives the 'not needed' text.
				  if(tz.video!=null&&tz.video.equals("1")){
					  tz.video="需要";
				  }else{
					  tz.video="不需要";
				  }
				  tz.zcr=mesCol[7].equals("null")?"":mesCol[7];
				  tz.zbdw=mesCol[8].equals("null")?"":mesCol[8];
				  tz.hynr=mesCol[9].equals("null")?"":mesCol[9];
				  tz.chyq=mesCol[10].equals("null")?"":mesCol[10];
				  tz.chryxm=mesCol[11].equals("null")?"":mesCol[11];
				  tz.chryxm2=mesCol[12].equals("null")?"":mesCol[12];
				  tz.bz=mesCol[13].equals("null")?"":mesCol[13];
				  tz.spzt=mesCol[14].equals("null")?"":mesCol[14];
				  // No per-user switch gates this notification and no counter is incremented, so
				  // review entries alone never open Messaget.
				  if(HyspServer.searchHyspIfExist(context, tz.meetingId, UserUtil.getUname(context))){
				    HyspServer.addHysp(context, tz);
				    showNoti(context, title, tz.hysmc + "#" + tz.hysj1+"#"+tz.hysj2, notitype);
			   }
			 }

		}
		// Sent even when nothing was stored.
		Intent i = new Intent(actiona);  
		context.sendBroadcast(i);
		// Messaget opens only when the xfc setting is on, at least one counted item was handled,
		// and the keyguard is showing.
		if(sz_xfc_bl&&tdb+tgg+thy+trc>0){
			if(isScreenLocked(context)){
				Intent ine=new Intent(context,Messaget.class);
				ine.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(ine);
			}
			
		}
		
	}
	/**
	 * Builds and posts one notification whose tap opens NotificationDetailsActivity with title,
	 * content and type as extras. The bundle takes the full '#'-joined content before the type
	 * branch cuts the visible text down to its first field, so the details screen can still split
	 * every part.
	 */
	private void showNoti(Context context, String title, String content, String type) {
		 final NotificationManager manager = (NotificationManager) context
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		Bundle b=new Bundle();
		Notification notify2 = null;
		int nIcon=R.drawable.ic_launcher;
		Intent  intent = new Intent(context, NotificationDetailsActivity.class);
		b.putString("title", title);
		 b.putString("content", content);
		b.putString("type", type);
		if (type.equals("meeting")) {
			 nIcon=R.drawable.hytz;
			 content=content.split("#")[0];
		}
		else if(type.equals("todo")){
			 nIcon=R.drawable.dbsy;
			 content=content.split("#")[0];
		}
		
		else if(type.equals("notice")){
			 nIcon=R.drawable.tzgg;
		}
		else if(type.equals("meetingcheck")){
			 nIcon=R.drawable.dbsy;
			 content=content.split("#")[0];
		}
		
					intent.putExtras(b);
					  // FLAG_CANCEL_CURRENT with a random request code gives each notification its
					  // own extras instead of reusing an earlier pending intent.
					  PendingIntent pendingIntent2 = PendingIntent.getActivity(context, random.nextInt(),  intent, PendingIntent.FLAG_CANCEL_CURRENT);  
 
					  Notification.Builder builder2 = new Notification.Builder(context)
					.setTicker(title).setContentTitle(title)
					.setSmallIcon(nIcon)
					.setContentText(content)
					.setContentIntent(pendingIntent2);
			  notify2 = builder2.getNotification();
		
		// Auto-cancel removes the notification once it is tapped; only the default sound is
		// requested.
		notify2.flags |= Notification.FLAG_AUTO_CANCEL;
		notify2.defaults = Notification.DEFAULT_SOUND;
		manager.notify(random.nextInt(), notify2);
	}


	// 取消注册结果
	@Override
	public void onUnregisterResult(Context arg0, int arg1) {
	}
	/**
	 * True while the keyguard restricts input, that is while the screen is locked.
	 */
	public static final boolean isScreenLocked(Context c) {
	    android.app.KeyguardManager mKeyguardManager = (KeyguardManager) c.getSystemService(Context.KEYGUARD_SERVICE);
	    return mKeyguardManager.inKeyguardRestrictedInputMode();
	   
	    }

}
