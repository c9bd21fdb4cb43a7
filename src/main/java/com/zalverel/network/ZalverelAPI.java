/*
 * Blocking client for the site's plugin API, built on one shared OkHttpClient. get adds query
 * parameters to a URL, runs the request and parses the body as JSON, and call points it at the
 * configured API address. The public methods pick an action, read their part of the answer and
 * turn it into Post, CategoryPage or JSON objects. Any failure, from a bad URL to a non-success
 * status or an unparsable body, is logged to Crashlytics and turned into null.
 */
package com.zalverel.network;

import com.crashlytics.android.Crashlytics;
import com.zalverel.object.Category;
import com.zalverel.object.CategoryPage;
import com.zalverel.object.Page;
import com.zalverel.object.Post;
import com.zalverel.utils.SettingsUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The site's plugin API. Calls block, and give null when the site does not answer as expected.
 */
public class ZalverelAPI {

	public static final int POSTS_PER_PAGE = 10;

	private static final OkHttpClient client = new OkHttpClient();

	/**
	 * params alternate names and values. For example, "action", "post", "id", "7" adds action=post
	 * and id=7 to the query.
	 */
	private static JSONObject get(String apiUrl, String... params) {
		try {
			HttpUrl.Builder url = HttpUrl.parse(apiUrl).newBuilder();
			for (int i = 0; i < params.length; i += 2) {
				url.addQueryParameter(params[i], params[i + 1]);
			}
			Response response = client.newCall(new Request.Builder().url(url.build()).build()).execute();
			// The inner finally closes the response even when reading or parsing throws, which
			// releases the connection.
			try {
				return response.isSuccessful() ? new JSONObject(response.body().string()) : null;
			} finally {
				response.close();
			}
		} catch (Exception e) {
			Crashlytics.logException(e);
			return null;
		}
	}

	private static JSONObject call(String... params) {
		return get(SettingsUtils.getApiUrl(), params);
	}

	/**
	 * @return the version of the plugin at that address, or null when no plugin answers there
	 */
	public String getPluginVersion(String pluginUrl) {
		JSONObject json = get(pluginUrl, "action", "version");
		// A missing version field also gives null, so any answer without it counts as no plugin.
		return json == null ? null : json.optString("version", null);
	}

	public Post getPost(int id) {
		JSONObject json = call("action", "post", "id", String.valueOf(id));
		JSONObject post = json == null ? null : json.optJSONObject("post");
		// An answer without a post object gives null, the same as a failed request.
		return post == null ? null : new Post(post);
	}

	/**
	 * One page (from 1) of a category's posts.
	 */
	public List<Post> getPosts(String categorySlug, int page) {
		// per_page is sent as POSTS_PER_PAGE, so a page shorter than that marks the last one for
		// the scroll listeners.
		return posts(call("action", "posts", "category", categorySlug, "page", String.valueOf(page),
				"per_page", String.valueOf(POSTS_PER_PAGE)));
	}

	/**
	 * One page (from 1) of the posts whose title or content holds the term.
	 */
	public List<Post> search(String term, int page) {
		return posts(call("action", "search", "s", term, "page", String.valueOf(page),
				"per_page", String.valueOf(POSTS_PER_PAGE)));
	}

	private static List<Post> posts(JSONObject json) {
		// A missing posts array gives null but an empty one gives an empty list, so callers can
		// tell a failure from no results.
		JSONArray array = json == null ? null : json.optJSONArray("posts");
		if (array == null) {
			return null;
		}
		List<Post> list = new ArrayList<Post>();
		for (int i = 0; i < array.length(); i++) {
			list.add(new Post(array.optJSONObject(i)));
		}
		return list;
	}

	public CategoryPage getMenu() {
		JSONObject json = call("action", "menu");
		if (json == null) {
			return null;
		}
		CategoryPage menu = new CategoryPage();
		JSONArray categories = json.optJSONArray("categories");
		// A missing array leaves that part of the menu empty instead of failing. Missing fields in
		// an entry become 0 or empty text.
		for (int i = 0; categories != null && i < categories.length(); i++) {
			JSONObject c = categories.optJSONObject(i);
			menu.getList_categories().add(new Category(c.optInt("id"), c.optString("name"), c.optString("slug")));
		}
		JSONArray pages = json.optJSONArray("pages");
		for (int i = 0; pages != null && i < pages.length(); i++) {
			JSONObject p = pages.optJSONObject(i);
			menu.getList_pages().add(new Page(p.optInt("id"), p.optString("title"), p.optString("ml_link")));
		}
		return menu;
	}

	/**
	 * The site's settings for the app, as names and values.
	 */
	public JSONObject getSettings() {
		JSONObject json = call("action", "settings");
		return json == null ? null : json.optJSONObject("settings");
	}
}
