/*
 * Holds one post as shown in the list and builds it either from a local SQLite row or from a
 * server JSON object. The cursor constructor reads fixed column positions, then queries a separate
 * posts-categories table by post id. The JSON constructor reads scalar fields directly and passes
 * the images, videos and categories arrays to a Gson instance that has custom deserializers for
 * dates, image structures and videos. Both paths turn the raw date text into a Date through
 * getDateFromRawValue. setDateString later turns that Date into a localized label relative to the
 * current clock.
 */
package com.zalverel.object;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.datingscammers.android.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalverel.application.BaseApplication;
import com.zalverel.sqlite.PostsCategoriesTable;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single Post object. Represents post that shows in listview
 */
public class Post implements Serializable{
	
	public static class POST_FIELDS {
		public static String POST_ID = "post_id";
		public static String TITLE = "title";
		public static String CONTENT = "content";
		public static String AUTHOR = "author";
		public static String PERMALINK = "permalink";
		public static String DATE = "date";
		public static String IMAGES = "images";
		public static String VIDEOS = "videos";
		public static String CATEGORIES = "categories";
		public static String COMMENTS_COUNT = "comments-count";
		public static String POST_TYPE = "post_type";
		public static String CUSTOM1 = "custom1";
		public static String EXCERPT = "excerpt";
		public static String STICKY = "sticky";
	}	
	
	
	@SerializedName("post_id")
	public int id;

	@SerializedName("title")
	public String title;

	@SerializedName("content")
	public String content;

	@SerializedName("author")
	public User author;

	@SerializedName("date")
	public Date date;
	
	@SerializedName("images")
	public List<Image> list_images;
	
	@SerializedName("videos")
	public List<Video> list_videos;
	
	@SerializedName("post_type")
	public String type;
	
	/**
	 * Neither constructor here sets it, so it stays null for posts built through them.
	 */
	@SerializedName("featured_image")
	public Image featuredImage;
	
	/**
	 * Transient, so both Gson and Java serialization skip it. Each constructor starts it at false,
	 * and callers change it through setIs_favorite.
	 */
	public transient boolean is_favorite;
	
	@SerializedName("permalink")
	public String url;
	
	@SerializedName("comments-count")
	public int comments_count;
	
	@SerializedName("categories")
	public List<PostCategory> list_categories;
	
	@SerializedName("custom1")
	public String custom1;
	
	@SerializedName("excerpt")
	public String excerpt;
	
	@SerializedName("sticky")
	public boolean sticky;

	public Post() {
		super();
		
		System.out.println("");
	}
	
	
	/**
	 * Reads the row by column position, so the query behind the cursor must keep this order: 1 id,
	 * 2 title, 3 content, 4 encoded author, 5 permalink, 6 raw date, 7 to 9 image url, width and
	 * height, 10 sticky text, 14 comment count, 16 custom1, 17 excerpt. Column 0 and the other
	 * columns are not read. The cursor must already sit on the wanted row.
	 */
	public Post(Cursor cursor, Context context) {
		super();
		this.id = cursor.getInt(1);
		this.title = cursor.getString(2);
		this.content = cursor.getString(3);
		this.url = cursor.getString(5);
		this.is_favorite = false;										
		this.comments_count = cursor.getInt(14);
		this.custom1 = cursor.getString(16);
		this.excerpt = cursor.getString(17);
		String stickyStr = cursor.getString(10);

		// Boolean.parseBoolean gives true only for the text "true" in any letter case, so a null
		// or "1" column yields false.
		this.sticky = Boolean.parseBoolean(stickyStr);
		// An unparsable date string leaves date null. A null column reaches
		// SimpleDateFormat.parse, and the NullPointerException that getDateFromRawValue declares
		// passes on to the caller.
		this.date = getDateFromRawValue(cursor.getString(6));
		
		this.author = User.decodeForSQLite(cursor.getString(4));
		String url_img =  cursor.getString(7);
		int url_width =  cursor.getInt(8);
		int url_height =  cursor.getInt(9);
		// Only one image is rebuilt from the row. With a null or empty url, list_images stays null
		// rather than empty, so readers must check for null.
		if(url_img != null && !url_img.equals("")){
			this.list_images = new ArrayList<Image>();
			Image img = new Image(url_img, url_width, url_height);
			this.list_images.add(img);
		}
		list_categories = new ArrayList<PostCategory>();
		
		// Categories live in their own table keyed by post id. That table is opened and closed
		// once for every post built, and its result replaces the empty list assigned just above.
		PostsCategoriesTable postsCategoriesTable = new PostsCategoriesTable(context);
		postsCategoriesTable.open();
		list_categories = postsCategoriesTable.getForPostId(id);
		postsCategoriesTable.close();
	}

