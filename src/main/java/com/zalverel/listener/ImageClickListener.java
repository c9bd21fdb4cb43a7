/*
 * Callback that receives the address of an image to open.
 */
package com.zalverel.listener;

public interface ImageClickListener {
	void launchImages(String url);
}
