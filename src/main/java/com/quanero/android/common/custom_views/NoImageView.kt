package com.quanero.android.common.custom_views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView

/**
 * Bitmap and drawable setters do nothing, so image loading leaves this view blank while other
 * ImageView behaviour stays.
 */
class NoImageView(context: Context, attrs: AttributeSet) : ImageView(context, attrs) {
    /**
     * Override the setImageBitmap to prevent setting of an image.
     */
    override fun setImageBitmap(bm: Bitmap?) {
        /* Override the base implementation to do nothing, this prevents an image being set. */
    }

    /**
     * Override setImageDrawable to prevent setting of an image.
     */
    override fun setImageDrawable(drawable: Drawable?) {
        /* Override the base implementation to do nothing, this prevents an image being set. */
    }
}
