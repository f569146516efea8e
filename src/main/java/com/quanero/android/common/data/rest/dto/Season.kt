package com.quanero.android.common.data.rest.dto

/**
 * Gson DTO for a season in a series header.
 */
data class Season(
    val id: Long = 0,
    val name: String? = null,
    val title: String? = null,
    val number: Int? = null,
    val seasonNumber: Int? = null
)
