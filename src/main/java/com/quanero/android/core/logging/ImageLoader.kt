package com.quanero.android.core.logging

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

/**
 * Loads images with Glide. The image server scales an image to the width and height asked for in
 * the query; a size of 0 leaves that side to the server.
 */
object ImageLoader {
    @JvmStatic
    fun getResizedUrl(url: String?, width: Int, height: Int): String? {
        if (url.isNullOrEmpty() || (width <= 0 && height <= 0)) return url
        val builder = Uri.parse(url).buildUpon()
        if (width > 0) builder.appendQueryParameter("width", width.toString())
        if (height > 0) builder.appendQueryParameter("height", height.toString())
        return builder.build().toString()
    }

    @JvmStatic
    fun load(url: String?, imageView: ImageView) {
        Glide.with(imageView).load(url).into(imageView)
    }

    @JvmStatic
    fun load(url: String?, imageView: ImageView, options: RequestOptions, placeholder: Drawable?) {
        Glide.with(imageView).load(url).apply(options.placeholder(placeholder)).into(imageView)
    }

    @JvmStatic
    fun load(url: String?, context: Context, target: Target<Drawable>) {
        Glide.with(context).load(url).into(target)
    }
}
