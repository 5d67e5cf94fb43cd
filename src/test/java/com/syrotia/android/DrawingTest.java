/*
 * Tests for the drawing picker and the gallery. openSelectDrawing reaches the picker from Home's
 * play button, and clickCell presses a grid cell or a view inside it. Each test then checks
 * adapter counts, grid spans, the extras of the started intent, file changes on disk, or the
 * analytics log.
 */
package com.syrotia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.utils.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DrawingTest extends AppTest {

    /**
     * SketchTest uses this as well; it goes through a full Home launch, so Home's remote-config
     * checks run first.
     */
    static SelectDrawingActivity openSelectDrawing() {
        HomeActivity home = launchHome().get();
        click(home.findViewById(R.id.btnPlay));
        return follow(home, SelectDrawingActivity.class).get();
    }

    /**
     * A view of 0 means the whole cell; any other value is a view id looked up inside it. The
     * holder is null if that position has not been laid out.
     */
    static void clickCell(Activity activity, int recyclerView, int position, int view) {
        RecyclerView.ViewHolder holder = ((RecyclerView) activity.findViewById(recyclerView)).findViewHolderForAdapterPosition(position);
        click(view == 0 ? holder.itemView : holder.itemView.findViewById(view));
    }

    @Test
    public void playShowsTheDrawingsAndAPickOpensSketch() throws Exception {
        SelectDrawingActivity select = openSelectDrawing();
        RecyclerView grid = select.findViewById(R.id.rv_drawing);
        // The grid shows one cell per file in the drawings asset folder, so the expected count
        // comes from the assets and not from a constant.
        String[] drawings = select.getAssets().list("drawings");
        assertEquals(drawings.length, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        Typeface title = ((TextView) select.findViewById(R.id.tvTitle)).getTypeface();
        assertEquals("fonts/BAUHS93.ttf", shadowOf(title).getFontDescription().getFamilyName());

        clickCell(select, R.id.rv_drawing, 1, 0);
        // Cell 1 passes the second asset name as the imagepath extra.
        assertEquals(drawings[1], shadowOf(select).getNextStartedActivity().getStringExtra("imagepath"));
        click(select.findViewById(R.id.aSelect_btnBack));
        assertTrue(select.isFinishing());
    }

    @Test
    public void interstitialsOnOpenPickAndReturn() {
        // With this value, three interstitial events are logged: one before the pick's dialog, one
        // after it, and one when Sketch comes back cancelled. Each log line is the event name
        // followed by its parameters, which are null here.
        FirebaseRemoteConfig.serverValues.put("interstitial_location", "7");
        SelectDrawingActivity select = openSelectDrawing();
        clickCell(select, R.id.rv_drawing, 0, 0);
        pressInLatestDialog(DialogInterface.BUTTON_POSITIVE);
        // Hands the started Sketch intent back as cancelled, as pressing back there would.
        shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics"))
            events.add(item.msg);
        assertEquals(Arrays.asList("interstitial_load_success null", "interstitial_load_failure null", "interstitial_load_success null"), events);
    }

    @Test
    public void galleryListsArtworksAndDeleteRemovesOne() throws Exception {
        HomeActivity home = launchHome().get();
        click(home.findViewById(R.id.btnGallery));
        MyArtworksActivity empty = follow(home, MyArtworksActivity.class).get();
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // The files are made only after the first visit, so the first gallery is empty; the second
        // visit lists both.
        File folder = Constants.getMyArtworksDirectory(home);
        assertTrue(new File(folder, "a.png").createNewFile());
        assertTrue(new File(folder, "b.png").createNewFile());
        click(home.findViewById(R.id.btnGallery));
        MyArtworksActivity gallery = follow(home, MyArtworksActivity.class).get();
        RecyclerView grid = gallery.findViewById(R.id.recyclerView);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        // The test expects adapter position 0 to be the first name that folder.list() returns, so
        // the name is taken before the delete.
        String first = folder.list()[0];
        clickCell(gallery, R.id.recyclerView, 0, R.id.btnDelete);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertFalse(new File(folder, first).exists());
        assertEquals(1, folder.list().length);
        // The back button finishes the gallery.
        click(gallery.findViewById(R.id.amydrawing_btnBack));
        assertTrue(gallery.isFinishing());
    }
}
