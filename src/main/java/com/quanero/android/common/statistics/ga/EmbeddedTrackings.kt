/*
 * Groups the per-provider tracking blocks from the "_embedded" JSON object and carries them across
 * a Parcel. Each nullable child is written as an int presence flag, 1 or 0, followed only when
 * present by the child's own parcel data. createFromParcel reads the flags and children back in
 * the same fixed order, so the write and read sequences must stay aligned field for field.
 */
package com.quanero.android.common.statistics.ga

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class EmbeddedTrackings(
    @SerializedName("googleAnalytics") val wrappedCustomDimensions: WrappedCustomDimensions?,
    @SerializedName("gallup") val gallup: Gallup?,
    @SerializedName("clientStream") val clientStream: ClientStream?,
    @SerializedName("comscore") val comscore: Comscore?

) : Parcelable {
    /**
     * The order is wrappedCustomDimensions, gallup, clientStream, comscore. Reordering or adding a
     * field without the identical change in createFromParcel shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (wrappedCustomDimensions != null) {
            parcel.writeInt(1)
            wrappedCustomDimensions.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (gallup != null) {
            parcel.writeInt(1)
            gallup.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (clientStream != null) {
            parcel.writeInt(1)
            clientStream.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (comscore != null) {
            parcel.writeInt(1)
            comscore.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<EmbeddedTrackings> {
        override fun createFromParcel(parcel: Parcel): EmbeddedTrackings {
            // Any nonzero flag counts as present. A fully populated instance reads four flags,
            // each followed by its child.
            return EmbeddedTrackings(
                wrappedCustomDimensions = if (parcel.readInt() != 0) WrappedCustomDimensions.createFromParcel(parcel) else null,
                gallup = if (parcel.readInt() != 0) Gallup.createFromParcel(parcel) else null,
                clientStream = if (parcel.readInt() != 0) ClientStream.createFromParcel(parcel) else null,
                comscore = if (parcel.readInt() != 0) Comscore.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<EmbeddedTrackings?> {
            return arrayOfNulls(size)
        }
    }
}
