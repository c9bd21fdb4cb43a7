/*
 * Robolectric tests of Device's push registration against FakeSite's mock server. Each test starts
 * after the left-menu categories are fetched, with category 2 unfollowed and OneSignal's tag map
 * reset to {all=all}. Registration is checked to send the followed categories once, to stamp its
 * time only on success and to send nothing in demo mode; update() is checked to send the tags.
 */
package com.zalverel.push;

import static org.junit.Assert.*;

import android.content.SharedPreferences;

import com.zalverel.FakeSite;
import com.zalverel.Wait;
import com.zalverel.application.BaseApplication;
import com.zalverel.tools.CommonFunctions;
import com.zalverel.utils.SettingsUtils;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
	@Rule
	public FakeSite site = new FakeSite();
	SharedPreferences prefs = SettingsUtils.getSettingsPreference(BaseApplication.getInstance());
	/**
	 * OneSignal's private static tag map, read by reflection so tests can reset it and see the
	 * tags Device sets.
	 */
	Map<String, String> oneSignal = ReflectionHelpers.getStaticField(OneSignal.class, "tags");

	@Before
	public void start() throws Exception {
		// The menu fetch comes first, and its request is taken off the queue so later takeRequest
		// calls see push requests; it still counts in getRequestCount.
		CommonFunctions.getAllForLeftMenuViaHttp(BaseApplication.getInstance());
		site.server.takeRequest();
		prefs.edit().putBoolean("push_category_2", false).commit();
		// Starting from {all=all}, the later {1=1} shows that registration deleted "all" as well
		// as adding category 1.
		oneSignal.clear();
		oneSignal.put("all", "all");
	}

	@Test
	public void registersFollowedCategoriesOncePerDay() throws Exception {
		Device.getInstance().register();
		RecordedRequest request = site.server.takeRequest();
		assertEquals("PUT", request.getMethod());
		assertEquals("/push/deviceToken", request.getPath());
		assertEquals("stand-in-app-id", request.getHeader("X-PUSHBOTS-APPID"));
		JSONObject body = new JSONObject(request.getBody().readUtf8());
		assertEquals(Device.getInstance().getRegid(), body.getString("token"));
		assertEquals("[\"1\"]", body.getJSONArray("tag").toString());
		Wait.until(() -> prefs.getLong("last_push_registration", -1) > 0);
		assertEquals("{1=1}", oneSignal.toString());

		Device.getInstance().register();
		// Count 2 is the menu fetch plus the first PUT; the sleep gives a second, same-day PUT
		// time to arrive if one were sent.
		Thread.sleep(300);
		assertEquals(2, site.server.getRequestCount());
	}

	@Test
	public void failedRegistrationIsNotStamped() throws Exception {
		site.pushCode = 500;
		Device.getInstance().register();
		site.server.takeRequest();
		Thread.sleep(300);
		assertEquals(-1, prefs.getLong("last_push_registration", -1));
	}

	@Test
	public void demoModeSendsNothing() throws Exception {
		prefs.edit().putBoolean("demo_mode", true).commit();
		Device.getInstance().register();
		Thread.sleep(300);
		assertEquals(1, site.server.getRequestCount());
	}

	@Test
	public void updateSendsTagsAndAllPreferenceSendsOnlyAll() throws Exception {
		oneSignal.clear();
		prefs.edit().putBoolean("push_all", true).commit();
		Device.getInstance().update();
		RecordedRequest request = site.server.takeRequest();
		assertEquals("/push/tags", request.getPath());
		assertEquals("[\"all\"]", new JSONObject(request.getBody().readUtf8()).getJSONArray("tag").toString());
		Wait.until(() -> !oneSignal.isEmpty());
		assertEquals("{all=all}", oneSignal.toString());
	}
}
