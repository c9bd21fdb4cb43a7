package com.zalverel.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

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
		if (instance == null) {
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Post(Cursor) reads the posts columns by position: keep their order.
		db.execSQL("CREATE TABLE " + TABLE_POSTS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, post_id INTEGER UNIQUE,"
				+ " title TEXT, content TEXT, author TEXT, permalink TEXT, date TEXT, image_url TEXT,"
				+ " image_width INTEGER, image_height INTEGER, sticky TEXT, post_type TEXT, is_favorite INTEGER,"
				+ " stored_at INTEGER, comments_count INTEGER, videos TEXT, custom1 TEXT, excerpt TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_POSTS_CATEGORIES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " post_id INTEGER, category_id INTEGER, name TEXT, slug TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_MENU + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT,"
				+ " item_id INTEGER, name TEXT, slug TEXT, link TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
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
}
