/*
 * Gson-mapped header for a series, with its identifiers, display text, seasons and theme. Every
 * field is nullable, so any JSON key that is missing is left null.
 */
package com.quanero.android.common.data.rest.dto

import com.google.gson.annotations.SerializedName

data class SeriesHeader(
    @SerializedName("guid")
    val guid: String?,
    @SerializedName("channelId")
    val channelId: String?,
    @SerializedName("seasonId")
    val seasonId: Long?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("slug")
    val slug: String?,
    @SerializedName("summary")
    val summary: String?,
    @SerializedName("contextualLabel")
    val contextualLabel: String?,
    @SerializedName("seasons")
    val seasons: List<Season>?,
    @SerializedName("theme")
    val theme: Theme?,
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("channel")
    val channel: String? = null
)
