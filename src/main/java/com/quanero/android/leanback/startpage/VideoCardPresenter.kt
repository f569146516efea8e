/*
 * Leanback presenter that turns a program, or a program paired with its StreamProgress, into a
 * focusable card. onCreateViewHolder inflates the card and sets its non-focus overlay from the
 * presenter-wide overlayHidden flag. onBindViewHolder fills the texts and image and works out the
 * progress percent and the optional time-left label. It also installs a TvCardFocusListener once
 * per view, and that listener writes the overlay state back into overlayHidden, so every card of
 * one presenter shares it. The content page uses DO_NOT_SHOW by default and SHOW_TIME_REMAINING
 * only for "catch-up-latest-episode" blocks.
 */
package com.quanero.android.leanback.startpage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.common.data.rest.dto.StreamProgress
import com.quanero.android.core.logging.DateFormatter
import com.quanero.android.core.logging.loadImage
import com.quanero.android.core.logging.setChannelBug
import com.quanero.android.core.logging.setTextOrGone
import com.quanero.android.leanback.TvCardFocusListener
import no.quanero.android.R

/**
 * Episode card: image, title, series title, the watched part when the item carries its stream
 * progress, and with SHOW_TIME_REMAINING the time left until the program is no longer available.
 */
class VideoCardPresenter(context: Context, private val timeAspectMode: TimeAspectMode = TimeAspectMode.DO_NOT_SHOW) : Presenter() {

    /**
     * Fixed per presenter instance, so every card of one row uses the same mode.
     */
    enum class TimeAspectMode {
        SHOW_TIME_REMAINING,
        DO_NOT_SHOW
    }

    /**
     * Written by the focus listener when the row is selected; cards created later start with the
     * same overlay state.
     */
    private var overlayHidden = false

    /**
     * Card size in pixels, truncated by toInt, passed to loadImage so images are requested at card
     * size.
     */
    private val cardWidth = context.resources.getDimension(R.dimen.tv_card_width).toInt()
    private val cardHeight = context.resources.getDimension(R.dimen.tv_card_height).toInt()

    override fun onCreateViewHolder(parent: ViewGroup?): Presenter.ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.tv_video_item, parent, false)
        // Cards must take D-pad focus, or the focus listener installed on bind would never fire.
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.isSelected = false
        // Safe-call: a layout without the overlay view just skips this step.
        view.findViewById<View>(R.id.non_focus_overlay)?.visibility = if (overlayHidden) View.INVISIBLE else View.VISIBLE
        return VideoViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?) {
        // Any other holder type throws ClassCastException; holders always come from
        // onCreateViewHolder here.
        val holder = viewHolder as VideoViewHolder
        // Items are programs, or programs paired with their stream progress
        val program = (if (item is Pair<*, *>) item.first else item) as ProgramObject
        // A plain program, or a Pair whose second is null, leaves progress null, which counts as 0
        // below.
        val progress = (item as? Pair<*, *>)?.second as StreamProgress?

        holder.logo.setChannelBug(program)
        holder.image.loadImage(program.images?.cardImage?.url ?: program.imageUrl, cardWidth, cardHeight)
        holder.title.text = program.title
        holder.episodeName.text = program.series?.title

        val position = progress?.position ?: 0L
        val duration = progress?.duration ?: 0L
        // The bar shows only when both values are positive, so an unstarted or unknown-length
        // program has no bar.
        holder.progressBar.visibility = if (position > 0L && duration > 0L) View.VISIBLE else View.GONE
        holder.progressBar.max = 100
        // Multiplying before dividing keeps whole percents: position 30000 and duration 120000
        // give 3000000 / 120000 = 25. The duration check avoids dividing by zero.
        holder.progressBar.progress = if (duration > 0L) (position * 100 / duration).toInt() else 0

        val end = program.availability?.end
        // Null is passed when the mode is DO_NOT_SHOW or the program has no availability end.
        holder.daysLeftLabel.setTextOrGone(
            if (timeAspectMode == TimeAspectMode.SHOW_TIME_REMAINING && end != null) DateFormatter.formatTimeUntil(holder.view.context, end) else null)

        // A recycled view can already hold focus when rebound, so the play button follows the
        // current focus state.
        holder.playButton.visibility = if (holder.view.hasFocus()) View.VISIBLE else View.INVISIBLE

        // The view keeps its listener across rebinds, so it is installed only once per view.
        if (holder.view.onFocusChangeListener !is TvCardFocusListener) {
            // The listener captures this holder; a view keeps the holder it was created with, so
            // the capture stays valid on later binds.
            holder.view.onFocusChangeListener = object : TvCardFocusListener(holder.view.context, holder.view, holder.title) {
                override fun applyFocusState(view: View, hasFocus: Boolean) {
                    holder.playButton.visibility = if (hasFocus) View.VISIBLE else View.INVISIBLE
                }

                override fun setNonFocusOverlayVisible(visible: Boolean) {
                    super.setNonFocusOverlayVisible(visible)
                    overlayHidden = visible
                }
            }
        }
    }

    /**
     * Nothing is cleared on unbind; the next bind sets every field again and the focus listener
     * stays on the view.
     */
    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder?) {
    }

    class VideoViewHolder(view: View) : Presenter.ViewHolder(view) {
        /**
         * With !!, a layout missing any of these ids fails when the holder is built, not later
         * during bind.
         */
        val image = view.findViewById<ImageView>(R.id.tv_video_item_image)!!
        val title = view.findViewById<TextView>(R.id.tv_video_item_title)!!
        val episodeName = view.findViewById<TextView>(R.id.tv_video_item_episode_name)!!
        val progressBar = view.findViewById<ProgressBar>(R.id.tv_video_item_progress)!!
        val daysLeftLabel = view.findViewById<TextView>(R.id.tv_video_broadcast_days_left_label)!!
        val playButton = view.findViewById<ImageView>(R.id.tv_video_item_play_button)!!
        val logo = view.findViewById<ImageView>(R.id.logo_imageView)!!
    }
}
