/*
 * Pairs optional default and override label sets. Each is parcelled as an int presence flag
 * followed by its content, and read back in the same defaults-then-overrides order.
 */
package com.quanero.android.common.statistics.ga

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Labels(
    @SerializedName("defaults") val defaults: LabelsDefaults?,

    @SerializedName("overrides") val overrides: LabelsOverrides?
) : Parcelable {
    /**
     * A 0 flag writes nothing else for that field. The reader must therefore skip the child's
     * createFromParcel whenever it reads 0, or it would consume the next field's data.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (defaults != null) {
            parcel.writeInt(1)
            defaults.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (overrides != null) {
            parcel.writeInt(1)
            overrides.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Labels> {
        /**
         * Any nonzero flag means the child follows.
         */
        override fun createFromParcel(parcel: Parcel): Labels {
            return Labels(
                defaults = if (parcel.readInt() != 0) LabelsDefaults.createFromParcel(parcel) else null,
                overrides = if (parcel.readInt() != 0) LabelsOverrides.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<Labels?> {
            return arrayOfNulls(size)
        }
    }
}
