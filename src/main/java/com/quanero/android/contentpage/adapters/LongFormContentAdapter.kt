/*
 * Binds program objects into long-form rows showing a landscape thumbnail, the first tag name and
 * the series summary. The thumbnail size is read once from a dimension resource at construction,
 * and the URL returned by loadImage is passed with the program and tracking name to the block
 * listener when the row is tapped.
 */
package com.quanero.android.contentpage.adapters

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.contentpage.ContentPageAdapter
import com.quanero.android.core.logging.ImageLoader
import com.quanero.android.core.logging.loadImage
import no.quanero.android.R

class LongFormContentAdapter(context: Context, listener: ContentPageAdapter.BlockListener) : BaseContentAdapter<LongFormContentAdapter.LongFormViewHolder, ProgramObject>(listener) {
    /**
     * getDimension returns pixels for the current screen density as a Float.
     */
    private val thumbWidth: Float = context.resources.getDimension(R.dimen.long_form_thumb_width)
    /**
     * Keeps a 1.6 aspect ratio: a 320 px width gives a height of 200 px.
     */
    private val thumbHeight: Double = thumbWidth.toDouble() / 1.6

    override fun onBindViewHolder(viewHolder: LongFormContentAdapter.LongFormViewHolder, position: Int) {
        val item = getItems()[position]

        // Shows the first tag's name, or no text when there are no tags.
        viewHolder.tag.text = item.tags?.firstOrNull()?.name
        viewHolder.summary.text = item.series?.summary

        val imageUrl = item.images?.landscape?.url
        val targetUrl = viewHolder.thumb.loadImage(imageUrl, thumbWidth.toInt(), thumbHeight.toInt())

        viewHolder.itemView?.setOnClickListener { getListener().onProgramCategoryTracked(item, targetUrl, getGaTrackingName()) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LongFormContentAdapter.LongFormViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.long_form_item, parent, false)
        return LongFormContentAdapter.LongFormViewHolder(view)
    }

    class LongFormViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumb: ImageView = itemView.findViewById(R.id.thumb)
        val tag: TextView = itemView.findViewById(R.id.tag)
        val summary: TextView = itemView.findViewById(R.id.summary)
    }
}
