/*
 * Loads a background image with Glide and sets it as the bitmap of a leanback BackgroundManager.
 * loadImage hands Glide a source derived from the URL, with this object as the target. When the
 * bitmap arrives, onResourceReady sets it only if the manager is still attached.
 */
package com.quanero.android.leanback

import android.app.Application
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.leanback.app.BackgroundManager

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.Glide
import com.bumptech.glide.request.transition.Transition
import com.quanero.android.core.logging.getBackgroundImageSize

import no.quanero.android.R

class BackgroundImageTarget(private val application: Application, private val leanbackFragment: BackgroundManager?): CustomTarget<Bitmap>() {

    /**
     * The manager may be null or detached by the time Glide delivers, and then the bitmap is
     * dropped.
     */
    override fun onResourceReady(resource: Bitmap, glideAnimation: Transition<in Bitmap>?) {
        leanbackFragment?.takeIf { it.isAttached }?.apply {
            setBitmap(resource)
        }
    }

    /**
     * Nothing happens on clear, so the current background stays.
     */
    override fun onLoadCleared(drawable: Drawable?) {
    }

    fun loadImage(url: String?) {

        // A null or empty URL clears the background instead of loading, and only when a drawable
        // is set.
        if (!url.isNullOrEmpty()) {
            // Glide loads the value getBackgroundImageSize returns for the URL and resources, not
            // the raw URL.
            val size = getBackgroundImageSize(url.orEmpty(), application.resources)

            Glide.with(application.applicationContext)
                    .asBitmap()
                    .load(size)
                    .placeholder(R.color.white_grey)
                    .into(this)

        } else {
            leanbackFragment?.takeIf { it.isAttached }?.apply {
                if (drawable != null) {
                    setBitmap(null)
                }
            }
        }
    }
}
