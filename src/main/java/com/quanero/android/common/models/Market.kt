package com.quanero.android.common.models

/**
 * The country market the app runs for.
 */
enum class Market {
    NO,
    DK
}
