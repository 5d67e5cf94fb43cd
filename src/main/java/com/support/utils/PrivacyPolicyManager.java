/*
 * Shows a non-cancelable dialog with the policy link each time managePrivacyPolicy runs, until an
 * accepted flag is stored in its own preferences.
 */
package com.support.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.support.BaseApplication;
import com.support.library.R;

/**
 * Shows the privacy-policy notice with its link until the user accepts it.
 */
public class PrivacyPolicyManager {
    private final Context context;
    private final SharedPreferences preferences;

    public PrivacyPolicyManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("privacy_policy", Context.MODE_PRIVATE);
    }

    public void managePrivacyPolicy(final String url) {
        // No dialog appears for a missing or empty URL, or once the policy has been accepted.
        if (TextUtils.isEmpty(url) || preferences.getBoolean("accepted", false))
            return;
        new AlertDialog.Builder(context)
                .setTitle(R.string.privacy_policy_title)
                .setMessage(context.getString(R.string.privacy_policy_message) + "\n" + url)
                .setCancelable(false)
                .setNeutralButton(R.string.privacy_policy_read, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reading does not store acceptance. The dialog closes on the tap and
                        // shows again on the next call.
                        BaseApplication.getAppInstance().openUrl(context, url);
                    }
                })
                .setPositiveButton(R.string.privacy_policy_accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Once this is saved, every later call returns at the first check.
                        preferences.edit().putBoolean("accepted", true).apply();
                    }
                })
                .show();
    }
}
