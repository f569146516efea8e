package com.quanero.android.common.data.rest.dto

/**
 * Gson DTO for a category of the all-programs page's filter.
 */
data class Category(
    val id: String? = null,
    val name: String? = null
)
