/*
 * Butter Knife binding for SeriesHeaderFragment's header views: title, channel logo, favourite
 * toggle, description, theme and sponsor logos, and the seasons section (container, list, label
 * and spacer). The constructor assigns all ten fields from the source view, and unbind nulls the
 * same ten, so adding a binding means changing both.
 */
package com.quanero.android.seriespage;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

import no.quanero.android.R;

public final class SeriesHeaderFragment_ViewBinding implements Unbinder {
  private SeriesHeaderFragment target;

  @UiThread
  public SeriesHeaderFragment_ViewBinding(SeriesHeaderFragment target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.series_title, "field 'titleView'", TextView.class);
    target.channelLogoView = Utils.findRequiredViewAsType(source, R.id.series_channel_logo, "field 'channelLogoView'", ImageView.class);
    // Here the favourite toggle must be a LottieAnimationView, whereas the variant B header binds
    // the same id as an ImageView.
    target.favouriteToggle = Utils.findRequiredViewAsType(source, R.id.series_favorite_toggle, "field 'favouriteToggle'", LottieAnimationView.class);
    target.seasonDescription = Utils.findRequiredViewAsType(source, R.id.format_description, "field 'seasonDescription'", TextView.class);
    target.themeLogo = Utils.findRequiredViewAsType(source, R.id.format_theme_logo, "field 'themeLogo'", ImageView.class);
    target.sponsorLogo = Utils.findRequiredViewAsType(source, R.id.format_sponsorlogo_container, "field 'sponsorLogo'", ViewGroup.class);
    target.seasonContainer = Utils.findRequiredViewAsType(source, R.id.seasons_container, "field 'seasonContainer'", ViewGroup.class);
    target.seasonRecyclerView = Utils.findRequiredViewAsType(source, R.id.series_seasons_recyclerview, "field 'seasonRecyclerView'", RecyclerView.class);
    target.seasonsTitle = Utils.findRequiredViewAsType(source, R.id.series_season_label, "field 'seasonsTitle'", TextView.class);
    // The season spacer is the only binding in this class with no type check.
    target.seasonSpacer = Utils.findRequiredView(source, R.id.series_season_spacer, "field 'seasonSpacer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SeriesHeaderFragment target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.channelLogoView = null;
    target.favouriteToggle = null;
    target.seasonDescription = null;
    target.themeLogo = null;
    target.sponsorLogo = null;
    target.seasonContainer = null;
    target.seasonRecyclerView = null;
    target.seasonsTitle = null;
    target.seasonSpacer = null;
  }
}