	/**
	 * Creates instance of the Post object from JSON data.
	 * Dates expect to be in YYYY-MM-DD HH:MM:SS format.
	 * 
	 * @param json_data
	 */
	public Post(JSONObject json_data) {
		
		GsonBuilder gsonBuilder;
		final Gson gson;
		
		// registerTypeHierarchyAdapter also covers subclasses of Date, Image.ImageStructure and
		// Video, so every such value inside the nested arrays goes through the custom
		// deserializers.
		gsonBuilder = new GsonBuilder()
		.registerTypeHierarchyAdapter(
				Date.class, new DateDeserializer())
				
		.registerTypeHierarchyAdapter(
				Image.ImageStructure.class, new ImageDeserializer())
		.registerTypeHierarchyAdapter(
				Video.class, new VideoDeserializer());	
		gson = gsonBuilder.create();
		
		
		// A missing required key makes getString or getJSONObject throw JSONException, which ends
		// this block early and leaves the later fields at their Java defaults. The object is still
		// constructed, so a partly filled post reaches the caller, and the error goes only to
		// Crashlytics and the log.
		try {

			this.title = json_data.getString(POST_FIELDS.TITLE);
			this.content = json_data.getString(POST_FIELDS.CONTENT);
			this.author = new User(json_data.getJSONObject(POST_FIELDS.AUTHOR));
			this.url = json_data.getString(POST_FIELDS.PERMALINK);
			this.is_favorite = false;
			try{
				// getInt throws JSONException when the key is missing or not numeric. The count
				// then falls back to 0 instead of aborting the whole post.
				this.comments_count = json_data.getInt(POST_FIELDS.COMMENTS_COUNT);
			}catch (NumberFormatException | JSONException e) {
				e.printStackTrace();
				this.comments_count = 0;
			}
			
			try{
				// optInt returns 0 when post_id is absent or not a number, so id 0 marks a post
				// whose id could not be read.
				this.id = json_data.optInt(POST_FIELDS.POST_ID);
			}catch (NumberFormatException e) {
				e.printStackTrace();
				this.id = 0;
			}
			// optString yields an empty string, not null, when post_type is absent.
			this.type = json_data.optString(POST_FIELDS.POST_TYPE);
			
			this.date = Post.getDateFromRawValue(json_data.getString(POST_FIELDS.DATE));
			
			// Each array is taken out as its JSON text and read again by Gson into a typed
			// ArrayList through a TypeToken, because org.json cannot map values onto classes.
			String json_images = json_data.getString(POST_FIELDS.IMAGES);
			Type listType = new TypeToken<ArrayList<Image>>(){}.getType();
			this.list_images  = gson.fromJson(json_images, listType);
		
			String json_videos = json_data.getString(POST_FIELDS.VIDEOS);
			Type listType_videos = new TypeToken<ArrayList<Video>>(){}.getType();
			this.list_videos  = gson.fromJson(json_videos, listType_videos);
			Type listPostsCategories = new TypeToken<ArrayList<PostCategory>>(){}.getType();
			
			String json_cats = json_data.getString(POST_FIELDS.CATEGORIES);
			this.list_categories = gson.fromJson(json_cats, listPostsCategories);
			// custom1 and excerpt default to empty strings and sticky defaults to false, so these
			// three keys are optional.
			this.custom1 = json_data.optString(POST_FIELDS.CUSTOM1,"");
			this.excerpt = json_data.optString(POST_FIELDS.EXCERPT,"");
			this.sticky = json_data.optBoolean(POST_FIELDS.STICKY);
			
			
		} catch (JSONException e) {
			
			Crashlytics.logException(e);
			e.printStackTrace();
			String err_message = "Error parsing data for post ";
			Log.e("PARSING_POST", err_message + e.toString());
			
		}
	}

	/**
	 * Parses date from raw value. Expected format is YYYY-MM-DD HH:MM:SS
	 * 
	 * @param post_date
	 * @return parsed date, or null if it cannot be parsed
	 * @throws NullPointerException
	 */
	public static Date getDateFromRawValue(String post_date) throws NullPointerException {

		Date date = null;
		// kk is the hour of day from 1 to 24, and Locale.US keeps digit parsing independent of the
		// device locale. A new formatter is built on each call, so no SimpleDateFormat instance is
		// shared between threads.
		DateFormat df = new SimpleDateFormat ("yyyy-MM-dd kk:mm:ss", Locale.US);
		try {
			date = df.parse(post_date);
		} catch (ParseException e) {
			
			// A ParseException is reported to Crashlytics and turned into a null result, so
			// callers must handle a null date. setDateString returns an empty string for it.
			Crashlytics.logException(e);
			e.printStackTrace();
			date = null;

		}

		return date;

	}
	
