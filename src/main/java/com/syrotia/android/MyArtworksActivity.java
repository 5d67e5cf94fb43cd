/*
 * Shows the saved artworks. onCreate reads the file names in the artworks directory into
 * myArtWorks and shows them in a two-column grid. On a delete request, the file and its entry are
 * removed. An ad is loaded on each resume.
 */
package com.syrotia.android;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.adapters.MyArtworkAdapter;
import com.utils.Constants;
import com.utils.GridSpacingItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class MyArtworksActivity extends AppBaseActivity {
    private MyArtworksActivity context;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;


    /**
     * Holds file names only, not full paths; the delete handler joins each one with the directory
     * again. The order is whatever File.list returns, and Java does not guarantee that order.
     */
    private ArrayList<String> myArtWorks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater.from(this).inflate(R.layout.activity_my_artworks, parent);
        ButterKnife.bind(this);
        context = this;
        myArtWorks = new ArrayList<>(Arrays.asList(Constants.getMyArtworksDirectory(this).list()));
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 0, false));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        final MyArtworkAdapter myArtworkAdapter = new MyArtworkAdapter(myArtWorks);
        mRecyclerView.setAdapter(myArtworkAdapter);

        myArtworkAdapter.setOnDeleteListener(new MyArtworkAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClicked(int position) {
                File file;
                try {
                    // An out-of-range position makes get throw here; the catch prints the error
                    // and nothing is removed.
                    file = new File(Constants.getMyArtworksDirectory(context) + File.separator + myArtWorks.get(position));
                    Log.d(getClass().getSimpleName(), file.getAbsolutePath());
                    if(file.exists())
                    {
                        file.delete();
                    }
                    // The entry is removed whether or not the file was there. The adapter is then
                    // told about that same position, so the grid animates just that cell away.
                    myArtWorks.remove(position);
                    myArtworkAdapter.notifyItemRemoved(position);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    @OnClick(R.id.amydrawing_btnBack)
    void onBackClicked() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadAd();
    }
}
