package com.quanero.android.common.data.rest.dto

import com.google.gson.annotations.SerializedName

/**
 * Gson DTO for the app configuration. The update versions are numeric strings.
 */
data class ApiConfig(
    @SerializedName("chromecastEnabled")
    val isChromecastEnabled: Boolean = false,
    @SerializedName("appRatingEnabled")
    val isAppRatingEnabled: Boolean = false,
    val forceUpdateVersion: String? = null,
    val optionalUpdateVersion: String? = null
)
