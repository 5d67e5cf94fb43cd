/*
 * Each getInstance call builds a new object over the same promotion preferences. savePromotionData
 * writes both lists as JSON in one edit, so names[i] and docIds[i] stay paired only when the
 * caller passes lists of the same order and length.
 */
package com.support.promotion;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Keeps the developer page's app names and package ids in the app's preferences, as JSON lists
 * whose indexes pair up.
 */
public class Promotion {
    private final SharedPreferences preferences;

    private Promotion(Context context) {
        preferences = context.getSharedPreferences("promotion", Context.MODE_PRIVATE);
    }

    public static Promotion getInstance(Context context) {
        return new Promotion(context);
    }

    public void savePromotionData(ArrayList<String> names, ArrayList<String> docIds) {
        Gson gson = new Gson();
        preferences.edit()
                .putString("names", gson.toJson(names))
                .putString("docIds", gson.toJson(docIds))
                .apply();
    }
}
