package com.quanero.android.common.data.rest.dto

/**
 * The embedded part of a stream progress response: the progress of each requested program.
 */
data class ProgressData(
    val items: List<StreamProgress>? = null
)
