/*
 * Gson-mapped object that holds only a nullable title from the JSON "title" key.
 */
package com.quanero.android.common.data.rest.dto

import com.google.gson.annotations.SerializedName

data class UserContent(
    @SerializedName("title")
    val title: String?
)
