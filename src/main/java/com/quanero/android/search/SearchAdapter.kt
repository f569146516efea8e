/*
 * Binds search results (ProgramObject) into search_item rows. The activity hands over a list with
 * setItems, where null means no rows. Each bound row gets its shadows, a resized thumbnail, a
 * season footer, a title, a channel logo and a click handler that passes the program id and image
 * URL to the OnItemClickListener.
 */
package com.quanero.android.search

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.core.logging.ImageLoader
import androidx.core.content.ContextCompat
import com.bumptech.glide.request.RequestOptions
import com.quanero.android.core.logging.isOneOff
import com.quanero.android.core.logging.setChannelBug
import no.quanero.android.R

class SearchAdapter (private val mContext: Context, private val mListener: OnItemClickListener) : RecyclerView.Adapter<SearchAdapter.ItemViewHolder>() {

    /**
     * This adapter always passes false as the last argument.
     */
    interface OnItemClickListener {
        fun onItemClick(programId: Long, imageUrl: String, hasMoreData: Boolean)
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val imageView: ImageView = itemView.findViewById(R.id.search_item_image)
        val titleView: TextView = itemView.findViewById(R.id.search_item_title)
        val footerView: TextView = itemView.findViewById(R.id.search_item_footer)
        val topShadow: View = itemView.findViewById(R.id.search_top_shadow)
        val bottomShadow: View = itemView.findViewById(R.id.search_bottom_shadow)
        val channelLogo: ImageView = itemView.findViewById(R.id.channel_logo)

    }

    private var items: List<ProgramObject>? = null

    /**
     * Pixel sizes for the resized thumbnail request, truncated to whole pixels.
     */
    private val imageWidth: Int = mContext.resources.getDimension(R.dimen.search_item_image_width).toInt()
    private val imageHeight: Int = mContext.resources.getDimension(R.dimen.search_item_image_height).toInt()

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * Keeps the given list as is and redraws every row.
     */
    fun setItems(items: List<ProgramObject>?) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val searchItemView = inflater.inflate(R.layout.search_item, parent, false)

        return ItemViewHolder(searchItemView)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // The item count is 0 while items is null, so binding only happens once a list is set.
        val item = items!![position]


        holder.topShadow.visibility = if (position == 0) View.VISIBLE else View.GONE

        // A single-item list shows both shadows on that row.
        holder.bottomShadow.visibility = if (position == itemCount - 1) View.VISIBLE else View.GONE

        val imageUrl = ImageLoader.getResizedUrl(item.images?.thumbnail?.url, imageWidth, imageHeight)
        ImageLoader.load(imageUrl, holder.imageView, RequestOptions(), ContextCompat.getDrawable(mContext, R.drawable.placeholder_16_9))

        val numberOfSeasons = item.numberOfSeasons ?: 0

        val templateStringResource: Int

        // Only counts above 1 use the plural text, so 0 and 1 use the singular one; e.g. 3 seasons
        // gives the plural template formatted with 3.
        if (numberOfSeasons > 1) {
            templateStringResource = R.string.startpage_number_of_seasons
        } else {
            templateStringResource = R.string.startpage_number_of_seasons_singular
        }

        holder.footerView.text = String.format(mContext.getString(templateStringResource), numberOfSeasons)
        holder.footerView.visibility = if (item.isOneOff) View.GONE else View.VISIBLE

        // guid must be non-null numeric text; a missing image URL is passed as an empty string.
        holder.itemView.setOnClickListener { mListener.onItemClick(item.guid!!.toLong(), imageUrl.orEmpty(), false) }

        holder.titleView.text = item.title

        holder.channelLogo.setChannelBug(item)

    }
}
