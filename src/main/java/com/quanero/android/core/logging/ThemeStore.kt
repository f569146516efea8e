package com.quanero.android.core.logging

import android.preference.PreferenceManager
import com.google.gson.Gson
import com.quanero.android.QuaneRoApplication
import com.quanero.android.common.data.rest.dto.Theme

object ThemeStore {
	// Starts from the saved list, so themes saved before a restart are kept.
	private val themes: ArrayList<Theme> by lazy {
		Gson().fromJson<ArrayList<Theme>>(PreferenceManager.getDefaultSharedPreferences(QuaneRoApplication.getInstance()).getString("ThemeIds", null), ThemeListTypeToken().type) ?: ArrayList()
	}

	fun addTheme(theme: Theme) {
		themes.add(theme)
		val prefs = PreferenceManager.getDefaultSharedPreferences(QuaneRoApplication.getInstance())

		val listType = ThemeListTypeToken().type
		val json = Gson().toJson(themes, listType)

		// Rewrites the whole list each time; duplicates are kept, and apply() saves
		// asynchronously.
		prefs.edit().putString("ThemeIds", json).apply()
	}
}
