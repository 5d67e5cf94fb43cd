/*
 * Tests of how the app starts: the normal launcher path, starts from a notification with and
 * without a link, a restart after a crash, and how the two integers given to
 * setFlagForRemoteConfig turn into ad locations.
 */
package com.syrotia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.application.AdApplication;
import com.support.BaseApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppTest {

    @Test
    public void launcherShowsSplashThenHomeWithItsBanner() {
        HomeActivity home = launchHome().get();
        AdApplication app = (AdApplication) home.getApplication();
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.adLayout)).getChildCount());
        // The promotion preferences hold the titles and docids of the developer page cards as JSON
        // arrays, in page order.
        assertEquals("[\"Apple Book\",\"Pear Book\"]", app.getSharedPreferences("promotion", Context.MODE_PRIVATE).getString("names", null));
        assertEquals("[\"com.example.apple\",\"com.example.pear\"]", app.getSharedPreferences("promotion", Context.MODE_PRIVATE).getString("docIds", null));
        // The launch writes last_opened as a positive time.
        assertTrue(app.getSharedPreferences("notification", Context.MODE_PRIVATE).getLong("last_opened", 0) > 0);
    }

    @Test
    public void notificationWithLinkOpensItWithoutLayout() {
        // A notificationId with a link skips the splash layout: the activity finishes and opens
        // the link.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("notificationId", "3").putExtra("link", "https://example.com/fruits");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        assertTrue(splash.isFinishing());
        assertEquals(0, ((ViewGroup) splash.findViewById(R.id.parent)).getChildCount());
        assertEquals("https://example.com/fruits", startedUrl(splash));
    }

    @Test
    public void notificationWithoutLinkOpensTheApp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("notificationId", "3");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        assertTrue(splash.isFinishing());
        // Without a link, the splash finishes and starts a new SplashActivity, which shows its
        // layout (one child in parent).
        SplashActivity launched = follow(splash, SplashActivity.class).get();
        assertFalse(launched.isFinishing());
        assertEquals(1, ((ViewGroup) launched.findViewById(R.id.parent)).getChildCount());
    }

    @Test
    public void crashSchedulesSplashAndExits() {
        // The app's default uncaught-exception handler schedules an alarm that restarts
        // SplashActivity, then exits with status 2.
        assertExits(2, () -> Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException()));
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void adLocationsAreBits() {
        BaseApplication app = BaseApplication.getAppInstance();
        // The first argument switches the banner and the other two act as bit masks. 5 (binary
        // 101) sets the load-level and resume-level interstitial bits but not select-item, and 2
        // (binary 010) sets only select-item. For the rectangle, 2 enables it without the
        // home-exit location.
        app.setFlagForRemoteConfig(false, 0, 5);
        assertFalse(app.isBannerEnabled());
        assertFalse(app.isRectangleAdEnabled());
        assertFalse(app.isRectangleAdOnHomeExit());
        assertTrue(app.isInterstitialEnabled());
        assertTrue(app.isInterstitialOnLoadLevel());
        assertFalse(app.isInterstitialOnSelectLevelItem());
        assertTrue(app.isInterstitialOnResumeLevel());
        app.setFlagForRemoteConfig(true, 2, 2);
        assertTrue(app.isBannerEnabled());
        assertTrue(app.isRectangleAdEnabled());
        assertFalse(app.isRectangleAdOnHomeExit());
        assertFalse(app.isInterstitialOnLoadLevel());
        assertTrue(app.isInterstitialOnSelectLevelItem());
        assertFalse(app.isInterstitialOnResumeLevel());
    }
}
