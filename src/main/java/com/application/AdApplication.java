/*
 * Extends the shared base application to set up image loading, analytics and a crash handler that
 * relaunches the splash screen, and to run AdMob banner, medium-rectangle and interstitial ads
 * plus promotion of other apps. A screen calls loadPromotion with its context, which requests the
 * ads and starts a background scrape of the developer store page; later calls to setAdToLayout,
 * showMessageDialogWithAd and loadInterstitial use the ads that have loaded. The stored context,
 * the adLayout container and the rectangle flags are shared by the ad listeners and the dialog, so
 * a rectangle shown in a dialog keeps the banner out until a dialog button puts it back. Promotion
 * data comes from the scraped page or from JSON passed to setPromotionalApps.
 */
package com.application;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syrotia.android.R;
import com.syrotia.android.SplashActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.support.BaseApplication;
import com.support.activities.MoreAppsActivity;
import com.support.commons.CommonUtils;
import com.support.promotion.Promotion;
import com.support.response.PromotionResponse;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

public class AdApplication extends BaseApplication {

    private static final String TAG = "AdApplication";
    /**
     * Static, so it is shared across all instances; null means no interstitial is pending, either
     * because none was requested or because the last one failed or was closed, and
     * loadInterstitial uses that to request again.
     */
    private static InterstitialAd admobInterstitial;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Serves both as the page scraped for other apps and as the fallback target of showMoreApps.
     */
    final private static String developerLink = "https://play.google.com/store/apps/developer?id=Example+Studio";

    public boolean shouldShowAlert = false;

    /**
     * Kept so loadInterstitial can request a new interstitial with the same unit id after a failed
     * load.
     */
    private String mInterstitialId;
    private AdView admobRectangleAdView;
    /**
     * True only while a dialog hosts the rectangle; while true, setAdToLayout refuses to place the
     * banner.
     */
    private boolean isRectangleAdShowing;
    /**
     * Set by the rectangle listener and read by showMessageDialogWithAd to decide the dialog
     * layout.
     */
    private boolean isRectangleAdLoaded;

    @Override
    public void onCreate() {
        super.onCreate();
        // Configures the image loader before any screen can ask it for images.
        initImageLoader(getApplicationContext());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        handleException();
    }

    private void handleException() {
        // Replaces the process-wide default handler, so it runs for an uncaught exception on any
        // thread.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                e.printStackTrace();
                Log.e(TAG, "uncaughtException: caught");

                // Schedule a restart from the splash screen shortly after the crash
                int RESTART_APP_DELAY = 500;

                Context mContext = getApplicationContext();
                Intent mStartActivity = new Intent(mContext, SplashActivity.class);
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                int mPendingIntentId = 0;
                // FLAG_ONE_SHOT lets the pending intent fire once, so a single crash schedules a
                // single relaunch.
                PendingIntent mPendingIntent = PendingIntent.getActivity(mContext, mPendingIntentId, mStartActivity, PendingIntent.FLAG_ONE_SHOT);

                AlarmManager mgr = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                // RTC alarms use wall-clock time and do not wake the device; this one fires 500 ms
                // later, after the process is gone.
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + RESTART_APP_DELAY, mPendingIntent);

