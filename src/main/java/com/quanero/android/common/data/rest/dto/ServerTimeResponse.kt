package com.quanero.android.common.data.rest.dto

import java.util.Date

/**
 * Gson DTO for the server's clock. The time is not optional: callers read it as present.
 */
data class ServerTimeResponse(
    val serverTime: Date
)
