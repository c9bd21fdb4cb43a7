/*
 * A serializable category record that Gson fills from the matching JSON keys and
 * PostsCategoriesTable rebuilds from its rows.
 */
package com.zalverel.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A category that a post is filed under.
 */
public class PostCategory implements Serializable {

	@SerializedName("id")
	public int id;

	@SerializedName("name")
	public String name;

	@SerializedName("slug")
	public String slug;

	public PostCategory(int id, String name, String slug) {
		this.id = id;
		this.name = name;
		this.slug = slug;
	}

	@Override
	public String toString() {
		// Printing a category gives its slug, not its name.
		return slug;
	}
}
