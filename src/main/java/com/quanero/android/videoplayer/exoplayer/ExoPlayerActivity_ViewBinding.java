/*
 * Connects ExoPlayerActivity's view fields to views found by id inside a source view, and clears
 * them again. The constructor performs every lookup at once. A required lookup fails with a
 * message naming the field when the id is missing or the view has the wrong type. unbind may run
 * only once: it drops the stored activity and nulls each field, and a second call throws.
 */
package com.quanero.android.videoplayer.exoplayer;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.quanero.android.R;

public class ExoPlayerActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind uses it to detect a repeated call.
   */
  private ExoPlayerActivity target;

  public ExoPlayerActivity_ViewBinding(ExoPlayerActivity target, View source) {
    this.target = target;

    // Typed lookups cast the found view to the given class, while the plain lookups below keep the
    // field as a View.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
    target.mBackgroundImageContainer = Utils.findRequiredView(source, R.id.background_image_container, "field 'mBackgroundImageContainer'");
    target.mRelatedContainer = Utils.findRequiredViewAsType(source, R.id.theme_promo_placeholder, "field 'mRelatedContainer'", FrameLayout.class);
    target.mPlayerContainer = Utils.findRequiredViewAsType(source, R.id.videoplayer_placeholder, "field 'mPlayerContainer'", FrameLayout.class);
    target.mPlayerWrapper = Utils.findRequiredView(source, R.id.video_player_container, "field 'mPlayerWrapper'");
    target.mAdPlayerContainer = Utils.findRequiredViewAsType(source, R.id.adplayer_placeholder, "field 'mAdPlayerContainer'", FrameLayout.class);
    target.mRelatedShowTitle = Utils.findRequiredViewAsType(source, R.id.related_shows_title, "field 'mRelatedShowTitle'", TextView.class);
    target.mRelatedShowTitleBackground = Utils.findRequiredView(source, R.id.related_shows_title_background, "field 'mRelatedShowTitleBackground'");
    target.mRelatedShowList = Utils.findRequiredViewAsType(source, R.id.related_shows_list, "field 'mRelatedShowList'", RecyclerView.class);
    target.mRelatedShowListBackground = Utils.findRequiredView(source, R.id.related_shows_list_background, "field 'mRelatedShowListBackground'");
    target.mBottomSheetView = Utils.findRequiredView(source, R.id.related_shows_peek, "field 'mBottomSheetView'");
    target.mRelatedShowsBackground = Utils.findRequiredView(source, R.id.related_shows_background, "field 'mRelatedShowsBackground'");
    target.mRelatedShowsArrow = Utils.findRequiredView(source, R.id.related_sheet_arrow, "field 'mRelatedShowsArrow'");
    target.mRelatedShowsArrowBackground = Utils.findRequiredView(source, R.id.related_sheet_arrow_background, "field 'mRelatedShowsArrowBackground'");
    // Last of the fifteen lookups; all of them are assigned before the constructor returns.
    target.mBackToPlayerButton = Utils.findRequiredViewAsType(source, R.id.videoplayer_back_to_player, "field 'mBackToPlayerButton'", Button.class);
  }

  @Override
  public void unbind() {
    // Copied to a local and cleared before the fields are reset, so this binding no longer holds
    // the activity afterwards.
    ExoPlayerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Resets every field that the constructor set; a field added there must be added here too.
    target.mProgressBar = null;
    target.mBackgroundImageContainer = null;
    target.mRelatedContainer = null;
    target.mPlayerContainer = null;
    target.mPlayerWrapper = null;
    target.mAdPlayerContainer = null;
    target.mRelatedShowTitle = null;
    target.mRelatedShowTitleBackground = null;
    target.mRelatedShowList = null;
    target.mRelatedShowListBackground = null;
    target.mBottomSheetView = null;
    target.mRelatedShowsBackground = null;
    target.mRelatedShowsArrow = null;
    target.mRelatedShowsArrowBackground = null;
    target.mBackToPlayerButton = null;
  }
}
