/*
 * Animates a TV card between its focused and unfocused looks: title padding, text size and color,
 * and card background. onFocusChange first forwards to the focus listener the root view had at
 * construction, then skips a repeat of the last state, runs the title animations, sets the
 * background and hands the view to applyFocusState for subclasses. The padding and text-size
 * animators are kept in fields so a new focus change cancels the one still running. As a
 * row-selection listener it also sets the visibility of an overlay view inside the card.
 */
package com.quanero.android.leanback

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.quanero.android.core.logging.Logger
import no.quanero.android.R

open class TvCardFocusListener(
    context: Context,
    private val rootView: View,
    private val titleView: TextView?
) : View.OnFocusChangeListener, OnRowSelectedListener {
    private val TAG = "TVCardFocusListener"

    /**
     * Read as float pixels and truncated to Int, since setPadding takes ints.
     */
    private val unfocusedPadding =
        context.resources.getDimension(R.dimen.tv_video_card_text_container_padding_unfocused)
            .toInt()

    private val focusedPadding =
        context.resources.getDimension(R.dimen.tv_video_card_text_container_padding_focused)
            .toInt()

    /**
     * Sizes stay in pixels; TextSizeUpdateListener applies them with COMPLEX_UNIT_PX so they are
     * not scaled again as sp.
     */
    private val focusedTextSize =
        context.resources.getDimension(R.dimen.tv_card_title_text_size_focused)
    private val unfocusedTextSize =
        context.resources.getDimension(R.dimen.tv_card_title_text_size_unfocused)
    /**
     * Null until the first event, so the first change in either direction always runs.
     */
    private var lastFocused: Boolean? = null
    /**
     * Captured once at construction; a listener set on rootView afterwards is not forwarded.
     */
    private val wrappedFocusListener = rootView.onFocusChangeListener

    private var paddingAnimator: ValueAnimator? = null
    private var textSizeAnimator: ValueAnimator? = null

    private class TextSizeUpdateListener(private val textView: TextView) :
        ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            // The animator comes from ofFloat, so the animated value is always a Float.
            val animatedValue = animation.animatedValue as Float
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, animatedValue)
            textView.requestLayout()
        }
    }

    private fun animatePadding(view: View, hasFocus: Boolean) {
        // Cancelling first stops an older animator from writing padding after the new one starts.
        paddingAnimator?.cancel()
        // Runs from the old state's padding to the new one, e.g. gaining focus goes from unfocused
        // to focused.
        paddingAnimator = ValueAnimator.ofInt(
            if (hasFocus) unfocusedPadding else focusedPadding,
            if (hasFocus) focusedPadding else unfocusedPadding
        )
        paddingAnimator?.addUpdateListener { animation ->
            val value = animation.animatedValue as Int
            // Horizontal padding rises from 0 to focusedPadding on focus and falls back to 0 on
            // loss; with focusedPadding 8 at fraction 0.5 it is 4 either way, while top takes the
            // animated value and bottom is kept.
            val fraction = focusedPadding * animation.animatedFraction
            val horizontalPadding = (if (hasFocus) fraction else focusedPadding - fraction).toInt()
            view.setPadding(
                horizontalPadding,
                value,
                horizontalPadding,
                view.paddingBottom
            )
            view.requestLayout()
        }

        // Both animators run for 150 ms, so padding and text size move together.
        paddingAnimator?.duration = 150
        paddingAnimator?.start()
    }

    private fun animateTextSize(view: TextView, hasFocus: Boolean) {
        textSizeAnimator?.cancel()
        textSizeAnimator = ValueAnimator.ofFloat(
            if (hasFocus) unfocusedTextSize else focusedTextSize,
            if (hasFocus) focusedTextSize else unfocusedTextSize
        )
        textSizeAnimator?.addUpdateListener(TextSizeUpdateListener(view))

        textSizeAnimator?.duration = 150
        textSizeAnimator?.start()
    }

    final override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // Forwarded before the repeat check, so the wrapped listener sees every event, repeats
        // included.
        wrappedFocusListener?.onFocusChange(v, hasFocus)
        // A null view skips all card updates and leaves lastFocused unchanged.
        v?.takeUnless { lastFocused == hasFocus }?.let { view ->

            //keep track of the last focus state so repeated events are ignored

            lastFocused = hasFocus

            titleView?.let {
                Logger.log(TAG, "onFocusChange: %s %s", it.text, hasFocus)


                animatePadding(it, hasFocus)
                animateTextSize(it, hasFocus)

                // The color switches at once rather than animating.
                it.setTextColor(
                    ContextCompat.getColor(
                        it.context,
                        if (hasFocus) R.color.tv_focused_text_color
                        else R.color.tv_unfocused_text_color
                    )
                )
            }

            //highlight the card while it's focused
            view.setBackgroundColor(if (hasFocus) ContextCompat.getColor(view.context,R.color.tv_selected) else Color.TRANSPARENT)
            // Called last, after the title and background are updated.
            applyFocusState(view, hasFocus)
        }
    }

    // Meant to be overridden by subclasses; the base implementation is not to be reached
    open fun applyFocusState(view: View, hasFocus: Boolean) {
        throw NullPointerException()
    }

    override fun setNonFocusOverlayVisible(visible: Boolean) {
        // Cards without a non_focus_overlay view ignore the call.
        rootView.findViewById<View>(R.id.non_focus_overlay)?.let {
            it.visibility = if (visible) View.INVISIBLE else View.VISIBLE
        }
    }
}
