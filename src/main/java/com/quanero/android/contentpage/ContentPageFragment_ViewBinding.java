/*
 * Binds the two views a ContentPageFragment reads, a loading view and the content RecyclerView,
 * from its inflated layout, and clears them again; the constructor does the lookups and unbind()
 * undoes them.
 */
package com.quanero.android.contentpage;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.quanero.android.R;

public final class ContentPageFragment_ViewBinding implements Unbinder {
  private ContentPageFragment target;

  public ContentPageFragment_ViewBinding(ContentPageFragment target, View source) {
    this.target = target;

    target.loadingView = Utils.findRequiredView(source, R.id.contentpage_progressbar, "field 'loadingView'");
    target.contentList = Utils.findRequiredViewAsType(source, R.id.contentpage_root_list, "field 'contentList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ContentPageFragment target = this.target;
    // A second unbind() fails here, because the first call already dropped the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingView = null;
    target.contentList = null;
  }
}
