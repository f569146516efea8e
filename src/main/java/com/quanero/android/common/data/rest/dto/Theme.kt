package com.quanero.android.common.data.rest.dto

/**
 * Gson DTO for a theme (a curated collection with its own page). Stored with Gson by ThemeStore.
 */
data class Theme(
    val name: String? = null,
    val title: String? = null,
    val logoUrl: String? = null,
    val images: Images? = null
) {
    data class Images(
        val logo: Image? = null
    )
}
