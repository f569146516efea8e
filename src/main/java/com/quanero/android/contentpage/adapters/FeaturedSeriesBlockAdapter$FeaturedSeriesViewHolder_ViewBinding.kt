/*
 * Connects the views of a featured-series item layout to the fields of FeaturedSeriesViewHolder
 * and later releases them. The constructor looks up each view by id in the source view and assigns
 * it to the holder. unbind then nulls every field, and it can succeed only once per binding.
 */
package com.quanero.android.contentpage.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.Unbinder
import butterknife.internal.Utils
import no.quanero.android.R

class `FeaturedSeriesBlockAdapter$FeaturedSeriesViewHolder_ViewBinding`(target: FeaturedSeriesBlockAdapter.FeaturedSeriesViewHolder, source: View) : Unbinder {

    private var target: FeaturedSeriesBlockAdapter.FeaturedSeriesViewHolder? = null
    init {
        this.target = target
        // The channel logo lookup is optional, so the field stays null when the layout has no
        // channel_logo id. The four other lookups are required and fail when their view is absent.
        target.channelLogoImageView = Utils.findOptionalViewAsType(source, R.id.channel_logo, "field 'channelLogoImageView'", ImageView::class.java)
        target.seriesImageView = Utils.findRequiredViewAsType(source, R.id.featured_series_imageView, "field 'seriesImageView'", ImageView::class.java)
        target.seriesTitleTextView = Utils.findRequiredViewAsType(source, R.id.series_title_textView, "field 'seriesTitleTextView'", TextView::class.java)
        target.seriesSubTitleTextView = Utils.findRequiredViewAsType(source, R.id.series_subtitle_textView, "field 'seriesSubTitleTextView'", TextView::class.java)
        target.newSeasonTextView = Utils.findRequiredViewAsType(source, R.id.new_season_textView, "field 'newSeasonTextView'", TextView::class.java)
    }

    // lateinit fields are cleared to release the views
    @Suppress("NULL_FOR_NONNULL_TYPE")
    override fun unbind() {
        // A second unbind finds target already null and throws.
        val target: FeaturedSeriesBlockAdapter.FeaturedSeriesViewHolder = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null
        target.channelLogoImageView = null
        target.seriesImageView = null
        target.seriesTitleTextView = null
        target.seriesSubTitleTextView = null
        target.newSeasonTextView = null
    }
}
