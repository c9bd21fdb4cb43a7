package com.zalverel.config;

public class Config {

	/**
	 * The slug of the list that shows every cached post.
	 */
	public static final String ALL_POSTS = "all_posts";
}
