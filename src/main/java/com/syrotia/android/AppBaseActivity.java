/*
 * Sets a shared base layout whose parent group takes each subclass's own layout and whose ad
 * layout takes the banner. Subclasses must call super.onCreate before inflating into parent, and
 * call loadAd only after that, since both need the views and the application found here.
 */
package com.syrotia.android;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.application.AdApplication;

/**
 * Every screen inflates its own layout into parent; the banner goes into the ad layout below it.
 */
public class AppBaseActivity extends AppCompatActivity {
    protected AdApplication myApp;
    protected ViewGroup parent;
    private LinearLayout adLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        // The cast holds only when the running application is an AdApplication; myApp is used for
        // ads and analytics.
        myApp = (AdApplication) getApplication();
        parent = findViewById(R.id.parent);
        adLayout = findViewById(R.id.adLayout);
    }

    protected void loadAd() {
        myApp.setAdToLayout(adLayout, this);
    }

    protected void logFireBaseEvent(String event, Bundle params) {
        myApp.getFirebaseAnalytics().logEvent(event, params);
    }
}
