/*
 * Opens one SQLite database and creates its three tables. On an upgrade it drops and recreates
 * them, losing all cached data. getInstance keeps a single helper per application context, and
 * PostsTable and PostsCategoriesTable take their handles from it. The menu is stored as rows of
 * two kinds, category and page. saveMenu writes them in order, and loadMenu reads them back in _id
 * order into a CategoryPage.
 */
package com.zalverel.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalverel.object.Category;
import com.zalverel.object.CategoryPage;
import com.zalverel.object.Page;

/**
 * The app's one database: the cached posts, their categories and the menu.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "zalverel.db";
	private static final int DATABASE_VERSION = 1;

	public static final String TABLE_POSTS = "posts";
	public static final String TABLE_POSTS_CATEGORIES = "posts_categories";
	public static final String TABLE_MENU = "menu";

	private static DatabaseHelper instance;

	public static synchronized DatabaseHelper getInstance(Context context) {
		// A new helper is built whenever the application context is not the same object as the one
		// the current helper holds.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	private final Context context;

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Post(Cursor) reads the posts columns by position: keep their order.
		db.execSQL("CREATE TABLE " + TABLE_POSTS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, post_id INTEGER UNIQUE,"
				+ " title TEXT, content TEXT, author TEXT, permalink TEXT, date TEXT, image_url TEXT,"
				+ " image_width INTEGER, image_height INTEGER, sticky TEXT, post_type TEXT, is_favorite INTEGER,"
				+ " stored_at INTEGER, comments_count INTEGER, videos TEXT, custom1 TEXT, excerpt TEXT)");
		// post_id has no uniqueness constraint here, so PostsCategoriesTable.addForPostId checks
		// for duplicates by post and slug itself.
		db.execSQL("CREATE TABLE " + TABLE_POSTS_CATEGORIES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " post_id INTEGER, category_id INTEGER, name TEXT, slug TEXT)");
		// kind is "category" or "page". Categories fill slug and pages fill link, leaving the
		// other column null.
		db.execSQL("CREATE TABLE " + TABLE_MENU + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT,"
				+ " item_id INTEGER, name TEXT, slug TEXT, link TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// All three tables go, so onCreate rebuilds them with the current schema and the cached
		// content is lost.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_POSTS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_POSTS_CATEGORIES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MENU);
		onCreate(db);
	}

	/**
	 * Empties every cached table.
	 */
	public void clear() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_POSTS, null, null);
		db.delete(TABLE_POSTS_CATEGORIES, null, null);
		db.delete(TABLE_MENU, null, null);
	}

	/**
	 * Replaces the cached menu.
	 */
	public void saveMenu(CategoryPage menu) {
		SQLiteDatabase db = getWritableDatabase();
		// The old menu rows are removed first, so the saved menu replaces the cached one rather
		// than adding to it.
		db.delete(TABLE_MENU, null, null);
		for (Category category : menu.getList_categories()) {
			ContentValues values = new ContentValues();
			values.put("kind", "category");
			values.put("item_id", category.getId());
			values.put("name", category.getName());
			values.put("slug", category.getSlug());
			db.insert(TABLE_MENU, null, values);
		}
		// Pages are inserted after categories, so they get higher _id values and loadMenu returns
		// categories first, each group in its list order.
		for (Page page : menu.getList_pages()) {
			ContentValues values = new ContentValues();
			values.put("kind", "page");
			values.put("item_id", page.getId());
			values.put("name", page.getTitle());
			values.put("link", page.getMl_link());
			db.insert(TABLE_MENU, null, values);
		}
	}

	/**
	 * @return the cached menu, or null when none is cached
	 */
	public CategoryPage loadMenu() {
		Cursor cursor = getReadableDatabase().query(TABLE_MENU, new String[]{"kind", "item_id", "name", "slug", "link"},
				null, null, null, null, "_id");
		// An empty table gives null, so getAllForLeftMenu falls back to the site. The loop below
		// then never runs, so a null menu is never used.
		CategoryPage menu = cursor.getCount() == 0 ? null : new CategoryPage();
		while (cursor.moveToNext()) {
			// Any kind other than "category" is read as a page, taking its link from column 4
			// instead of slug.
			if ("category".equals(cursor.getString(0))) {
				menu.getList_categories().add(new Category(cursor.getInt(1), cursor.getString(2), cursor.getString(3)));
			} else {
				menu.getList_pages().add(new Page(cursor.getInt(1), cursor.getString(2), cursor.getString(4)));
			}
		}
		cursor.close();
		return menu;
	}
}
