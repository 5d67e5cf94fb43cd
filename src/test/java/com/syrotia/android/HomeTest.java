/*
 * Tests of Home's dialogs and buttons, each driven by remote-config values set before launchHome:
 * the update prompt, more apps, rating, the privacy notice and the exit dialog with its rectangle
 * ad. Several tests launch Home more than once. The latest dialog is global, so assertSame or
 * assertNotSame on latestDialog tells whether a new dialog appeared. Links are checked as the data
 * of the next started intent.
 */
package com.syrotia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.application.AdApplication;
import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.support.activities.MoreAppsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

public class HomeTest extends AppTest {
    /**
     * Store link for the app's own package; rating and the update prompt both open it.
     */
    static final String STORE_PAGE = "market://details?id=com.coloringbook.fruitsdrawingbook";

    /**
     * The update and rate dialogs are support-library AlertDialogs, not framework ones.
     */
    static android.support.v7.app.AlertDialog supportDialog() {
        return (android.support.v7.app.AlertDialog) latestDialog();
    }

    @Test
    public void updatePromptOnlyForANewerVersionAndForcedHasNoWayOut() {
        // An equal version code (10) gives no prompt and one higher (11) does, so 10 is taken as
        // the installed version.
        FirebaseRemoteConfig.serverValues.put("app_version_code", "10");
        launchHome();
        assertNull(latestDialog());

        FirebaseRemoteConfig.serverValues.put("app_version_code", "11");
        launchHome();
        assertTrue(shadowOf(latestDialog()).isCancelable());
        assertEquals(View.VISIBLE, supportDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        // A forced update can't be cancelled and hides the negative button, so the store is the
        // only way on.
        FirebaseRemoteConfig.serverValues.put("force_update_required", "true");
        HomeActivity home = launchHome().get();
        assertFalse(shadowOf(latestDialog()).isCancelable());
        assertEquals(View.GONE, supportDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        pressInLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(STORE_PAGE, startedUrl(home));
    }

    @Test
    public void moreAppsListsPromotedAppsNotInstalled() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.pear";
        // Pear counts as installed, so of the three promoted apps only Apple and Plum are listed,
        // Plum at position 1.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        FirebaseRemoteConfig.serverValues.put("promotional_apps", "{\"apps\":[{\"appName\":\"Apple\",\"packageName\":\"com.example.apple\"},"
                + "{\"appName\":\"Pear\",\"packageName\":\"com.example.pear\"},{\"appName\":\"Plum\",\"packageName\":\"com.example.plum\"}]}");
        HomeActivity home = launchHome().get();
        click(home.findViewById(R.id.btnMoreApps));
        assertLogged("more_apps_clicked");
        MoreAppsActivity moreApps = follow(home, MoreAppsActivity.class).get();
        ListView list = moreApps.findViewById(R.id.lvApps);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Plum", list.getAdapter().getItem(1));
        // Position 1 is Plum, so the store link names its package.
        list.performItemClick(null, 1, 1);
        assertEquals("market://details?id=com.example.plum", startedUrl(moreApps));
    }

    @Test
    public void moreAppsHiddenOrOpensDeveloperPage() {
        // false hides the button. After the clear, with no promotional_apps set, the button opens
        // the developer page instead of the list.
        FirebaseRemoteConfig.serverValues.put("is_more_apps_enabled", "false");
        assertEquals(View.GONE, launchHome().get().findViewById(R.id.btnMoreApps).getVisibility());

        FirebaseRemoteConfig.serverValues.clear();
        HomeActivity home = launchHome().get();
        View moreApps = home.findViewById(R.id.btnMoreApps);
        assertEquals(View.VISIBLE, moreApps.getVisibility());
        click(moreApps);
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio", startedUrl(home));
    }

    @Test
    public void rateOpensStorePageOfTheApp() {
        HomeActivity home = launchHome().get();
        click(home.findViewById(R.id.btnRateApp));
        assertEquals(STORE_PAGE, startedUrl(home));
        assertLogged("rate_app_clicked_from_button");
    }

