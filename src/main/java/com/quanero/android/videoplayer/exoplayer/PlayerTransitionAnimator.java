/*
 * Moves the video player between its full-size place and a minimized view, and switches overlay
 * mode on the player fragments to match. restorePlayer turns overlay mode off, resizes toward a
 * given target view and fades the container out. minimizePlayer hides the controls, resizes to
 * dimensions from resources and fades the container in when the animation ends. In both,
 * isVertical picks the view that is animated: the wrapper when true, otherwise the vertical video
 * container, whose resize is paired with direct layout changes on the wrapper.
 */
package com.quanero.android.videoplayer.exoplayer;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.quanero.android.QuaneRoApplication;
import com.quanero.android.videoplayer.ad.AdPlayerFragment;
import com.quanero.android.videoplayer.animation.ResizeAnimation;

import no.quanero.android.R;

class PlayerTransitionAnimator {
    void restorePlayer(ExoPlayerFragment playerFragment,
                       AdPlayerFragment adPlayerFragment,
                       View verticalVideoContainer,
                       FrameLayout mPlayerWrapper,
                       FrameLayout mPlayerContainer,
                       View target,
                       boolean isVertical) {
        // The ad fragment is optional here, but the main player fragment must be non-null.
        if (adPlayerFragment != null) adPlayerFragment.setOverlayMode(false);
        playerFragment.setOverlayMode(false);
        animateToTarget(target, verticalVideoContainer, mPlayerWrapper, mPlayerContainer, isVertical);
    }

    private void animateToTarget(View target,
                                 View verticalVideoContainer,
                                 FrameLayout mPlayerWrapper,
                                 FrameLayout mPlayerContainer,
                                 boolean isVertical) {
        // Animate to target
        if (target != null) {
            // Resizes to the target's current width and height, then moves the animated view back
            // to x and y zero.
            View animTarget = isVertical ? mPlayerWrapper : verticalVideoContainer;
            final ResizeAnimation anim = new ResizeAnimation(
                    (View) animTarget.getParent(),
                    animTarget,
                    target.getWidth(),
                    target.getHeight());
            animTarget.startAnimation(anim);
            animTarget.animate().x(0);
            animTarget.animate().y(0);
            // When the other view was animated, the wrapper gets the target size and zero margins
            // at once, with no animation of its own.
            if (!isVertical) {
                mPlayerWrapper.getLayoutParams().width = target.getWidth();
                mPlayerWrapper.getLayoutParams().height = target.getHeight();
                if (mPlayerWrapper.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) mPlayerWrapper.getLayoutParams()).setMargins(0, 0, 0, 0);
                }
            }
        }
        // Runs even when target is null, so the container fades out whether or not a resize
        // happens.
        mPlayerContainer.animate().alpha(0);
    }

    void minimizePlayer(ExoPlayerFragment playerFragment,
                        AdPlayerFragment adPlayerFragment,
                        View verticalVideoContainer,
                        FrameLayout mPlayerWrapper,
                        FrameLayout playerContainer,
                        boolean playingAd,
                        boolean isVertical,
                        boolean changeConfig) {
        // Hide all controls
        if (adPlayerFragment != null) adPlayerFragment.setOverlayMode(!playingAd);
        // Overlay mode follows !playingAd, so minimizing during an ad leaves both fragments out of
        // overlay mode.
        playerFragment.setOverlayMode(!playingAd);
        playerFragment.getPlayerControlView().hide();

        // Animate to minimized and show playerContainer when done
        animateToMinimized(verticalVideoContainer,
                mPlayerWrapper,
                playerContainer,
                isVertical,
                changeConfig);
    }

    private void animateToMinimized(View verticalVideoContainer,
                                    final FrameLayout mPlayerWrapper,
                                    final FrameLayout mPlayerContainer,
                                    final boolean isVertical,
                                    boolean changeConfig) {
        // Sizes come from dimension resources through the application instance, and the int casts
        // truncate them to whole pixels, so 160.5 becomes 160.
        final Resources res = QuaneRoApplication.getInstance().getResources();
        final int width = (int) res.getDimension(R.dimen.minimized_player_width);
        final int height = (int) res.getDimension(R.dimen.minimized_player_height);
        final int marginV = (int) res.getDimension(R.dimen.videoplayer_minimized_player_margin_vertical);
        final int marginH = (int) res.getDimension(R.dimen.videoplayer_minimized_player_margin_side);
        View animTarget = isVertical ? mPlayerWrapper : verticalVideoContainer;
        ResizeAnimation anim = new ResizeAnimation(
                (View) animTarget.getParent(),
                animTarget,
                width, height,
                marginH,
                marginV);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs only after the resize ends, so the container appears once the player has
                // reached its minimized size; in the non-vertical case the wrapper then takes the
                // same size and horizontal and vertical margins the animation used.
                mPlayerContainer.animate().alpha(1);
                if (!isVertical) {
                    mPlayerWrapper.getLayoutParams().width = width;
                    mPlayerWrapper.getLayoutParams().height = height;
                    if (mPlayerWrapper.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams) mPlayerWrapper.getLayoutParams()).setMargins(marginH, marginV,
                                marginH, marginV);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animTarget.startAnimation(anim);
    }
}
