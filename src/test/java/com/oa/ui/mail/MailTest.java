/*
 * Drives the mail screens under Robolectric against a mail server that setUp starts and resets
 * before every test: sign-in, the inbox list, the folder menu and composing. The helpers form one
 * path: account writes the sign-in prefs, inbox builds MailMain and waits for its list, and
 * adapter unwraps that list's adapter so that mail and the assertions count mails from 0. Every
 * expectation here rests on the mailboxes the reset brings back: three inbox mails, one sent mail,
 * an empty deleted folder and a known right password.
 */
package com.oa.ui.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oa.R;
import com.oa.TestSupport;
import com.oa.calendar.bean.Mail;
import com.oa.stubs.MailServer;
import com.oa.ui.MainView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 邮箱 against the GreenMail stand-in (imap.163.com / smtp.163.com through stubs/hosts, IMAPS / SMTPS only) */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS: GreenMail's SSL server asks for anonymous ciphers Conscrypt refuses
public class MailTest {
	@Before
	public void setUp() throws Exception {
		MailServer.start();
		// The reset after start removes mail that an earlier test sent (the NewMail test adds one
		// to a recipient's inbox), so the inbox counts stay fixed from test to test.
		MailServer.reset();
	}

	/** The prefs a successful mail sign-in leaves */
	private static SharedPreferences account(String address, String pass) {
		// Writes the same "userInfo" keys that the sign-in test reads back, so a test can skip the
		// sign-in screen; commit returns only after the write, before any activity is built.
		SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		p.edit().putString("mAddress", address).putString("mPass", pass).putString("mail", "163").commit();
		return p;
	}

	private static MailAdapter adapter(MailMain m) {
		// The ListView returns a HeaderViewListAdapter because the list carries a header row; the
		// wrapped MailAdapter counts only mails, so its position 0 is the first mail, while
		// ListView position 0 is the header.
		return (MailAdapter) ((HeaderViewListAdapter) ((ListView) m.findViewById(R.id.mail_list)).getAdapter())
				.getWrappedAdapter();
	}

	/** Opens the mailbox and waits for the n mails of its inbox */
	private static MailMain inbox(int n) throws Exception {
		MailMain m = Robolectric.buildActivity(MailMain.class).setup().get();
		// The count must equal n exactly, so a mailbox with one mail more or one fewer never ends
		// the wait.
		TestSupport.waitFor(() -> adapter(m).getCount() == n);
		return m;
	}

	private static Mail mail(MailMain m, int i) {
		return (Mail) adapter(m).getItem(i);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void signInRefusesEmptyFieldsAndWrongPasswordAndRemembersTheAccount() throws Exception {
		MailLogin a = Robolectric.buildActivity(MailLogin.class).setup().get();
		a.findViewById(R.id.mlogin_button).performClick();
		// This is checked at once, without waiting: empty fields are refused before any request is
		// made.
		assertEquals("请输入用户名密码", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.mlogin_address)).setText("zhangsan");
		((EditText) a.findViewById(R.id.mlogin_password)).setText("wrong");
		a.findViewById(R.id.mlogin_button).performClick();
		// The server's refusal arrives asynchronously, so the toast is awaited rather than read at
		// once.
		TestSupport.waitFor(() -> "邮箱密码错误,请重新输入".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) a.findViewById(R.id.mlogin_password)).setText("123456");
		a.findViewById(R.id.mlogin_button).performClick();
		TestSupport.waitFor(a::isFinishing);
		assertEquals(MailMain.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		SharedPreferences p = a.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// The name was typed without a domain, yet the saved address has the mail domain appended,
		// with the password saved beside it.
		assertEquals("zhangsan@163.com 123456", p.getString("mAddress", "") + " " + p.getString("mPass", ""));

		// remembered: the sign-in screen goes straight on to the mailbox
		assertTrue(Robolectric.buildActivity(MailLogin.class).setup().get().isFinishing());
	}

