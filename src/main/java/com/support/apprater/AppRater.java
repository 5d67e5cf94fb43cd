/*
 * Each appLaunched call counts one launch in the apprater preferences. Once both the launch count
 * and the days since the first counted launch reach the builder's values, it shows a three-button
 * dialog. Rating or declining sets a flag that stops all later counting. The later button clears
 * the count and the start time, so the wait begins again. Both builder values default to 0, which
 * shows the dialog on the first launch.
 */
package com.support.apprater;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;

import com.support.BaseApplication;
import com.support.library.R;

/**
 * Counts launches in the preferences and asks for a rating once enough launches and days have
 * passed, until the user rates or declines.
 */
public class AppRater {
    /**
     * One day is 86,400,000 ms. The L suffix makes the product long, so multiplying daysToWait by
     * it does not overflow int.
     */
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    public static class DefaultBuilder {
        private final Context context;
        private final String packageName;
        private int daysToWait;
        private int timesToLaunch;

        public DefaultBuilder(Context context, String packageName) {
            this.context = context;
            this.packageName = packageName;
        }

        /**
         * The default dialog is the only one; kept so callers can say which they want.
         */
        public DefaultBuilder showDefault() {
            return this;
        }

        public DefaultBuilder daysToWait(int days) {
            daysToWait = days;
            return this;
        }

        public DefaultBuilder timesToLaunch(int times) {
            timesToLaunch = times;
            return this;
        }

        public void appLaunched() {
            final SharedPreferences preferences = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
            if (preferences.getBoolean("dont_show_again", false))
                return;
            long launchCount = preferences.getLong("launch_count", 0) + 1;
            // On the first counted launch, the current time becomes the start and is saved, so
            // later calls read it back unchanged.
            long firstLaunch = preferences.getLong("first_launch", System.currentTimeMillis());
            preferences.edit().putLong("launch_count", launchCount).putLong("first_launch", firstLaunch).apply();
            // Example with timesToLaunch 5 and daysToWait 3: the fourth launch returns here. The
            // fifth shows the dialog only if three days have passed since the first; otherwise it
            // returns, and the sixth checks again.
            if (launchCount < timesToLaunch || System.currentTimeMillis() < firstLaunch + daysToWait * DAY_MILLIS)
                return;
            new AlertDialog.Builder(context)
                    .setTitle(R.string.rate_title)
                    .setMessage(R.string.rate_message)
                    .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            preferences.edit().putBoolean("dont_show_again", true).apply();
                            BaseApplication.getAppInstance().openAppInPlayStore(context, packageName, "");
                        }
                    })
                    .setNeutralButton(R.string.rate_later, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removing both keys restarts the count at 1 and sets the start time
                            // at the next launch.
                            preferences.edit().remove("launch_count").remove("first_launch").apply();
                        }
                    })
                    .setNegativeButton(R.string.rate_never, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            preferences.edit().putBoolean("dont_show_again", true).apply();
                        }
                    })
                    .show();
        }
    }
}
