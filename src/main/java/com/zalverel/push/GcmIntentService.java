/*
 * Turns an incoming GCM data message into a system notification that opens the app at a post or
 * URL. onHandleIntent runs on the IntentService worker thread, so the blocking image download is
 * allowed there. Each return calls Receiver.completeWakefulIntent to release the wake lock. A
 * message is dropped when push is turned off in preferences, when its type is not a plain message
 * or when its text is missing. The notification style depends on whether a featured image is
 * given, on the saved list format and on the API level.
 */
package com.zalverel.push;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.datingscammers.android.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.zalverel.activity.HomepageActivity;
import com.zalverel.activity.SplashScreenActivity;
import com.zalverel.tools.MySharedPreferences;

import java.util.concurrent.ExecutionException;

public class GcmIntentService extends IntentService {

    /**
     * The id is fixed, so each new notification replaces the one still shown instead of stacking.
     */
    public static final int NOTIFICATION_ID = 0;
    public static final String TAG = "GcmIntentService";

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        MySharedPreferences pref = new MySharedPreferences(getApplicationContext());

        // With push turned off the message is dropped, but the wake lock still has to be released
        // before returning.
        if (!pref.getPreferencesPush()) { Receiver.completeWakefulIntent(intent); return; }

        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        String action = intent.getAction();
        Log.e(TAG, "action is " + action);
        // The getMessageType() intent parameter must be the intent you received
        String messageType = gcm.getMessageType(intent);

        if (extras != null && !extras.isEmpty()) {  // has effect of unparcelling Bundle

            Log.d(TAG, "messageType=" + messageType);
            Log.d(TAG, "extras=" + extras.toString());

            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

                String message = intent.getStringExtra("message");
                String postID = null;
                String url = "";

                // A data message without text is discarded; post_id, url and featured_image are
                // optional.
                if (message == null) { Receiver.completeWakefulIntent(intent); return; }

                if (intent.hasExtra("post_id")) {
                    postID = extras.getString("post_id");
                }

                // getString with a default returns "" for a missing or null value, so url is never
                // null. openURL is read only when url is blank.
                url = extras.getString("url", "");

                if (url.trim().isEmpty()) {
                    url = extras.getString("openURL", "");
                }

                // A missing featured_image gives null, which selects the text-only style below.
                String feat_img_url = extras.getString("featured_image");

                SharedPreferences settings = getBaseContext().getSharedPreferences("ZalverelPreferences", Context.MODE_PRIVATE);
                // A missing setting counts as extended.
                String list_format_type = settings.getString("list_format", "extended");
                boolean is_extended_list_items = list_format_type.equals("extended");

                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(this)
                                .setSmallIcon(getNotificationIcon())
                                .setContentTitle(getString(R.string.app_name))
                                .setContentText(message);

                if (feat_img_url == null) {
                    // No image: launcher icon and expandable text
                    Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                    mBuilder.setLargeIcon(icon);
                    mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
                } else {
                    // Try to download the image and convert it to a bitmap
                    Bitmap b = null;
                    try {
                        // Glide's get() blocks until the download finishes. On interruption or
                        // failure b stays null.
                        b = Glide.with(this)
                                .load(feat_img_url)
                                .asBitmap()
                                .into(-1, -1)
                                .get();

                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    } catch (ExecutionException e1) {
                        e1.printStackTrace();
                    }
                    // Big picture style is used only for the extended list format on API 16 or
                    // later, with the launcher icon as large icon. Otherwise the downloaded image
                    // becomes the large icon.
                    if (is_extended_list_items && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                        bigPictureStyle.setBigContentTitle(getString(R.string.app_name));
                        bigPictureStyle.bigPicture(b);
                        bigPictureStyle.setSummaryText(message);
                        mBuilder.setStyle(bigPictureStyle);
                        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                        mBuilder.setLargeIcon(icon);
                    } else {
                        mBuilder.setLargeIcon(b);
                    }

                    // A failed download falls back to the expandable text style and replaces any
                    // big picture style set above.
                    if (b == null)
                        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));

                }

                Intent resultIntent = new Intent(this, SplashScreenActivity.class);
                // Starts the splash screen in a fresh task. The extras carry the post id or URL,
                // plus the from-push flag, for the activities to read.
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                if (postID != null) {
                    // post_id goes through Integer.parseInt, so the payload must carry it as a
                    // numeric string.
                    resultIntent.putExtra(HomepageActivity.EXTRA_POST_ID, Integer.parseInt(postID));
                    resultIntent.putExtra(HomepageActivity.EXTRA_IS_FROM_PUSH, true);

                }
                if (url != null && url.trim().length() > 0) {
                    resultIntent.putExtra(HomepageActivity.EXTRA_URL, url);
                    resultIntent.putExtra(HomepageActivity.EXTRA_IS_FROM_PUSH, true);
                }

                // The fixed request code 1 with FLAG_CANCEL_CURRENT replaces any earlier pending
                // intent, so a tap delivers this message's extras rather than those of a previous
                // one.
                PendingIntent resultPendingIntent =
                        PendingIntent.getActivity(
                                this,
                                1,
                                resultIntent,
                                PendingIntent.FLAG_CANCEL_CURRENT
                        );

                mBuilder.setContentIntent(resultPendingIntent);
                mBuilder.setDefaults(Notification.DEFAULT_SOUND);
                mBuilder.setAutoCancel(true);

                NotificationManager mNotificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                try {
                    mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
                } catch (RuntimeException e) {
                    // Posting the notification can fail on some devices; log it and go on
                    Crashlytics.logException(e);
                }

            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        Receiver.completeWakefulIntent(intent);

    }

    private int getNotificationIcon() {
        // From API 21 on, the dedicated notification drawable is used; older versions show the
        // launcher icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_notification : R.drawable.ic_launcher;
    }
}
