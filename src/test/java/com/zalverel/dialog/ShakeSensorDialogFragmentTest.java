/*
 * Covers the demo-mode dialog in which the user enters the site address the app should use. Before
 * each test the preferences are cleared except demo_mode, an accelerometer is added to the shadow
 * SensorManager, and a bare AppCompatActivity is set up. enter opens the dialog through the
 * ShakeSensorListener singleton, types the address into its EditText and presses the positive
 * button. It then returns the latest alert dialog, which can be a follow-up warning rather than
 * the first dialog.
 */
package com.zalverel.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.datingscammers.android.R;
import com.zalverel.FakeSite;
import com.zalverel.application.BaseApplication;
import com.zalverel.listener.ShakeSensorListener;
import com.zalverel.network.ZalverelAPI;
import com.zalverel.tools.CommonFunctions;
import com.zalverel.utils.SettingsUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class ShakeSensorDialogFragmentTest {
	BaseApplication app = BaseApplication.getInstance();
	SharedPreferences prefs = SettingsUtils.getSettingsPreference(app);
	@Rule
	public FakeSite site = new FakeSite();
	AppCompatActivity activity;

	@Before
	public void start() throws Exception {
		// clear() removes any address left from earlier tests, so checks such as
		// prefs.contains("root_url") start from false.
		prefs.edit().clear().putBoolean("demo_mode", true).commit();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer must exist before the activity is built, and
		// shakeOpensTheDialogInDemoMode reads it back through getDefaultSensor.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
	}

	AlertDialog enter(String address) {
		ShakeSensorListener.getShakeListener().showDialog(null);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(address);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Idling after the click lets any follow-up dialog appear before it is read.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void siteAddressIsStoredAndTheAppRestartsOnIt() throws Exception {
		// The menu is loaded into the database first, so the test can check that entering a new
		// address leaves it empty.
		CommonFunctions.getAllForLeftMenuViaHttp(app);
		String root = "http://" + site.server.getHostName() + ":" + site.server.getPort();
		enter(root.substring("http://".length()));
		assertEquals(root, prefs.getString("root_url", null));
		assertEquals(root + "/zalverel-api/", prefs.getString("plugin_url", null));
		assertEquals(app.getString(R.string.demo_mode_enabled), ShadowToast.getTextOfLatestToast());
		assertNull(CommonFunctions.getAllForLeftMenuFromDB(app));
		// After the address is saved, the app starts SplashScreenActivity again.
		assertEquals("com.zalverel.activity.SplashScreenActivity",
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// A new ZalverelAPI must reach the new server, adding exactly one request to its count.
		int requests = site.server.getRequestCount();
		assertNotNull(new ZalverelAPI().getMenu());
		assertEquals(requests + 1, site.server.getRequestCount());
	}

	@Test
	public void emptyAddressWarnsThenAsksAgain() {
		AlertDialog alert = enter("");
		assertEquals(app.getString(R.string.demo_mode_wrong_url), shadowOf(alert).getMessage().toString());
		// Confirming the wrong_url warning reopens the dialog with its instructions, and nothing
		// is stored.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.demo_mode_inst),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(prefs.contains("root_url"));
	}

	@Test
	public void addressWithoutPluginIsRefused() {
		// A server path with no plugin behind it is refused with demo_mode_no_plugin, and no
		// plugin_url is saved.
		AlertDialog alert = enter(site.server.url("/blog").toString());
		assertEquals(app.getString(R.string.demo_mode_no_plugin), shadowOf(alert).getMessage().toString());
		assertFalse(prefs.contains("plugin_url"));
	}

	@Test
	public void shakeOpensTheDialogInDemoMode() {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// The vector (30, 20, 9.8) has a magnitude of about 37 m/s², close to four times gravity.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[]{30f, 20f, 9.8f}).build());
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(activity.getFragmentManager().findFragmentByTag("ShakeSensorDialog"));
	}
}
