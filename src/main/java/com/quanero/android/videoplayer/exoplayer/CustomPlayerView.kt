/*
 * Extends ExoPlayer's PlayerView so that every touch goes through one GestureDetector. The view
 * registers itself as its own controller visibility listener, so onVisibilityChange keeps
 * controllerVisible current. The tap handlers read that flag to decide between showing the
 * controller and hiding it after a delay. On phones, the info scroll view feeds its touches into
 * the same detector, so taps there act like taps on the player.
 */
package com.quanero.android.videoplayer.exoplayer

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.quanero.android.common.custom_views.CustomScrollView
import com.quanero.android.core.logging.DeviceUtils

import no.quanero.android.R

/**
 * Player view that handles taps with its own GestureDetector: a single tap shows the controller
 * or hides it after a delay, a double tap on the right or left half of the screen fast-forwards
 * or rewinds.
 */
@SuppressLint("ClickableViewAccessibility")
class CustomPlayerView(context: Context, attrs: AttributeSet) : PlayerView(context, attrs), PlayerControlView.VisibilityListener {
    private val gestureDetector: GestureDetector
    /**
     * Posts the delayed hide on the constructing thread's looper; a double tap clears it.
     */
    private val handler = Handler()
    private var controllerVisible: Boolean = false

    init {
        this.setControllerVisibilityListener(this)
        // The conditions are checked again when it runs, so if the controller was already hidden
        // during the wait, or hiding on touch was turned off, nothing happens.
        val hideRunnable = Runnable { if (controllerVisible && controllerHideOnTouch) hideController() }
        val onGesture = object : GestureDetector.SimpleOnGestureListener() {
            // Claiming ACTION_DOWN keeps the following events of the gesture coming to this view,
            // which the detector needs to recognise taps.
            override fun onDown(e: MotionEvent): Boolean {
                return true
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                // The first tap of a double tap has already posted a hide through onSingleTapUp;
                // cancelling it keeps the controller up while seeking.
                handler.removeCallbacks(hideRunnable)
                // e.x is in this view's coordinates, so it is compared against half the view width.
                if (e.x > width * 0.5) {
                    // For example, with a width of 1080 a tap at x = 700 is past 540 and
                    // fast-forwards; a missing button makes the call a no-op.
                    findViewById<View>(R.id.exo_ffwd)?.performClick()
                } else {
                    findViewById<View>(R.id.exo_rew)?.performClick()
                }
                return true
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                if (!controllerVisible) {
                    showController()
                } else if (controllerHideOnTouch) {
                    // The 500 ms delay leaves time for a second tap to cancel the hide.
                    handler.postDelayed(hideRunnable, 500)
                }
                return true
            }
        }
        gestureDetector = GestureDetector(context, onGesture)
        gestureDetector.setOnDoubleTapListener(onGesture)
        gestureDetector.setIsLongpressEnabled(true)

        if (!DeviceUtils.isTablet(context)) { //Mobile mode
            val scrollView = findViewById<View>(R.id.info_scroll_view)
            (scrollView as CustomScrollView).setOnTouchListener(object : OnTouchListener {
                override fun onTouch(view: View, event: MotionEvent): Boolean {
                    // Routes the scroll view's touches to the same detector that the player uses.
                    return gestureDetector.onTouchEvent(event)
                }
            })
        }

    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }

    override fun onVisibilityChange(visibility: Int) {
        // Both INVISIBLE and GONE count as hidden.
        controllerVisible = visibility == View.VISIBLE
    }
}
