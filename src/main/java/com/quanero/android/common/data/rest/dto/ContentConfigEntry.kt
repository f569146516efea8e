package com.quanero.android.common.data.rest.dto

/**
 * One URL template of the content config, its {placeholders} still in it.
 */
data class ContentConfigEntry(
    val key: String? = null,
    val url: String? = null
)
