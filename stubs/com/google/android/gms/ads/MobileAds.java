/*
 * initialize ignores both arguments and does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Mobile Ads SDK's MobileAds: no ad network is reached here.
 */
public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
