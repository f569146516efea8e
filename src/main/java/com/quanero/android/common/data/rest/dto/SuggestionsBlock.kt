/*
 * Holds the title and the suggested series shown at the end of a program. It parcels itself as one
 * Gson JSON string with the items inside, so SeriesSuggestions needs no parcel code of its own.
 */
package com.quanero.android.common.data.rest.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * Gson DTO for the series suggested at the end of a program.
 */
data class SuggestionsBlock(
    val title: String? = null,
    val items: List<SeriesSuggestions>? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(Gson().toJson(this))
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SuggestionsBlock> {
        override fun createFromParcel(parcel: Parcel): SuggestionsBlock {
            // Null fields are left out of the JSON and come back as their null defaults.
            return Gson().fromJson(parcel.readString(), SuggestionsBlock::class.java)
        }

        override fun newArray(size: Int): Array<SuggestionsBlock?> {
            return arrayOfNulls(size)
        }
    }
}
