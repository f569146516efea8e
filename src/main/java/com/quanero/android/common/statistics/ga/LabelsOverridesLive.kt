/*
 * Wraps the single nullable ns_st_cl label from the "live" override and parcels it as one string,
 * which may be null.
 */
package com.quanero.android.common.statistics.ga

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class LabelsOverridesLive(@SerializedName("ns_st_cl") val ns_st_cl: String?) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ns_st_cl)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<LabelsOverridesLive> {
        /**
         * Reads exactly the one string slot that writeToParcel wrote, so the enclosing
         * LabelsOverrides reader stays aligned.
         */
        override fun createFromParcel(parcel: Parcel): LabelsOverridesLive {
            return LabelsOverridesLive(
                ns_st_cl = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<LabelsOverridesLive?> {
            return arrayOfNulls(size)
        }
    }
}
