/*
 * Carries the next-program offer: whether it is enabled, plus the program's id, its play link and
 * its season id. It parcels itself as one JSON string and reads back with a fresh default Gson
 * each time.
 */
package com.quanero.android.common.data.rest.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * Gson DTO for the program to play next, offered at the end of the current one.
 */
data class PushNext(
    @SerializedName("enabled")
    val isEnabled: Boolean = false,
    val id: String? = null,
    val playLink: String? = null,
    val seasonId: Long = 0
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(Gson().toJson(this))
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PushNext> {
        override fun createFromParcel(parcel: Parcel): PushNext {
            return Gson().fromJson(parcel.readString(), PushNext::class.java)
        }

        override fun newArray(size: Int): Array<PushNext?> {
            return arrayOfNulls(size)
        }
    }
}
