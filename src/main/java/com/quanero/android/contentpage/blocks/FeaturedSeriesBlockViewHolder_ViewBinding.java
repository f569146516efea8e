/*
 * Binds a FeaturedSeriesBlockViewHolder's views from the item view. Only the block list is
 * required; the tab indicator, title and channel logo are looked up optionally. unbind() nulls all
 * four after a one-time guard.
 */
package com.quanero.android.contentpage.blocks;

import com.google.android.material.tabs.TabLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.quanero.android.R;

public final class FeaturedSeriesBlockViewHolder_ViewBinding implements Unbinder {
  private FeaturedSeriesBlockViewHolder target;

  public FeaturedSeriesBlockViewHolder_ViewBinding(FeaturedSeriesBlockViewHolder target,
      View source) {
    this.target = target;

    target.blockRecyclerView = Utils.findRequiredViewAsType(source, R.id.block_list, "field 'blockRecyclerView'", RecyclerView.class);
    // These three views may be absent from a given layout and then stay null, so code that reads
    // tabsView, titleTextView or channelLogoImageView has to allow for null.
    target.tabsView = Utils.findOptionalViewAsType(source, R.id.dotsLayout, "field 'tabsView'", TabLayout.class);
    target.titleTextView = Utils.findOptionalViewAsType(source, R.id.title_textView, "field 'titleTextView'", TextView.class);
    target.channelLogoImageView = Utils.findOptionalViewAsType(source, R.id.channel_logo, "field 'channelLogoImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    FeaturedSeriesBlockViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.blockRecyclerView = null;
    target.tabsView = null;
    target.titleTextView = null;
    target.channelLogoImageView = null;
  }
}
