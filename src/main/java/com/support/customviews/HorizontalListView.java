/*
 * Sets a horizontal, non-reversed LinearLayoutManager in the constructor, so a layout using this
 * view gets a single scrolling row without supplying a layout manager.
 */
package com.support.customviews;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A list that lays its items out in one scrolling row.
 */
public class HorizontalListView extends RecyclerView {

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
    }
}
