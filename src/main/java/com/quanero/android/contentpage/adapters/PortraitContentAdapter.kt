/*
 * Binds program objects into rows that show only a portrait image, sized from two dimension
 * resources read once at construction. Tapping a row passes the program, the URL returned by
 * loadImage and the tracking name to the block listener.
 */
package com.quanero.android.contentpage.adapters

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.contentpage.ContentPageAdapter
import com.quanero.android.core.logging.ImageLoader
import com.quanero.android.core.logging.loadImage
import no.quanero.android.R

class PortraitContentAdapter(context: Context, listener: ContentPageAdapter.BlockListener) : BaseContentAdapter<PortraitContentAdapter.PortraitViewHolder, ProgramObject>(listener) {
    /**
     * Pixel sizes from getDimension, with any fraction dropped by toInt.
     */
    private val portraitWidth: Int = context.resources.getDimension(R.dimen.theme_portrait_image_width).toInt()
    private val portraitHeight: Int = context.resources.getDimension(R.dimen.theme_portrait_image_height).toInt()

    override fun onBindViewHolder(viewHolder: PortraitContentAdapter.PortraitViewHolder, position: Int) {
        val item = getItems()[position]
        val imageUrl = item.images?.portrait?.url

        // The returned URL is kept so the click handler reports the same image that was requested.
        val targetUrl = viewHolder.thumb.loadImage(imageUrl, portraitWidth, portraitHeight)

        // Set on every bind so a recycled row reports its current item.
        viewHolder.itemView?.setOnClickListener { getListener().onProgramCategoryTracked(item, targetUrl, getGaTrackingName()) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PortraitContentAdapter.PortraitViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.portrait_item, parent, false)

        return PortraitContentAdapter.PortraitViewHolder(view)
    }

    class PortraitViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumb: ImageView = itemView.findViewById(R.id.thumb)
    }
}
