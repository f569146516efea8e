/*
 * Animates a ProgressBar from a start value to a target value over 300 ms, setting its progress on
 * each frame.
 */
package com.quanero.android.animation

import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ProgressBar
import com.quanero.android.core.logging.Logger

class ProgressBarAnimation(private val mProgressBar: ProgressBar, private val targetProgress: Int, private val startProgress: Int) : Animation() {

	init {
		duration = 300
	}

	override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
		// Linear interpolation, truncated by toInt: start 20, target 80, time 0.5 gives 50.
		val newProgress = ( (startProgress + (targetProgress - startProgress)*interpolatedTime).toInt() )
		Logger.log("progressanimationprogress", "progress %d, from %d, to %d", newProgress, startProgress, targetProgress)
		mProgressBar.progress = newProgress
		mProgressBar.requestLayout()
	}

}
