/*
 * Holds the stream, cq and ct values from the "gallup" object, with empty-string constructor
 * defaults. resolveCt swaps the stored ct for a device-class value when the market is NO, and
 * toString shows that resolved value. Parcelling keeps only the raw _ct, so the swap is worked out
 * again after restore.
 */
package com.quanero.android.common.statistics.ga

import android.app.Application
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.quanero.android.AQuaneRoApplication
import com.quanero.android.common.models.Market
import com.quanero.android.core.logging.DeviceUtils

import no.quanero.android.R

data class Gallup(
    @SerializedName("stream") val stream: String = "",
    @SerializedName("cq") val cq: String = "",
    @SerializedName("ct") private val _ct: String = ""
) : Parcelable {

    // Norway uses specific tv/mobil/tablet cts and not the ones provided from the backend
    fun resolveCt(): String {
        if (AQuaneRoApplication.getMarket() == Market.NO) {
            val tvString = "tv"
            val mobileString = "mobil"
            val tabletString = "tablet"

            // TV detection is checked before the tablet flag, so a TV that also has is_tablet set
            // still yields "tv".
            return if (DeviceUtils.isTv(AQuaneRoApplication.getApplication())) {
                tvString
            } else {
                val app: Application = AQuaneRoApplication.getApplication()
                if (app.resources.getBoolean(R.bool.is_tablet)) tabletString else mobileString
            }
        } else {
            // Other markets get the backend value unchanged, which may be the empty default.
            return _ct
        }
    }

    override fun toString(): String {
        return "Gallup(stream='$stream', cq='$cq', ct='${resolveCt()}')"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(stream)
        parcel.writeString(cq)
        parcel.writeString(_ct)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Gallup> {
        override fun createFromParcel(parcel: Parcel): Gallup {
            // Null strings read back become empty, matching the constructor defaults. The read
            // order of stream, cq, _ct mirrors writeToParcel.
            return Gallup(
                parcel.readString() ?: "",
                parcel.readString() ?: "",
                parcel.readString() ?: ""
            )
        }

        override fun newArray(size: Int): Array<Gallup?> {
            return arrayOfNulls(size)
        }
    }
}
