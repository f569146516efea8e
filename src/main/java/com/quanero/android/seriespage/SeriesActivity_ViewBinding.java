/*
 * Butter Knife binding that sets SeriesActivity's collapsing toolbar layout and toolbar from the
 * source view; both ids are required, so a layout missing either makes the constructor throw.
 */
package com.quanero.android.seriespage;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quanero.android.common.custom_views.ExpandedTitleCollapsingToolbarLayout;

import no.quanero.android.R;

public final class SeriesActivity_ViewBinding implements Unbinder {
  private SeriesActivity target;

  @UiThread
  public SeriesActivity_ViewBinding(SeriesActivity target, View source) {
    this.target = target;

    target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'collapsingToolbar'", ExpandedTitleCollapsingToolbarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SeriesActivity target = this.target;
    // A second unbind throws, since target is nulled before the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.collapsingToolbar = null;
    target.toolbar = null;
  }
}
