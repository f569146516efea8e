/*
 * Wraps the comScore labels and parcels them behind a presence marker: a 1 followed by the Labels'
 * own parcel content, or just a 0 when labels is null.
 */
package com.quanero.android.common.statistics.ga

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * The program's comScore tracking entry: its labels.
 */
data class Comscore(
    @SerializedName("labels") val labels: Labels?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (labels != null) {
            parcel.writeInt(1)
            // The labels are written inline, not as a nested parcelable, so the read side must
            // call Labels.createFromParcel directly to match.
            labels.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Comscore> {
        override fun createFromParcel(parcel: Parcel): Comscore {
            return Comscore(
                labels = if (parcel.readInt() != 0) Labels.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<Comscore?> {
            return arrayOfNulls(size)
        }
    }
}