                // Ending the process here makes the alarm start a fresh process at the splash
                // screen instead of leaving a broken one running.
                System.exit(2);
            }
        });
    }

    public FirebaseAnalytics getFirebaseAnalytics() {
        return mFirebaseAnalytics;
    }

    public AdApplication() {
    }

    /**
     * Context shared by the ad views, the dialog and the promotion filter; each public entry point
     * overwrites it with the caller's context.
     */
    Context context;

    public void loadPromotion(Context mContext) {
        // Assigned before the requests because the AdView and InterstitialAd constructors below
        // use it.
        context = mContext;
        requestBannerAd();
        requestInterstitialAd();
        new GetMoreAppsFromPlayStoreTask().execute();
    }

    /**
     * Non-static inner class so the background work can reach getApplicationContext for saving the
     * results.
     */
    public class GetMoreAppsFromPlayStoreTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(developerLink);
                urlConnection = (HttpURLConnection) url.openConnection();

                InputStream in = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));

                String inputLine;
                while ((inputLine = bufferedReader.readLine()) != null) {
                    buffer.append(inputLine);
                }
                // Pick the app names and package ids out of the developer page's app cards
                String content = buffer.toString();
                // Keeps only the card list section; if the marker is missing, indexOf gives -1,
                // substring throws, and the catch below leaves the saved promotion data unchanged.
                content = content.substring(content.indexOf("<div class=\"id-card-list card-list two-cards\">"));
                // 54 is the length of the card marker, so the text starts just past the first
                // marker and the split yields one element per card.
                String[] cards = content.substring(content.indexOf("<div class=\"card no-rationale square-cover apps small\"") + 54).split("<div class=\"card no-rationale square-cover apps small\"");

                ArrayList<String> names = new ArrayList<>();
                ArrayList<String> docIds = new ArrayList<>();
                for (String card : cards) {
                    // 12 is the length of data-docid=" so reading up to the next quote gives the
                    // id; for a card holding data-docid="a.b" the result is a.b.
                    String docId = card.substring(card.indexOf("data-docid=\"") + 12);
                    docId = docId.substring(0, docId.indexOf("\""));

                    // 7 is the length of title=" and the name is read up to the next quote in the
                    // same way.
                    String nameText = card.substring(card.indexOf("title=\"") + 7);
                    nameText = nameText.substring(0, nameText.indexOf("\""));
                    Log.d(TAG, nameText + ": " + docId);
                    names.add(nameText);
                    docIds.add(docId);
                }
                // Names and ids are saved in two lists that stay index-aligned, one entry per
                // card.
                Promotion.getInstance(getApplicationContext()).savePromotionData(names, docIds);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            Log.e(TAG, "doInBackground: finish");

            return null;
        }
    }

    private void requestBannerAd() {
        // Gates banner and rectangle together; the rectangle is checked again inside
        // requestForAdmobRectangle.
        if (isBannerEnabled()) {
            String mAppId = getString(R.string.admob_app_id);
            String mAdmobBannerId = getString(R.string.admob_banner_id);
            String mAdmobRectangleId = getString(R.string.admob_rectangle_id);
            // requestInterstitialAd initializes with the same app id, so either path works alone.
            MobileAds.initialize(this, mAppId);
            requestForAdmobBanner(mAdmobBannerId);
            requestForAdmobRectangle(mAdmobRectangleId);
        } else
            Log.e(TAG, "requestBannerAd: bannerAd disabled");
    }

    private void requestInterstitialAd() {
        if (isInterstitialEnabled()) {
            String mAppId = getString(R.string.admob_app_id);
            String mAdmobInterstitialId = getString(R.string.admob_interstitial_id);

            MobileAds.initialize(this, mAppId);
            requestForAdMobInterstitial(mAdmobInterstitialId);
        } else
            Log.e(TAG, "requestInterstitialAd: interstitialAd disabled");
    }

    private static String deviceId = "";
    View bannerAdView;
    int bannerWidth;
    int bannerHeight;
    private static AdView admobBannerAdView;

    private void requestForAdmobBanner(final String bannerId) {
        try {
            if (isBannerEnabled()) {
                // Built with the context stored by loadPromotion; the view is static, so a new
                // request replaces the previous one.
                admobBannerAdView = new AdView(context);
                admobBannerAdView.setAdSize(AdSize.SMART_BANNER);
                admobBannerAdView.setAdUnitId(bannerId);

                AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice(deviceId).build();

                admobBannerAdView.loadAd(adRequest);

                admobBannerAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.e(TAG, "Admob ads: Banner onAdLoaded");

                        if (adLoadListener != null)
                            adLoadListener.onAdLoaded(true);

                        // bannerAdView is set only after a load, so an earlier setAdToLayout call
                        // just remembers the layout and this listener attaches the banner to it.
                        AdApplication.this.bannerAdView = admobBannerAdView;
                        bannerWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                        // The height is the smart banner's pixel height for the current context's
                        // screen, while the width fills the parent.
                        bannerHeight = AdSize.SMART_BANNER.getHeightInPixels(context);
                        if (adLayout != null)
                            setAdToLayout(adLayout,context);
                    }

                    @Override
                    public void onAdFailedToLoad(int error) {
                        super.onAdFailedToLoad(error);
                        Log.e("Admob ads: ", String.format("onAdFailedToLoad Banner (%s)", CommonUtils.getErrorReason(error)));
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeBannerFromView() {
        Log.d(TAG, "removeBannerFromView() called");
        // Clears every child of the banner's parent, not only the banner.
        if (bannerAdView != null && bannerAdView.getParent() != null)
            ((ViewGroup) bannerAdView.getParent()).removeAllViews();
    }

    private void requestForAdmobRectangle(final String rectangleId) {
        try {
            if (isRectangleAdEnabled()) {
                admobRectangleAdView = new AdView(context);
                admobRectangleAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                admobRectangleAdView.setAdUnitId(rectangleId);

                AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice(deviceId).build();

                admobRectangleAdView.loadAd(adRequest);

                admobRectangleAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.e(TAG, "Admob ads: Rectangle onAdLoaded");
                        isRectangleAdLoaded = true;
                    }

                    @Override
                    public void onAdFailedToLoad(int error) {
                        super.onAdFailedToLoad(error);
                        Log.e("Admob ads: ", String.format("onAdFailedToLoad Rectangle (%s)", CommonUtils.getErrorReason(error)));
                        // After a failure the rectangle is destroyed and nulled, so later dialogs
                        // open without an ad and keep their title and message.
                        isRectangleAdLoaded = false;
                        admobRectangleAdView.destroy();
                        admobRectangleAdView = null;
                    }
                });
            } else {
                Log.e(TAG, "requestForAdmobRectangle: Rectangle Ad is disabled");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each request builds a new InterstitialAd and replaces the static one, so only the latest
     * request can be shown.
     */
    private void requestForAdMobInterstitial(final String interstitialId) {
        try {
            mInterstitialId = interstitialId;
            admobInterstitial = new InterstitialAd(context);
            admobInterstitial.setAdUnitId(interstitialId);
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(deviceId).build();
            admobInterstitial.loadAd(adRequest);
            admobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.e(TAG, "Admob ads: Interstitial onAdLoaded");
                }

                @Override
                public void onAdFailedToLoad(int error) {
                    super.onAdFailedToLoad(error);
                    Log.e("Admob ads: ", String.format("onAdFailedToLoad Interstitial (%s)", CommonUtils.getErrorReason(error)));
                    // Nulling it lets the next loadInterstitial call start a new request.
                    admobInterstitial = null;
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Each close starts preloading the next interstitial, so later calls to
                    // loadInterstitial can show one again.
                    admobInterstitial = null;
                    requestForAdMobInterstitial(interstitialId);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    boolean isFromMoreButton = false;
    boolean isMainAdShown = false;

    @Override
    public void showMoreApps(Context mContext) {
        this.context = mContext;
        // Prefers the in-app list when promotion JSON supplied at least one app; otherwise it
        // opens the developer page.
        if (mPromotionResponse != null && mPromotionResponse.getApps() != null && mPromotionResponse.getApps().size() > 0) {
            Intent i = new Intent(mContext, MoreAppsActivity.class);
            i.putExtra("PROMOTIONAL_APPS", mPromotionResponse);
            context.startActivity(i);
        } else {
            openUrl(context, developerLink);
        }
    }


    public void rateApp(Context mContext) {
        this.context = mContext;
        String appPackageName = context.getPackageName();
        // Opens this app's own package in the store, passing an empty string as the third
        // argument.
        openAppInPlayStore(context, appPackageName, "");
    }

    public static void initImageLoader(Context context) {
        // Thread priority works out to 3, and LIFO makes the newest image request load first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
        // Both caches are cleared on each init, so each process start begins with empty image
        // caches.
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();
    }

    LinearLayout adLayout;

    /**
     * Precondition: mAdLayout must be a LinearLayout or the cast throws; the layout is kept so the
     * ad listeners and dialog buttons can call this again later.
     */
    public void setAdToLayout(ViewGroup mAdLayout,Context context) {
        this.context = context;
        this.adLayout = (LinearLayout) mAdLayout;
        if (bannerAdView != null) {
            Log.e("setAdToLayout ", "bannerAdView " + "not null");
            // The rectangle dialog owns the ad slot; its buttons call this method again once they
            // clear the flag.
            if (isRectangleAdShowing) {
                Log.e(TAG, "setAdToLayout: Rectangle Ad is showing, ignoring banner ad");
                return;
            }
            // A view can have only one parent, so the banner is detached from its old host, which
            // also empties that host.
            if (bannerAdView.getParent() != null)
                ((ViewGroup) bannerAdView.getParent()).removeAllViews();
            adLayout.removeAllViews();
            if (isBannerEnabled()) {
                bannerAdView.setBackgroundResource(com.support.library.R.drawable.ad_bg);
                adLayout.addView(bannerAdView, new LinearLayout.LayoutParams(bannerWidth, bannerHeight));
                adLayout.invalidate();
            }
        } else {
            Log.e("setAdToLayout ", "bannerAdView " + "null");
        }
    }

    public boolean loadInterstitial() {
        if (isInterstitialEnabled()) {
            // Shows the ad only when it has finished loading; a non-null ad still loading just
            // yields false without a new request.
            if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                admobInterstitial.show();
                return true;
            } else {
                if (admobInterstitial == null)
                    requestForAdMobInterstitial(mInterstitialId);
            }
        }
        // False means no ad was shown, so the caller can go on without waiting.
        return false;
    }

    @Override
    public void destroy() {
        // With the banner view dropped, setAdToLayout places nothing until a new banner loads.
        bannerAdView = null;
        shouldShowAlert = false;
        isFromMoreButton = false;
        isMainAdShown = false;
        if (admobBannerAdView != null)
            admobBannerAdView.destroy();
        if (admobRectangleAdView != null)
            admobRectangleAdView.destroy();
    }

    /**
     * The banner listener is the only caller shown, and it always passes true.
     */
    public interface AdLoadedListener {
        void onAdLoaded(boolean isLoaded);
    }


    AdLoadedListener adLoadListener;

    public void setOnAdLoadedListener(AdLoadedListener adLoadedListener) {
        this.adLoadListener = adLoadedListener;
    }

    public interface DialogClickListener {
        void onPositiveClicked();

        void onNegativeClicked();
    }

    public void showMessageDialogWithAd(String title, String message, String positiveButton, String negativeButton, boolean showRectangleAd, final DialogClickListener listener) {
        // When a loaded rectangle is requested, the message moves into the title and the message
        // is null, so the dialog body holds only the ad.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle((isRectangleAdLoaded && showRectangleAd) ? message : title)
                .setMessage((isRectangleAdLoaded && showRectangleAd) ? null : message)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null)
                            listener.onPositiveClicked();
                        // Clearing the flag before calling setAdToLayout lets the banner return to
                        // its layout once the dialog closes.
                        isRectangleAdShowing = false;
                        if (adLayout != null)
                            setAdToLayout(adLayout,context);
                    }
                })
                .setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null)
                            listener.onNegativeClicked();
                        isRectangleAdShowing = false;
                        if (adLayout != null)
                            setAdToLayout(adLayout,context);
                    }
                })
                .setCancelable(false);

        // The ad is detached from any earlier dialog's container first, since a view can have only
        // one parent.
        if (showRectangleAd && admobRectangleAdView != null && isRectangleAdLoaded) {
            if (admobRectangleAdView.getParent() != null)
                ((ViewGroup) admobRectangleAdView.getParent()).removeAllViews();
            LinearLayout parent = new LinearLayout(context);
            parent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            parent.setGravity(Gravity.CENTER);
            // Pads the ad by the shared 20 dimension above and below.
            parent.setPadding(0, (int) getResources().getDimension(com.support.library.R.dimen.padding_margin_20), 0, (int) getResources().getDimension(com.support.library.R.dimen.padding_margin_20));
            parent.addView(admobRectangleAdView);
            builder.setView(parent);
            // The banner is removed while the rectangle shows so the two ads never appear
            // together.
            removeBannerFromView();
            isRectangleAdShowing = true;
        }
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private PromotionResponse mPromotionResponse;

    public void setPromotionalApps(String json) {
        try {
            // Any parse failure here or in the logging line is caught below and only printed.
            mPromotionResponse = new Gson().fromJson(json, PromotionResponse.class);
            // Re-parses the JSON to log it with four-space indentation.
            Log.e(TAG, "setPromotionalApps: " + new JSONObject(json).toString(4));
            if (mPromotionResponse != null && mPromotionResponse.getApps() != null && mPromotionResponse.getApps().size() > 0) {
                for (int i = 0; i < mPromotionResponse.getApps().size(); i++) {
                    PromotionResponse.PromotionalApp app = mPromotionResponse.getApps().get(i);
                    if (CommonUtils.isAppInstalled(context, app.getPackageName())) {
                        // Decrementing i keeps the index on the element that shifted in; with apps
                        // A, B, C and A installed, A is removed and the next pass checks B at
                        // index 0.
                        mPromotionResponse.getApps().remove(i);
                        i--;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first app that has a name and package and is not installed, as name then
     * package; null when none qualifies.
     */
    public String[] getPromotedApp() {
        if (mPromotionResponse != null && mPromotionResponse.getApps() != null && mPromotionResponse.getApps().size() > 0) {
            for (PromotionResponse.PromotionalApp app : mPromotionResponse.getApps()) {
                // Checks installation with the application itself as context rather than the
                // stored one.
                if (app.getAppName() != null && app.getPackageName() != null && !CommonUtils.isAppInstalled(this, app.getPackageName()))
                    return new String[]{app.getAppName(), app.getPackageName()};
            }
        }
        return null;
    }

    private void requestForFbBanner(String bannerId) {
    }

    private void requestForFbInterstitial(String interstitialId) {
    }
}
