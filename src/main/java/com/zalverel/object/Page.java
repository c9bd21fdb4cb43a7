package com.zalverel.object;

/**
 * A static page of the site's menu; ml_link is the address that shows it.
 */
public class Page {

	public int id;
	public String title;
	public String ml_link;

	public Page(int id, String title, String ml_link) {
		this.id = id;
		this.title = title;
		this.ml_link = ml_link;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getMl_link() {
		return ml_link;
	}
}
