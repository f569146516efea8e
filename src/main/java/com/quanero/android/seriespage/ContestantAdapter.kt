/*
 * Shows program entries as clickable cards with a title, synopsis, clip duration and an image
 * sized to the list width. Card width comes from the width passed to the constructor and is halved
 * on tablets, and the 16:9 height follows from it. The image loader is given those dimensions.
 * Callers replace the whole list through setItems. Unless showAll is set, only the first four
 * entries are shown, and isAllVisible lets the caller learn whether anything was held back. A card
 * click is passed to the shared episode listener.
 */
package com.quanero.android.seriespage

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.quanero.android.QuaneRoApplication
import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.core.logging.DeviceUtils
import com.quanero.android.core.logging.loadImage

import no.quanero.android.R

class ContestantAdapter(context: Context, width: Int, private val showAll : Boolean, private val listener: EpisodeAdapter.EpisodeListener) : RecyclerView.Adapter<ContestantAdapter.ContestantViewHolder>() {

    private val itemWidth: Int
    private val itemHeight: Int
    private var items : List<ProgramObject> = ArrayList()

    init {
        // On a tablet a 1080 px width gives 540 px cards; on a phone the full width is used.
        itemWidth = if(DeviceUtils.isTablet(QuaneRoApplication.getInstance())) width / 2 else width
        // 16:9 image
        itemHeight = (itemWidth / 1.7777778f).toInt()
    }

    fun setItems(value: List<ProgramObject>) {
        this.items = value
        notifyDataSetChanged()
    }

    /**
     * Without showAll the list is capped at four rows, so seven items show four and three items
     * show three.
     */
    override fun getItemCount(): Int = when {
        showAll -> items.size
        items.size > 4 -> 4
        else -> items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContestantViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.contestant_item, parent, false)
        return ContestantViewHolder(view)
    }

    override fun onBindViewHolder(holder: ContestantViewHolder, position: Int) {
        val item = items[position]

        holder.titleView.text = item.title
        holder.descriptionView.text = item.synopsis?.text
        holder.durationView.text = item.video?.duration?.formatted

        val contestantUrl = item.images?.imageUrl?.url
        holder.imageView.loadImage(contestantUrl, itemWidth, itemHeight)

        holder.itemView.setOnClickListener {
            // The listener gets the position captured when this row was bound, together with its
            // item.
            listener.onEpisodeClicked(position, item)
        }
    }

    /**
     * This is true exactly when getItemCount returns the full list size, such as five items with
     * showAll set or four items without it.
     */
    fun isAllVisible() = showAll || items.size <= 4

    class ContestantViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.contestant_title)
        val durationView: TextView = itemView.findViewById(R.id.contestant_clip_duration)
        val descriptionView: TextView = itemView.findViewById(R.id.contestant_description)
        val imageView: ImageView = itemView.findViewById(R.id.contestant_image)
    }
}
