/*
 * Tests of the sketch screen, run with native graphics so that drawing makes real pixels. The
 * @Before goes from Home through the picker to Sketch with the first drawing and records the
 * untouched colour at the centre of the panel. Tests draw with synthetic touch events sent to the
 * zoom container, render the panel into a bitmap, and compare pixels with that colour and with the
 * palette colours.
 */
package com.syrotia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SketchTest extends AppTest {
    /**
     * The colours expected at palette positions 3 and 4.
     */
    static final int GREEN = 0xFF43A047;
    static final int BLUE = 0xFF1E88E5;
    private SketchActivity sketch;
    private View panel;
    private View container;
    private int drawingColor;

    @Before
    public void openSketch() {
        SelectDrawingActivity select = DrawingTest.openSelectDrawing();
        DrawingTest.clickCell(select, R.id.rv_drawing, 0, 0);
        sketch = follow(select, SketchActivity.class).get();
        panel = ((ViewGroup) sketch.findViewById(R.id.drawingPanelLayout)).getChildAt(0);
        container = sketch.findViewById(R.id.sketchContainer);
        // Assumes the centre of the picture is one colour that the strokes can be told apart from.
        drawingColor = pixel(panel.getWidth() / 2, panel.getHeight() / 2);
    }

    /**
     * A fresh bitmap on every call, so it shows the strokes made so far; pixel renders the whole
     * panel again each time.
     */
    Bitmap render() {
        Bitmap bitmap = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
        panel.draw(new Canvas(bitmap));
        return bitmap;
    }

    int pixel(int x, int y) {
        return render().getPixel(x, y);
    }

    void pickColor(int position) {
        click(((RecyclerView) sketch.findViewById(R.id.hl_color)).findViewHolderForAdapterPosition(position).itemView);
    }

    /** A finger drawn across the picture, in the panel's coordinates, through the zoom layout. */
    void drag(float fromX, float fromY, float toX, float toY) {
        // Events go to the container that wraps the panel, so each point is shifted by the panel's
        // offset inside it. Example: panel at window x 40 and container at 10 give dx 30, so panel
        // x 100 is sent as 130.
        int[] panelAt = new int[2], containerAt = new int[2];
        panel.getLocationInWindow(panelAt);
        container.getLocationInWindow(containerAt);
        float dx = panelAt[0] - containerAt[0], dy = panelAt[1] - containerAt[1];
        long now = SystemClock.uptimeMillis();
        container.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX + dx, fromY + dy, 0));
        // Ten moves, 1 ms apart, split the line evenly; from x 10 to 60 that is steps of 5.
        for (int step = 1; step <= 10; step++)
            container.dispatchTouchEvent(MotionEvent.obtain(now, now + step, MotionEvent.ACTION_MOVE,
                    fromX + dx + (toX - fromX) * step / 10, fromY + dy + (toY - fromY) * step / 10, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(now, now + 11, MotionEvent.ACTION_UP, toX + dx, toY + dy, 0));
    }

    void across(float y) {
        // A horizontal stroke over the middle 80% of the width, at panel row y.
        drag(panel.getWidth() * 0.1f, y, panel.getWidth() * 0.9f, y);
    }

    @Test
    public void dragPaintsInThePickedColourAndThickness() {
        pickColor(3);
        ((SeekBar) sketch.findViewById(R.id.thicknessSlider)).setProgress(19);
        View brush = sketch.findViewById(R.id.brushView);
        Bitmap preview = Bitmap.createBitmap(brush.getWidth(), brush.getHeight(), Bitmap.Config.ARGB_8888);
        brush.draw(new Canvas(preview));
        assertEquals(GREEN, preview.getPixel(brush.getWidth() / 2, brush.getHeight() / 2 + 8));
        // 0 is fully transparent, because the new bitmap starts cleared and the brush does not
        // reach this pixel.
        assertEquals(0, preview.getPixel(brush.getWidth() / 2, brush.getHeight() / 2 + 12));

        int y = panel.getHeight() / 2;
        across(y);
        assertEquals(GREEN, pixel(panel.getWidth() / 2, y + 8));
        assertEquals(drawingColor, pixel(panel.getWidth() / 2, y + 12));
    }

    @Test
    public void eraserRemovesStrokesNotTheDrawing() {
        pickColor(3);
        int y = panel.getHeight() / 2;
        across(y);
        click(sketch.findViewById(R.id.eraser));
        // A vertical eraser pass through the centre removes the stroke where the two cross but
        // leaves the drawing underneath; at a quarter of the width the stroke is still there.
        drag(panel.getWidth() * 0.5f, y - 20, panel.getWidth() * 0.5f, y + 20);
        assertEquals(drawingColor, pixel(panel.getWidth() / 2, y));
        assertNotEquals(drawingColor, pixel(panel.getWidth() / 4, y));
    }

    @Test
    public void undoRedoAndReset() {
        // Two strokes, the first in the default colour and the second in blue; undo removes the
        // blue one, redo brings it back, and reset clears both.
        int x = panel.getWidth() / 2, y1 = panel.getHeight() / 3, y2 = panel.getHeight() / 2;
        across(y1);
        pickColor(4);
        across(y2);
        click(sketch.findViewById(R.id.aSketch_btnUndo));
        assertEquals(drawingColor, pixel(x, y2));
        click(sketch.findViewById(R.id.aSketch_btnRedo));
        assertEquals(BLUE, pixel(x, y2));
        click(sketch.findViewById(R.id.aSketch_btnReset));
        assertNotEquals(BLUE, pixel(x, y2));
        // After reset, the y1 row and a row 40 px lower match, which the test takes to mean that
        // the first stroke is gone as well.
        assertEquals(pixel(x, y1), pixel(x, y1 + 40));
    }

    @Test
    public void zoomIntroOnceThenDragsPanAndPinchesZoom() {
        View intro = sketch.findViewById(R.id.zoomIntroLayout);
        View zoomed = sketch.findViewById(R.id.zoomChildLayout);
        // Only the first toggle into zoom shows the intro; once OK is pressed, later toggles
        // don't.
        click(sketch.findViewById(R.id.zoomToggle));
        assertEquals(View.VISIBLE, intro.getVisibility());
        click(sketch.findViewById(R.id.btnIntroOk));
        assertEquals(View.GONE, intro.getVisibility());

        Bitmap unpainted = render();
        // In zoom mode a drag pans the child by its 50 px instead of painting.
        drag(10, 100, 60, 100);
        assertEquals(50, zoomed.getTranslationX(), 0.01);
        assertTrue(unpainted.sameAs(render()));
        pinch();
        assertTrue(zoomed.getScaleX() > 1);

        // Off, then on again with no intro, then off, so the last drag paints.
        click(sketch.findViewById(R.id.zoomToggle));
        click(sketch.findViewById(R.id.zoomToggle));
        assertEquals(View.GONE, intro.getVisibility());
        click(sketch.findViewById(R.id.zoomToggle));
        drag(10, 100, 60, 100);
        assertFalse(unpainted.sameAs(render()));
    }

    /** Two fingers moving apart, from 200 to 400 px. */
    void pinch() {
        // The first finger stays at x 0 while the second is added at 200 and moves 20 px per step
        // to 400; the growing gap zooms in.
        long now = SystemClock.uptimeMillis();
        container.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 100, 0));
        for (int step = 0; step <= 10; step++)
            container.dispatchTouchEvent(twoFingers(now, step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE, 200 + step * 20));
        container.dispatchTouchEvent(twoFingers(now, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400));
        container.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 0, 100, 0));
    }

    MotionEvent twoFingers(long downTime, int action, float secondX) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? 0 : secondX;
            coords[i].y = 100;
        }
        // The event time grows with secondX / 20, so the events stay in order: 200 gives +10 ms
        // and 400 gives +20 ms. The trailing arguments are meta state, button state, x and y
        // precision 1, device, edge flags, source and flags.
        return MotionEvent.obtain(downTime, downTime + (long) secondX / 20, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void saveWritesTheArtworkAndShareSendsIt() throws Exception {
        pickColor(3);
        int y = panel.getHeight() / 2;
        across(y);
        click(sketch.findViewById(R.id.aSketch_btnSave));
        // Save writes exactly one image, and reading it at the same panel point gives the stroke
        // colour.
        File[] saved = Constants.getMyArtworksDirectory(sketch).listFiles();
        assertEquals(1, saved.length);
        assertEquals(GREEN, BitmapFactory.decodeStream(new FileInputStream(saved[0])).getPixel(panel.getWidth() / 2, y));

        click(sketch.findViewById(R.id.aSketch_btnShare));
        // Share starts a chooser whose EXTRA_INTENT is an ACTION_SEND carrying a content URI with
        // read permission granted; reading through that URI gives the same stroke.
        Intent send = shadowOf(sketch).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(GREEN, BitmapFactory.decodeStream(sketch.getContentResolver().openInputStream(uri)).getPixel(panel.getWidth() / 2, y));

        click(sketch.findViewById(R.id.aSketch_btnBack));
        assertTrue(sketch.isFinishing());
    }
}
