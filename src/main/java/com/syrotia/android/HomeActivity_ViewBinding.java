/*
 * Connects HomeActivity to its layout. The constructor finds each view under source, fills the two
 * view fields and gives four buttons debouncing click listeners that call the matching handler;
 * unbind later undoes all of it. Each button view is also kept in a field here so that unbind can
 * remove its listener.
 */
package com.syrotia.android;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HomeActivity_ViewBinding<T extends HomeActivity> implements Unbinder {
  protected T target;

  private View btnMoreAppsView;

  private View btnPlayView;

  private View btnGalleryView;

  private View btnRateAppView;

  @UiThread
  public HomeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.ivPlayBg = Utils.findRequiredViewAsType(source, R.id.home_ivPlayBg, "field 'ivPlayBg'", AppCompatImageView.class);
    // btnMoreApps is both a field and a click target, so one lookup serves both: it is found as a
    // plain View, then cast for the field. If the id is missing, these required lookups throw with
    // the quoted description.
    view = Utils.findRequiredView(source, R.id.btnMoreApps, "field 'btnMoreApps' and method 'onMoreClicked'");
    target.btnMoreApps = Utils.castView(view, R.id.btnMoreApps, "field 'btnMoreApps'", ImageView.class);
    btnMoreAppsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPlay, "method 'onStartClicked'");
    btnPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnGallery, "method 'myArtworksClicked'");
    btnGalleryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myArtworksClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRateApp, "method 'rateAppClicked'");
    btnRateAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rateAppClicked(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call to unbind fails here, because the first call sets target to null as its last
    // step.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivPlayBg = null;
    target.btnMoreApps = null;

    // The listeners are removed as well as the references dropped, so a later click on a view that
    // is still attached cannot reach the activity.
    btnMoreAppsView.setOnClickListener(null);
    btnMoreAppsView = null;
    btnPlayView.setOnClickListener(null);
    btnPlayView = null;
    btnGalleryView.setOnClickListener(null);
    btnGalleryView = null;
    btnRateAppView.setOnClickListener(null);
    btnRateAppView = null;

    this.target = null;
  }
}
