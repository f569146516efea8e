/*
 * Shows featured series as RecyclerView items with an image, an optional channel logo, a title, a
 * subtitle and temporal context text. onCreateViewHolder inflates an item and computes an image
 * size that all holders share. onBindViewHolder fills a holder from the ProgramObject at its
 * position. A click resizes the image URL with that same size and reports the program to the block
 * listener.
 */
package com.quanero.android.contentpage.adapters

import androidx.annotation.Nullable
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.quanero.android.AQuaneRoApplication
import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.contentpage.ContentPageAdapter
import com.quanero.android.core.logging.DeviceUtils
import com.quanero.android.core.logging.ImageLoader
import com.quanero.android.core.logging.temporalContextString
import com.quanero.android.core.logging.loadImage
import com.quanero.android.core.logging.setChannelBug
import com.quanero.android.core.logging.setTextOrGone
import no.quanero.android.R

class FeaturedSeriesBlockAdapter(listener: ContentPageAdapter.BlockListener) :
    BaseContentAdapter<FeaturedSeriesBlockAdapter.FeaturedSeriesViewHolder, ProgramObject>(listener) {
    /**
     * Image size in pixels, zero until the first onCreateViewHolder call. Each holder creation
     * recomputes it, and both binding and click tracking read it.
     */
    private var itemWidth: Int = 0
    private var itemHeight: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeaturedSeriesViewHolder {
        val viewHolder =
            FeaturedSeriesViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.featured_series_item, parent, false)
            )

        // On a tablet, three items share the screen width: a 1920 px wide screen gives 640 px wide
        // and 360 px high images. Other devices use the full application display width, so a 1080
        // px wide screen gives 607 px high images.
        if (DeviceUtils.isTablet(viewHolder.itemView.context)) {
            itemWidth = parent.context.resources.displayMetrics.widthPixels / 3
        } else {
            itemWidth =
                AQuaneRoApplication.getApplication().resources.displayMetrics.widthPixels
        }
        // 16:9 aspect ratio
        itemHeight = (itemWidth * 0.5625f).toInt()
        return viewHolder
    }

    override fun onBindViewHolder(holder: FeaturedSeriesViewHolder, position: Int) {
        val item = items[position]
        val channelLogo = holder.channelLogoImageView
        // Layouts without the channel_logo view leave this field null, so the logo is set only
        // when that view exists.
        if (channelLogo != null) {
            channelLogo.setChannelBug(item)
        }

        holder.seriesImageView.loadImage(item.images?.primary?.url, itemWidth, itemHeight)
        holder.seriesTitleTextView.setTextOrGone(item.title)
        holder.seriesSubTitleTextView.setTextOrGone(item.series?.subtitle)
        holder.newSeasonTextView.setTextOrGone(item.temporalContextString)
    }

    /**
     * Declared inner so its click handler can read the adapter's items, image size, listener and
     * tracking name.
     */
    inner class FeaturedSeriesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        @BindView(R.id.channel_logo)
        @Nullable
        @JvmField
        var channelLogoImageView: ImageView? = null
        @BindView(R.id.featured_series_imageView)
        lateinit var seriesImageView: ImageView
        @BindView(R.id.series_title_textView)
        lateinit var seriesTitleTextView: TextView
        @BindView(R.id.series_subtitle_textView)
        lateinit var seriesSubTitleTextView: TextView
        @BindView(R.id.new_season_textView)
        lateinit var newSeasonTextView: TextView

        init {
            // Fills the annotated fields, so none of them may be read before this call.
            ButterKnife.bind(this, itemView)
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            val program = items[adapterPosition]
            val image : String? = ImageLoader.getResizedUrl(
                program.images?.primary?.url,
                itemWidth,
                itemHeight )
            listener.onProgramCategoryTracked(program, image, gaTrackingName)
        }
    }
}
