/*
 * Holds one settings entry: its type, a title that defaults to empty, and optional extra data of
 * any type.
 */
package com.quanero.android.leanback

import com.quanero.android.leanback.startpage.SettingsFragment.SettingType

data class SettingItem(
        val type: SettingType,
        val title: String = "",
        val extraData: Any? = null
)
