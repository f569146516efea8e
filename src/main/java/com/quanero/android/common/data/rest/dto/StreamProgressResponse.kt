/*
 * Gson wrapper that maps the JSON "_embedded" object onto a nullable ProgressData.
 */
package com.quanero.android.common.data.rest.dto

import com.google.gson.annotations.SerializedName

data class StreamProgressResponse (
	@SerializedName("_embedded")
	val embedded: ProgressData?
)
