/*
 * Keeps the device's GCM registration id in one shared instance and keeps the push service and
 * OneSignal informed of the category tags the user chose. register and update each start an
 * AsyncTask that fetches a fresh id from GCM and stores it through the synchronized setter. The
 * same background thread then sends the id with the stored tags: register through a device-token
 * call throttled to once a day, update through a tags call after a Play Services check. A
 * completed HTTP call also copies the tags to OneSignal. The tag set and the last registration
 * time live in the ZalverelPreferences file, while the id lives only in the singleton.
 */
package com.zalverel.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.datingscammers.android.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.zalverel.application.BaseApplication;
import com.zalverel.object.Category;
import com.zalverel.object.CategoryPage;
import com.zalverel.tools.CommonFunctions;
import com.zalverel.tools.MySharedPreferences;
import com.zalverel.utils.SettingsUtils;
import com.onesignal.OneSignal;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Device {
	
	private static final String BASE_URL = "https://push.vendor.example/api";
	private final static String REGISTRATION_URL = BASE_URL + "/devices/register";
	
	/**
	 * Created eagerly when the class loads; callers reach it through getInstance.
	 */
	public static Device deviceInstance = new Device();
	/**
	 * Written and read on AsyncTask threads, so access goes through synchronized accessors.
	 */
	private String regid = null;
	public final static MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	
	/**
	 * 1000 * 3600 * 24 = 86,400,000 ms, which is one day. The product fits in an int before it is
	 * widened to long.
	 */
	public final static long REGISTRATION_EXPIRY_TIME_MS = 1000 * 3600 * 24;
	
	private Device() {
	}
	
	public static Device getInstance(){
		return deviceInstance;
	}
	
	public synchronized String getRegid(){
		return this.regid;
	}
	
	public synchronized void setRegid(String regid){
		this.regid = regid;
	}
	
	public void register(){

		// Demo mode skips registration entirely, so no token, tags or OneSignal update are sent.
		if(!SettingsUtils.isInDemoMode()) {
			final BaseApplication app = BaseApplication.getInstance();
			final Device device = this;

			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {

					try {
						GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(app);
						// gcm.register blocks on the network, which is why it runs in
						// doInBackground. If it throws, the error is logged, the upload is skipped
						// and the previous regid stays.
						device.setRegid(gcm.register(app.getSenderId()));
						device.registerToPushbots();
					} catch (Exception e) {
						Crashlytics.logException(e);
						e.printStackTrace();
						Log.e("gmc", "error getting regid");
					}
					return null;
				}
			}.execute(null, null, null);
		}
	}

	/**
	 * Refreshes the GCM registration id and sends the tags to Pushbots.com.
	 */
	public void update(){

		final BaseApplication app = BaseApplication.getInstance();
		final Device device = this;

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {

				try {
					GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(app.getApplicationContext());

					// Registration and the tag upload run only when Play Services reports SUCCESS;
					// otherwise the task ends without output. Only IOException is caught here,
					// whereas register catches every Exception.
					if(isGooglePlayServicesAvailable(app.getApplicationContext())){

						device.setRegid(gcm.register(app.getSenderId()));
						device.updateTags();
					}
				} catch (IOException e) {
					Crashlytics.logException(e);
					e.printStackTrace();
					Log.e("gmc", "error getting regid");
				}
				return null;
			}
		}.execute(null, null, null);

	}

	public boolean isGooglePlayServicesAvailable(Context context){
		boolean isSupported = false;

		GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
		int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context);
		// Any result other than SUCCESS counts as unavailable.
		if(resultCode == ConnectionResult.SUCCESS) {
			isSupported = true;
		}
		return isSupported;
	}

	/**
	 * Registration to Pushbots.com with Tags user is interested in.
	 * Skipped while the last successful registration has not expired yet.
	 */
	private void registerToPushbots() {

		SharedPreferences settings = BaseApplication.getInstance().getSharedPreferences("ZalverelPreferences", Context.MODE_PRIVATE);
		// With no stored time, the default -1 plus one day lies far in the past, so the first call
		// always proceeds. After a success at time T, any call before T plus 24 hours returns here
		// without contacting the server.
		long lastPushRegistrationTime = settings.getLong("last_push_registration", -1);
		lastPushRegistrationTime += REGISTRATION_EXPIRY_TIME_MS;

		if (System.currentTimeMillis() < lastPushRegistrationTime) return;

		final String push_id = this.getRegid();
		final String app_id = BaseApplication.getInstance().getString(R.string.pushbots_app_id);

		// Used only when no tags set is stored; a stored set takes precedence.
		Set<String> tags_default = CommonFunctions.categoryIdsInFilter(BaseApplication.getInstance(), null);

		Set<String> tags = settings.getStringSet("tags", tags_default);
		int response_code = 0;

		try {
			OkHttpClient client = new OkHttpClient();
			JSONObject jsonObj = new JSONObject();
			// The body carries the GCM token, platform code "1" and the tags as a JSON array.
			// execute is synchronous, so this method must stay off the main thread.
			JSONArray tags_array = new JSONArray(tags);
			jsonObj.put("token", push_id);
			jsonObj.put("platform","1");
			jsonObj.put("tag", tags_array);

			RequestBody body = RequestBody.create(JSON, jsonObj.toString());

			Request request = new Request.Builder()
			.url(SettingsUtils.getPushUrl() + "/deviceToken")
			.header("Accept", "application/json")
			.header("Content-type", "application/json")
			.header("X-PUSHBOTS-APPID", app_id)
			.put(body)
			.build();

			Response response = client.newCall(request).execute();

			response_code = response.code();
			Log.d("gcm", "response: " + response_code + " - " + response.body().string());
			// OneSignal is updated after any completed response, whatever its status code, but not
			// when the call threw.
			sendTagsToOneSignal(tags_array);
		} catch (Exception e) {
			Crashlytics.logException(e);
			e.printStackTrace();
		}

		// Only 200 or 201 records the time. A failed call leaves response_code at 0, so the next
		// register tries again instead of waiting a day.
		if(response_code == 201 || response_code == 200){
			SharedPreferences.Editor prefEditor = settings.edit();
			prefEditor.putLong("last_push_registration", System.currentTimeMillis());
			prefEditor.apply();
		}
	}


	/**
	 * Delete from pushbots
	 */
	private void unregisterFromPushbots() {

		// Sends only the token and platform to the delete endpoint. The status is only logged, and
		// the stored registration time is left unchanged.
		final String push_id = this.getRegid();
		final String app_id = BaseApplication.getInstance().getString(R.string.pushbots_app_id);

		try {
			OkHttpClient client = new OkHttpClient();
			JSONObject jsonObj = new JSONObject();

			jsonObj.put("token", push_id);
			jsonObj.put("platform","1");

			RequestBody body = RequestBody.create(JSON, jsonObj.toString());

			Request request = new Request.Builder()
			.url(SettingsUtils.getPushUrl() + "/deviceToken/del")
			.header("Accept", "application/json")
			.header("Content-type", "application/json")
			.header("X-PUSHBOTS-APPID", app_id)
			.put(body)
			.build();

			Response response = client.newCall(request).execute();

			final int response_code = response.code();

			Log.d("gcm", "response: " + response_code + " - " + response.body().string());
		} catch (Exception e) {
			Crashlytics.logException(e);
			e.printStackTrace();
		}
	}

	/**
	 * Update tags with Pushbots
	 */
	private void updateTags() {

		SharedPreferences settings = BaseApplication.getInstance().getSharedPreferences("ZalverelPreferences", Context.MODE_PRIVATE);

		final String push_id = this.getRegid();
		final String app_id = BaseApplication.getInstance().getString(R.string.pushbots_app_id);

		// Falls back to the single tag all here, whereas registerToPushbots falls back to the
		// filter's category ids.
		Set<String> tags_default = new HashSet<String>();
		tags_default.add("all");
		Set<String> tags = settings.getStringSet("tags", tags_default);

		int response_code = 0;

		try {
			OkHttpClient client = new OkHttpClient();
			JSONObject jsonObj = new JSONObject();
			JSONArray tags_array = new JSONArray(tags);
			jsonObj.put("token", push_id);
			jsonObj.put("platform","1");
			jsonObj.put("tag", tags_array);

			RequestBody body = RequestBody.create(JSON, jsonObj.toString());

			// No throttle and no stored timestamp, so every update call sends the tags again.
			Request request = new Request.Builder()
			.url(SettingsUtils.getPushUrl() + "/tags")
			.header("Accept", "application/json")
			.header("Content-type", "application/json")
			.header("X-PUSHBOTS-APPID", app_id)
			.put(body)
			.build();

			Response response = client.newCall(request).execute();

			response_code = response.code();
			Log.d("gcm", "response: " + response_code + " - " + response.body().string());
			sendTagsToOneSignal(tags_array);
		} catch (Exception e) {
			Crashlytics.logException(e);
			e.printStackTrace();
		}
	}

	/**
	 * Mirrors the selected category tags to OneSignal.
	 *
	 * @param tags_array
	 * @throws JSONException
     */
	private void sendTagsToOneSignal(JSONArray tags_array) throws JSONException {

		MySharedPreferences settings = new MySharedPreferences(BaseApplication.getInstance());
		// With the all preference on, only the all tag is sent, and this code removes no
		// per-category tags.
		if(settings.getPreferencesAll()) {
			OneSignal.sendTag("all", "all");
		} else if (tags_array.length() > 0){
			OneSignal.deleteTag("all");
			CategoryPage cat_pages_menu = CommonFunctions.getAllForLeftMenuFromDB(BaseApplication.getInstance());

			if(cat_pages_menu != null && cat_pages_menu.getList_categories() != null){
				for(int i = 0; i < tags_array.length(); i++) {

					// Each tag is matched by its string form against the left-menu categories. Ids
					// with no matching category are skipped, and each match is sent with its id as
					// both key and value.
					Category category = cat_pages_menu.filterById(tags_array.get(i) + "");
					if (category != null) {
						OneSignal.sendTag(category.getId() + "", category.getId() + "");
					}
				}
			}
		}
	}
}
