/*
 * Butter Knife binding for SeriesContentFragment: fills five fields from the source view, namely
 * the episodes container, clip tabs, episode list, show-all view and tab spacer. unbind sets them
 * back to null so the fragment holds no views afterward.
 */
package com.quanero.android.seriespage;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import com.google.android.material.tabs.TabLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.quanero.android.R;

public final class SeriesContentFragment_ViewBinding implements Unbinder {
  private SeriesContentFragment target;

  @UiThread
  public SeriesContentFragment_ViewBinding(SeriesContentFragment target, View source) {
    this.target = target;

    // container, showAllView and episodeDivider are bound as plain Views with no type check; the
    // tabs and the list are type-checked.
    target.container = Utils.findRequiredView(source, R.id.episodes_container, "field 'container'");
    target.tabsLayout = Utils.findRequiredViewAsType(source, R.id.format_clip_tabs, "field 'tabsLayout'", TabLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.episode_list_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.showAllView = Utils.findRequiredView(source, R.id.episode_list_show_all, "field 'showAllView'");
    target.episodeDivider = Utils.findRequiredView(source, R.id.format_clip_tabs_spacer, "field 'episodeDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SeriesContentFragment target = this.target;
    // Guards against a second unbind once target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.tabsLayout = null;
    target.recyclerView = null;
    target.showAllView = null;
    target.episodeDivider = null;
  }
}
