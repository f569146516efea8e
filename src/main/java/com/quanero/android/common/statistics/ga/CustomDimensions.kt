/*
 * Holds a video's eighteen analytics dimensions as nullable strings, which Gson fills from the
 * JSON keys named in @SerializedName. It parcels by writing each field as one string in
 * declaration order, and the CREATOR reads them back by position into the same constructor
 * parameters. The parcel therefore carries no keys, only the sequence of values.
 */
package com.quanero.android.common.statistics.ga

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * A video's analytics dimensions as the server sends them. A key missing from the JSON stays null.
 */
data class CustomDimensions(
    @SerializedName("videoType") val videoType: String? = null,
    @SerializedName("videoTitle") val videoTitle: String? = null,
    @SerializedName("publishDate") val publishDate: String? = null,
    @SerializedName("videoFormat") val videoFormat: String? = null,
    @SerializedName("season") val season: String? = null,
    @SerializedName("episode") val episode: String? = null,
    @SerializedName("videoCategory") val videoCategory: String? = null,
    @SerializedName("productionType") val productionType: String? = null,
    @SerializedName("rights") val rights: String? = null,
    @SerializedName("channel") val channel: String? = null,
    @SerializedName("country") val country: String? = null,
    @SerializedName("daysOnPlay") val daysOnPlay: String? = null,
    @SerializedName("clipLabel") val clipLabel: String? = null,
    @SerializedName("contentOwner") val contentOwner: String? = null,
    @SerializedName("videoLength") val videoLength: String? = null,
    @SerializedName("casting") val casting: String? = null,
    @SerializedName("webExclusive") val webExclusive: String? = null,
    @SerializedName("cuepoints") val cuepoints: String? = null
) : Parcelable {

    /**
     * Adding, removing or moving a field means changing this list and createFromParcel in the same
     * way; otherwise every later value shifts into the wrong property.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeString accepts null, so an absent dimension travels as null and comes back as null
        // rather than as text.
        parcel.writeString(videoType)
        parcel.writeString(videoTitle)
        parcel.writeString(publishDate)
        parcel.writeString(videoFormat)
        parcel.writeString(season)
        parcel.writeString(episode)
        parcel.writeString(videoCategory)
        parcel.writeString(productionType)
        parcel.writeString(rights)
        parcel.writeString(channel)
        parcel.writeString(country)
        parcel.writeString(daysOnPlay)
        parcel.writeString(clipLabel)
        parcel.writeString(contentOwner)
        parcel.writeString(videoLength)
        parcel.writeString(casting)
        parcel.writeString(webExclusive)
        parcel.writeString(cuepoints)
    }

    /**
     * No file descriptors are written.
     */
    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR gives the class the static field Android looks up to rebuild
     * Parcelables.
     */
    companion object CREATOR : Parcelable.Creator<CustomDimensions> {
        /**
         * For example, with only videoTitle set, the parcel holds a null, the title, then sixteen
         * nulls, and reading puts the title back into videoTitle alone.
         */
        override fun createFromParcel(parcel: Parcel): CustomDimensions {
            // Read in the order writeToParcel wrote.
            return CustomDimensions(
                videoType = parcel.readString(),
                videoTitle = parcel.readString(),
                publishDate = parcel.readString(),
                videoFormat = parcel.readString(),
                season = parcel.readString(),
                episode = parcel.readString(),
                videoCategory = parcel.readString(),
                productionType = parcel.readString(),
                rights = parcel.readString(),
                channel = parcel.readString(),
                country = parcel.readString(),
                daysOnPlay = parcel.readString(),
                clipLabel = parcel.readString(),
                contentOwner = parcel.readString(),
                videoLength = parcel.readString(),
                casting = parcel.readString(),
                webExclusive = parcel.readString(),
                cuepoints = parcel.readString()
            )
        }

        /**
         * The slots start null until the framework fills them.
         */
        override fun newArray(size: Int): Array<CustomDimensions?> {
            return arrayOfNulls(size)
        }
    }
}