	/**
	 * Transforms date value to a relative "time ago" string
	 * 
	 * @param post_date
	 * @return
	 */
	public static String setDateString(Date post_date) {
		
		// Stays empty when post_date is null.
		String res="";
		
		if (post_date != null) {
			Date today = new Date();
			Calendar startCalendar = new GregorianCalendar();
			startCalendar.setTime(post_date);
			Calendar endCalendar = new GregorianCalendar();
			endCalendar.setTime(today);
			// Months are a difference of calendar fields, years are whole twelves of those months,
			// while weeks, days, hours and minutes are elapsed time. A post 13 months back gives
			// diffYears 1 and diffMonths 13, so it shows "one year ago". A post from the last
			// December read in January gives diffMonths 1 and diffYears 0, so it falls through to
			// the month branches.
			long diffYears = (endCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR));
			long diffMonths = (diffYears * 12 + endCalendar.get(Calendar.MONTH) - startCalendar.get(Calendar.MONTH));
			diffYears = diffMonths / 12;
			// Elapsed units come from whole-number division of the millisecond gap, so each one is
			// truncated: a gap of 90 minutes gives diff_mill_hours 1 and diff_mill_mins 90.
			long diff_mill = today.getTime() - post_date.getTime();
			long diff_mill_mins = diff_mill / (1000 * 60);
			long diff_mill_hours = diff_mill / (1000 * 60 * 60);
			long diff_mill_days = diff_mill / (1000 * 60 * 60 * 24);
			long diff_mill_weeks = diff_mill_days / 7; 
			
			// A negative gap means the post is dated after the device clock. It is then shown as
			// an absolute dd/MM/yy date instead of a relative label.
			if(diff_mill_mins < 0) {
				//format 02/09/08
				SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy",Locale.ENGLISH);
				res = df.format(post_date);
			}
			else if(diffYears > 1){
				res = BaseApplication.getInstance().getString(R.string.years_ago).replace("_X_", diffYears + "");
			}
			else if(diffYears==1 && diffMonths >= 12){
				res = BaseApplication.getInstance().getString(R.string.one_year_ago);
			}
			else if (diffMonths > 1){
				res = BaseApplication.getInstance().getString(R.string.months_ago).replace("_X_", diffMonths + "");
			}
			else if (diffMonths==1 && diff_mill_weeks != 1 && diff_mill_days > 30){
				res = BaseApplication.getInstance().getString(R.string.one_month_ago);
			}
			else if (diff_mill_weeks > 1){
				res = BaseApplication.getInstance().getString(R.string.weeks_ago).replace("_X_", diff_mill_weeks + "");
			}
			else if (diff_mill_weeks == 1 && diff_mill_days >= 7) {
				res = BaseApplication.getInstance().getString(R.string.one_week_ago);
			}
			else if (diff_mill_days > 1){
				res = BaseApplication.getInstance().getString(R.string.days_ago).replace("_X_", diff_mill_days + "");
			}
			else if (diff_mill_days == 1 && diff_mill_hours >= 24) {
				res = BaseApplication.getInstance().getString(R.string.one_day_ago);
			}
			else if (diff_mill_hours > 1){
				res = BaseApplication.getInstance().getString(R.string.hours_ago).replace("_X_", diff_mill_hours + "");
			}
			else if (diff_mill_hours == 1 && diff_mill_mins >= 60) {
				res = BaseApplication.getInstance().getString(R.string.one_hour_ago);
			}
			else if (diff_mill_mins > 1){
				res = BaseApplication.getInstance().getString(R.string.minutes_ago).replace("_X_", diff_mill_mins + "");
			}
			else{
				res = BaseApplication.getInstance().getString(R.string.one_minute_ago);
			}
		}		
		return res;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public User getAuthor() {
		return author;
	}

	public void setAuthor(User author) {
		this.author = author;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
	
	/**
	 * Computed on every call against the current clock, so the label changes over time and is
	 * never stored in the object.
	 */
	public String getStr_date(){

		return Post.setDateString(this.date);
	}
	
	public boolean isIs_favorite() {
		return is_favorite;
	}
	public void setIs_favorite(boolean is_favorite){
		this.is_favorite = is_favorite;
	}
	
	
	public String getURL() {
		return url;
	}
	public void setURL(String uRL) {
		this.url = uRL;
	}

	public int getComments_count(){
		return comments_count;
	}
	
	public void setComments_count(int comments_count){
		this.comments_count = comments_count;
	}

	public List<PostCategory> getList_categories() {
		return list_categories;
	}
	public void setList_categories(List<PostCategory> list_categories) {
		this.list_categories = list_categories;
	}

	public String getCustom1() {
		return custom1;
	}
	public void setCustom1(String custom1) {
		this.custom1 = custom1;
	}
	public String getExcerpt() {
		return excerpt;
	}
	public void setExcerpt(String excerpt) {
		this.excerpt = excerpt;
	}
	
	/**
	 * Boxes the primitive sticky field, so the result is never null.
	 */
	public Boolean getSticky(){
		return sticky;
	}
	
	public List<Image> getList_images(){
		return list_images;
	}
	public void setList_images(List<Image> list_images) {
		this.list_images = list_images;
	}

	@Override
	public String toString() {
		return "Post [id=" + id + ", title=" + title + ", content=" + content
				+ ", author=" + author + ", date=" + date 
				+ ", list_comments=" + list_categories + ", is_favorite=" + is_favorite
				+ ", url=" + url + ", comments_count=" + comments_count + "]";
	}

	
}
