package com.zalverel.listener;

public interface OnPostSelectedListener {
	/**
	 * @return whether the tap on the row at that position was handled
	 */
	boolean onPostSelected(int position);
}
