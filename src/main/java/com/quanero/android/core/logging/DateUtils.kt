package com.quanero.android.core.logging

import java.util.Date

object DateUtils {
    /**
     * Strictly before: equal instants give false.
     */
    @JvmStatic
    fun isBefore(date: Date, other: Date): Boolean = date.before(other)
}
