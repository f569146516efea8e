/*
 * Holds the client-stream tracking id and parcels it by hand: first a 1 or 0 marker for whether
 * data is present, then the id. createFromParcel reads them back in the same order.
 */
package com.quanero.android.common.statistics.ga

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * The program's client-stream tracking entry; it is posted as it came with the client-stream
 * report.
 */
data class ClientStream(
    @SerializedName("data") val data: Data?
) : Parcelable {

    data class Data(
        @SerializedName("id") val id: String?
    )

    /**
     * A null id inside present data is written as null and read back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (data != null) {
            parcel.writeInt(1)
            parcel.writeString(data.id)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ClientStream> {
        override fun createFromParcel(parcel: Parcel): ClientStream {
            return ClientStream(
                data = if (parcel.readInt() != 0) Data(parcel.readString()) else null
            )
        }

        override fun newArray(size: Int): Array<ClientStream?> {
            return arrayOfNulls(size)
        }
    }
}
