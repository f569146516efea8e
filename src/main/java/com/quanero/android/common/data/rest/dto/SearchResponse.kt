package com.quanero.android.common.data.rest.dto

/**
 * Gson DTO for search results: one block of programs.
 */
data class SearchResponse(
    val block: Block? = null
) {
    data class Block(
        val programs: List<ProgramObject>? = null
    )
}
