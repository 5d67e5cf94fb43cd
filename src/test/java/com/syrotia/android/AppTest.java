/*
 * Base for Robolectric tests that drive the app the way a user would. Each test starts from
 * launchHome or a built activity, moves between screens with follow, and acts through click and
 * dialog buttons, idling the main looper after each step so that posted work finishes. Remote
 * config values come from a static map that the @Before clears, so a test sets only the keys it
 * needs. Results are read back as the next started intent, the latest dialog, analytics lines
 * logged under the FirebaseAnalytics tag, or the exit status.
 */
package com.syrotia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.security.Permission;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as Android does, from its launcher activity. No test leaves this machine: https
 * requests get a small developer page, and background tasks run in place.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Two cards, apple and pear, each with a data-docid and a title; LaunchTest expects exactly
     * these, in this order, in the promotion preferences.
     */
    static final String DEVELOPER_PAGE = "<div class=\"id-card-list card-list two-cards\">"
            + "<div class=\"card no-rationale square-cover apps small\" data-docid=\"com.example.apple\"><a title=\"Apple Book\"></a></div>"
            + "<div class=\"card no-rationale square-cover apps small\" data-docid=\"com.example.pear\"><a title=\"Pear Book\"></a></div></div>";

    @Before
    public void serveLocally() {
        // Cleared before every test so that keys put by one test don't leak into the next.
        FirebaseRemoteConfig.serverValues.clear();
        // AsyncTasks then run on the calling thread at once, so their results are in place when
        // execute returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Once for the JVM, whose test classes may run in several sandboxes.
        if (System.getProperty("developer.page.served") == null) {
            System.setProperty("developer.page.served", "true");
            // URL.setURLStreamHandlerFactory throws an Error if it is called twice in one JVM,
            // hence the system-property guard. Returning null leaves every other protocol to its
            // default handler; every https URL, whatever its host or path, gets the same page.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) {
                    // Only the body is served: connect and disconnect do nothing, and
                    // getInputStream needs no connect first.
                    return new HttpURLConnection(url) {
                        @Override
                        public InputStream getInputStream() {
                            return new ByteArrayInputStream(DEVELOPER_PAGE.getBytes());
                        }

                        @Override
                        public void connect() {
                        }

                        @Override
                        public void disconnect() {
                        }

                        @Override
                        public boolean usingProxy() {
                            return false;
                        }
                    };
                }
            });
        }
    }

    static void idle() {
        // Runs the tasks due now on the paused main looper; tasks posted with a delay wait for
        // idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the last one started, with that intent, as Android would. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        // getNextStartedActivity also removes the intent, so a second call sees the one started
        // after it; if none was started, intent is null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        idle();
        return controller;
    }

    /** The launcher activity after its 2 s, and the Home it opens with its remote-config check done. */
    static ActivityController<HomeActivity> launchHome() {
        // Built from the package's launch intent, so the launcher entry in the manifest is what
        // gets started.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Advances the clock 2 s so that the splash's delayed start of Home runs.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        return follow(splash, HomeActivity.class);
    }

    static void assertLogged(String event) {
        // The space after the name keeps "rate_app" from matching a line for
        // "rate_app_clicked_from_button".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics"))
            if (item.msg.startsWith(event + " "))
                return;
        fail(event + " not logged");
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a view as a user does; the idle lets ButterKnife take the next click. */
    static void click(View view) {
        view.performClick();
        idle();
    }

    static void pressInLatestDialog(int which) {
        Dialog dialog = latestDialog();
        // The app shows both framework and support-library AlertDialogs, and the cast picks
        // whichever the latest one is; which is a DialogInterface.BUTTON_ constant.
        click(dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which) : ((android.support.v7.app.AlertDialog) dialog).getButton(which));
    }

    static String startedUrl(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    /** Runs the code, which must end the process with the status: the exit is stopped and checked. */
    static void assertExits(int status, Runnable code) {
        SecurityManager before = System.getSecurityManager();
        // checkExit turns System.exit into a SecurityException that carries the status, so the JVM
        // keeps running; checkPermission allows everything else so the code under test isn't
        // blocked by anything other than the exit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int exitStatus) {
                throw new SecurityException("exit " + exitStatus);
            }

            @Override
            public void checkPermission(Permission permission) {
            }
        });
        try {
            code.run();
            // Reached only if the code returned without exiting; the AssertionError from fail is
            // not a SecurityException, so it passes through the catch.
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit " + status, e.getMessage());
        } finally {
            // Puts the earlier manager back even when the assertion fails.
            System.setSecurityManager(before);
        }
    }
}