	@Test
	public void inboxListsNewestFirstAndARowOpensTheMail() throws Exception {
		account("zhangsan@163.com", "123456");
		MailMain m = inbox(3);
		Mail first = mail(m, 0);
		// The newest mail comes first; its fields are joined so that one assertion covers the
		// whole row.
		assertEquals("下周例会安排|王五|wangwu@163.com|2024-06-03 09:30",
				first.title + "|" + first.name + "|" + first.address + "|" + first.date);
		assertEquals("图书馆开放时间调整", mail(m, 1).title);
		assertEquals("教材征订通知", mail(m, 2).title);
		// a sender without a name is shown by address
		ListView lv = (ListView) m.findViewById(R.id.mail_list);
		// Adapter position 1 is the second mail, whose sender has no name, so the row's name view
		// falls back to the address.
		assertEquals("notice@163.com",
				((TextView) adapter(m).getView(1, null, lv).findViewById(R.id.mail_item_name)).getText().toString());

		// ListView position 1 is adapter position 0, because the header sits at 0, so this opens
		// the first and newest mail, as the ShowMail assertions confirm.
		lv.performItemClick(null, 1, 1);
		ShowMail s = Robolectric.buildActivity(ShowMail.class, shadowOf(m).getNextStartedActivity()).setup().get();
		assertEquals("下周例会安排|2024-06-03 09:30|王五",
				text(s, R.id.showmail_title) + "|" + text(s, R.id.showmail_time) + "|" + text(s, R.id.showmail_from));
		// The body reaches the WebView through loadDataWithBaseURL, so its HTML is read from the
		// shadow's last call.
		assertTrue(shadowOf((WebView) s.findViewById(R.id.showmail_content)).getLastLoadDataWithBaseURL().data.contains("三楼会议室"));
	}

	@Test
	public void menuSwitchesFoldersAndSignsOut() throws Exception {
		SharedPreferences p = account("zhangsan@163.com", "123456");
		MailMain m = inbox(3);
		m.findViewById(R.id.mytop_add_iv).performClick();
		ListView menu = (ListView) m.findViewById(R.id.rbm_listview);
		assertEquals(View.VISIBLE, menu.getVisibility());

		// 已发送 lists the sent folder, by recipient
		menu.performItemClick(null, 2, menu.getAdapter().getItemId(2));
		Thread.sleep(1500); // the loader runs while the UI thread does not: the shown list stays as it is
		assertEquals(3, adapter(m).getCount());
		// Both conditions are awaited together, so neither the old three-row list nor a
		// half-updated one ends the wait.
		TestSupport.waitFor(() -> adapter(m).getCount() == 1 && mail(m, 0).title.equals("回复:教材征订通知"));
		// In the sent folder, name and address belong to the recipient.
		assertEquals("李四|lisi@163.com", mail(m, 0).name + "|" + mail(m, 0).address);

		// 已删除 is empty
		menu.performItemClick(null, 4, menu.getAdapter().getItemId(4));
		TestSupport.waitFor(() -> "没有邮件".equals(ShadowToast.getTextOfLatestToast()));

		// the last item forgets the account and goes home
		menu.performItemClick(null, 5, menu.getAdapter().getItemId(5));
		assertEquals(MainView.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		// Both keys read back as empty strings rather than the default "x", so sign-out writes
		// empty values instead of removing the keys; removed keys would give "xx".
		assertEquals("", p.getString("mAddress", "x") + p.getString("mPass", "x"));
	}

	@Test
	public void mailSentFromNewMailArrivesInTheRecipientsInbox() throws Exception {
		SharedPreferences p = account("zhangsan@163.com", "123456");
		NewMail n = Robolectric.buildActivity(NewMail.class).setup().get();
		n.findViewById(R.id.newmail_submit).performClick();
		// An empty recipient is refused at once, before any send.
		assertEquals("收件人不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) n.findViewById(R.id.newmail_receiver)).setText("lisi@163.com");
		((EditText) n.findViewById(R.id.newmail_title)).setText("周五例会");
		((EditText) n.findViewById(R.id.newmail_content)).setText("周五下午三点开会");
		n.findViewById(R.id.newmail_submit).performClick();
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog ok = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发送成功!", shadowOf(ok).getTitle().toString());

		// with a wrong saved password the server refuses it
		p.edit().putString("mPass", "wrong").commit();
		n.findViewById(R.id.newmail_submit).performClick();
		TestSupport.waitFor(() -> "用户名/密码错误".equals(ShadowToast.getTextOfLatestToast()));

		// Switching the prefs to the recipient's account loads that mailbox: two mails, the seeded
		// one plus the one just sent.
		account("lisi@163.com", "123456");
		MailMain m = inbox(2);
		// The mail just sent is the newest, so it comes first, and its address is the sender's.
		assertEquals("周五例会|zhangsan@163.com", mail(m, 0).title + "|" + mail(m, 0).address);
		assertTrue(mail(m, 0).content.contains("周五下午三点开会"));
	}
}
