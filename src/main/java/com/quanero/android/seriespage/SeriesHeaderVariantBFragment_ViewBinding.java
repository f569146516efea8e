/*
 * Butter Knife binding for SeriesHeaderVariantBFragment: binds the title, channel logo, favourite
 * wrapper and toggle, description, contextual label and the season selector views, plus the
 * one-off play button when the layout has one. unbind nulls every field the constructor set.
 */
package com.quanero.android.seriespage;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.quanero.android.R;

public final class SeriesHeaderVariantBFragment_ViewBinding implements Unbinder {
  private SeriesHeaderVariantBFragment target;

  @UiThread
  public SeriesHeaderVariantBFragment_ViewBinding(SeriesHeaderVariantBFragment target,
      View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.series_title, "field 'titleView'", TextView.class);
    target.channelLogoView = Utils.findRequiredViewAsType(source, R.id.series_channel_logo, "field 'channelLogoView'", ImageView.class);
    // The favourite wrapper is bound as a plain View, with no type check.
    target.favouriteWrapper = Utils.findRequiredView(source, R.id.layout_favourite_wrapper, "field 'favouriteWrapper'");
    target.favouriteToggle = Utils.findRequiredViewAsType(source, R.id.series_favorite_toggle, "field 'favouriteToggle'", ImageView.class);
    target.seasonDescription = Utils.findRequiredViewAsType(source, R.id.format_description, "field 'seasonDescription'", TextView.class);
    target.contextualLabelTextView = Utils.findRequiredViewAsType(source, R.id.contextual_label, "field 'contextualLabelTextView'", TextView.class);
    target.seasonTextView = Utils.findRequiredViewAsType(source, R.id.season_text, "field 'seasonTextView'", TextView.class);
    target.selectSeasonLayout = Utils.findRequiredViewAsType(source, R.id.layout_select_season, "field 'selectSeasonLayout'", ViewGroup.class);
    target.seasonArrowImage = Utils.findRequiredViewAsType(source, R.id.season_arrow, "field 'seasonArrowImage'", ImageView.class);
    // This is the only optional lookup: a missing oneoff_play_button leaves the field null instead
    // of throwing, so code using it must handle null. When present it must be a TextView.
    target.oneOffPlayButton = Utils.findOptionalViewAsType(source, R.id.oneoff_play_button, "field 'oneOffPlayButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SeriesHeaderVariantBFragment target = this.target;
    // Rejects a repeated unbind after target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.channelLogoView = null;
    target.favouriteWrapper = null;
    target.favouriteToggle = null;
    target.seasonDescription = null;
    target.contextualLabelTextView = null;
    target.seasonTextView = null;
    target.selectSeasonLayout = null;
    target.seasonArrowImage = null;
    target.oneOffPlayButton = null;
  }
}
