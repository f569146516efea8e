/*
 * Connects the player fragment's controller, debug and player views to fields by resource id, and
 * clears them again in unbind. All lookups happen in the constructor against one source view. A
 * required lookup fails with a message naming the field when the id is missing or the type does
 * not match. unbind works once: it releases the fragment and nulls all fields, and a second call
 * throws.
 */
package com.quanero.android.videoplayer.exoplayer;

import androidx.mediarouter.app.MediaRouteButton;
import androidx.appcompat.widget.AppCompatImageButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerControlView;

import no.quanero.android.R;

public class ExoPlayerFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind, which treats null as a sign of a repeated call.
   */
  private ExoPlayerFragment target;

  public ExoPlayerFragment_ViewBinding(ExoPlayerFragment target, View source) {
    this.target = target;

    target.mClickableOverlay = Utils.findRequiredView(source, R.id.clickable_overlay, "field 'mClickableOverlay'");
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.exoplayer_progressbar, "field 'mProgressBar'", ProgressBar.class);
    target.mSubtitlesButton = Utils.findRequiredViewAsType(source, R.id.exo_videocontroller_toggle_subtitle, "field 'mSubtitlesButton'", AppCompatImageButton.class);
    target.mAspectRatioButton = Utils.findRequiredView(source, R.id.exo_videocontroller_toggle_aspect_ratio, "field 'mAspectRatioButton'");
    target.mPlayerControlView = Utils.findRequiredViewAsType(source, R.id.exo_controller, "field 'mPlayerControlView'", PlayerControlView.class);
    target.mTagTextView = Utils.findRequiredViewAsType(source, R.id.exo_videocontroller_video_tag, "field 'mTagTextView'", TextView.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.exo_videocontroller_video_title, "field 'mTitleTextView'", TextView.class);
    target.mSeasonEpisodeTextView = Utils.findRequiredViewAsType(source, R.id.exo_videocontroller_season_episode, "field 'mSeasonEpisodeTextView'", TextView.class);
    target.mDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.exo_text, "field 'mDescriptionTextView'", TextView.class);
    target.mLiveBlob = Utils.findRequiredView(source, R.id.exo_videocontroller_video_live, "field 'mLiveBlob'");
    target.mControllerBottom = Utils.findRequiredView(source, R.id.exo_videocontroller, "field 'mControllerBottom'");
    target.mDebugContainer = Utils.findRequiredView(source, R.id.debug_container, "field 'mDebugContainer'");
    target.mPlayButton = Utils.findRequiredView(source, R.id.exo_play, "field 'mPlayButton'");
    target.mPauseButton = Utils.findRequiredView(source, R.id.exo_pause, "field 'mPauseButton'");
    // The cast button is looked up as optional, so a layout without this id leaves the field null
    // instead of failing; code that uses mCastButton has to allow for that.
    target.mCastButton = Utils.findOptionalViewAsType(source, R.id.exo_videocontroller_media_route_button, "field 'mCastButton'", MediaRouteButton.class);
    // The player view must be a CustomPlayerView; the other typed lookups cast their views the
    // same way.
    target.playerView = Utils.findRequiredViewAsType(source, R.id.exoplayer_player_view, "field 'playerView'", CustomPlayerView.class);
    target.debugRootView = Utils.findRequiredViewAsType(source, R.id.controls_root, "field 'debugRootView'", LinearLayout.class);
    target.debugTextView = Utils.findRequiredViewAsType(source, R.id.debug_text_view, "field 'debugTextView'", TextView.class);
    target.mFFWDButton = Utils.findRequiredViewAsType(source, R.id.exo_ffwd, "field 'mFFWDButton'", ImageView.class);
    target.mREWButton = Utils.findRequiredViewAsType(source, R.id.exo_rew, "field 'mREWButton'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Copied to a local and cleared first, so the binding lets go of the fragment while the fields
    // below are reset.
    ExoPlayerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each of the twenty fields set in the constructor; the two lists must stay in step.
    target.mClickableOverlay = null;
    target.mProgressBar = null;
    target.mSubtitlesButton = null;
    target.mAspectRatioButton = null;
    target.mPlayerControlView = null;
    target.mTagTextView = null;
    target.mTitleTextView = null;
    target.mSeasonEpisodeTextView = null;
    target.mDescriptionTextView = null;
    target.mLiveBlob = null;
    target.mControllerBottom = null;
    target.mDebugContainer = null;
    target.mPlayButton = null;
    target.mPauseButton = null;
    target.mCastButton = null;
    target.playerView = null;
    target.debugRootView = null;
    target.debugTextView = null;
    target.mFFWDButton = null;
    target.mREWButton = null;
  }
}
