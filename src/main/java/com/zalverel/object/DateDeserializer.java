/*
 * Lets Gson turn a JSON date string into a Date by handing the text to Post.getDateFromRawValue.
 */
package com.zalverel.object;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Reads the site's "yyyy-MM-dd HH:mm:ss" dates.
 */
public class DateDeserializer implements JsonDeserializer<Date> {

	@Override
	public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		// A JSON null gives a null Date without calling the parser.
		return json.isJsonNull() ? null : Post.getDateFromRawValue(json.getAsString());
	}
}
