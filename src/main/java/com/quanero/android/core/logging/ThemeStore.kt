package com.quanero.android.core.logging

import android.preference.PreferenceManager
import com.google.gson.Gson
import com.quanero.android.QuaneRoApplication
import com.quanero.android.common.data.rest.dto.Theme

object ThemeStore {
	private val themes = ArrayList<Theme>()

	fun addTheme(theme: Theme) {
		themes.add(theme)
		val prefs = PreferenceManager.getDefaultSharedPreferences(QuaneRoApplication.getInstance())

		val listType = ThemeListTypeToken().type
		val json = Gson().toJson(themes, listType)

		// Rewrites the whole in-memory list each time; duplicates are kept, and apply() saves
		// asynchronously.
		prefs.edit().putString("ThemeIds", json).apply()
	}
}
