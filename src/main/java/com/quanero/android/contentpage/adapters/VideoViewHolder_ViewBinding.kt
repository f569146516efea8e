/*
 * Fills the VideoViewHolder's view fields from its item view and clears them again on unbind. Each
 * field is looked up by id in source. The ButterKnife Utils lookups fail at construction if a
 * required view is missing or, for the typed ones, is of another class, and the error names the
 * quoted field. unbind may be called at most once.
 */
package com.quanero.android.contentpage.adapters

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import butterknife.Unbinder
import butterknife.internal.Utils
import no.quanero.android.R

// ButterKnife finds this class by the holder's binary name plus "_ViewBinding"
class `VideoContentAdapter$VideoViewHolder_ViewBinding`(
    target: VideoContentAdapter.VideoViewHolder,
    source: View
) : Unbinder {
    /**
     * Held nullable so that unbind can drop it; a null target marks the bindings as cleared.
     */
    private var target: VideoContentAdapter.VideoViewHolder? = target

    init {

        this.target!!.image = Utils.findRequiredViewAsType(
            source,
            R.id.startpage_item_video_image,
            "field 'image'",
            ImageView::class.java
        )
        this.target!!.seriesTitle = Utils.findRequiredViewAsType(
            source,
            R.id.startpage_item_video_title,
            "field 'seriesTitle'",
            TextView::class.java
        )
        this.target!!.episodeTitle = Utils.findRequiredViewAsType(
            source,
            R.id.startpage_item_video_promo,
            "field 'episodeTitle'",
            TextView::class.java
        )
        this.target!!.timeText = Utils.findRequiredViewAsType(
            source,
            R.id.startpage_item_video_time,
            "field 'timeText'",
            TextView::class.java
        )
        // metaDataWrapper and removeButton are plain View fields, so they are looked up without a
        // type check.
        this.target!!.metaDataWrapper = Utils.findRequiredView(
            source,
            R.id.startpage_item_video_meta_wrapper,
            "field 'metaDataWrapper'"
        )
        this.target!!.removeButton =
                Utils.findRequiredView(source, R.id.startpage_video_remove, "field 'removeButton'")
        this.target!!.channelLogo = Utils.findRequiredViewAsType(
            source,
            R.id.channel_logo,
            "field 'channelLogo'",
            ImageView::class.java
        )
        this.target!!.videoProgress = Utils.findRequiredViewAsType(
            source,
            R.id.startpage_video_progress,
            "field 'videoProgress'",
            ProgressBar::class.java
        )
    }

    override fun unbind() {
        // A second call finds target null and throws instead of silently doing nothing.
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")

        this.target = null

        // Nulls every field set in init so the holder releases its views. Reading one afterwards
        // through the adapter's !! uses would throw.
        target.image = null
        target.seriesTitle = null
        target.episodeTitle = null
        target.timeText = null
        target.metaDataWrapper = null
        target.removeButton = null
        target.channelLogo = null
        target.videoProgress = null
    }
}
