/*
 * Builds and posts system notifications through NotificationManager after checking the matching
 * setting in SharedPreferencesHelper. The three public add methods differ only in preference,
 * text, icon and navigation key. All of them funnel into the private notify, which builds a
 * LoadingActivity intent, wraps it in a PendingIntent and posts it under a tag-and-id pair of
 * contact uid and kind. On Android 8 and later every notification uses one channel created in the
 * constructor.
 */
package com.selvevik.lite.app.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.selvevik.lite.app.R;
import com.selvevik.lite.app.main.LoadingActivity;

import org.joda.time.DateTime;

/**
 * System notifications for messages, game moves and contact requests, one of each kind per
 * contact (tagged with the contact's uid). Each honours its switch in the settings; a tap opens
 * LoadingActivity, which routes to the chat, the game or the contacts.
 */
public class NotificationHelper {

    private static final String CHANNEL_ID = "messenger";
    /**
     * These ids double as the notification kind. With the contact uid as the tag, one contact can
     * show a message, a game and a request notification at once, and each replaces only its own
     * predecessor.
     */
    private static final int MESSAGE_ID = 1;
    private static final int GAME_ID = 2;
    private static final int REQUEST_ID = 3;

    private SharedPreferencesHelper sharedPreferencesHelper;
    private Context context;
    private NotificationManager notificationManager;

    public NotificationHelper(SharedPreferencesHelper sharedPreferencesHelper, Context context) {
        this.sharedPreferencesHelper = sharedPreferencesHelper;
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26. Creating a channel again with the same id
        // updates its name instead of adding a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public void addMessageNotification(String contactID, Bitmap avatar, String displayName, String text, String dateTime) {
        if (sharedPreferencesHelper.getEnabledMessageNotifications()) {
            notify(contactID, MESSAGE_ID, avatar, displayName, text, dateTime, R.drawable.ic_chat_blue, "navigate to chat");
        }
    }

    public void addGameMessageNotification(String contactID, Bitmap avatar, String displayName, String dateTime) {
        if (sharedPreferencesHelper.getEnabledGameMessageNotifications()) {
            notify(contactID, GAME_ID, avatar, displayName, context.getString(R.string.newTicTacToeMove), dateTime,
                    R.drawable.ic_controller_blue, "navigate to game");
        }
    }

    public void addContRequestNotification(String contactID, Bitmap avatar, String displayName) {
        if (sharedPreferencesHelper.getEnabledContactRequestNotifications()) {
            // Passes a null dateTime, so toMillis gives the notification the time at which it is
            // posted.
            notify(contactID, REQUEST_ID, avatar, displayName, context.getString(R.string.contacts_contactFriendRequest),
                    null, R.drawable.ic_user_grey, "navigate to contacts");
        }
    }

    public void clearAllNotifications() {
        notificationManager.cancelAll();
    }

    public void clearRequestNotificationForContact(String contactID) {
        // Cancels only the request notification for that contact; its message and game
        // notifications stay.
        notificationManager.cancel(contactID, REQUEST_ID);
    }

    /**
     * navigation is the LoadingActivity extra: the contact's uid for chat and game, true for
     * contacts.
     */
    private void notify(String contactID, int kind, Bitmap avatar, String title, String text, String dateTime,
                        int icon, String navigation) {
        Intent intent = new Intent(context, LoadingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A request tap carries a boolean instead of a uid because it opens the contact list, not
        // one contact.
        if (kind == REQUEST_ID) {
            intent.putExtra(navigation, true);
        } else {
            intent.putExtra(navigation, contactID);
        }
        // The request code differs per contact and kind: uid "u7" with MESSAGE_ID hashes the
        // string "u71". With a shared code, FLAG_UPDATE_CURRENT would overwrite the extras of
        // every pending tap. FLAG_IMMUTABLE stops other apps from altering the intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (contactID + kind).hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setWhen(toMillis(dateTime))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // Without an avatar the notification shows only the small icon.
        if (avatar != null) {
            builder.setLargeIcon(avatar);
        }
        // Posting with the same tag and id replaces the earlier notification. So a newer message
        // from one contact overwrites the previous one rather than stacking.
        notificationManager.notify(contactID, kind, builder.build());
    }

    /**
     * The server's ISO time; now when there is none.
     */
    private static long toMillis(String dateTime) {
        try {
            // Joda already treats a null argument as the current time. The catch covers text that
            // is not ISO 8601, which makes the constructor throw IllegalArgumentException.
            return new DateTime(dateTime).getMillis();
        } catch (IllegalArgumentException e) {
            return System.currentTimeMillis();
        }
    }
}
