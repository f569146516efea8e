/*
 * Connects a PauseAdFragment to its layout. The constructor finds the play/pause button, the
 * controller container and two title TextViews by id under the root view and stores them in the
 * fragment's fields. ButterKnife's required-view helpers fail at bind time if an id is missing or
 * has the wrong type. unbind sets those fields back to null.
 */
package com.quanero.android.videoplayer.ad;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.quanero.android.R;

public class PauseAdFragment_ViewBinding implements Unbinder {

    public PauseAdFragment_ViewBinding(PauseAdFragment pauseAdFragment, View view) {
        this.target = pauseAdFragment;

        pauseAdFragment.mPauseAdPlayButton = Utils.findRequiredView(view, R.id.pause_ad_button_play_pause, "field 'mPauseAdPlayButton'");
        pauseAdFragment.mControllerContainerLayout = Utils.findRequiredView(view, R.id.controller_container, "field 'mControllerContainerLayout'");
        pauseAdFragment.mSeasonEpisodeTextView = Utils.findRequiredViewAsType(view, R.id.season_episode, "field 'mSeasonEpisodeTextView'", TextView.class);
        pauseAdFragment.mVideoTitleTextView = Utils.findRequiredViewAsType(view, R.id.video_title, "field 'mVideoTitleTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        PauseAdFragment pauseAdFragment = this.target;
        // Calling unbind a second time throws, because target was cleared on the first call.
        if (pauseAdFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        pauseAdFragment.mPauseAdPlayButton = null;
        pauseAdFragment.mControllerContainerLayout = null;
        pauseAdFragment.mSeasonEpisodeTextView = null;
        pauseAdFragment.mVideoTitleTextView = null;
    }

    private PauseAdFragment target;
}
