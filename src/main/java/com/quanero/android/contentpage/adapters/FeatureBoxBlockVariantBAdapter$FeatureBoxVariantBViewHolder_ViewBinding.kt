/*
 * When constructed, looks up seven views of a feature box item and assigns them to the view
 * holder's fields. unbind nulls them and the stored holder so the views can be released, and it
 * may run only once.
 */
package com.quanero.android.contentpage.adapters

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.Unbinder
import butterknife.internal.Utils
import no.quanero.android.R

/**
 * All seven views are required.
 */
class `FeatureBoxBlockVariantBAdapter$FeatureBoxVariantBViewHolder_ViewBinding`(target: FeatureBoxBlockVariantBAdapter.FeatureBoxVariantBViewHolder, source: View) : Unbinder {
    private var target: FeatureBoxBlockVariantBAdapter.FeatureBoxVariantBViewHolder? = null

    init {
        this.target = target
        // Each typed lookup throws, naming the field, if the ID is absent from the layout or the
        // view has a different type.
        target.seriesImageView = Utils.findRequiredViewAsType(source, R.id.feature_box_image, "field 'seriesImageView'", ImageView::class.java)
        target.featureBoxTitleTextView = Utils.findRequiredViewAsType(source, R.id.feature_box_title, "field 'featureBoxTitleTextView'", TextView::class.java)
        target.featureBoxSubTitleTextView = Utils.findRequiredViewAsType(source, R.id.feature_box_subtitle, "field 'featureBoxSubTitleTextView'", TextView::class.java)
        target.labelTextView = Utils.findRequiredViewAsType(source, R.id.label_textView, "field 'labelTextView'", TextView::class.java)
        // The view at feature_box_live must be a LinearLayout. The check uses the class argument,
        // not the field name.
        target.liveTextView = Utils.findRequiredViewAsType(source, R.id.feature_box_live, "field 'liveTextView'", LinearLayout::class.java)
        target.blobTextView = Utils.findRequiredViewAsType(source, R.id.feature_box_blob, "field 'blobTextView'", TextView::class.java)
        // Untyped lookup: any view type at black_view is accepted.
        target.blackView = Utils.findRequiredView(source, R.id.black_view, "field 'blackView'")
    }

    // lateinit fields are cleared to release the views
    @Suppress("NULL_FOR_NONNULL_TYPE")
    override fun unbind() {
        // Throws IllegalStateException if an earlier unbind already cleared the bindings.
        val target: FeatureBoxBlockVariantBAdapter.FeatureBoxVariantBViewHolder = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null
        target.seriesImageView = null
        target.featureBoxTitleTextView = null
        target.featureBoxSubTitleTextView = null
        target.labelTextView = null
        target.liveTextView = null
        target.blobTextView = null
        target.blackView = null
    }
}
