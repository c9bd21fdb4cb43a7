package com.zalverel.object;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A post's date and time as the site writes them, for the "datetime" date type.
 */
public class WordpressDate {

	private static final WordpressDate instance = new WordpressDate();

	public static WordpressDate getInstance() {
		return instance;
	}

	public String parse(Date date) {
		return new SimpleDateFormat("MMMM d, yyyy HH:mm", Locale.getDefault()).format(date);
	}
}
