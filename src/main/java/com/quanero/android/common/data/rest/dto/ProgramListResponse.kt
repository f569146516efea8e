package com.quanero.android.common.data.rest.dto

/**
 * Gson DTO for a list of program ids, such as the user's favourites.
 */
data class ProgramListResponse(
    val container: Container? = null
) {
    data class Container(
        val items: List<Item>? = null
    )

    data class Item(
        val id: String? = null
    )
}
