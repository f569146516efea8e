package com.quanero.android.common.data.rest.dto

/**
 * Gson DTO for the episode part of a program.
 */
data class EpisodeObject(
    val number: Int? = null,
    val title: String? = null,
    val seriesTitle: String? = null,
    val seasonGuid: String? = null,
    val slug: String? = null
)
