/*
 * Runs a 1200 ms intro as one Animation: on each frame applyTransformation turns the interpolated
 * fraction into elapsed milliseconds and drives four staggered steps from it. The overlay fades in
 * first, then the play button grows by rewriting its layout params, then the extra views fade in,
 * and last the progress bar fills to its maximum. Each step starts at a fixed time, is skipped
 * while its view is null, and holds its final value once its window ends.
 */
package com.quanero.android.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

import com.quanero.android.core.logging.Logger;

public class PlayButtonIntroAnimation extends Animation {
    private final static String TAG = PlayButtonIntroAnimation.class.getSimpleName();
    private final int videoProgressMax;
    private final View overlayView;
    private final View playButton;
    private final ProgressBar videoProgressBar;
    private final View[] fadeInViews;
    /**
     * Taken from the play button once in the constructor. Each frame writes width and height into
     * this same object, and requestLayout makes the new size take effect.
     */
    private final ViewGroup.LayoutParams playButtonLayoutParams;
    private float playButtonSize;
    public PlayButtonIntroAnimation(View overlayView, View playBtn, ProgressBar videoProgressBar,
                                    View[] fadeInViews, int videoProgressMax, float playButtonSize) {
        this.overlayView = overlayView;
        this.playButton = playBtn;
        this.videoProgressBar = videoProgressBar;
        this.fadeInViews = fadeInViews;
        this.videoProgressMax = videoProgressMax;
        this.playButtonLayoutParams = playBtn.getLayoutParams();
        this.playButtonSize = playButtonSize;

        setDuration(1200L);
    }

    /**
     * Changes the target size. A frame drawn after the call uses the new value, so the size can be
     * updated while the animation runs.
     */
    public void setPlayButtonSize(float playButtonSize) {
        this.playButtonSize = playButtonSize;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {

        // Uses the same 1200 as setDuration, so the thresholds below read as milliseconds; for
        // example, interpolatedTime 0.25 gives 300.
        float currentTime = interpolatedTime * 1200;
        /**
         * lets start animation, first fade in the overlay view, when currentTime >= 0
         */
        if (overlayView != null) {
            if (currentTime >= 0) {
                float overLayProgress = clampedProgress(currentTime, 0, 200);
                Logger.log(TAG, "applyTransformation: overLayProgress = %s", overLayProgress);
                overlayView.setAlpha(overLayProgress);
                overlayView.requestLayout();
            }
        }

        /**
         * When currentTime greater than 150, lets grow the play button up to its full size.
         */
        if (playButton != null) {
            if (currentTime >= 150) {
                // Full size at 150 + 417 = 567 ms. At 300 ms the progress is 150 / 417 ≈ 0.36, so
                // a 200 px button is set to 71 px after the int cast.
                float playbtnProgress = clampedProgress(currentTime, 150, 417);

                int playButtonValue = (int) (playButtonSize * playbtnProgress);
                Logger.log(TAG, "applyTransformation: playbtn progress = %s, size is = %s", playbtnProgress, playButtonValue);
                playButtonLayoutParams.width = playButtonValue;
                playButtonLayoutParams.height = playButtonValue;

                playButton.requestLayout();
            }
        }


        /*
            when animation progress is greater that 333, lets make views to visible
         */
        if (fadeInViews != null) {
            if (currentTime >= 333) {
                // Full opacity at 333 + 134 = 467 ms.
                float fadeInProgress = clampedProgress(currentTime, 333, 134);
                Logger.log(TAG, "applyTransformation: fadeIn Progress = %s", fadeInProgress);
                for (View view : fadeInViews) {
                    view.setAlpha(fadeInProgress);
                    view.requestLayout();
                }
            }
        }


        /**
         * when animation progress is greater then 550, lets animate video progress bar from 0 up to its max progress
         */

        if (videoProgressBar != null) {
            if (currentTime >= 550) {
                // Reaches videoProgressMax at 550 + 383 = 933 ms, before the 1200 ms end.
                float videoProgress = clampedProgress(currentTime, 550, 383);
                int videoProgressValue = (int) (videoProgressMax * videoProgress);
                Logger.log(TAG, "applyTransformation: videoProgress = %s, progress", videoProgressValue, videoProgress);
                videoProgressBar.setProgress(videoProgressValue);
                videoProgressBar.requestLayout();
            }
        }
        Logger.log(TAG, "applyTransformation: interpolated time = %s, currentTime = %s", interpolatedTime, currentTime);
    }

    /**
     * Returns the part of the step's window that has elapsed, capped at 1. There is no lower cap,
     * so callers call it only once currentTime has reached startTime, which keeps the result at 0
     * or more.
     */
    private float clampedProgress(float currentTime, long startTime, long duration){
        float value =  (currentTime  - startTime) / duration;
        if(value > 1F){
            return 1F;
        }else{
            return value;
        }
    }
}
