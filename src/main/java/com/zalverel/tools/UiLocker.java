package com.zalverel.tools;

/**
 * A screen that can stop taps from opening anything while its list reloads.
 */
public interface UiLocker {
	void lockUI();

	void unlockUI();
}
