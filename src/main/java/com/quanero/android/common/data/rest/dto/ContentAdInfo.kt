/*
 * Maps the ad-info response, where the FreeWheel settings sit under _embedded.freewheel. freewheel
 * is nullable, so callers must check it before reading any setting. Midroll cue points come as a
 * list of integers.
 */
package com.quanero.android.common.data.rest.dto

import com.google.gson.annotations.SerializedName

/**
 * Gson DTO for a program's ad info: the FreeWheel settings.
 */
data class ContentAdInfo(
    @SerializedName("_embedded")
    val embedded: Embedded = Embedded()
) {
    data class Embedded(
        val freewheel: Freewheel? = null
    ) {
        data class Freewheel(
            val assetId: String? = null,
            val serverUrl: String? = null,
            val networkId: String? = null,
            val profileId: String? = null,
            val siteSectionId: String? = null,
            @SerializedName("showPreroll")
            val isShowPreroll: Boolean = false,
            @SerializedName("showPostroll")
            val isShowPostroll: Boolean = false,
            val keyValues: Map<String, String>? = null,
            val midrollCuepoints: List<Int> = emptyList()
        )
    }
}
