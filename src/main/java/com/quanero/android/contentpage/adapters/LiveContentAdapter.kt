/*
 * Binds program objects into rows of a live block: each row shows a landscape image, start time,
 * title and episode title, plus a tag whose look depends on whether the program is live. Live rows
 * get a red live tag and a progress bar for the share of airtime already passed; other rows get a
 * date label, teal blue for future starts and grey otherwise. Tapping a row reports the program
 * and the tracking name to the block listener, and findLiveItemPosition lets callers find the
 * first live row.
 */
package com.quanero.android.contentpage.adapters

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.contentpage.ContentPageAdapter
import com.quanero.android.core.logging.DateFormatter
import com.quanero.android.core.logging.ImageLoader
import com.quanero.android.core.logging.setTextOrGone
import no.quanero.android.R
import java.util.Calendar

class LiveContentAdapter(listener: ContentPageAdapter.BlockListener) : BaseContentAdapter<LiveContentAdapter.LiveViewHolder, ProgramObject>(listener) {
    override fun onBindViewHolder(viewHolder: LiveViewHolder, position: Int) {
        val item = getItems()[position]

        // Image height is width divided by 1.6; with no layout params the width falls back to 160,
        // giving 160 by 100.
        val width = viewHolder.itemView?.layoutParams?.width ?: 160
        ImageLoader.load(ImageLoader.getResizedUrl(item.images?.landscape?.url, width, (width / 1.6).toInt()), viewHolder.image)

        // Cleared first because view holders are recycled, so a row without a start time does not
        // keep the previous row's time.
        viewHolder.airTime.text = null
        if (item.broadcast?.startTime != null) {
            viewHolder.airTime.text = DateFormatter.formatTime(item.broadcast.startTime)
        }
        viewHolder.competition.text = item.title
        viewHolder.title.text = item.episode?.title

        val live = item.isLive
        val now = Calendar.getInstance().time

        if (live) {
            // Missing times count as 0. Example: start 10:00, end 12:00, now 11:00 gives totalMs
            // 7,200,000 and currentMs 3,600,000, so progress is 50 of max 100.
            val fromTime = item.broadcast?.endTime?.time ?: 0L
            val totalMs = fromTime - (item.broadcast?.startTime?.time ?: 0L)
            val currentMs = now.time - (item.broadcast?.startTime?.time ?: 0L)

            viewHolder.progress.visibility = View.VISIBLE
            viewHolder.progress.max = 100
            viewHolder.progress.progress = (currentMs.toDouble() / totalMs.toDouble() * 100).toInt()

            viewHolder.tag.text = viewHolder.itemView?.context?.getString(R.string.videoplayer_live)
            viewHolder.tag.visibility = View.VISIBLE
            viewHolder.tag.setBackgroundColor(ContextCompat.getColor(viewHolder.itemView?.context?.applicationContext!!, R.color.red))
        } else {
            viewHolder.progress.visibility = View.GONE

            val tagText = DateFormatter.formatDateLabel(viewHolder.itemView?.context?.applicationContext, item.broadcast?.startTime, now)
            viewHolder.tag.setTextOrGone(tagText)

            // Content that starts in the future gets a teal blue label, other content a grey one
            val tagBackground =
                    if (DateFormatter.isAfter(item.broadcast?.startTime, now)) {
                        R.color.teal_blue
                    } else {
                        R.color.battleship_grey
                    }
            viewHolder.tag.setBackgroundColor(ContextCompat.getColor(viewHolder.itemView?.context?.applicationContext!!, tagBackground))

        }

        // The listener captures this bind's item, so a recycled row reports whatever it was last
        // bound to.
        viewHolder.itemView.setOnClickListener { getListener().onProgramTracked(item, getGaTrackingName()) }
    }

    /**
     * Returns the index of the first live program, or -1 when none is live or the list is empty.
     */
    fun findLiveItemPosition(): Int {
        getItems().forEachIndexed { index, programObject ->
            if (programObject.isLive) {
                return index
            }
        }

        return -1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.live_content_item, parent, false)
        return LiveViewHolder(view)
    }

    class LiveViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById<ImageView>(R.id.block_live_item_image)!!
        val competition: TextView = itemView.findViewById<TextView>(R.id.block_live_competition)!!
        val title: TextView = itemView.findViewById<TextView>(R.id.block_live_title)!!
        val airTime: TextView = itemView.findViewById<TextView>(R.id.block_live_air_time)!!
        val tag: TextView = itemView.findViewById<TextView>(R.id.block_live_tag)!!
        val progress: ProgressBar = itemView.findViewById<ProgressBar>(R.id.block_live_progress)!!
    }
}
