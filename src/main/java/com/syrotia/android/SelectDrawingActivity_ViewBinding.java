/*
 * Binds SelectDrawingActivity to its layout. The constructor finds rv_drawing for mRecyclerView
 * and sends debounced back-button clicks to onBackClicked; unbind clears the field and the
 * listener.
 */
package com.syrotia.android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SelectDrawingActivity_ViewBinding<T extends SelectDrawingActivity> implements Unbinder {
  protected T target;

  private View btnBackView;

  @UiThread
  public SelectDrawingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_drawing, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.aSelect_btnBack, "method 'onBackClicked'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, because the first one sets target to null as its last step.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;

    // The back button has no field on the activity, so this binding keeps it in order to detach
    // its listener.
    btnBackView.setOnClickListener(null);
    btnBackView = null;

    this.target = null;
  }
}
