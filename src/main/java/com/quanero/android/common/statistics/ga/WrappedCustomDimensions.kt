/*
 * Wraps the customDimensions object found under "googleAnalytics" in the embedded trackings.
 * CustomDimensionResponse unwraps this as its fallback source.
 */
package com.quanero.android.common.statistics.ga

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class WrappedCustomDimensions(
    @SerializedName("customDimensions") val customDimensions: CustomDimensions?
) : Parcelable {
    /**
     * A presence flag precedes the dimensions so that a null value round-trips as null. The read
     * side calls CustomDimensions.createFromParcel only after a nonzero flag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (customDimensions != null) {
            parcel.writeInt(1)
            customDimensions.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<WrappedCustomDimensions> {
        override fun createFromParcel(parcel: Parcel): WrappedCustomDimensions {
            return WrappedCustomDimensions(
                customDimensions = if (parcel.readInt() != 0) CustomDimensions.createFromParcel(
                    parcel
                ) else null
            )
        }

        override fun newArray(size: Int): Array<WrappedCustomDimensions?> {
            return arrayOfNulls(size)
        }
    }
}
