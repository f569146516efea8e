/*
 * On construction, looks up four views of a category item in the item view and assigns them to the
 * view holder's fields. unbind clears those fields and the stored holder so the views can be
 * released, and it may run only once.
 */
package com.quanero.android.contentpage.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.Unbinder
import butterknife.internal.Utils
import no.quanero.android.R

/**
 * All four views are required.
 */
class `CategoryBlockAdapter$CategoryViewHolder_ViewBinding`(target: CategoryBlockAdapter.CategoryViewHolder, source: View) : Unbinder {
    private var target: CategoryBlockAdapter.CategoryViewHolder? = null

    init {
        this.target = target
        // Throws if the ID is missing from the layout or the view is not an ImageView, naming the
        // field in the message.
        target.categoryImageView = Utils.findRequiredViewAsType(source, R.id.startpage_category_image, "field 'categoryImageView'", ImageView::class.java)
        target.logoImageView = Utils.findRequiredViewAsType(source, R.id.startpage_category_logo, "field 'logoImageView'", ImageView::class.java)
        target.categoryTextView = Utils.findRequiredViewAsType(source, R.id.startpage_category_text, "field 'categoryTextView'", TextView::class.java)
        target.hoverImageView = Utils.findRequiredViewAsType(source, R.id.startpage_category_hover, "field 'hoverImageView'", ImageView::class.java)
    }

    // lateinit fields are cleared to release the views
    @Suppress("NULL_FOR_NONNULL_TYPE")
    override fun unbind() {
        // A second unbind throws here because the first one set target to null.
        val target: CategoryBlockAdapter.CategoryViewHolder = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null
        target.categoryImageView = null
        target.logoImageView = null
        target.categoryTextView = null
        target.hoverImageView = null
    }
}
