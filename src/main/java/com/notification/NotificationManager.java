/*
 * Stores the last open time in its own preferences file and, for a tapped notification, chooses
 * between opening its link and launching the app. Each getInstance call builds a new object over
 * the same preferences, so the instances hold no state of their own beyond the context.
 */
package com.notification;

import android.content.Context;
import android.text.TextUtils;

import com.support.BaseApplication;

import java.util.Map;

/**
 * Keeps the app's last open time and acts on the data of a tapped notification.
 */
public class NotificationManager {
    private final Context context;

    private NotificationManager(Context context) {
        this.context = context;
    }

    public static NotificationManager getInstance(Context context) {
        return new NotificationManager(context);
    }

    public void setLastOpened(long timeMillis) {
        context.getSharedPreferences("notification", Context.MODE_PRIVATE).edit().putLong("last_opened", timeMillis).apply();
    }

    /**
     * Opens the "link" of the notification's data (a store or web page); without one, opens the app
     * when openApp is set.
     */
    public void handleExtras(Map<String, String> extras, boolean openApp) {
        String link = extras.get("link");
        // A missing link gives null, which isEmpty treats like an empty string. A link always wins
        // over openApp.
        if (!TextUtils.isEmpty(link)) {
            BaseApplication.getAppInstance().openUrl(context, link);
        } else if (openApp) {
            context.startActivity(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        }
    }
}
