package com.quanero.android.common.data.rest.dto

/**
 * An image reference as the content API nests it: an object holding the URL.
 */
data class Image(
    val url: String? = null
)
