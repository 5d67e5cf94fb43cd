/*
 * Places a DrawingPanel, built from the asset, in the layout. The palette, slider and eraser set
 * what the next touch-down stroke gets, while a BrushView previews the colour and size. Strokes
 * are kept as path and paint pairs in a drawn list and an undone list, and every change to the
 * lists is followed by a full replay onto a transparent layer over the drawing. Saving renders the
 * panel into a PNG in the artworks folder; sharing saves first, then sends that file through a
 * content URI.
 */
package com.syrotia.android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.support.customviews.HorizontalListView;
import com.utils.BrushView;
import com.utils.Constants;
import com.utils.ZoomLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Colours the drawing named by the "imagepath" extra: strokes in the palette's colours over the
 * drawing, an eraser for strokes, undo, redo, reset, zoom, save into My artworks and share.
 */
public class SketchActivity extends AppBaseActivity {

    @BindView(R.id.thicknessSlider)
    SeekBar thicknessSlider;
    @BindView(R.id.brushView)
    BrushView brushView;
    @BindView(R.id.sketchContainer)
    ZoomLayout sketchViewContainer;
    @BindView(R.id.hl_color)
    HorizontalListView horizontalListView;
    @BindView(R.id.drawingPanelLayout)
    RelativeLayout mDrawingPanelLayout;
    @BindView(R.id.eraser)
    ToggleButton eraser;
    @BindView(R.id.zoomToggle)
    ToggleButton zoomToggle;
    @BindView(R.id.zoomIntroLayout)
    LinearLayout zoomIntroLayout;
    @BindView(R.id.zoomChildLayout)
    LinearLayout zoomChildLayout;
    @BindView(R.id.zoomImage)
    ImageView zoomImage;

    /**
     * Null until onCreate decodes the asset; every button acts through it.
     */
    private DrawingPanel drawingPanel;
    /**
     * Shared by the palette clicks, the preview and each new stroke's paint. It starts as the
     * palette's first colour.
     */
    private int brushColor;
    /**
     * Null until the first save, then kept so that later saves overwrite the same file.
     */
    private File artworkFile;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sketch layout must be in parent before ButterKnife.bind, which looks up every bound
        // view.
        LayoutInflater.from(this).inflate(R.layout.activity_sketch, parent);
        ButterKnife.bind(this);
        preferences = getPreferences(MODE_PRIVATE);
        try {
            // A missing or unreadable asset throws IOException, which ends the activity before any
            // view setup runs.
            drawingPanel = new DrawingPanel(BitmapFactory.decodeStream(getAssets().open("drawings/" + getIntent().getStringExtra("imagepath"))));
        } catch (IOException e) {
            e.printStackTrace();
            finish();
            return;
        }
        mDrawingPanelLayout.addView(drawingPanel);

