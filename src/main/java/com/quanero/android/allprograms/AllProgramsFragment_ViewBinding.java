/*
 * Wires the views of an all-programs layout into an AllProgramsFragment and clears them again. The
 * constructor looks up each view in source by id and writes it straight into the fragment's
 * fields. unbind nulls the same eight fields so the fragment stops holding the view tree. One
 * binding object can be unbound only once.
 */
package com.quanero.android.allprograms;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanero.android.common.custom_views.StickyScrollList;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.quanero.android.R;

/**
 * Assigns AllProgramsFragment's view fields; every view is required.
 */
public final class AllProgramsFragment_ViewBinding implements Unbinder {
  private AllProgramsFragment target;

  /**
   * Each lookup throws if the id is missing from source or the view has the wrong class; the
   * quoted field name appears in that error message.
   */
  public AllProgramsFragment_ViewBinding(AllProgramsFragment target, View source) {
    this.target = target;

    target.allProgramsListView = Utils.findRequiredViewAsType(source, R.id.all_programs_list, "field 'allProgramsListView'", StickyScrollList.class);
    target.categoryFilterList = Utils.findRequiredViewAsType(source, R.id.allprograms_category_list, "field 'categoryFilterList'", RecyclerView.class);
    target.channelFilterList = Utils.findRequiredViewAsType(source, R.id.allprograms_channel_list, "field 'channelFilterList'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.allprograms_progressbar, "field 'progressBar'", ProgressBar.class);
    target.noContentFoundLabel = Utils.findRequiredViewAsType(source, R.id.no_content_textview, "field 'noContentFoundLabel'", TextView.class);
    target.filterButtonIcon = Utils.findRequiredViewAsType(source, R.id.allprograms_filter_icon, "field 'filterButtonIcon'", ImageView.class);
    target.filterText = Utils.findRequiredViewAsType(source, R.id.allprograms_filter_text, "field 'filterText'", TextView.class);
    // filterSection is stored as a plain View, so no class check is made for it.
    target.filterSection = Utils.findRequiredView(source, R.id.allprograms_filter_section, "field 'filterSection'");
  }

  @Override
  public void unbind() {
    AllProgramsFragment target = this.target;
    // target doubles as the bound flag: the first unbind clears it, so a second call throws
    // instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.allProgramsListView = null;
    target.categoryFilterList = null;
    target.channelFilterList = null;
    target.progressBar = null;
    target.noContentFoundLabel = null;
    target.filterButtonIcon = null;
    target.filterText = null;
    target.filterSection = null;
  }
}
