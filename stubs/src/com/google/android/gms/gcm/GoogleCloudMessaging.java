// Stand-in for Google Cloud Messaging, which no registry serves: registration gives this install
// an id of its own, and a received intent's type is read from its extras as GCM sends it.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private static final String INSTALL_ID = UUID.randomUUID().toString();
    private static final GoogleCloudMessaging instance = new GoogleCloudMessaging();

    public static GoogleCloudMessaging getInstance(Context context) {
        return instance;
    }

    /**
     * @throws IOException where the real service can't be reached; the stand-in always answers
     */
    public String register(String... senderIds) throws IOException {
        return "standin-" + String.join(",", senderIds) + "-" + INSTALL_ID;
    }

    /**
     * Regular messages carry no "message_type" extra.
     */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
