/*
 * Holds the single application object in a static field from onCreate on, so getAppInstance
 * returns null before that point. Remote Config values come in through setFlagForRemoteConfig and
 * are read back as bit tests. The link methods start view intents from any context, and the store
 * method falls back to the web page.
 */
package com.support;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Keeps the ad flags that Remote Config gives and opens links and store pages. A location is a set
 * of bits, one for each place where that ad may show.
 */
public abstract class BaseApplication extends Application {
    private static BaseApplication appInstance;
    private boolean bannerEnabled;
    private long rectangleAdLocation;
    private long interstitialLocation;

    public static BaseApplication getAppInstance() {
        return appInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appInstance = this;
    }

    public void setFlagForRemoteConfig(boolean bannerEnabled, long rectangleAdLocation, long interstitialLocation) {
        this.bannerEnabled = bannerEnabled;
        this.rectangleAdLocation = rectangleAdLocation;
        this.interstitialLocation = interstitialLocation;
    }

    public boolean isBannerEnabled() {
        return bannerEnabled;
    }

    public boolean isRectangleAdEnabled() {
        // Any set bit counts here, including bits that no named check reads.
        return rectangleAdLocation != 0;
    }

    public boolean isRectangleAdOnHomeExit() {
        return (rectangleAdLocation & 1) != 0;
    }

    public boolean isInterstitialEnabled() {
        return interstitialLocation != 0;
    }

    public boolean isInterstitialOnLoadLevel() {
        // Interstitial bits are 1 on loading a level, 2 on selecting a level item and 4 on
        // resuming one. For example, 5 (binary 101) turns on loading and resuming but not
        // selecting.
        return (interstitialLocation & 1) != 0;
    }

    public boolean isInterstitialOnSelectLevelItem() {
        return (interstitialLocation & 2) != 0;
    }

    public boolean isInterstitialOnResumeLevel() {
        return (interstitialLocation & 4) != 0;
    }

    public abstract void showMoreApps(Context context);

    public abstract void destroy();

    public void openUrl(Context context, String url) {
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start the view.
        // startActivity throws ActivityNotFoundException when nothing handles the URI, and
        // openAppInPlayStore relies on that.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Opens the store app on the package's page, or that page in a browser when no store app takes
     * the market link.
     */
    public void openAppInPlayStore(Context context, String packageName, String referrer) {
        // An empty referrer drops its parameter. Package a.b with no referrer gives ?id=a.b, and
        // with referrer x gives ?id=a.b&referrer=x.
        String query = "?id=" + packageName + (TextUtils.isEmpty(referrer) ? "" : "&referrer=" + referrer);
        try {
            openUrl(context, "market://details" + query);
        } catch (ActivityNotFoundException e) {
            openUrl(context, "https://play.google.com/store/apps/details" + query);
        }
    }
}
