/*
 * Butter Knife binding that gives SeriesExtrasFragment its block list from the generic
 * recyclerview id and clears it on unbind.
 */
package com.quanero.android.seriespage;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.quanero.android.R;

public final class SeriesExtrasFragment_ViewBinding implements Unbinder {
  private SeriesExtrasFragment target;

  @UiThread
  public SeriesExtrasFragment_ViewBinding(SeriesExtrasFragment target, View source) {
    this.target = target;

    target.blockList = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'blockList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SeriesExtrasFragment target = this.target;
    // Throws when called again after the binding has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.blockList = null;
  }
}
