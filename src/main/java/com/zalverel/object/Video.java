package com.zalverel.object;

import java.io.Serializable;

/**
 * A video embedded in a post.
 */
public class Video implements Serializable {

	public String url;
	public String type;

	public Video(String url, String type) {
		this.url = url;
		this.type = type;
	}
}
