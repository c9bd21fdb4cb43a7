/*
 * Checks the network and preference helpers against the fake site. The menu must be fetched from
 * the site once and then read from the database, a post must come back by id or as null, and a
 * plugin version must be found only where the plugin answers. The settings task must write into
 * the preferences, and boolean flags must read the same from strings, ints and missing keys.
 */
package com.zalverel.network;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.zalverel.FakeSite;
import com.zalverel.application.BaseApplication;
import com.zalverel.object.CategoryPage;
import com.zalverel.tasks.LoadingSettingData;
import com.zalverel.tools.CommonFunctions;
import com.zalverel.utils.SettingsUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZalverelAPITest {
	@Rule
	public FakeSite site = new FakeSite();

	@Test
	public void menuComesFromSiteOnceThenFromDatabase() {
		BaseApplication app = BaseApplication.getInstance();
		assertNull(CommonFunctions.getAllForLeftMenuFromDB(app));
		CommonFunctions.getAllForLeftMenu(app);
		CategoryPage menu = CommonFunctions.getAllForLeftMenu(app);
		// Two calls make one request, so the second menu comes from the database.
		assertEquals(1, site.server.getRequestCount());
		assertEquals("news", menu.getList_categories().get(0).getSlug());
		assertEquals("Empty", menu.getList_categories().get(1).getName());
		assertEquals(site.server.url("/about").toString(), menu.getList_pages().get(0).getMl_link());
		assertEquals(2, menu.filterById("2").getId());
		// Lookup takes the id as a string; an unknown id gives null.
		assertNull(menu.filterById("9"));
	}

	@Test
	public void getPostByIdOrNull() {
		assertEquals("Post 2", new ZalverelAPI().getPost(2).title);
		assertNull(new ZalverelAPI().getPost(99));
	}

	@Test
	public void pluginVersionOnlyWhereAPluginAnswers() {
		ZalverelAPI api = new ZalverelAPI();
		assertEquals("1.4", api.getPluginVersion(site.server.url("/zalverel-api/").toString()));
		assertNull(api.getPluginVersion(site.server.url("/nothing/").toString()));
		// A URL with no host gives null rather than throwing.
		assertNull(api.getPluginVersion("http://"));
	}

	@Test
	public void settingsGoIntoPreferences() throws Exception {
		// get() blocks until the task has finished on the pool, so the preferences below are
		// already written.
		new LoadingSettingData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
		SharedPreferences prefs = SettingsUtils.getSettingsPreference(BaseApplication.getInstance());
		assertEquals("compact", prefs.getString("list_format", null));
		assertEquals(4, prefs.getInt("android_native_ad_interval", 0));
		assertFalse(CommonFunctions.getBooleanPreference(prefs, "enable_dates", true));
	}

	@Test
	public void flagsReadFromAnyType() {
		SharedPreferences prefs = SettingsUtils.getSettingsPreference(BaseApplication.getInstance());
		prefs.edit().putString("a", "1").putString("b", "no").putInt("c", 1).commit();
		// String "1" reads as true, "no" as false, int 1 as true, and the missing "d" falls back
		// to the default.
		assertTrue(CommonFunctions.getBooleanPreference(prefs, "a", false));
		assertFalse(CommonFunctions.getBooleanPreference(prefs, "b", true));
		assertTrue(CommonFunctions.getBooleanPreference(prefs, "c", false));
		assertTrue(CommonFunctions.getBooleanPreference(prefs, "d", true));
	}
}
