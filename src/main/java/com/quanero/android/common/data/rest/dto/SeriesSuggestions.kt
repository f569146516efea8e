package com.quanero.android.common.data.rest.dto

/**
 * Gson DTO for one suggested series: its page and what a card shows of it.
 */
data class SeriesSuggestions(
    val seriesUrl: String? = null,
    val title: String? = null,
    val imageUrl: String? = null
) {
    /**
     * Turns suggestions into programs for the program card adapters, the series page as their
     * series link.
     */
    object ItemMapper {
        @JvmStatic
        fun toItems(items: List<SeriesSuggestions>?): List<ProgramObject> {
            return items.orEmpty().map {
                ProgramObject(title = it.title, imageUrl = it.imageUrl,
                        links = ProgramObject.Links(series = Link(href = it.seriesUrl, url = it.seriesUrl)))
            }
        }
    }
}
