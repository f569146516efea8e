package com.quanero.android.common.statistics.clientstream

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The server's answer to a client-stream report.
 */
data class ClientStreamResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("sessionId") val sessionId: String? = null
) : Serializable
