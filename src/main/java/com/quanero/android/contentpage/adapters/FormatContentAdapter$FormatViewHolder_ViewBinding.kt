/*
 * Connects the views of a format item layout to the fields of FormatViewHolder and releases them
 * again. The constructor fills each field through a required lookup by id, which fails if that
 * view is missing. unbind nulls all six fields and then drops its reference to the holder.
 */
package com.quanero.android.contentpage.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.Unbinder
import butterknife.internal.Utils
import no.quanero.android.R

class `FormatContentAdapter$FormatViewHolder_ViewBinding`(target: FormatContentAdapter.FormatViewHolder, source: View) : Unbinder {
    private var target: FormatContentAdapter.FormatViewHolder? = null

    init {
        this.target = target
        target.image = Utils.findRequiredViewAsType<ImageView>(source, R.id.startpage_series_image, "field 'image'", ImageView::class.java)
        // The remove button is bound as a plain View, without a cast to a narrower type.
        target.removeBtn = Utils.findRequiredView(source, R.id.startpage_series_remove, "field 'removeBtn'")
        target.channelLogo = Utils.findRequiredViewAsType<ImageView>(source, R.id.channel_logo, "field 'channelLogo'", ImageView::class.java)
        target.title = Utils.findRequiredViewAsType<TextView>(source, R.id.startpage_series_title, "field 'title'", TextView::class.java)
        target.contexualLabel = Utils.findRequiredViewAsType<TextView>(source, R.id.startpage_item_series_contextual_label, "field 'contexualLabel'", TextView::class.java)
        target.temporalContextLabel = Utils.findRequiredViewAsType<TextView>(source, R.id.startpage_series_temporal_context, "field 'temporalContextLabel'", TextView::class.java)
    }

    // lateinit fields are cleared to release the views
    @Suppress("NULL_FOR_NONNULL_TYPE")
    override fun unbind() {
        // Calling unbind a second time finds no target and throws, so each binding is released at
        // most once.
        val target: FormatContentAdapter.FormatViewHolder = this.target ?: throw IllegalStateException("Bindings already cleared.")
        target.image = null
        target.removeBtn = null
        target.channelLogo = null
        target.title = null
        target.contexualLabel = null
        target.temporalContextLabel = null

        this.target = null
    }
}
