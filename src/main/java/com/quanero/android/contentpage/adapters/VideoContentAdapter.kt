/*
 * Shows a row of video cards for program items. Each card has a resized landscape image, series
 * and episode titles, a date line, and an optional watch-progress bar with a remove button.
 * Holders are built with ButterKnife, and their click listeners are wired once in
 * onCreateViewHolder, finding the item by adapter position at tap time. Progress values arrive
 * separately through updateStreamProgress and are kept in a map keyed by guid, which
 * onBindViewHolder reads when showProgress is set. The remove button hands the program to the
 * listener together with a callback that drops it from items.
 */
package com.quanero.android.contentpage.adapters

import android.annotation.SuppressLint
import android.content.Context
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.common.data.rest.dto.StreamProgress
import com.quanero.android.contentpage.ContentPageAdapter
import com.quanero.android.core.logging.DateFormatter
import com.quanero.android.core.logging.ImageLoader
import com.quanero.android.core.logging.pick
import com.quanero.android.core.logging.loadImage
import com.quanero.android.core.logging.setChannelBug
import no.quanero.android.R

class VideoContentAdapter(
    context: Context,
    listener: ContentPageAdapter.BlockListener,
    private val layoutType: Int,
    private val useWhiteText: Boolean = false,
    private val showProgress: Boolean = false
) : BaseContentAdapter<VideoContentAdapter.VideoViewHolder, ProgramObject>(listener) {

    /**
     * Both sizes come from dimension resources and are truncated to whole pixels. They size the
     * image in bind and the thumbnail URL sent on meta-data clicks.
     */
    val itemWidth = context.resources.getDimension(R.dimen.default_item_video_width).toInt()
    val itemHeight =
            context.resources.getDimension(R.dimen.default_item_video_height).toInt()
    /**
     * Keyed by StreamProgress.guid, and read in bind with ProgramObject.guid. Both must yield the
     * same id for progress to appear.
     */
    private var streamProgressById = HashMap<String, StreamProgress>()

    /**
     * Removes the first item equal to program, redraws the whole list, and returns true when
     * nothing is left. It runs only as the callback given to onProgramRefreshRequested.
     */
    private fun removeProgram(program: ProgramObject): Boolean {
        items.remove(program)
        notifyDataSetChanged()
        return items.isEmpty()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val viewHolder = VideoViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.startpage_item_video, parent, false),
            useWhiteText,
            showProgress
        )
        // Click listeners are set once per holder. They read adapterPosition at click time, so a
        // recycled holder reports the item it shows now. A holder with no position (being
        // removed or not laid out yet) ignores the tap.
        viewHolder.metaDataWrapper!!.setOnClickListener { _ ->
            val program = items.getOrNull(viewHolder.adapterPosition) ?: return@setOnClickListener
            listener.onProgramCategoryTracked(program, ImageLoader.getResizedUrl(program.images?.thumbnail?.url,
                itemWidth, itemHeight), gaTrackingName)
        }
        viewHolder.itemView.setOnClickListener { _ -> items.getOrNull(viewHolder.adapterPosition)?.let { listener.onProgramTracked(it, gaTrackingName) } }

        viewHolder.removeButton!!.setOnClickListener { _ ->
            val program = items.getOrNull(viewHolder.adapterPosition) ?: return@setOnClickListener
            // The listener receives the program and a callback. Items change only if the listener
            // invokes that callback, and the callback's Boolean result tells whether the list
            // became empty.
            listener.onProgramRefreshRequested(program) {
                removeProgram(it)
            }
        }
        return viewHolder
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        val program = items[position]
        holder.image!!.loadImage(program.images?.landscape?.url, itemWidth, itemHeight)
        holder.seriesTitle!!.text = program.series?.title
        holder.episodeTitle!!.text = program.title
        // With an availability end 10 days ahead, the row shows the time left. At 45 days, with no
        // end, or in layout type 6, it shows the start date in relative form instead.
        val date = program.availability
        // Layout type 6 always shows the formatted date instead of the remaining time
        val dateText = if (layoutType != 6 && date?.end != null && DateFormatter.daysUntil(
                date.end!!) < 30) {
            DateFormatter.formatTimeUntil(holder.itemView.context, date.end!!)
        } else {
            DateFormatter.formatRelativeDate(holder.itemView.context, date?.start)
        }
        holder.timeText!!.text = dateText
        holder.channelLogo!!.setChannelBug(program)
        if (showProgress) {
            // When showProgress is set, program.guid must be non-null or this throws.
            val progressAsDouble = streamProgressById[program.guid!!]?.progress
            // The stored value is scaled by 100 and truncated, so 0.375 becomes 37. A missing
            // entry gives 0, which also clears a value left on a recycled holder.
            val percent =
                if (progressAsDouble == null) 0 else (100 * progressAsDouble).toInt()
            holder.videoProgress!!.progress = percent
        }
    }

    /**
     * Adds or overwrites entries by guid and never removes any; a null guid throws. It does not
     * notify the adapter, so rows already bound show new values only when they are bound again.
     */
    fun updateStreamProgress(streamProgress: List<StreamProgress>) {
        streamProgress.forEach { activeProgress ->
            streamProgressById[activeProgress.guid!!] = activeProgress
        }

    }

    /**
     * ButterKnife.bind in init fills the fields, and it must run before any of them is read. Text
     * colour and the visibility of the remove button and progress bar are fixed here for the
     * holder's lifetime, because bind never changes them.
     */
    class VideoViewHolder(itemView: View, useWhiteText: Boolean, showProgress: Boolean) :
            RecyclerView.ViewHolder(itemView) {


        @BindView(R.id.startpage_item_video_image)
        var image: ImageView? = null

        @BindView(R.id.startpage_item_video_title)
        var seriesTitle: TextView? = null

        @BindView(R.id.startpage_item_video_promo)
        var episodeTitle: TextView? = null

        @BindView(R.id.startpage_item_video_time)
        var timeText: TextView? = null

        @BindView(R.id.startpage_item_video_meta_wrapper)
        var metaDataWrapper: View? = null

        @BindView(R.id.startpage_video_remove)
        var removeButton: View? = null

        @BindView(R.id.channel_logo)
        var channelLogo: ImageView? = null

        @BindView(R.id.startpage_video_progress)
        var videoProgress: ProgressBar? = null


        init {
            ButterKnife.bind(this, itemView)
            if (useWhiteText) {
                val textColor = ContextCompat.getColor(itemView.context, R.color.white)
                seriesTitle!!.setTextColor(textColor)
                episodeTitle!!.setTextColor(textColor)
                timeText!!.setTextColor(textColor)
            }
            // Both views follow showProgress through the same pick call, so the remove button and
            // the bar are shown or hidden together.
            removeButton!!.visibility = pick(showProgress, View.VISIBLE, View.GONE)
            videoProgress!!.visibility = pick(showProgress, View.VISIBLE, View.GONE)
        }
    }
}
