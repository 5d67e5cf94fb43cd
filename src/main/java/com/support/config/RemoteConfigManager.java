/*
 * Fetches Firebase Remote Config values and hands them to the application object and an optional
 * listener. A Builder gathers the context and listener, then build() or its own check() creates
 * the manager. check() loads bundled defaults and starts an asynchronous fetch. In the completion
 * callback it reads the values, whether or not the fetch succeeded, and reports them in a fixed
 * order: an update prompt, then ad flags, then promotional apps, privacy policy and the more-apps
 * flag. When the callback runs, it finishes with onRefreshComplete.
 */
package com.support.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.support.BaseApplication;
import com.support.commons.AppLog;
import com.support.library.R;

public class RemoteConfigManager {
    private static final String TAG = "RemoteConfigManager";
    private Context context;
    private OnRefreshListener onRefreshListener;

    public static Builder with(@NonNull Context context) {
        return new Builder(context);
    }

    public RemoteConfigManager(@NonNull Context context, OnRefreshListener onRefreshListener) {
        this.context = context;
        this.onRefreshListener = onRefreshListener;
    }

    public void check() {
        try {
            final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            // Defaults are set before the fetch, so reads in the callback still return bundled
            // values when the fetch fails or a key is absent.
            remoteConfig.setDefaults(R.xml.remote_config_defaults);
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(false)
                    .build();
            remoteConfig.setConfigSettings(configSettings);
            // The expiration is in seconds, so cached values older than one second count as stale.
            long cacheExpiration = 1L;
            remoteConfig.fetch(cacheExpiration).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    try {
                        if (task.isSuccessful()) {
                            // Values are read below even when the fetch failed; they then come
                            // from earlier activated values or the defaults.
                            remoteConfig.activateFetched();
                        }
                        boolean isForceUpdateRequired = remoteConfig.getBoolean(context.getString(R.string.force_update_required));
                        AppLog.e(TAG, "onSuccess: isForceUpdateRequired: " + isForceUpdateRequired);
                        // parseInt throws on a non-numeric value, which skips the update check, ad
                        // flags and listener data callbacks but still reaches onRefreshComplete.
                        int latestVersion = Integer.parseInt(remoteConfig.getString(context.getString(R.string.app_version_code)));
                        AppLog.e(TAG, "onSuccess: latestVersion: " + latestVersion);
                        int appVersion = getAppVersion(context);
                        // Example: installed 12 and remote 15 calls onUpdateNeeded; a remote value
                        // of 0 or less never prompts.
                        if (latestVersion > 0 && appVersion < latestVersion) {
                            if (onRefreshListener != null) {
                                onRefreshListener.onUpdateNeeded(isForceUpdateRequired);
                            }
                        }
                        boolean isAdEnabled = remoteConfig.getBoolean(context.getString(R.string.banner_ad_enabled));
                        long rectangleAdsLoc = remoteConfig.getLong(context.getString(R.string.rectangle_ad_location));
                        long showInterstitialLocation = remoteConfig.getLong(context.getString(R.string.interstitial_location));
                        // Ad flags go to the application object directly rather than through the
                        // listener, so they are stored even without one.
                        BaseApplication.getAppInstance().setFlagForRemoteConfig(isAdEnabled, rectangleAdsLoc, showInterstitialLocation);
                        String privacyPolicy = remoteConfig.getString(context.getString(R.string.privacy_policy));
                        String promotionalApps = remoteConfig.getString(context.getString(R.string.promotional_apps));
                        boolean isMoreAppsEnabled = remoteConfig.getBoolean(context.getString(R.string.is_more_apps_enabled));
                        AppLog.e(TAG, "check: promotionalApps: " + promotionalApps);
                        if (onRefreshListener != null) {
                            onRefreshListener.onPromotionalAppsFound(promotionalApps);
                            onRefreshListener.onPrivacyPolicyFound(privacyPolicy);
                            onRefreshListener.onMoreAppsEnabled(isMoreAppsEnabled);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This sits outside the inner try, so the listener learns that the refresh
                    // ended even when reading a value threw.
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefreshComplete();
                    }
                }
            });
        } catch (Exception e) {
            // If setup throws here, no callback ever runs, including onRefreshComplete.
            e.printStackTrace();
        }

    }

    /**
     * Returns 0 when the package lookup fails, which is below any positive remote version and so
     * triggers the update prompt.
     */
    private int getAppVersion(Context context) {
        int versionCode = 0;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static class Builder {
        private Context context;
        private OnRefreshListener onRefreshListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Sets the listener that receives every callback, not only update prompts; it may stay
         * null.
         */
        public Builder onUpdateNeeded(OnRefreshListener onRefreshListener) {
            this.onRefreshListener = onRefreshListener;
            return this;
        }

        public RemoteConfigManager build() {
            return new RemoteConfigManager(context, onRefreshListener);
        }

        /**
         * Returns the manager as soon as the fetch starts, before any callback has run.
         */
        public RemoteConfigManager check() {
            RemoteConfigManager manager = build();
            manager.check();
            return manager;
        }
    }

    /**
     * All methods are called from the fetch completion callback; onRefreshComplete comes last.
     */
    public interface OnRefreshListener {
        void onUpdateNeeded(boolean isForceUpdateRequired);

        void onPromotionalAppsFound(String promotionApps);

        void onPrivacyPolicyFound(String privacyPolicy);

        void onRefreshComplete();

        void onMoreAppsEnabled(boolean isEnabled);
    }
}