        final int[] colors = getResources().getIntArray(R.array.palette);
        brushColor = colors[0];
        horizontalListView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(group.getContext()).inflate(R.layout.item_color, group, false)) {
                };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                holder.itemView.setBackgroundColor(colors[position]);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The colour is taken from the holder's current adapter position at the
                        // moment of the tap.
                        brushColor = colors[holder.getAdapterPosition()];
                        updateBrushView();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return colors.length;
            }
        });
        thicknessSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for every change, whether from the user or from code, so the preview
                // follows the slider.
                updateBrushView();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        zoomToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // While zoom is on, the zoom layout takes the touches, so no strokes are drawn
                // until zoom is turned off.
                sketchViewContainer.setZoomEnabled(isChecked);
                // The intro shows each time zoom is turned on, until introOkClicked stores its
                // flag.
                if (isChecked && !preferences.getBoolean("zoom_intro_shown", false))
                    zoomIntroLayout.setVisibility(View.VISIBLE);
            }
        });
        updateBrushView();
    }

    private int brushSize() {
        // Progress 0 gives width 1, so the width is never zero; progress 9 gives 10.
        return thicknessSlider.getProgress() + 1;
    }

    private void updateBrushView() {
        brushView.setBrush(brushColor, brushSize());
    }

    void introOkClicked() {
        zoomIntroLayout.setVisibility(View.GONE);
        preferences.edit().putBoolean("zoom_intro_shown", true).apply();
    }

    void onClick(View view) {
        switch (view.getId()) {
            case R.id.aSketch_btnBack:
                finish();
                break;
            case R.id.aSketch_btnSave:
                save();
                Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show();
                break;
            case R.id.aSketch_btnShare:
                // Sharing saves first so the file holds the current strokes. The read-permission
                // flag lets the chosen app open the content URI.
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", save());
                Intent share = new Intent(Intent.ACTION_SEND)
                        .setType("image/png")
                        .putExtra(Intent.EXTRA_STREAM, uri)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, null));
                break;
            case R.id.aSketch_btnReset:
                // Reset also empties the undo history, so nothing can be redone after it.
                drawingPanel.strokes.clear();
                drawingPanel.undone.clear();
                drawingPanel.redraw();
                break;
            case R.id.aSketch_btnUndo:
                // Undo moves the last stroke to undone and redo moves it back; both replay the
                // layer.
                drawingPanel.moveLast(drawingPanel.strokes, drawingPanel.undone);
                break;
            case R.id.aSketch_btnRedo:
                drawingPanel.moveLast(drawingPanel.undone, drawingPanel.strokes);
                break;
        }
    }

    /**
     * Writes the drawing with its strokes as a PNG into My artworks, into the same file each time
     * for this sketch.
     */
    private File save() {
        // The name is set once from the current time in milliseconds, and later saves from this
        // activity reuse it.
        if (artworkFile == null)
            artworkFile = new File(Constants.getMyArtworksDirectory(this), "artwork_" + System.currentTimeMillis() + ".png");
        Bitmap artwork = Bitmap.createBitmap(drawingPanel.getWidth(), drawingPanel.getHeight(), Bitmap.Config.ARGB_8888);
        // draw runs the panel's onDraw, so the PNG holds the scaled drawing with the stroke layer
        // on top, at the panel's on-screen size.
        drawingPanel.draw(new Canvas(artwork));
        try (FileOutputStream out = new FileOutputStream(artworkFile)) {
            // PNG is lossless, so the quality value 100 has no effect.
            artwork.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return artworkFile;
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadAd();
    }

    /**
     * The drawing scaled to fit, with the strokes on a layer of their own above it, so the eraser
     * clears strokes and never the drawing.
     */
    private class DrawingPanel extends View {
        /**
         * The decoded asset at its own pixel size; onDraw stretches it to the view.
         */
        private final Bitmap drawing;
        /**
         * Strokes in draw order. Each keeps its own Paint, so later brush changes leave earlier
         * strokes as they were.
         */
        private final ArrayList<Pair<Path, Paint>> strokes = new ArrayList<>();
        /**
         * Strokes removed by undo, newest last. Any new stroke clears this list.
         */
        private final ArrayList<Pair<Path, Paint>> undone = new ArrayList<>();
        /**
         * The transparent layer that strokes are drawn on; it is rebuilt on each size change.
         */
        private Bitmap strokesBitmap;
        private Canvas strokesCanvas;

        DrawingPanel(Bitmap drawing) {
            super(SketchActivity.this);
            this.drawing = drawing;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Uses one scale that fits both sides. For 1080 by 1500 available and an 800 by 1000
            // drawing, min(1.35, 1.5) gives 1.35 and a 1080 by 1350 view.
            float scale = Math.min(MeasureSpec.getSize(widthMeasureSpec) / (float) drawing.getWidth(), MeasureSpec.getSize(heightMeasureSpec) / (float) drawing.getHeight());
            setMeasuredDimension((int) (drawing.getWidth() * scale), (int) (drawing.getHeight() * scale));
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // The old layer is dropped and the strokes are replayed onto the new one at the same
            // coordinates.
            strokesBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            strokesCanvas = new Canvas(strokesBitmap);
            redraw();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // A null source rect uses the whole bitmap, stretched to the view. The stroke layer is
            // then drawn over it at 1:1.
            canvas.drawBitmap(drawing, null, new Rect(0, 0, getWidth(), getHeight()), null);
            canvas.drawBitmap(strokesBitmap, 0, 0, null);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeWidth(brushSize());
                paint.setColor(brushColor);
                if (eraser.isChecked())
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                Path path = new Path();
                path.moveTo(event.getX(), event.getY());
                strokes.add(new Pair<>(path, paint));
                // A new stroke ends the redo history.
                undone.clear();
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                Pair<Path, Paint> stroke = strokes.get(strokes.size() - 1);
                // At each move, the whole path so far is drawn again onto what the layer already
                // holds, instead of doing a full replay.
                stroke.first.lineTo(event.getX(), event.getY());
                strokesCanvas.drawPath(stroke.first, stroke.second);
                invalidate();
            }
            // Returning true for the down event keeps the rest of the gesture coming to this view.
            return true;
        }

        void moveLast(ArrayList<Pair<Path, Paint>> from, ArrayList<Pair<Path, Paint>> to) {
            // An empty source list moves nothing, but the layer is still replayed.
            if (!from.isEmpty())
                to.add(from.remove(from.size() - 1));
            redraw();
        }

        void redraw() {
            // Clears the layer and replays every stroke in order, since drawn pixels cannot be
            // taken back one stroke at a time. This relies on the layer made in onSizeChanged.
            strokesBitmap.eraseColor(Color.TRANSPARENT);
            for (Pair<Path, Paint> stroke : strokes)
                strokesCanvas.drawPath(stroke.first, stroke.second);
            invalidate();
        }
    }
}
