package com.zalverel.object;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * Reads a video, sent as its address alone or as an object with url and type.
 */
public class VideoDeserializer implements JsonDeserializer<Video> {

	@Override
	public Video deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		if (json.isJsonPrimitive()) {
			return new Video(json.getAsString(), null);
		}
		JsonObject object = json.getAsJsonObject();
		return new Video(object.has("url") ? object.get("url").getAsString() : null,
				object.has("type") ? object.get("type").getAsString() : null);
	}
}
