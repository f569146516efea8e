/*
 * Connects an AdPlayerFragment to its inflated layout. The constructor finds four views by id
 * under the given root and stores them in the fragment's fields, and unbind drops those references
 * again. Each lookup uses ButterKnife's required-view helpers, so a missing id or a view of the
 * wrong type fails at bind time, and the quoted field name appears in the error.
 */
package com.quanero.android.videoplayer.ad;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.quanero.android.R;

public class AdPlayerFragment_ViewBinding implements Unbinder {

    public AdPlayerFragment_ViewBinding(AdPlayerFragment adPlayerFragment, View view) {
        this.target = adPlayerFragment;
        adPlayerFragment.mProgressBar = Utils.findRequiredViewAsType(view, R.id.adplayer_progressbar, "field 'mProgressBar'", ProgressBar.class);
        adPlayerFragment.mFrameLayout = Utils.findRequiredViewAsType(view, R.id.ad_container, "field 'mFrameLayout'", FrameLayout.class);
        adPlayerFragment.mAdPlayerView = Utils.findRequiredViewAsType(view, R.id.adplayer_view, "field 'mAdPlayerView'", AdPlayerView.class);
        adPlayerFragment.mClickableOverlay = Utils.findRequiredView(view, R.id.clickable_overlay, "field 'mClickableOverlay'");
    }

    @Override
    public void unbind() {
        AdPlayerFragment adPlayerFragment = this.target;
        // A second unbind call finds target null and throws, so each binding can be released only
        // once.
        if (adPlayerFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        adPlayerFragment.mProgressBar = null;
        adPlayerFragment.mFrameLayout = null;
        adPlayerFragment.mAdPlayerView = null;
        adPlayerFragment.mClickableOverlay = null;
    }

    private AdPlayerFragment target;
}
