/*
 * Holds the optional seeking and live override label sets. Each is parcelled as a presence flag
 * followed by its content when present.
 */
package com.quanero.android.common.statistics.ga

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class LabelsOverrides(
    @SerializedName("seeking") val seeking: LabelsOverridesSeeking?,
    @SerializedName("live") val live: LabelsOverridesLive?
) : Parcelable {
    /**
     * For example, with seeking absent and live present, this writes 0, then 1, then live's
     * ns_st_cl string. createFromParcel reads the 0 and skips seeking, then reads 1 and the
     * string.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (seeking != null) {
            parcel.writeInt(1)
            seeking.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (live != null) {
            parcel.writeInt(1)
            live.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<LabelsOverrides> {
        override fun createFromParcel(parcel: Parcel): LabelsOverrides {
            return LabelsOverrides(
                seeking = if (parcel.readInt() != 0) LabelsOverridesSeeking.createFromParcel(parcel) else null,
                live = if (parcel.readInt() != 0) LabelsOverridesLive.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<LabelsOverrides?> {
            return arrayOfNulls(size)
        }
    }
}
