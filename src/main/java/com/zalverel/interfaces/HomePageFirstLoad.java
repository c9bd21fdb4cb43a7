package com.zalverel.interfaces;

/**
 * Whether the home screen's first list is on its first load.
 */
public interface HomePageFirstLoad {
	Boolean getFirstLoad();

	void setFirstLoad(Boolean firstLoad);
}
