// Stand-in for the OneSignal push SDK, which no registry serves: it keeps the device's tags here.
package com.onesignal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OneSignal {
    private static final Map<String, String> tags = new ConcurrentHashMap<>();

    public static void sendTag(String key, String value) {
        tags.put(key, value);
    }

    public static void deleteTag(String key) {
        tags.remove(key);
    }
}
