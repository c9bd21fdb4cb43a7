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

	public PostListItem() {
	}

	/**
	 * The row of a post, showing its first image as the posts table keeps it.
	 */
	public PostListItem(Post post) {
		Image.ImageStructure image = post.list_images != null && !post.list_images.isEmpty()
				? post.list_images.get(0).getLargest() : null;
		id = post.id;
		title = post.title;
		image_url = image != null ? image.url : "";
		image_width = image != null ? image.width : 0;
		image_height = image != null ? image.height : 0;
		date = post.date;
		comments_count = post.comments_count;
		custom1 = post.custom1;
		excerpt = post.excerpt;
	}
}
