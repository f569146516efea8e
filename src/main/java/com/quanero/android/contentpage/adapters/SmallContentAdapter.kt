/*
 * Binds program objects into small clip rows: a small image, competition name, title, duration and
 * a relative publish date. Each view is looked up as nullable, so a layout that lacks one of the
 * ids still binds the rest. Tapping a row reports the program and tracking name to the block
 * listener.
 */
package com.quanero.android.contentpage.adapters

import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.contentpage.ContentPageAdapter
import com.quanero.android.core.logging.DateFormatter
import com.quanero.android.core.logging.ImageLoader
import com.quanero.android.core.logging.setTextOrGone
import com.quanero.android.core.logging.loadImage
import no.quanero.android.R

class SmallContentAdapter(listener: ContentPageAdapter.BlockListener) : BaseContentAdapter<SmallContentAdapter.SmallViewHolder, ProgramObject>(listener) {
    override fun onBindViewHolder(viewHolder: SmallViewHolder, position: Int) {
        val item = getItems()[position]

        // Width comes from a dimension resource in pixels, or 160 if it cannot be read; height is
        // width over 1.6, so 160 gives 100.
        val width = viewHolder.itemView?.context?.resources?.getDimension(R.dimen.block_small_item_width)?.toInt() ?: 160
        viewHolder.image?.loadImage(item.images?.small?.url, width, (width / 1.6).toInt())

        viewHolder.competition?.text = item.sportClip?.tags?.competition?.name
        viewHolder.title?.text = item.title

        // A missing duration counts as 0 and hides the label; otherwise setTextOrGone shows the
        // formatted duration.
        val duration = item.video?.duration?.value ?: 0L
        if (duration == 0L) {
            viewHolder.duration?.visibility = View.GONE
        } else {
            viewHolder.duration?.setTextOrGone(item.video?.duration?.formatted)
        }
        // Relative label built from when the program became available.
        viewHolder.publishTime?.text = DateFormatter.formatRelativeDate(viewHolder.itemView?.context?.applicationContext, item.availability?.availableFrom)

        viewHolder.itemView?.setOnClickListener { getListener().onProgramTracked(item, getGaTrackingName()) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SmallViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.video_content_item_small, parent, false)
        return SmallViewHolder(view)
    }

    class SmallViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * findViewById returns null for ids the layout lacks, and every use of these fields goes
         * through a safe call.
         */
        val image: ImageView? = itemView.findViewById(R.id.block_small_item_image)
        val competition: TextView? = itemView.findViewById(R.id.block_small_competition)
        val title: TextView? = itemView.findViewById(R.id.block_small_title)
        val publishTime: TextView? = itemView.findViewById(R.id.block_small_publish_time)
        val duration: TextView? = itemView.findViewById(R.id.block_small_item_duration)
    }
}
