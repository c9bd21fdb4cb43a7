package com.zalverel.object;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A post's author as the site sends it. Stored in the posts table as its JSON text.
 */
public class User implements Serializable {

	public int id;
	public String name;

	public User(JSONObject json) {
		this.id = json.optInt("id");
		this.name = json.optString("name", "");
	}

	public String encodeForSQLite() {
		try {
			return new JSONObject().put("id", id).put("name", name).toString();
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * @return the user stored as text by encodeForSQLite, or null when there is none
	 */
	public static User decodeForSQLite(String encoded) {
		if (encoded == null) {
			return null;
		}
		try {
			return new User(new JSONObject(encoded));
		} catch (JSONException e) {
			return null;
		}
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
