/*
 * Holds one program as the content API's JSON describes it, with nested types for format, tags,
 * images, series, video, availability, broadcast, links and embedded blocks. Every constructor
 * parameter here and in the nested types has a default, so Kotlin gives each class a no-argument
 * constructor and Gson starts from those defaults, replacing only the keys the JSON holds. To
 * cross a Bundle or Intent, the whole object is written as one JSON string by the CREATOR's Gson
 * and read back by that same Gson, so the nested types need no parcel code of their own.
 */
package com.quanero.android.common.data.rest.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.quanero.android.common.statistics.ga.EmbeddedTrackings
import com.quanero.android.common.statistics.ga.Gallup
import java.util.Date

/**
 * Gson DTO for a program: an episode, a clip, a live event or a series card. Parcelled as its
 * Gson JSON.
 */
data class ProgramObject(
    val id: String? = null,
    val guid: String? = null,
    val videoId: String? = null,
    val type: String? = null,
    val title: String? = null,
    val name: String = "",
    val analyticsName: String? = null,
    val playerTitle: String? = null,
    val formatTitle: String? = null,
    val formatId: String? = null,
    val formatSlug: String? = null,
    val format: Format? = null,
    val isPublic: Boolean = false,
    val isLive: Boolean = false,
    val isSeries: Boolean = false,
    val isPlayable: Boolean = false,
    val isStreamable: Boolean = false,
    val isFeatured: Boolean = false,
    val isSportClip: Boolean = false,
    @SerializedName("binge")
    val isBinge: Boolean = false,
    @SerializedName("autoplay")
    val isAutoplay: Boolean = false,
    val numberOfSeasons: Int? = null,
    val labels: List<String>? = null,
    val ageRestriction: Int? = null,
    val parentalRating: Int? = null,
    val tags: List<Tag>? = null,
    val channelTags: List<Tag>? = null,
    val categoryTags: List<Tag>? = null,
    val channels: List<Channel>? = null,
    val channel: Channel? = null,
    val imageUrl: String? = null,
    val image: String? = null,
    val images: Images? = null,
    val synopsis: Text? = null,
    val summary: Summary? = null,
    val episode: EpisodeObject? = null,
    val series: Series? = null,
    val sportClip: SportClip? = null,
    val video: Video? = null,
    val availability: Availability? = null,
    val broadcast: Broadcast? = null,
    val broadcastStart: Date? = null,
    val publishedDate: Date? = null,
    val availableFrom: Long = 0,
    val duration: Int = 0,
    val showNextTime: Int = 0,
    val gallup: Gallup? = null,
    val links: Links? = null,
    @SerializedName("_embedded")
    val embedded: Embedded? = null
) : Parcelable {

    // An absent episode number reads as 0.
    data class Format(
        val id: String? = null,
        val title: String? = null,
        val season: String? = null,
        val episodeNumber: Int = 0
    )

    data class Tag(
        val name: String = "",
        val value: String? = null
    )

    data class Channel(
        val name: String? = null
    )

    data class Text(
        val text: String? = null
    )

    data class Summary(
        val description: Text? = null
    )

    // Each slot is optional; VideoImageFragment takes main's url and resizes it to the screen
    // width at a 16:9 height.
    data class Images(
        val thumbnail: Image? = null,
        val imageUrl: Image? = null,
        val small: Image? = null,
        val landscape: Image? = null,
        val portrait: Image? = null,
        val primary: Image? = null,
        val main: Image? = null,
        val featureBox: Image? = null,
        val cardImage: Image? = null
    )

    data class Series(
        val title: String? = null,
        val name: String? = null,
        val summary: String? = null,
        val description: String? = null,
        val subtitle: String? = null,
        val seasonLabel: String? = null,
        val numberOfSeasons: Int? = null,
        val latestVideo: LatestVideo? = null,
        val episode: String? = null,
        val season: String? = null,
        val channel: String? = null,
        val category: String? = null,
        val subcategory: String? = null,
        val productionType: String? = null,
        val videoType: String? = null
    )

    data class LatestVideo(
        val title: String? = null
    )

    data class SportClip(
        val tags: SportTags? = null
    )

    data class SportTags(
        val competition: Channel? = null
    )

    data class Video(
        val duration: Duration? = null,
        val loginRequired: LoginRequired? = null
    )

    data class Duration(
        val value: Long? = null,
        val seconds: Long? = null,
        val formatted: String? = null
    )

    data class LoginRequired(
        val text: String? = null,
        val message: String? = null,
        val image: Image? = null
    )

    // These Dates, like broadcastStart, publishedDate and the Broadcast times, go through the
    // CREATOR's date pattern when the program is parcelled.
    data class Availability(
        val start: Date? = null,
        val end: Date? = null,
        val availableFrom: Date? = null
    )

    data class Broadcast(
        val startTime: Date? = null,
        val endTime: Date? = null,
        val airAt: Date? = null,
        val airDate: Date? = null
    )

    // SeriesSuggestions.ItemMapper fills only series, with both href and url set to the
    // suggestion's series URL.
    data class Links(
        val self: Link? = null,
        val link: Link? = null,
        val series: Link? = null,
        val program: Link? = null,
        val stream: Link? = null,
        val content: Link? = null
    )

    data class Embedded(
        val recommendations: Recommendations? = null,
        val adInfo: ContentAdInfo? = null,
        val tracking: Tracking? = null
    )

    data class Tracking(
        val trackings: EmbeddedTrackings? = null
    )

    // pushNext and suggestions are the Parcelable PushNext and SuggestionsBlock, but inside a
    // program they travel in its JSON string, not through their own parcel code.
    data class Recommendations(
        val pushNext: PushNext? = null,
        val suggestions: SuggestionsBlock? = null
    )

    // The flags are not used. The writer and the reader share GSON, so both sides use one date
    // pattern.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(GSON.toJson(this))
    }

    override fun describeContents(): Int = 0

    // Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
    // for Parcelables. One Gson serves both directions, and Gson instances are thread-safe.
    companion object CREATOR : Parcelable.Creator<ProgramObject> {
        // Dates keep their milliseconds through the parcel
        private val GSON: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create()

        /**
         * Parses the single string that writeToParcel wrote back into a whole program, nested
         * types included.
         */
        override fun createFromParcel(parcel: Parcel): ProgramObject {
            return GSON.fromJson(parcel.readString(), ProgramObject::class.java)
        }

        /**
         * The slots start null until the framework fills them.
         */
        override fun newArray(size: Int): Array<ProgramObject?> {
            return arrayOfNulls(size)
        }
    }
}
