package com.quanero.android.common.data.rest.dto

/**
 * Gson DTO for the content config: the URL templates by key.
 */
data class ContentConfigResponse(
    val entries: List<ContentConfigEntry>? = null
)
