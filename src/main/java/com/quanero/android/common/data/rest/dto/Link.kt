package com.quanero.android.common.data.rest.dto

/**
 * A link as the content API nests it. Some links carry href, others url.
 */
data class Link(
    val href: String? = null,
    val url: String? = null
)
