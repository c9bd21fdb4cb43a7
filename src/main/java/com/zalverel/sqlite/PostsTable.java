/*
 * Writes downloaded posts to the posts table and reads them back, either as one whole post or as
 * the rows of a category's list. insertItemWithCheck replaces any row with the same post_id and
 * then rewrites that post's category links through PostsCategoriesTable. getListItems filters on
 * those links by slug. open must come before any call, and close only drops the handle.
 */
package com.zalverel.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.zalverel.config.Config;
import com.zalverel.object.Category;
import com.zalverel.object.Post;
import com.zalverel.object.PostListItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The cached posts. Column order is the one Post(Cursor) reads.
 */
public class PostsTable {

	private final Context context;
	private final DatabaseHelper helper;
	private SQLiteDatabase db;

	public PostsTable(Context context) {
		this.context = context;
		this.helper = DatabaseHelper.getInstance(context);
	}

	public void open() {
		db = helper.getWritableDatabase();
	}

	public void close() {
		db = null;
	}

	/**
	 * @return the cached post, or null when it is not cached
	 */
	public Post getPostsById(int id) {
		// Null columns return every column in table order, which Post(Cursor) reads by position.
		Cursor cursor = db.query(DatabaseHelper.TABLE_POSTS, null, "post_id = ?", new String[]{String.valueOf(id)},
				null, null, null);
		Post post = cursor.moveToFirst() ? new Post(cursor, context) : null;
		cursor.close();
		return post;
	}

	/**
	 * Stores the post, replacing the cached copy of the same id, with its categories. A given
	 * category is added to those, so a post downloaded for a category's list stays in that list.
	 */
	public void insertItemWithCheck(Post post, Category category) {
		ContentValues values = new ContentValues();
		values.put("post_id", post.id);
		values.put("title", post.title);
		values.put("content", post.content);
		// The author is kept as the JSON text from User.encodeForSQLite.
		values.put("author", post.author != null ? post.author.encodeForSQLite() : null);
		values.put("permalink", post.url);
		// Dates are written as "yyyy-MM-dd HH:mm:ss" with a US locale, so they read back through
		// Post.getDateFromRawValue. That fixed-width text also sorts in time order in
		// getListItems.
		values.put("date", post.date != null ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(post.date) : null);
		// The image columns reuse PostListItem's choice: the largest size of the first list image,
		// or an empty url with zero sizes.
		PostListItem row = new PostListItem(post);
		values.put("image_url", row.image_url);
		values.put("image_width", row.image_width);
		values.put("image_height", row.image_height);
		// sticky is stored as the text "true" or "false", which the ordering in getListItems
		// compares against.
		values.put("sticky", String.valueOf(post.sticky));
		values.put("post_type", post.type);
		values.put("is_favorite", post.is_favorite ? 1 : 0);
		values.put("stored_at", System.currentTimeMillis());
		values.put("comments_count", post.comments_count);
		values.put("videos", post.list_videos != null ? new Gson().toJson(post.list_videos) : null);
		values.put("custom1", post.custom1);
		values.put("excerpt", post.excerpt);
		// post_id is UNIQUE, so CONFLICT_REPLACE removes the old row and inserts a new one,
		// refreshing stored_at and is_favorite from the given post.
		db.insertWithOnConflict(DatabaseHelper.TABLE_POSTS, null, values, SQLiteDatabase.CONFLICT_REPLACE);

		PostsCategoriesTable categoriesTable = new PostsCategoriesTable(context);
		categoriesTable.open();
		categoriesTable.setForPostId(post.id, post.list_categories);
		// The all-posts slug is never stored as a link, because getListItems lists every post for
		// it without a filter.
		if (category != null && category.getSlug() != null && !category.getSlug().equals(Config.ALL_POSTS)) {
			categoriesTable.addForPostId(post.id, category.getId(), category.getName(), category.getSlug());
		}
		categoriesTable.close();
	}

	/**
	 * The list rows of a category's cached posts, sticky ones first, then the newest. Config.ALL_POSTS
	 * gives every cached post.
	 */
	public List<PostListItem> getListItems(String slug) {
		String sql = "SELECT p.post_id, p.title, p.image_url, p.image_width, p.image_height, p.date,"
				+ " p.comments_count, p.custom1, p.excerpt FROM " + DatabaseHelper.TABLE_POSTS + " p";
		String[] args = null;
		if (!Config.ALL_POSTS.equals(slug)) {
			// The subquery keeps posts linked to the slug, and a post linked twice still appears
			// once.
			sql += " WHERE p.post_id IN (SELECT post_id FROM " + DatabaseHelper.TABLE_POSTS_CATEGORIES + " WHERE slug = ?)";
			args = new String[]{slug};
		}
		// sticky = 'true' evaluates to 1 or 0, so DESC puts sticky posts first. Posts with equal
		// dates fall back to the higher post_id.
		Cursor cursor = db.rawQuery(sql + " ORDER BY p.sticky = 'true' DESC, p.date DESC, p.post_id DESC", args);
		List<PostListItem> list = new ArrayList<PostListItem>();
		while (cursor.moveToNext()) {
			PostListItem item = new PostListItem();
			item.id = cursor.getInt(0);
			item.title = cursor.getString(1);
			item.image_url = cursor.getString(2);
			item.image_width = cursor.getInt(3);
			item.image_height = cursor.getInt(4);
			// A NULL date column stays a null date instead of being parsed.
			item.date = cursor.isNull(5) ? null : Post.getDateFromRawValue(cursor.getString(5));
			item.comments_count = cursor.getInt(6);
			item.custom1 = cursor.getString(7);
			item.excerpt = cursor.getString(8);
			list.add(item);
		}
		cursor.close();
		return list;
	}
}
