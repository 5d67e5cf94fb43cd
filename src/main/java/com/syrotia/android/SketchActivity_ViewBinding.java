/*
 * Binds SketchActivity to its layout. The constructor fills ten view fields, from the thickness
 * slider and brush preview to the zoom container, color list and zoom intro views, and attaches
 * seven debouncing click listeners. The intro OK button calls introOkClicked with no argument.
 * Back, save, share, reset, undo and redo all go to the same onClick, which receives the clicked
 * view and can tell them apart by it. unbind clears the fields and detaches the listeners, and it
 * can run only once.
 */
package com.syrotia.android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.support.customviews.HorizontalListView;
import com.utils.BrushView;
import com.utils.ZoomLayout;

public class SketchActivity_ViewBinding<T extends SketchActivity> implements Unbinder {
  protected T target;

  /**
   * The seven click views have no fields on the activity, so they are held here until unbind
   * detaches their listeners.
   */
  private View introOkView;

  private View backView;

  private View saveView;

  private View shareView;

  private View resetView;

  private View undoView;

  private View redoView;

  @UiThread
  public SketchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws with the quoted description if the id is missing under source,
    // and the typed form also checks the view's class. A layout that lacks any of these ten views
    // therefore fails at bind time rather than later.
    target.thicknessSlider = Utils.findRequiredViewAsType(source, R.id.thicknessSlider, "field 'thicknessSlider'", SeekBar.class);
    target.brushView = Utils.findRequiredViewAsType(source, R.id.brushView, "field 'brushView'", BrushView.class);
    target.sketchViewContainer = Utils.findRequiredViewAsType(source, R.id.sketchContainer, "field 'sketchViewContainer'", ZoomLayout.class);
    target.horizontalListView = Utils.findRequiredViewAsType(source, R.id.hl_color, "field 'horizontalListView'", HorizontalListView.class);
    target.mDrawingPanelLayout = Utils.findRequiredViewAsType(source, R.id.drawingPanelLayout, "field 'mDrawingPanelLayout'", RelativeLayout.class);
    target.eraser = Utils.findRequiredViewAsType(source, R.id.eraser, "field 'eraser'", ToggleButton.class);
    target.zoomToggle = Utils.findRequiredViewAsType(source, R.id.zoomToggle, "field 'zoomToggle'", ToggleButton.class);
    target.zoomIntroLayout = Utils.findRequiredViewAsType(source, R.id.zoomIntroLayout, "field 'zoomIntroLayout'", LinearLayout.class);
    target.zoomChildLayout = Utils.findRequiredViewAsType(source, R.id.zoomChildLayout, "field 'zoomChildLayout'", LinearLayout.class);
    target.zoomImage = Utils.findRequiredViewAsType(source, R.id.zoomImage, "field 'zoomImage'", ImageView.class);
    // The OK button only needs a click listener, so a plain View lookup is enough.
    view = Utils.findRequiredView(source, R.id.btnIntroOk, "method 'introOkClicked'");
    introOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.introOkClicked();
      }
    });
    // From here on, the six toolbar buttons share one handler. A DebouncingOnClickListener ignores
    // further clicks on any such listener until the main thread has run once more after the first
    // click.
    view = Utils.findRequiredView(source, R.id.aSketch_btnBack, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aSketch_btnSave, "method 'onClick'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aSketch_btnShare, "method 'onClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aSketch_btnReset, "method 'onClick'");
    resetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aSketch_btnUndo, "method 'onClick'");
    undoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aSketch_btnRedo, "method 'onClick'");
    redoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is set to null as the last step below, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.thicknessSlider = null;
    target.brushView = null;
    target.sketchViewContainer = null;
    target.horizontalListView = null;
    target.mDrawingPanelLayout = null;
    target.eraser = null;
    target.zoomToggle = null;
    target.zoomIntroLayout = null;
    target.zoomChildLayout = null;
    target.zoomImage = null;

    introOkView.setOnClickListener(null);
    introOkView = null;
    backView.setOnClickListener(null);
    backView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    resetView.setOnClickListener(null);
    resetView = null;
    undoView.setOnClickListener(null);
    undoView = null;
    redoView.setOnClickListener(null);
    redoView = null;

    // Clearing target last releases the activity and also arms the double-unbind check above.
    this.target = null;
  }
}
