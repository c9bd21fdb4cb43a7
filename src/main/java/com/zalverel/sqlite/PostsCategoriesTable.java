/*
 * Keeps the post-to-category links of the cached posts through the shared DatabaseHelper. open
 * must be called before any query, and close only drops the handle. setForPostId clears a post's
 * links and re-adds them through addForPostId, which skips a slug the post already has.
 */
package com.zalverel.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalverel.object.PostCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Which categories each cached post is filed under.
 */
public class PostsCategoriesTable {

	private final DatabaseHelper helper;
	private SQLiteDatabase db;

	public PostsCategoriesTable(Context context) {
		helper = DatabaseHelper.getInstance(context);
	}

	public void open() {
		db = helper.getWritableDatabase();
	}

	public void close() {
		db = null;
	}

	/**
	 * Rows come back in insertion order, and an unknown post gives an empty list.
	 */
	public List<PostCategory> getForPostId(int postId) {
		List<PostCategory> list = new ArrayList<PostCategory>();
		Cursor cursor = db.query(DatabaseHelper.TABLE_POSTS_CATEGORIES, new String[]{"category_id", "name", "slug"},
				"post_id = ?", new String[]{String.valueOf(postId)}, null, null, "_id");
		while (cursor.moveToNext()) {
			list.add(new PostCategory(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
		}
		cursor.close();
		return list;
	}

	/**
	 * Replaces the post's categories with the given ones.
	 */
	public void setForPostId(int postId, List<PostCategory> categories) {
		// Deleting first makes this a replace. A null list leaves the post with no categories.
		db.delete(DatabaseHelper.TABLE_POSTS_CATEGORIES, "post_id = ?", new String[]{String.valueOf(postId)});
		if (categories == null) {
			return;
		}
		for (PostCategory category : categories) {
			addForPostId(postId, category.id, category.name, category.slug);
		}
	}

	public void addForPostId(int postId, int categoryId, String name, String slug) {
		Cursor cursor = db.query(DatabaseHelper.TABLE_POSTS_CATEGORIES, new String[]{"_id"}, "post_id = ? AND slug = ?",
				new String[]{String.valueOf(postId), slug}, null, null, null);
		// moveToFirst is true if any row matches, so post 7 given "news" twice is inserted only
		// once.
		boolean known = cursor.moveToFirst();
		cursor.close();
		if (!known) {
			ContentValues values = new ContentValues();
			values.put("post_id", postId);
			values.put("category_id", categoryId);
			values.put("name", name);
			values.put("slug", slug);
			db.insert(DatabaseHelper.TABLE_POSTS_CATEGORIES, null, values);
		}
	}
}
