/*
 * Lets the user pick a drawing. The names under the drawings asset folder fill a three-column
 * grid, and a tap opens SketchActivity with the chosen name as the imagepath extra. Depending on
 * flags from myApp, an interstitial is requested when the screen is created, when an item is
 * tapped and whenever a started activity returns. Each attempt is logged as a success or a
 * failure.
 */
package com.syrotia.android;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.adapters.DrawingAdapter;
import com.utils.GridSpacingItemDecoration;

import java.io.IOException;

public class SelectDrawingActivity extends AppBaseActivity {

    private SelectDrawingActivity context;
    private DrawingAdapter drawingAdapter;
    /**
     * Holds entry names from AssetManager.list, relative to the drawings folder; the adapter
     * positions index into this array.
     */
    private String[] drawings;

    @BindView(R.id.rv_drawing)
    RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater.from(this).inflate(R.layout.activity_select_new_drawing, parent);
        ButterKnife.bind(this);
        context = this;
        // Must run before the adapter is created, because the adapter takes drawings. On
        // IOException drawings stays null.
        setupDrawings();
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 0, false));
        drawingAdapter = new DrawingAdapter(drawings);
        mRecyclerView.setAdapter(drawingAdapter);
        drawingAdapter.setOnItemClickListener(new DrawingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The sketch screen is started first; the interstitial request follows only when
                // myApp enables it for item taps.
                startActivityForResult(new Intent(SelectDrawingActivity.this, SketchActivity.class).putExtra("imagepath", drawings[position]), 1);
                if(myApp.isInterstitialOnSelectLevelItem()) {
                    loadInterstitial();
                }
            }
        });

        try {
            // A missing or unreadable font is caught and printed; the title then keeps its default
            // typeface and the screen still opens.
            Typeface customFont = Typeface.createFromAsset(getAssets(), "fonts/BAUHS93.ttf");
            TextView tvTitle = ButterKnife.findById(this, R.id.tvTitle);
            tvTitle.setTypeface(customFont);
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        if(myApp.isInterstitialOnLoadLevel()) {
            loadInterstitial();
        }
    }

    @OnClick(R.id.aSelect_btnBack)
    void onBackClicked() {
        finish();
    }

    /**
     * Returns true when the listing succeeds and false after printing an IOException.
     */
    private boolean setupDrawings() {
        try {
            drawings = getAssets().list("drawings");
            return true;
        } catch(IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadAd();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every returning activity, whatever the request and result codes, so coming back
        // from the sketch screen can trigger an interstitial.
        if(myApp.isInterstitialOnResumeLevel()) {
            loadInterstitial();
        }
    }

    private void loadInterstitial() {
        // The boolean from myApp decides which event name is logged; no extra parameters are sent.
        boolean isInterstitialShown = myApp.loadInterstitial();
        if(isInterstitialShown) {
            logFireBaseEvent("interstitial_load_success", null);
        }
        else {
            logFireBaseEvent("interstitial_load_failure", null);
        }
    }
}
