package com.zalverel.object;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * Reads one image size, which the site sends as [url, width, height] or as an object with
 * url, width and height.
 */
public class ImageDeserializer implements JsonDeserializer<Image.ImageStructure> {

	@Override
	public Image.ImageStructure deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		if (json.isJsonArray()) {
			JsonArray array = json.getAsJsonArray();
			if (array.size() < 3) {
				return null;
			}
			return new Image.ImageStructure(array.get(0).getAsString(), array.get(1).getAsInt(), array.get(2).getAsInt());
		}
		if (json.isJsonObject()) {
			JsonObject object = json.getAsJsonObject();
			return new Image.ImageStructure(object.get("url").getAsString(),
					object.has("width") ? object.get("width").getAsInt() : 0,
					object.has("height") ? object.get("height").getAsInt() : 0);
		}
		return null;
	}
}
