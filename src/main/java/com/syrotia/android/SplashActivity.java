/*
 * Starts the app or handles a notification tap. If the launch intent carries a notificationId
 * extra, every extra is copied into a string map for NotificationManager.handleExtras, and the
 * activity finishes without showing a layout. Otherwise it loads the promotion, records the launch
 * time and shows the splash layout. After 2000 ms it opens HomeActivity and finishes.
 */
package com.syrotia.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;

import com.application.AdApplication;
import com.notification.NotificationManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends AppBaseActivity {

    private static final String TAG = "SplashActivity";
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent().getExtras() != null && getIntent().getExtras().keySet().contains("notificationId")) {
            Map<String, String> map = new HashMap<>();
            for (String key : getIntent().getExtras().keySet()) {
                Object value = getIntent().getExtras().get(key);
                // String.valueOf turns every value, null included, into text, so handleExtras
                // receives only strings; a null value arrives as "null".
                map.put(key, String.valueOf(value));
                Log.e(TAG, "Key: " + key + " Value: " + value);
            }
            NotificationManager.getInstance(this).handleExtras(map, true);
            finish();
        } else {
            AdApplication myApp = (AdApplication) getApplicationContext();
            myApp.loadPromotion(this);
            // If storing the time fails, the error is printed and startup carries on.
            try { NotificationManager.getInstance(this).setLastOpened(Calendar.getInstance().getTimeInMillis()); } catch (Exception e) { e.printStackTrace(); }
            LayoutInflater.from(this).inflate(R.layout.activity_splash, parent);
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                    finish();
                }
            }, 2000);
        }
    }

    /**
     * A recreated splash (after a rotation, say) waits on its own, so this one's wait is dropped.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Left empty so back cannot leave the splash during its wait.
     */
    @Override
    public void onBackPressed() {

    }
}
