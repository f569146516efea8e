/*
 * Wraps the single nullable ns_st_ui label from the "seeking" override and parcels it as one
 * string, which may be null.
 */
package com.quanero.android.common.statistics.ga

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class LabelsOverridesSeeking(@SerializedName("ns_st_ui") val ns_st_ui: String?) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ns_st_ui)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<LabelsOverridesSeeking> {
        /**
         * Reads exactly the one string slot that writeToParcel wrote, so the enclosing
         * LabelsOverrides reader stays aligned.
         */
        override fun createFromParcel(parcel: Parcel): LabelsOverridesSeeking {
            return LabelsOverridesSeeking(
                ns_st_ui = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<LabelsOverridesSeeking?> {
            return arrayOfNulls(size)
        }
    }
}
