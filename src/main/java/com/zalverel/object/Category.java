package com.zalverel.object;

import java.io.Serializable;

/**
 * A category of the site's menu; its posts show in one tab.
 */
public class Category implements Serializable {

	public int id;
	public String name;
	public String slug;

	/**
	 * Whether its posts were loaded since the menu was read.
	 */
	public boolean loaded;

	/**
	 * The last page (from 1) of its posts that the site sent, and whether that page was full, so
	 * that the next one may hold more.
	 */
	public int pagesLoaded;
	public boolean lastPageFull;

	public Category() {
	}

	public Category(int id, String name, String slug) {
		this.id = id;
		this.name = name;
		this.slug = slug;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSlug() {
		return slug;
	}
}
