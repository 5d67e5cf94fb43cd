/*
 * Runs the home screen. onCreate inflates the layout into parent, binds the views, then asks
 * RemoteConfigManager to check and reacts through its listener: it reloads the promotion, shows or
 * hides the more-apps button, offers an update, stores promotional apps and passes on a
 * privacy-policy URL. The buttons open the drawing picker or the saved artworks, show more apps or
 * start the rating flow. onResume and onPause start and stop a slow spin of the play background.
 * From the second resume on, each resume also runs the rating prompt setup.
 */
package com.syrotia.android;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.application.AdApplication;
import com.support.apprater.AppRater;
import com.support.config.RemoteConfigManager;
import com.support.utils.PrivacyPolicyManager;

public class HomeActivity extends AppBaseActivity {

    private static final String TAG = "HomeActivity";
    /**
     * Holds this activity so the anonymous listener below can pass it on, since this there means
     * the listener itself.
     */
    private HomeActivity context;
    @BindView(R.id.home_ivPlayBg)
    AppCompatImageView ivPlayBg;
    /**
     * Stays null until the first rotate(true) creates it; after that the same animator is reused.
     */
    private ObjectAnimator rotation;
    @BindView(R.id.btnMoreApps)
    ImageView btnMoreApps;

    /**
     * Per-instance flag read by initRateDialog; a recreated activity starts at false again.
     */
    private boolean isResumedAlready;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater.from(this).inflate(R.layout.activity_new_home, parent);
        ButterKnife.bind(this);
        context = this;

        setFonts();

        RemoteConfigManager.with(this).onUpdateNeeded(new RemoteConfigManager.OnRefreshListener() {
            @Override
            public void onRefreshComplete() {
                Log.d(TAG, "onRefreshComplete() called");
                myApp.loadPromotion(context);
            }

            @Override
            public void onMoreAppsEnabled(boolean isEnabled) {
                if(isEnabled) {
                    btnMoreApps.setVisibility(View.VISIBLE);
                }
                else {
                    btnMoreApps.setVisibility(View.GONE);
                }
            }

            @Override
            public void onUpdateNeeded(boolean isForced) {
                // When isForced is true, back and touches outside cannot dismiss the dialog and
                // there is no negative button, so the positive button is the only way out.
                // Otherwise a negative button with no listener just closes it.
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this)
                        .setTitle(R.string.app_update_title)
                        .setMessage(R.string.app_update_message)
                        .setPositiveButton(R.string.app_update_positive, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The update button reuses the rate-app handler, which calls
                                // myApp.rateApp and logs rate_app_clicked_from_button; passing
                                // null works because that handler never reads its view.
                                rateAppClicked(null);
                            }
                        })
                        .setCancelable(!isForced);
                if (!isForced) {
                    builder.setNegativeButton(R.string.app_update_negative, null);
                }
                builder.create().show();
            }

            @Override
            public void onPromotionalAppsFound(String promotionalApps) {
                myApp.setPromotionalApps(promotionalApps);
            }

            @Override
            public void onPrivacyPolicyFound(String privacyPolicyUrl) {
                PrivacyPolicyManager privacyPolicyManager = new PrivacyPolicyManager(context);
                privacyPolicyManager.managePrivacyPolicy(privacyPolicyUrl);
            }
        }).check();
    }

    private void initRateDialog() {
        if(!isResumedAlready) {
            return;
        }
        // Trace: on resume 1 the flag is false and this returns, then onResume sets it true.
        // Resume 2 clears it here and builds the rater with zero days to wait and two launches,
        // then onResume sets it true again, so resume 3 runs it too.
        isResumedAlready = false;
        new AppRater.DefaultBuilder(this, getPackageName())
                .showDefault()
                .daysToWait(0)
                .timesToLaunch(2)
                .appLaunched();
    }

    private void setFonts(){
    }

    @OnClick(R.id.btnPlay)
    public void onStartClicked(View v) {
        startActivityForResult(new Intent(this, SelectDrawingActivity.class), 1);
    }

    @OnClick(R.id.btnMoreApps)
    public void onMoreClicked(View v) {
        myApp.showMoreApps(this);
        logFireBaseEvent("more_apps_clicked", null);
    }

    @OnClick(R.id.btnGallery)
    public void myArtworksClicked(View v) {
        startActivityForResult(new Intent(this, MyArtworksActivity.class), 1);
    }

    @OnClick(R.id.btnRateApp)
    public void rateAppClicked(View v) {
        myApp.rateApp(this);
        logFireBaseEvent("rate_app_clicked_from_button", null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initRateDialog has to run before isResumedAlready is set true below; that order is what
        // makes the very first resume skip it.
        loadAd();
        initRateDialog();
        isResumedAlready = true;
        rotate(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        rotate(false);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back alone never closes the screen. On yes, the
        // app object is destroyed, the activity is finished and System.exit(0) ends the whole
        // process. The no handler is empty.
        myApp.showMessageDialogWithAd(getString(R.string.exit_dialog_title),
                getString(R.string.exit_dialog_message),
                getString(R.string.lbl_yes),
                getString(R.string.lbl_no),
                myApp.isRectangleAdOnHomeExit(),
                new AdApplication.DialogClickListener() {
                    @Override
                    public void onPositiveClicked() {
                        myApp.destroy();
                        HomeActivity.this.finish();
                        System.exit(0);
                    }

                    @Override
                    public void onNegativeClicked() {

                    }
                });
    }

    private void rotate(boolean isStart) {
        if(isStart){
            if(rotation == null) {
                // A single target of 360 degrees over 10000 ms, restarted forever with a linear
                // interpolator, gives a steady spin of 36 degrees per second.
                rotation = ObjectAnimator
                        .ofFloat(ivPlayBg, "rotation", 360.0f)
                        .setDuration(10000L);
                rotation.setRepeatMode(ObjectAnimator.RESTART);
                rotation.setRepeatCount(ObjectAnimator.INFINITE);
                rotation.setInterpolator(new LinearInterpolator());
            }
            rotation.start();
        }
        else if(rotation != null) {
            // end() followed by cancel() stops the endless repeat; this branch is skipped when the
            // animator was never created.
            rotation.end();
            rotation.cancel();
        }
    }

}
