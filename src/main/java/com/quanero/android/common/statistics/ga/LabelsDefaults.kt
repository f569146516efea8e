/*
 * Holds ten nullable string labels from the "defaults" object and moves them through a Parcel.
 * There are no presence flags: writeString accepts null, and readString returns values in the
 * identical order. The position of each value is the only thing that tells the reader which label
 * it is.
 */
package com.quanero.android.common.statistics.ga

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class LabelsDefaults(
    @SerializedName("mms_clnr") val mms_clnr: String?,
    @SerializedName("mms_subsite") val mms_subsite: String?,
    @SerializedName("mms_tid") val mms_tid: String?,
    @SerializedName("mms_auto") val mms_auto: String?,
    @SerializedName("ns_site") val ns_site: String?,
    @SerializedName("ns_st_ep") val ns_st_ep: String?,
    @SerializedName("ns_st_it") val ns_st_it: String?,
    @SerializedName("ns_st_pl") val ns_st_pl: String?,
    @SerializedName("ns_st_pr") val ns_st_pr: String?,
    @SerializedName("ns_st_st") val ns_st_st: String?
) : Parcelable {
    /**
     * Inserting, removing or reordering a line here without the matching change in
     * createFromParcel makes every later label land in the wrong field. Since all fields are
     * String?, nothing fails at runtime.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mms_clnr)
        parcel.writeString(mms_subsite)
        parcel.writeString(mms_tid)
        parcel.writeString(mms_auto)
        parcel.writeString(ns_site)
        parcel.writeString(ns_st_ep)
        parcel.writeString(ns_st_it)
        parcel.writeString(ns_st_pl)
        parcel.writeString(ns_st_pr)
        parcel.writeString(ns_st_st)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<LabelsDefaults> {
        override fun createFromParcel(parcel: Parcel): LabelsDefaults {
            // Named arguments fix the constructor mapping, not the parcel order. Each readString
            // still takes the next slot in sequence.
            return LabelsDefaults(
                mms_clnr = parcel.readString(),
                mms_subsite = parcel.readString(),
                mms_tid = parcel.readString(),
                mms_auto = parcel.readString(),
                ns_site = parcel.readString(),
                ns_st_ep = parcel.readString(),
                ns_st_it = parcel.readString(),
                ns_st_pl = parcel.readString(),
                ns_st_pr = parcel.readString(),
                ns_st_st = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<LabelsDefaults?> {
            return arrayOfNulls(size)
        }
    }
}
