/*
 * Butter Knife binding for SeriesImageFragment: binds the series image, the play button, the
 * one-off play button and the continue-watching block (wrapper, title, next-episode text, progress
 * bar and episode image), and clears all eight fields on unbind.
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

public final class SeriesImageFragment_ViewBinding implements Unbinder {
  private SeriesImageFragment target;

  @UiThread
  public SeriesImageFragment_ViewBinding(SeriesImageFragment target, View source) {
    this.target = target;

    target.nextEpisodeWrapper = Utils.findRequiredViewAsType(source, R.id.format_image_continue_watching_wrapper, "field 'nextEpisodeWrapper'", ViewGroup.class);
    target.continueWatchingTitle = Utils.findRequiredViewAsType(source, R.id.format_image_continue_watching_text, "field 'continueWatchingTitle'", TextView.class);
    target.nextEpisodeText = Utils.findRequiredViewAsType(source, R.id.format_page_next_episode, "field 'nextEpisodeText'", TextView.class);
    target.nextEpisodeProgress = Utils.findRequiredViewAsType(source, R.id.format_page_video_progress, "field 'nextEpisodeProgress'", ProgressBar.class);
    target.playBtn = Utils.findRequiredViewAsType(source, R.id.format_play_image, "field 'playBtn'", ImageView.class);
    target.continueWatchingEpisodeImage = Utils.findRequiredViewAsType(source, R.id.format_continue_watching_episode_image, "field 'continueWatchingEpisodeImage'", ImageView.class);
    // Unlike in the variant B header binding, oneoff_play_button is required here and must be an
    // ImageView, so this fragment's layout has to include it.
    target.oneOffPlayButton = Utils.findRequiredViewAsType(source, R.id.oneoff_play_button, "field 'oneOffPlayButton'", ImageView.class);
    target.seriesImageView = Utils.findRequiredViewAsType(source, R.id.format_image, "field 'seriesImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SeriesImageFragment target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nextEpisodeWrapper = null;
    target.continueWatchingTitle = null;
    target.nextEpisodeText = null;
    target.nextEpisodeProgress = null;
    target.playBtn = null;
    target.continueWatchingEpisodeImage = null;
    target.oneOffPlayButton = null;
    target.seriesImageView = null;
  }
}
