/*
 * Static helpers: readable text for an ad request error code, and a check for whether a package is
 * installed.
 */
package com.support.commons;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.ads.AdRequest;

public class CommonUtils {

    public static String getErrorReason(int errorCode) {
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                return "Internal error";
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                return "Invalid request";
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                return "Network Error";
            case AdRequest.ERROR_CODE_NO_FILL:
                return "No fill";
            default:
                // Codes outside the four known ones keep their number in the text, so an
                // unexpected code still shows its value.
                return "Unknown error " + errorCode;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // The lookup throws NameNotFoundException for a package that is not installed, which
            // is the only path to false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
