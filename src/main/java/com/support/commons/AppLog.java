/*
 * Sends error messages to the Android log through one static method.
 */
package com.support.commons;

import android.util.Log;

public class AppLog {

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
