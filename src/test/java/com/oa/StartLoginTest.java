/*
 * Robolectric tests for the start-up screens and the login screen, run against the OA server that
 * TestSupport.servers starts and reseeds before each test. start() writes a status and picture
 * count into the server's "loading" reply and reports which screen StartActivity goes to. next()
 * keeps the main looper running until some screen has been started. Login is driven through its
 * fields and buttons, and the saved user is read back from the "userInfo" preferences.
 */
package com.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ImageView;

import com.oa.login.mp.Login;
import com.oa.stubs.OaServer;
import com.oa.ui.MainView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Start-up routes and login against the stand-in server */
@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {
	private Context c;

	@Before
	public void setUp() throws Exception {
		TestSupport.servers();
		c = RuntimeEnvironment.getApplication();
	}

	/** The screen an activity goes on to, once its threads and delays are done */
	private static String next(Activity a) throws Exception {
		// peek leaves the started intent queued so the following get can take it; waiting first
		// lets worker threads and delayed posts finish.
		TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private static String start(String status, String count) throws Exception {
		// Row 0 of the "loading" table is the start-up reply; the second value is what later shows
		// up as the saved numOfPic.
		OaServer.table("loading").set(0, new String[] { status, count });
		return next(Robolectric.buildActivity(StartActivity.class).setup().get());
	}

	private SharedPreferences prefs() {
		return c.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	@Test
	public void startGoesWhereTheStateAndTheSavedUserSay() throws Exception {
		// Status 0 goes to Login with no saved user and to MainView with one; status 1 goes to
		// OnePic for a count of 1 and to guidePage for 3, and that count is saved.
		assertEquals(Login.class.getName(), start("0", "1"));
		TestSupport.login("zhangsan", "张三");
		assertEquals(MainView.class.getName(), start("0", "1"));
		assertEquals(OnePic.class.getName(), start("1", "1"));
		assertEquals(guidePage.class.getName(), start("1", "3"));
		assertEquals("3", c.getSharedPreferences("picInfor", Context.MODE_PRIVATE).getString("numOfPic", ""));
		// a reply without the picture count goes on as status 0
		OaServer.table("loading").set(0, new String[] { "1" });
		assertEquals(MainView.class.getName(), next(Robolectric.buildActivity(StartActivity.class).setup().get()));
		// The server is restarted in finally so a failing assert does not leave later tests
		// without it.
		OaServer.stop();
		try {
			assertEquals(MainView.class.getName(), start("1", "1"));
		} finally {
			OaServer.start();
		}
	}

	@Test
	public void onePicShowsThePictureThenGoesOn() throws Exception {
		OnePic a = Robolectric.buildActivity(OnePic.class).setup().get();
		ImageView iv = a.findViewById(R.id.imageView1);
		// The picture loads on a worker thread, so the wait polls until the drawable is set.
		TestSupport.waitFor(() -> iv.getDrawable() != null);
		assertEquals(Login.class.getName(), next(a));
		// no picture to be had: it still goes on
		OaServer.table("pictures").clear();
		assertEquals(Login.class.getName(), next(Robolectric.buildActivity(OnePic.class).setup().get()));
	}

	@Test
	public void guidePictureAndButtonGoOn() throws Exception {
		TestSupport.login("zhangsan", "张三");
		guidePage a = Robolectric.buildActivity(guidePage.class).setup().get();
		TestSupport.waitFor(() -> a.findViewById(R.id.imageView1) != null
				&& ((ImageView) a.findViewById(R.id.imageView1)).getDrawable() != null);
		a.findViewById(R.id.button1).performClick();
		assertEquals(MainView.class.getName(), next(a));
	}

	private static Login login(String user, String pwd, boolean remember) {
		Login a = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) a.findViewById(R.id.username)).setText(user);
		((EditText) a.findViewById(R.id.password)).setText(pwd);
		if (remember) {
			// cb1 is clicked only when remember is set, and rememberedPasswordIsFilledInNextTime
			// relies on that click.
			a.findViewById(R.id.cb1).performClick();
		}
		a.findViewById(R.id.login).performClick();
		return a;
	}

	@Test
	public void rightPasswordStoresTheNamesAndOpensHome() throws Exception {
		Login a = Robolectric.buildActivity(Login.class).setup().get();
		EditText user = a.findViewById(R.id.username);
		// Typing then clearing the username must leave the login button unclickable; a non-empty
		// name makes it clickable again.
		user.setText("z");
		user.setText("");
		assertFalse(a.findViewById(R.id.login).isClickable());
		user.setText("zhangsan");
		assertTrue(a.findViewById(R.id.login).isClickable());
		((EditText) a.findViewById(R.id.password)).setText("123456");
		a.findViewById(R.id.login).performClick();
		assertEquals(MainView.class.getName(), next(a));
		assertEquals("zhangsan", prefs().getString("username", ""));
		assertEquals("张三", prefs().getString("realname", ""));
	}

	@Test
	public void wrongPasswordOrNoServerOnlyToasts() throws Exception {
		Login a = login("zhangsan", "654321", false);
		// The server rejects this password, so the app must only show the failure toast and start
		// no screen.
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("登录失败,请输入正确的用户名和密码!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		OaServer.stop();
		try {
			a = login("zhangsan", "123456", false);
			// An unreachable server must give the network-failure toast, start no screen and save
			// no username.
			TestSupport.waitFor(() -> ShadowToast.showedToast("登录失败\n1.请检查您网络连接.\n2.请联系我们!"));
			assertNull(shadowOf(a).getNextStartedActivity());
			assertEquals("", prefs().getString("username", ""));
		} finally {
			OaServer.start();
		}
	}

	@Test
	public void rememberedPasswordIsFilledInNextTime() throws Exception {
		next(login("lisi", "123456", true));
		// The saved PASS_WORD must not equal the typed password, yet the next Login screen must
		// fill both fields back in.
		assertNotEquals("123456", prefs().getString("PASS_WORD", ""));
		Login again = Robolectric.buildActivity(Login.class).setup().get();
		assertEquals("lisi", ((EditText) again.findViewById(R.id.username)).getText().toString());
		assertEquals("123456", ((EditText) again.findViewById(R.id.password)).getText().toString());
	}
}
