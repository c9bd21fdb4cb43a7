package com.zalverel.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import com.zalverel.network.ZalverelAPI;
import com.zalverel.object.Category;
import com.zalverel.object.CategoryPage;
import com.zalverel.object.Post;
import com.zalverel.sqlite.DatabaseHelper;
import com.zalverel.sqlite.PostsTable;
import com.zalverel.utils.SettingsUtils;
import com.zalverel.utils.Utils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CommonFunctions {

	/**
	 * True while LoadMoreListItems downloads posts.
	 */
	public static volatile boolean downloading = false;

	public static boolean hasInternet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Reads a flag that the site may have sent as a boolean, a number or a text ("true", "1").
	 */
	public static boolean getBooleanPreference(SharedPreferences settings, String key, boolean defaultValue) {
		Object value = settings.getAll().get(key);
		if (value == null) {
			return defaultValue;
		}
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		String text = value.toString().trim();
		return text.equalsIgnoreCase("true") || text.equals("1");
	}

	public static CategoryPage getAllForLeftMenuFromDB(Context context) {
		return DatabaseHelper.getInstance(context).loadMenu();
	}

	/**
	 * Fetches the menu from the site and caches it.
	 */
	public static CategoryPage getAllForLeftMenuViaHttp(Context context) {
		CategoryPage menu = new ZalverelAPI().getMenu();
		if (menu != null) {
			DatabaseHelper.getInstance(context).saveMenu(menu);
		}
		return menu;
	}

	/**
	 * The cached menu, or else the site's.
	 */
	public static CategoryPage getAllForLeftMenu(Context context) {
		CategoryPage menu = getAllForLeftMenuFromDB(context);
		return menu != null ? menu : getAllForLeftMenuViaHttp(context);
	}

	public static void storePostInDb(Context context, List<Post> posts, Category category) {
		PostsTable table = new PostsTable(context);
		table.open();
		for (Post post : posts) {
			table.insertItemWithCheck(post, category);
		}
		table.close();
	}

	/**
	 * The ids of the menu's categories that the user follows (preference "push_category_" + id,
	 * on unless turned off). With no menu given, the cached one is read.
	 */
	public static Set<String> categoryIdsInFilter(Context context, CategoryPage menu) {
		Set<String> ids = new HashSet<String>();
		if (menu == null) {
			menu = getAllForLeftMenuFromDB(context);
		}
		if (menu != null) {
			SharedPreferences settings = SettingsUtils.getSettingsPreference(context);
			for (Category category : menu.getList_categories()) {
				if (getBooleanPreference(settings, "push_category_" + category.getId(), true)) {
					ids.add(String.valueOf(category.getId()));
				}
			}
		}
		return ids;
	}

	/**
	 * Puts an ad of the site's platform into the target: its native article unit, or its phone or
	 * tablet banner unit. Nothing when the site names no unit.
	 */
	public static void insertAd(Activity activity, Context context, RelativeLayout target, boolean isNative) {
		SharedPreferences settings = SettingsUtils.getSettingsPreference(context);
		String platform = settings.getString("advertising_platform", "");
		String unitId = settings.getString(isNative ? "android_native_ad_article_unit_id"
				: Utils.isTablet(activity) ? "android_tablet_banner_unit_id" : "android_phone_banner_unit_id", "");
		if (unitId.length() == 0) {
			return;
		}
		if (platform.equals(AdType.ADMOB.getSharedPreferencesName())) {
			loadAdMobBanner(unitId, target);
		} else if (platform.equals(AdType.FB.getSharedPreferencesName())) {
			loadFbBanner(unitId, target);
		}
	}

	public static void loadAdMobBanner(String unitId, ViewGroup target) {
		AdView adView = new AdView(target.getContext());
		adView.setAdUnitId(unitId);
		adView.setAdSize(AdSize.BANNER);
		target.addView(adView);
		adView.loadAd(new AdRequest.Builder().build());
	}

	public static void loadFbBanner(String placementId, ViewGroup target) {
		com.facebook.ads.AdView adView = new com.facebook.ads.AdView(target.getContext(), placementId);
		target.addView(adView);
		adView.loadAd();
	}

	/**
	 * The height in dp of an AdMob native ad of the site's type: small, medium, large, or the
	 * site's own height.
	 */
	public static int getAdmobNativeHeight(String type, int height) {
		if (type.equals("small")) {
			return 80;
		} else if (type.equals("medium")) {
			return 150;
		} else if (type.equals("large")) {
			return 250;
		}
		return height > 0 ? height : 150;
	}

	/**
	 * The Facebook native ad template of the site's type, or the tallest that fits its height.
	 */
	public static NativeAdView.Type getFacebookNativeHeight(String type, Integer height) {
		int h = type.equals("small") ? 100 : type.equals("medium") ? 300 : type.equals("large") ? 400
				: height != null && height > 0 ? height : 300;
		return h >= 400 ? NativeAdView.Type.HEIGHT_400 : h >= 300 ? NativeAdView.Type.HEIGHT_300
				: h >= 120 ? NativeAdView.Type.HEIGHT_120 : NativeAdView.Type.HEIGHT_100;
	}
}
