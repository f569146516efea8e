/*
 * Gives Gson the generic type ArrayList<Theme>, which erasure would otherwise hide.
 */
package com.quanero.android.core.logging

import com.google.gson.reflect.TypeToken
import com.quanero.android.common.data.rest.dto.Theme

class ThemeListTypeToken : TypeToken<ArrayList<Theme>>()
