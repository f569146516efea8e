/*
 * Butter Knife binding for SeriesContentVariantBFragment, using the same ids as
 * SeriesContentFragment's binding plus the sponsor logo container, which must be a ViewGroup.
 */
package com.quanero.android.seriespage;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import com.google.android.material.tabs.TabLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.quanero.android.R;

public final class SeriesContentVariantBFragment_ViewBinding implements Unbinder {
  private SeriesContentVariantBFragment target;

  @UiThread
  public SeriesContentVariantBFragment_ViewBinding(SeriesContentVariantBFragment target, View source) {
    this.target = target;

    target.container = Utils.findRequiredView(source, R.id.episodes_container, "field 'container'");
    target.tabsLayout = Utils.findRequiredViewAsType(source, R.id.format_clip_tabs, "field 'tabsLayout'", TabLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.episode_list_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.showAllView = Utils.findRequiredView(source, R.id.episode_list_show_all, "field 'showAllView'");
    target.episodeDivider = Utils.findRequiredView(source, R.id.format_clip_tabs_spacer, "field 'episodeDivider'");
    // Required like the rest: a layout without format_sponsorlogo_container, or with a view there
    // that is not a ViewGroup, makes the constructor throw.
    target.sponsorLogo = Utils.findRequiredViewAsType(source, R.id.format_sponsorlogo_container, "field 'sponsorLogo'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SeriesContentVariantBFragment target = this.target;
    // Clearing target before the fields makes a repeated unbind fail at once instead of nulling an
    // already released fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.tabsLayout = null;
    target.recyclerView = null;
    target.showAllView = null;
    target.episodeDivider = null;
    target.sponsorLogo = null;
  }
}
