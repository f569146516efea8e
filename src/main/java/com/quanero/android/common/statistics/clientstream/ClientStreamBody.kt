package com.quanero.android.common.statistics.clientstream

import com.google.gson.annotations.SerializedName
import com.quanero.android.common.statistics.ga.ClientStream

/**
 * The client-stream report posted when a stream starts.
 */
data class ClientStreamBody(
    @SerializedName("sdkVersion") val sdkVersion: String,
    @SerializedName("sessionId") val sessionId: String,
    @SerializedName("deviceId") val deviceId: String,
    @SerializedName("userId") val userId: String?,
    @SerializedName("anonymous") val anonymous: Boolean,
    @SerializedName("streamUrl") val streamUrl: String?,
    @SerializedName("clientStream") val clientStream: ClientStream?
)
