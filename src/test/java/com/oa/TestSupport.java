/*
 * Helpers shared by the Robolectric tests: reseed the OA server, save a logged-in user, wait on
 * the app's worker threads, and pass results between screens. follow and back are used as a pair:
 * follow keeps the start-for-result request that back later needs to hand the finished screen's
 * result to its caller.
 */
package com.oa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.oa.stubs.OaServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared by the tests: the stand-in servers, a logged-in user, and waiting for the app's worker threads. */
public final class TestSupport {
	/** Starts the stand-in OA server (once) and gives it its seeded state again */
	public static void servers() throws Exception {
		OaServer.start();
		// reset runs on every call so one test's server writes never reach the next.
		OaServer.reset();
	}

	/** Saves the prefs a successful login leaves behind */
	public static Context login(String user, String realname) {
		Context c = RuntimeEnvironment.getApplication();
		c.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("username", user)
				.putString("realname", realname).putString("token", "test-token").commit();
		return c;
	}

	/** Runs the main looper (its clock moving on with the wait) until the condition holds (the app's threads post back to it); fails after 15 s */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Each pass moves the looper clock on by 50 ms so delayed posts fire, and the real 20
			// ms sleep gives background threads time to post.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			// The deadline is checked after the condition, so a condition met on the last pass
			// still passes.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			Thread.sleep(20);
		}
	}

	/** Clicks the view, builds the screen it starts for a result (its intent kept in request[0]) */
	public static <T extends Activity> T follow(Activity from, int id, Class<T> cls, Intent[] request) {
		from.findViewById(id).performClick();
		// request is an out-parameter because the caller needs this intent again for back().
		request[0] = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(cls.getName(), request[0].getComponent().getClassName());
		return Robolectric.buildActivity(cls, request[0]).setup().get();
	}

	/** Hands the result of a finished screen back to the one that started it, as Android does around its resume */
	public static void back(ActivityController<? extends Activity> to, Activity from, Intent request) {
		to.pause();
		// The result code and data come from the finished screen's shadow, which holds what it
		// gave setResult.
		shadowOf(to.get()).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		to.resume();
	}
}
