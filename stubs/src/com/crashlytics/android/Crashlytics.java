// Stand-in for the Crashlytics crash-report SDK, which no registry serves: it writes to the
// Android log instead of reporting anywhere.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, throwable);
    }
}
