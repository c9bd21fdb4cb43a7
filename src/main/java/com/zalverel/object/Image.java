package com.zalverel.object;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One of a post's images in the sizes the site sends.
 */
public class Image implements Serializable {

	public static class ImageStructure implements Serializable {
		public String url;
		public int width;
		public int height;

		public ImageStructure(String url, int width, int height) {
			this.url = url;
			this.width = width;
			this.height = height;
		}
	}

	@SerializedName("big_thumb")
	private ImageStructure big_thumb;

	@SerializedName("medium")
	private ImageStructure medium;

	/**
	 * An image known in one size only, as the posts table keeps it.
	 */
	public Image(String url, int width, int height) {
		this.big_thumb = new ImageStructure(url, width, height);
		this.medium = this.big_thumb;
	}

	public ImageStructure getBig_thumb() {
		return big_thumb;
	}

	public ImageStructure getMedium() {
		return medium;
	}

	/**
	 * @return the largest size that has an address, or null
	 */
	public ImageStructure getLargest() {
		if (big_thumb != null && big_thumb.url != null && big_thumb.url.length() > 0) {
			return big_thumb;
		}
		return medium != null && medium.url != null && medium.url.length() > 0 ? medium : null;
	}
}
