/*
 * Lists the messages of one IMAP folder for the account saved by MailLogin. getEmail connects with
 * the stored credentials, opens the folder named by mtype and turns each message, newest index
 * first, into a Mail bean through MailUtil. It then posts the list to handler as message 0, or
 * posts message 1 on any exception. The handler runs on the main thread, gives the list to
 * MailAdapter and stops the XListView refresh indicator. Ribbon menu items change mtype and
 * restart the shared emailLoader, and one item clears the saved credentials and returns to
 * MainView.
 */
package com.oa.ui.mail;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Toast;

import com.velbevan.ribbonmenu.RibbonMenuView;
import com.velbevan.ribbonmenu.iRibbonMenuCallback;
import com.oa.R;
import com.oa.SysApplication;
import com.oa.bar.MyTitleBar;
import com.oa.calendar.bean.Mail;
import com.oa.ui.MainView;
import com.oa.util.MailUtil;
import com.oa.xlistview.XListView;
import com.sun.mail.imap.IMAPStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

public class MailMain extends Activity implements iRibbonMenuCallback,
		XListView.IXListViewListener {

	private RibbonMenuView rbmView;
	private List<Mail> list;
	private XListView mailListView;
	private MyTitleBar titlebar;
	private MailAdapter mAdapter;
	private ProgressDialog progressDialog;
	/**
	 * Folder name passed to store.getFolder. Apart from INBOX, the values are the server's folder
	 * names for drafts, sent, spam and deleted mail.
	 */
	private String mtype = "INBOX";
	/**
	 * Read once from preferences in onCreate. They are empty strings if nothing was saved.
	 */
	private String addStr, pssStr;
	private SharedPreferences prefs;
	/**
	 * One Runnable is reused for every load, with a new Thread started each time. The list shown
	 * is whichever load posts last.
	 */
	private Runnable emailLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mail_main);
		System.out.println("sssssssss");
		prefs = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		addStr = prefs.getString("mAddress", "");
		pssStr = prefs.getString("mPass", "");

		progressDialog = new ProgressDialog(MailMain.this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在读取邮件列表,请稍候...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		rbmView = (RibbonMenuView) findViewById(R.id.ribbonMenuView1);
		rbmView.setMenuClickCallback(this);
		rbmView.setMenuItems(R.menu.ribbon_menu);
		titlebar = (MyTitleBar) findViewById(R.id.titlebar);
		titlebar.addIV.setOnClickListener(new showMenu());
		titlebar.optionIV.setOnClickListener(new toAddMail());
		mailListView = (XListView) findViewById(R.id.mail_list);
		list = new ArrayList<Mail>();
		mAdapter = new MailAdapter(MailMain.this, list);
		mailListView.setAdapter(mAdapter);
		// Pull-up "load more" is turned off, matching the empty onLoadMore.
		mailListView.setPullLoadEnable(false);
		mailListView.setOnItemClickListener(new mailListClick());
		progressDialog.show();
		emailLoader = new Runnable() {
			@Override
			public void run() {
				getEmail();
			}
		};
		new Thread(emailLoader).start();

	}

	@Override
	public void RibbonMenuItemClick(int itemId) {
		// The dialog is shown before the switch, so the logout branch cancels it straight away.
		progressDialog.show();
		switch (itemId) {
		case R.id.receive:
			mtype = "INBOX";
			new Thread(emailLoader).start();
			break;
		case R.id.cg:
			mtype = "草稿箱";
			new Thread(emailLoader).start();
			break;
		case R.id.send:
			mtype = "已发送";
			new Thread(emailLoader).start();
			break;
		case R.id.lj:
			mtype = "垃圾邮件";
			new Thread(emailLoader).start();
			break;
		case R.id.deleted:
			mtype = "已删除";
			new Thread(emailLoader).start();
			break;
		case R.id.sz:
			// This branch logs out. It blanks the saved address and password so that MailLogin
			// shows its form next time instead of skipping ahead. finish() only schedules
			// destruction, so the commit below still runs.
			progressDialog.cancel();
			Intent intent = new Intent(MailMain.this, MainView.class);
			startActivity(intent);
			finish();
			SharedPreferences.Editor et = prefs.edit();
			et.putString("mAddress", "");
			et.putString("mPass", "");
			et.commit();
			break;
		default:
			break;
		}
	}

	/**
	 * Called on emailLoader threads and from onRefresh. It hands results to handler instead of
	 * touching the adapter itself.
	 */
	private void getEmail() {
		try {
			Properties prop = System.getProperties();
			prop.put("mail.store.protocol", "imaps");
			prop.put("mail.imaps.host", "imap.163.com");
			Session session = Session.getInstance(prop);
			IMAPStore store = (IMAPStore) session.getStore("imaps");
			System.out.println(addStr);
			store.connect(addStr, pssStr);
			System.out.println(mtype);
			Folder folder = store.getFolder(mtype);
			// close(false) below leaves the folder without expunging.
			folder.open(Folder.READ_WRITE);

			javax.mail.Message[] message = folder.getMessages();
			System.out.println(message);
			List<Mail> list = new ArrayList<Mail>();
			if (message.length > 0) {
				System.out.println("Messages's length: " + message.length);
				// Walks from the last index down to 0. For example, three messages are read in the
				// order 2, 1, 0, so the list starts with the highest-numbered message.
				for (int i = message.length - 1; i >= 0; i--) {
					MailUtil pmm = new MailUtil((MimeMessage) message[i]);
					pmm.setDateFormat("yyyy-MM-dd HH:mm");
					pmm.getMailContent(message[i]);
					Mail mail = new Mail();
					mail.id = pmm.getMessageId();
					// In the sent folder the counterpart is the recipient (TO header), not the
					// sender.
					if (mtype.equals("已发送")) {
						// A value like "Name <addr>" splits into "Name " and "addr>". The name
						// keeps its trailing space and the '>' is stripped from the address. A
						// value with no '<' gives one part and leaves both fields unset.
						String[] nameStr = pmm.getMailAddress("TO").split("<");
						if (nameStr.length > 1) {
							mail.name = nameStr[0];
							mail.address = nameStr[1].replaceAll(">", "");
						}
					} else {
						String[] nameStr = pmm.getFrom().split("<");
						if (nameStr.length > 1) {
							mail.name = nameStr[0];
							mail.address = nameStr[1].replaceAll(">", "");
						}
					}
					mail.title = pmm.getSubject();
					mail.date = pmm.getSentDate();
					mail.content = pmm.getBodyText();
					list.add(mail);
				}
			}
			folder.close(false);
			store.close();
			Message msg = new Message();
			msg.what = 0;
			// The new list travels in msg.obj, and the handler makes it the activity's list.
			msg.obj = list;
			handler.sendMessage(msg);
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1);
		} catch (MessagingException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1);
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1);
		}
		// Reached after both success and failure, once the result has been posted.
		progressDialog.dismiss();
	}

	@Override
	public void onBackPressed() {
		// Back always goes to MainView rather than to the previous activity.
		Intent i = new Intent(MailMain.this, MainView.class);
		startActivity(i);
		finish();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// After this, the field points to the list the adapter shows, which mailListClick
				// indexes into.
				list = (List<Mail>) msg.obj;
				mAdapter.updateListView(list);
				onLoad();
				progressDialog.cancel();
				// An empty folder is reported with a toast, not treated as an error.
				if (list.size() == 0) {
					Toast.makeText(MailMain.this, "没有邮件", Toast.LENGTH_SHORT).show();
				}
				onLoad();
			} else if (msg.what == 1) {
				// On error the previous list stays on screen and only the refresh indicator is
				// reset.
				onLoad();
				Toast.makeText(MailMain.this, "网络异常!", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onRefresh() {
		// XListView calls this on pull-down. It loads the folder in mtype.
		getEmail();
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Ends any refresh or load-more animation and sets the header's last-refresh label.
	 */
	private void onLoad() {
		mailListView.stopRefresh();
		mailListView.stopLoadMore();
		mailListView.setRefreshTime("刚刚");
	}

	// mail list listener
	private class mailListClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// XListView's header row takes position 0, so list rows are offset by one: position 1
			// maps to index 0, and position 0 also maps to 0.
			Mail m = list.get(position > 0 ? position - 1 : position);
			Intent intent = new Intent(MailMain.this, ShowMail.class);
			// Passed as a Serializable extra. ShowMail reads it back with getSerializableExtra.
			intent.putExtra("mail", m);
			startActivity(intent);
		}
	}

	private class showMenu implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			rbmView.toggleMenu();
		}
	}

	private class toAddMail implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(MailMain.this, NewMail.class));
		}
	}
}
