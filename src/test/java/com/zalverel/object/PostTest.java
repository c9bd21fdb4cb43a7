/*
 * Checks Post parsing from JSON, a round trip through PostsTable, and the relative date text. JSON
 * holds every field the tests read. format prints a date in a fixed pattern with Locale.US so it
 * can be compared with the raw date text.
 */
package com.zalverel.object;

import static org.junit.Assert.*;

import com.zalverel.application.BaseApplication;
import com.zalverel.sqlite.PostsTable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PostTest {

	/**
	 * Single-quoted keys and strings are accepted by the org.json parser, so no escaping is
	 * needed.
	 */
	static final String JSON = "{'post_id':7,'title':'T','content':'<p>C</p>','author':{'id':2,'name':'Ann'},"
			+ "'permalink':'http://site/t','date':'2026-03-04 05:06:07','comments-count':3,"
			+ "'images':[{'big_thumb':['http://site/b.jpg',800,600],'medium':{'url':'http://site/m.jpg','width':300,'height':200}}],"
			+ "'videos':['http://site/v.mp4'],'categories':[{'id':1,'name':'News','slug':'news'}],"
			+ "'custom1':'c1','excerpt':'ex','sticky':true}";

	@Test
	public void parsesEveryField() throws Exception {
		Post post = new Post(new JSONObject(JSON));
		assertEquals(7, post.id);
		assertEquals("T", post.title);
		assertEquals("<p>C</p>", post.content);
		assertEquals("Ann", post.author.name);
		assertEquals("http://site/t", post.getURL());
		assertEquals("2026-03-04 05:06:07", format(post.date));
		assertEquals(3, post.comments_count);
		assertEquals("http://site/b.jpg", post.list_images.get(0).getBig_thumb().url);
		assertEquals(200, post.list_images.get(0).getMedium().height);
		assertEquals("http://site/v.mp4", post.list_videos.get(0).url);
		assertEquals("news", post.list_categories.get(0).slug);
		assertEquals("c1", post.custom1);
		assertEquals("ex", post.excerpt);
		assertTrue(post.sticky);
	}

	@Test
	public void missingRequiredKeyStopsParsing() throws Exception {
		JSONObject json = new JSONObject(JSON);
		json.remove("permalink");
		// Without permalink, author is still parsed, but url, id, date, categories and sticky keep
		// their default values.
		Post post = new Post(json);
		assertEquals("Ann", post.author.name);
		assertNull(post.url);
		assertEquals(0, post.id);
		assertNull(post.date);
		assertNull(post.list_categories);
		assertFalse(post.sticky);
	}

	@Test
	public void storedPostReadsBack() throws Exception {
		Post post = new Post(new JSONObject(JSON));
		JSONObject plain = new JSONObject(JSON);
		// Post 8 is stored with an empty images array, and it must read back with list_images
		// null.
		plain.put("post_id", 8).put("images", new org.json.JSONArray());
		PostsTable table = new PostsTable(BaseApplication.getInstance());
		table.open();
		// Both posts are stored without a category; id 9 was never stored, so it reads back as
		// null.
		table.insertItemWithCheck(post, null);
		table.insertItemWithCheck(new Post(plain), null);
		Post back = table.getPostsById(7);
		Post noImage = table.getPostsById(8);
		assertNull(table.getPostsById(9));
		table.close();

		assertEquals("T", back.title);
		assertEquals("<p>C</p>", back.content);
		assertEquals("Ann", back.author.name);
		assertEquals("2026-03-04 05:06:07", format(back.date));
		assertEquals("http://site/b.jpg", back.list_images.get(0).getBig_thumb().url);
		assertEquals(600, back.list_images.get(0).getBig_thumb().height);
		assertEquals(3, back.comments_count);
		assertEquals("c1", back.custom1);
		assertEquals("ex", back.excerpt);
		assertTrue(back.sticky);
		assertEquals("News", back.list_categories.get(0).name);
		assertNull(noImage.list_images);
	}

	@Test
	public void relativeDates() {
		long now = System.currentTimeMillis(), min = 60000L, hour = 60 * min, day = 24 * hour;
		// Under one minute still reads "one minute ago"; 61 minutes reads as one hour, 8 days as
		// one week, 95 days as 3 months and 400 days as one year.
		assertEquals("one minute ago", Post.setDateString(new Date(now - 10000)));
		assertEquals("5 minutes ago", Post.setDateString(new Date(now - 5 * min)));
		assertEquals("one hour ago", Post.setDateString(new Date(now - 61 * min)));
		assertEquals("3 hours ago", Post.setDateString(new Date(now - 3 * hour - min)));
		assertEquals("one day ago", Post.setDateString(new Date(now - 25 * hour)));
		assertEquals("3 days ago", Post.setDateString(new Date(now - 3 * day - hour)));
		assertEquals("one week ago", Post.setDateString(new Date(now - 8 * day)));
		assertEquals("2 weeks ago", Post.setDateString(new Date(now - 15 * day)));
		assertEquals("3 months ago", Post.setDateString(new Date(now - 95 * day)));
		assertEquals("one year ago", Post.setDateString(new Date(now - 400 * day)));
		// 3 × 366 days is 1098 days, more than three 365-day years.
		assertEquals("3 years ago", Post.setDateString(new Date(now - 3 * 366 * day)));
		Date future = new Date(now + 2 * day);
		// Future dates fall back to the dd/MM/yy format, and a null date gives an empty string.
		assertEquals(new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH).format(future), Post.setDateString(future));
		assertEquals("", Post.setDateString(null));
	}

	static String format(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
	}
}
