package com.quanero.android.common.data.rest.dto

/**
 * The keys of the content config map; value is the key as the server names it.
 */
enum class ConfigKey(val value: String) {
    CHANNELS("channels"),
    START_PAGE("startPage"),
    SPORT_PAGE("sportPage"),
    PLAYAPI_AD_INFO("playapiAdInfo"),
    PLAYER_PAGE("playerPage"),
    PATH_RESOLVER("pathResolver"),
    SEARCH_PAGE("searchPage"),
    TIME("time"),
    ALL_PROGRAMS_PAGE("allProgramsPage")
}
