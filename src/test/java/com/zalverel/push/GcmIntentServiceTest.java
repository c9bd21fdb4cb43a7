/*
 * Checks that a GCM receive broadcast starts GcmIntentService, and checks the notification the
 * service posts. receive() sends the broadcast, runs onHandleIntent on a worker thread while
 * pumping the main looper, and returns every notification posted so far. The tests then read the
 * notification's text and its tap intent.
 */
package com.zalverel.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zalverel.activity.HomepageActivity;
import com.zalverel.activity.SplashScreenActivity;
import com.zalverel.application.BaseApplication;
import com.zalverel.utils.SettingsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GcmIntentServiceTest {
	BaseApplication app = BaseApplication.getInstance();

	List<Notification> receive(Intent message) throws Exception {
		// Sent as GCM delivers it, with the RECEIVE action and the app's package as category; the
		// main looper is then idled so the receiver runs before the started service is looked up.
		app.sendOrderedBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()), null);
		shadowOf(Looper.getMainLooper()).idle();
		final Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		// The service blocks on image downloads, which Glide delivers on the main looper.
		final GcmIntentService service = Robolectric.buildIntentService(GcmIntentService.class, started).create().get();
		Thread worker = new Thread(() -> service.onHandleIntent(started));
		worker.start();
		// Idling between 20 ms joins runs the main-looper work the worker waits on; a plain join
		// would never return.
		while (worker.isAlive()) {
			shadowOf(Looper.getMainLooper()).idle();
			worker.join(20);
		}
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void messageWithPostOpensSplashWithPushExtras() throws Exception {
		// The string post_id "7" arrives as int extra 7 on the SplashScreenActivity tap intent.
		Notification notification = receive(new Intent().putExtra("message", "New scam").putExtra("post_id", "7")).get(0);
		assertEquals("Dating Scammers", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("New scam", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(SplashScreenActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(7, tap.getIntExtra(HomepageActivity.EXTRA_POST_ID, 0));
		assertTrue(tap.getBooleanExtra(HomepageActivity.EXTRA_IS_FROM_PUSH, false));
	}

	@Test
	public void messageWithUrlAndUnreachableImageStillPosts() throws Exception {
		Notification notification = receive(new Intent().putExtra("message", "Read")
				.putExtra("openURL", "http://x/").putExtra("featured_image", "http://localhost:1/i.png")).get(0);
		assertEquals("Read", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		assertEquals("http://x/", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra(HomepageActivity.EXTRA_URL));
	}

	@Test
	public void noMessageOrPushOffPostsNothing() throws Exception {
		// The second check also counts this call's notifications, since receive() returns all of
		// them so far; it sends a message with push_enabled off.
		assertTrue(receive(new Intent().putExtra("post_id", "7")).isEmpty());
		SettingsUtils.getSettingsPreference(app).edit().putBoolean("push_enabled", false).commit();
		assertTrue(receive(new Intent().putExtra("message", "Hi")).isEmpty());
	}
}
