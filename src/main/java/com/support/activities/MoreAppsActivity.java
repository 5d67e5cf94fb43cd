/*
 * Turns the PromotionResponse passed in the intent into a plain list of app names and opens the
 * store page of the tapped one. The names are added in the same order as the apps, so a row
 * position indexes both lists.
 */
package com.support.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.support.BaseApplication;
import com.support.library.R;
import com.support.response.PromotionResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the apps of the PROMOTIONAL_APPS extra; a tap opens that app's store page.
 */
public class MoreAppsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);
        // The extra must hold a PromotionResponse. The apps list is final so that the click
        // listener can read it.
        final List<PromotionResponse.PromotionalApp> apps = ((PromotionResponse) getIntent().getSerializableExtra("PROMOTIONAL_APPS")).getApps();
        List<String> names = new ArrayList<>();
        for (PromotionResponse.PromotionalApp app : apps) {
            names.add(app.getAppName());
        }
        ListView listView = findViewById(R.id.lvApps);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The empty referrer leaves the referrer parameter out of the store link, so only
                // the package id is sent.
                BaseApplication.getAppInstance().openAppInPlayStore(MoreAppsActivity.this, apps.get(position).getPackageName(), "");
            }
        });
    }
}
