/*
 * Looks up seven views of a SeriesImageVariantBFragment by id and writes them into its fields,
 * then nulls those fields again on unbind. Construct it on the UI thread once the fragment's view
 * exists, and call unbind exactly once when that view goes away.
 */
package com.quanero.android.seriespage;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.quanero.android.R;

/**
 * This is a Butter Knife binding for the variant B series image fragment. All seven views are
 * required.
 */
public final class SeriesImageVariantBFragment_ViewBinding implements Unbinder {
  private SeriesImageVariantBFragment target;

  @UiThread
  public SeriesImageVariantBFragment_ViewBinding(SeriesImageVariantBFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when an id is missing from source or the
    // view is not of the given class; the quoted field name goes into that message.
    target.continueWatchingEpisodeImage = Utils.findRequiredViewAsType(source, R.id.format_continue_watching_episode_image, "field 'continueWatchingEpisodeImage'", ImageView.class);
    target.nextEpisodeWrapper = Utils.findRequiredViewAsType(source, R.id.format_image_continue_watching_wrapper, "field 'nextEpisodeWrapper'", ViewGroup.class);
    target.nextEpisodeText = Utils.findRequiredViewAsType(source, R.id.format_page_next_episode, "field 'nextEpisodeText'", TextView.class);
    target.continueWatchingTitle = Utils.findRequiredViewAsType(source, R.id.format_image_continue_watching_text, "field 'continueWatchingTitle'", TextView.class);
    target.nextEpisodeProgress = Utils.findRequiredViewAsType(source, R.id.format_page_video_progress, "field 'nextEpisodeProgress'", ProgressBar.class);
    target.playBtn = Utils.findRequiredViewAsType(source, R.id.format_play_image, "field 'playBtn'", ImageView.class);
    target.seriesImageView = Utils.findRequiredViewAsType(source, R.id.format_image, "field 'seriesImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SeriesImageVariantBFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment drop its old views while it outlives them.
    target.continueWatchingEpisodeImage = null;
    target.nextEpisodeWrapper = null;
    target.nextEpisodeText = null;
    target.continueWatchingTitle = null;
    target.nextEpisodeProgress = null;
    target.playBtn = null;
    target.seriesImageView = null;
  }
}
