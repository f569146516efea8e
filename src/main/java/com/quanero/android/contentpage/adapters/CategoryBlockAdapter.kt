/*
 * Shows CategoryChannel items as tiles with a circular image, a name split over lines, a logo and
 * a tinted hover overlay, and reports taps through the block listener. onCreateViewHolder inflates
 * each tile, and the view holder's init sets the tint and logo visibility once from blockType.
 * onBindViewHolder then fills in each item's text and images every time a holder is reused. On a
 * tap, the holder reads the item at its current adapter position and passes the name, the first
 * link it finds and two labels chosen by blockType to onCategoryTracked.
 */
package com.quanero.android.contentpage.adapters

import android.graphics.PorterDuff
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.quanero.android.common.data.rest.dto.CategoryChannel
import com.quanero.android.contentpage.ContentPageAdapter
import com.quanero.android.core.logging.loadImage
import com.quanero.android.core.logging.loadImageWithCircleTransformation
import no.quanero.android.R

class CategoryBlockAdapter(val blockType: Int, listener: ContentPageAdapter.BlockListener):
    BaseContentAdapter<CategoryBlockAdapter.CategoryViewHolder, CategoryChannel>(listener) {

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val data = items[position] as CategoryChannel
        // Each space becomes a line break, so "Top Shows" shows as "Top" over "Shows"; a null name
        // sets null text.
        holder.categoryTextView.text = data.name?.replace(" ", "\n")
        // Reset on every bind because holders are recycled and the placeholder branch below may
        // have hidden the overlay for an earlier item.
        holder.hoverImageView.visibility = View.VISIBLE

        // The category image wins over the logo. Only when neither URL exists are the placeholder
        // drawable passed and the overlay hidden, and in that branch the image URL passed is null.
        when {
            data.images?.image?.url != null -> {
                holder.categoryImageView.loadImageWithCircleTransformation(
                        data.images?.image?.url, holder.categoryImageView.width,
                        holder.categoryImageView.height, null)
            }
            data.images?.logo?.url != null -> {
                holder.categoryImageView.loadImageWithCircleTransformation(
                        data.images?.logo?.url, holder.categoryImageView.width,
                        holder.categoryImageView.height, null)
            }
            else -> {
                holder.hoverImageView.visibility = View.GONE
                holder.categoryImageView.loadImageWithCircleTransformation(
                        data.images?.image?.url, holder.categoryImageView.width,
                        holder.categoryImageView.height,
                        ContextCompat.getDrawable(holder.itemView.context, R.drawable.category_placeholder))
            }
        }
        // Runs whatever branch was taken above, so an item with only a logo shows it both in the
        // circle and here. For block type 23 this view is hidden in init but still loaded.
        holder.logoImageView.loadImage(data.images?.logo?.url, 0,
                holder.logoImageView.height)
    }

    /**
     * Inflate views and register clicklisteners.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.startpage_item_category, parent, false)
        return CategoryViewHolder(itemView)
    }

    inner class CategoryViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), View.OnClickListener {

        @BindView(R.id.startpage_category_image)
        lateinit var categoryImageView: ImageView

        @BindView(R.id.startpage_category_logo)
        lateinit var logoImageView: ImageView

        @BindView(R.id.startpage_category_text)
        lateinit var categoryTextView: TextView

        @BindView(R.id.startpage_category_hover)
        lateinit var hoverImageView: ImageView

        // Block type 23 is the category block
        private val categoryType: String by lazy {
            // Computed once per holder on first click; any blockType other than 23 gives
            // "channel".
            if(blockType == 23) {
                return@lazy "category"
            }
            "channel"
        }

        /**
         * Same rule as categoryType: 23 gives "all-categories", anything else "all-channels".
         */
        private val allLabel: String by lazy {
            if(blockType == 23) {
                return@lazy "all-categories"
            }
            "all-channels"
        }
        init {
            ButterKnife.bind(this, itemView)


            //If category block, change hover and hide logo
            if(blockType == 23) {
                logoImageView.visibility = View.GONE
                // SRC_IN keeps the overlay's shape and alpha but replaces its colours with the
                // given colour resource.
                hoverImageView.setColorFilter(ContextCompat.getColor(itemView.context, R.color.stratos_alpha_0),PorterDuff.Mode.SRC_IN)
            } else {
                hoverImageView.setColorFilter(ContextCompat.getColor(itemView.context, R.color.black_alpha_60),PorterDuff.Mode.SRC_IN)
            }


            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            val data = items[adapterPosition] as CategoryChannel
            val pageName = data.name ?: ""
            // Falls back from the primary link to the secondary one and then to an empty string,
            // so the listener always gets a non-null URL.
            val url = data.links.primaryLink?.url ?: data.links.secondaryLink?.url ?: ""

            listener.onCategoryTracked(pageName, url, allLabel, categoryType)
        }
    }
}
