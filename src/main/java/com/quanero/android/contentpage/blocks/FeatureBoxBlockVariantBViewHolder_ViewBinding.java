/*
 * Binds the block list and, when the layout has one, the tab indicator of a
 * FeatureBoxBlockVariantBViewHolder, and clears both in unbind().
 */
package com.quanero.android.contentpage.blocks;

import com.google.android.material.tabs.TabLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.quanero.android.R;

public final class FeatureBoxBlockVariantBViewHolder_ViewBinding implements Unbinder {
  private FeatureBoxBlockVariantBViewHolder target;

  public FeatureBoxBlockVariantBViewHolder_ViewBinding(FeatureBoxBlockVariantBViewHolder target,
      View source) {
    this.target = target;

    target.blockRecyclerView = Utils.findRequiredViewAsType(source, R.id.block_list, "field 'blockRecyclerView'", RecyclerView.class);
    // Optional lookup: a layout without dotsLayout leaves tabsView null instead of failing, so the
    // holder has to check it before use.
    target.tabsView = Utils.findOptionalViewAsType(source, R.id.dotsLayout, "field 'tabsView'", TabLayout.class);
  }

  @Override
  public void unbind() {
    FeatureBoxBlockVariantBViewHolder target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.blockRecyclerView = null;
    target.tabsView = null;
  }
}