    @Test
    public void rateDialogOnSecondReturnLaterAsksAgainRateStops() {
        ActivityController<HomeActivity> home = launchHome();
        // Each pause and resume counts as a return to Home: the first return shows nothing and the
        // second shows the rate dialog.
        home.pause().resume();
        assertNull(latestDialog());
        home.pause().resume();
        // Neutral means later: the next return shows nothing new and the one after asks again.
        pressInLatestDialog(DialogInterface.BUTTON_NEUTRAL);
        DialogInterface later = latestDialog();
        home.pause().resume();
        assertSame(later, latestDialog());
        home.pause().resume();
        assertNotSame(later, latestDialog());
        // Positive rates the app: it opens the store, and no later return shows the dialog again.
        pressInLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(STORE_PAGE, startedUrl(home.get()));
        DialogInterface rated = latestDialog();
        home.pause().resume().pause().resume().pause().resume();
        assertSame(rated, latestDialog());
    }

    @Test
    public void privacyNoticeUntilAccepted() {
        // Neutral opens the policy link without accepting, so the next launch shows the notice
        // again; positive accepts it, and after that no launch shows it.
        FirebaseRemoteConfig.serverValues.put("privacy_policy", "https://example.com/privacy");
        HomeActivity home = launchHome().get();
        pressInLatestDialog(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("https://example.com/privacy", startedUrl(home));
        DialogInterface read = latestDialog();
        launchHome();
        assertNotSame(read, latestDialog());
        pressInLatestDialog(DialogInterface.BUTTON_POSITIVE);
        DialogInterface accepted = latestDialog();
        launchHome();
        assertSame(accepted, latestDialog());
    }

    @Test
    public void exitDialogShowsRectangleNoRestoresBannerYesExits() {
        HomeActivity home = launchHome().get();
        ViewGroup adLayout = home.findViewById(R.id.adLayout);
        // Back shows the exit dialog with a rectangle AdView as its first child and takes the
        // banner out of adLayout (0 children); No puts the banner back (1 child).
        home.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((ViewGroup) shadowOf(exit).getView()).getChildAt(0) instanceof AdView);
        assertEquals(0, adLayout.getChildCount());
        pressInLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, adLayout.getChildCount());

        home.onBackPressed();
        // Yes finishes the activity and ends the process with status 0, which assertExits catches.
        assertExits(0, () -> pressInLatestDialog(DialogInterface.BUTTON_POSITIVE));
        assertTrue(home.isFinishing());
    }

    @Test
    public void exitDialogWithoutFailedRectangle() throws Exception {
        HomeActivity home = launchHome().get();
        // The rectangle is held in a private field of the application and is reached by
        // reflection. The test asserts that after this load the field is null; Back then shows a
        // dialog with no view and leaves the banner in adLayout.
        Field field = AdApplication.class.getDeclaredField("admobRectangleAdView");
        field.setAccessible(true);
        AdView rectangle = (AdView) field.get(home.getApplication());
        rectangle.setAdUnitId("");
        rectangle.loadAd(null);
        idle();
        assertNull(field.get(home.getApplication()));
        home.onBackPressed();
        assertNull(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView());
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.adLayout)).getChildCount());
    }

    @Test
    public void dialogClosesWhenTheBannerLoadedBeforeAnyAdLayout() {
        AdApplication app = (AdApplication) RuntimeEnvironment.getApplication();
        // true turns the banner on and both location masks are 0. A splash built with no intent
        // loads the banner before any Home has an adLayout, and the No button must still close the
        // dialog.
        app.setFlagForRemoteConfig(true, 0, 0);
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle();
        app.showMessageDialogWithAd("Exit", "Sure?", "Yes", "No", false, null);
        pressInLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(latestDialog().isShowing());
    }
}
