/*
 * Presents feature box cards that show a program's feature box image and title, and a shaded
 * overlay while their row is not selected. Each view holder owns a TimeAnimator that scales its
 * card toward about 1.06 over 150 ms when selected, and back toward 1 when deselected. Binding
 * installs one RowFocusListener per card. Its onRowSelected toggles the overlay, and its
 * onFocusChange hides the title and calls setSelected, which starts the animator.
 */
package com.quanero.android.leanback.startpage

import android.animation.TimeAnimator
import android.content.Context
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.ShadowOverlayHelper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.core.logging.Logger
import com.quanero.android.core.logging.pick as chooseBetween
import com.quanero.android.core.logging.loadImage
import com.quanero.android.leanback.formatpage.RowFocusListener

import no.quanero.android.R

internal class TVFeatureBoxCardPresenter(context: Context) : Presenter() {

    /**
     * The activated flag sets only the starting overlay: an activated parent starts with the
     * overlay invisible.
     */
    internal class TVFeatureBoxSeriesViewHolder(itemView: View, activated: Boolean) : Presenter.ViewHolder(itemView),
            TimeAnimator.TimeListener {
        val image: ImageView = itemView.findViewById(R.id.series_img)
        val title: TextView = itemView.findViewById(R.id.series_title)
        val overlay: View = itemView.findViewById(R.id.non_focus_overlay)
        private val animator = TimeAnimator()
        /**
         * Read on every animator frame to choose the scale direction; set only by setSelected.
         */
        private var selected = false

        init {
            animator.setTimeListener(this)
            overlay.visibility = chooseBetween(activated, View.INVISIBLE, View.VISIBLE)
        }

        override fun onTimeUpdate(animation: TimeAnimator?, totalTime: Long, deltaTime: Long) {
            // The frame that reaches 150 ms still applies its scale below, and the animator then
            // stops producing frames.
            if(totalTime >= 150){
                animator.end()
            }

            // scale the card by up to 6% over 150 ms
            val fraction = totalTime.toFloat() / 150
            // At 75 ms the fraction is 0.5, so delta is about 0.03 and scale about 1.03 in both
            // directions; deselection starts from 1.06 at 0 ms and moves toward 1.
            val delta = if(selected) fraction * 0.0599976f else 0.0599976f - fraction * 0.0599976f
            view.scaleX = delta + 1f
            view.scaleY = delta + 1f
            // The shadow focus level jumps straight to 1 or 0 rather than following the scale
            // animation.
            ShadowOverlayHelper.setNoneWrapperShadowFocusLevel(view, if(selected) 1f else 0f)
        }

        fun setSelected(selected: Boolean) {
            // Ending first stops any running animation; a new one starts only when the state
            // changes, so a repeated call with the same value only halts the current one.
            animator.end()
            if(this.selected != selected){
                this.selected = selected
                animator.start()
            }
        }
    }

    /**
     * Pixel sizes, truncated to Int, passed as the target size for every card image load.
     */
    private val cardWidth = context.resources.getDimension(R.dimen.tv_featurebox_width).toInt()
    private val cardHeight = context.resources.getDimension(R.dimen.tv_featurebox_height).toInt()

    override fun onCreateViewHolder(parent: ViewGroup?): Presenter.ViewHolder {
        val cardView = LayoutInflater.from(parent?.context).inflate(R.layout.tv_featurebox_item, parent, false)
        cardView.isFocusable = true
        cardView.isFocusableInTouchMode = true
        cardView.isSelected = false
        // A null parent counts as not activated, so the overlay starts visible.
        return TVFeatureBoxSeriesViewHolder(cardView, parent?.isActivated ?: false)
    }

    override fun onBindViewHolder(holder: Presenter.ViewHolder?, item: Any?) {
        val viewHolder = holder as TVFeatureBoxSeriesViewHolder
        val program = item as ProgramObject

        val imageUrl = program.images?.featureBox?.url
        val programTitle = program.title

        viewHolder.image.loadImage(imageUrl, cardWidth, cardHeight)
        viewHolder.title.text = programTitle

        // Set on each bind so the listener captures this holder's views.
        viewHolder.view.onFocusChangeListener = object : RowFocusListener {
            override fun onRowSelected(rowSelected: Boolean) {
                Logger.log("TVFeatureBoxCardPresenter", "Was row selected: %s", rowSelected)
                viewHolder.overlay.visibility = if (rowSelected) View.INVISIBLE else View.VISIBLE
            }

            override fun onFocusChange(view: View?, cardSelected: Boolean) {
                viewHolder.apply {
                    // A focused card hides its title and scales up; losing focus restores the
                    // title and scales back.
                    title.visibility = if (cardSelected) View.GONE else View.VISIBLE
                    title.animate().alpha(if (cardSelected) 0f else 1f)
                    setSelected(cardSelected)
                }
            }
        }
    }

    /**
     * Nothing is released, so the listener and image from the last bind stay on the view.
     */
    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder?) {}
}
