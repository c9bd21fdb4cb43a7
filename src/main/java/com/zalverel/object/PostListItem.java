package com.zalverel.object;

import java.util.Date;

/**
 * What a post list row shows of a post.
 */
public class PostListItem {
	public int id;
	public String title;
	public String image_url;
	public int image_width;
	public int image_height;
	public Date date;
	public int comments_count;
	public String custom1;
	public String excerpt;
}
