/*
 * Each public method returns the LiveData of an anonymous NetworkResource subclass: createCall
 * picks the URL and issues the request through QuaneroContentService, and processResponse turns
 * the ApiResponse body into the value observers receive as a Resource. Many URLs come from the
 * application's contentApiUrls config, with {userId}, {guids}, {guid} or {term} filled in from
 * UserService or the arguments. User-specific requests send the auth token prefixed with "MTG-AT
 * ". saveStreamProgress instead enqueues a Retrofit call directly and announces success by a local
 * broadcast. getItems and resolveDeepLink also write into shared state: ThemeStore and the
 * DeepLinkTarget constants' values.
 */
package com.quanero.android.content.repository

import androidx.lifecycle.LiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.content.Intent
import android.net.Uri
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quanero.android.AQuaneRoApplication
import com.quanero.android.common.data.rest.dto.ConfigKey
import com.quanero.android.common.data.rest.dto.ContentAdInfo
import com.quanero.android.common.data.rest.dto.ContentBlock
import com.quanero.android.common.data.rest.dto.PageResponse
import com.quanero.android.common.data.rest.dto.PlaybackResponse
import com.quanero.android.common.data.rest.dto.ProgramListResponse
import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.common.data.rest.dto.SearchResponse
import com.quanero.android.common.data.rest.dto.ServerTimeResponse
import com.quanero.android.common.data.rest.dto.StreamProgress
import com.quanero.android.common.data.rest.dto.StreamProgressResponse
import com.quanero.android.common.data.rest.dto.TechNotification
import com.quanero.android.common.statistics.clientstream.ClientStreamBody
import com.quanero.android.common.statistics.clientstream.ClientStreamResponse
import com.quanero.android.content.repository.common.ApiResponse
import com.quanero.android.content.repository.executor.AppExecutors
import com.quanero.android.content.repository.model.Resource
import com.quanero.android.content.service.QuaneroContentService
import com.quanero.android.core.logging.Logger
import com.quanero.android.core.logging.ThemeStore
import com.quanero.android.core.logging.filterPublishingMargins
import com.quanero.android.core.user.UserService
import com.quanero.android.deeplink.DeepLinkTarget
import com.quanero.android.videoplayer.ad.models.Freewheel
import java.util.Date

/**
 * Holds no mutable state of its own; user id and auth token are read from UserService each time a
 * call is created, so they reflect the user at request time.
 */
class ContentRepository(private val appExecutors: AppExecutors,
                        private val quaneroContentService: QuaneroContentService,
                        private val userService: UserService) {

    fun getPlayerItems(playerUrl: String): LiveData<Resource<List<ContentBlock>>> {
        // The response is fetched as raw JSON and parsed here with Gson, rather than by the
        // service, into a PageResponse.
        return object : NetworkResource<List<ContentBlock>, JsonObject>(appExecutors) {
            override fun createCall(): LiveData<ApiResponse<JsonObject>> {
                return quaneroContentService.fetchJson(playerUrl)
            }

            override fun processResponse(response: ApiResponse<JsonObject>): List<ContentBlock> {
                // Typed nullable so that a missing body or unparsable page falls through to an
                // empty list below instead of failing.
                val pageResponse: PageResponse? = Gson().fromJson(response.body, PageResponse::class.java)
                return pageResponse?.content?.items ?: emptyList()
            }
        }.asLiveData()
    }

    fun getItems(url: String, isStartPage: Boolean = false): LiveData<Resource<List<ContentBlock>>> {
        // Returns the page's content items, or an empty list when the body, content or items are
        // missing.
        return object : NetworkResource<List<ContentBlock>, PageResponse>(appExecutors) {
                override fun createCall(): LiveData<ApiResponse<PageResponse>> = quaneroContentService.fetchPage(url)

                override fun processResponse(response: ApiResponse<PageResponse>): List<ContentBlock> {
                    response.body?.content?.items?.filterPublishingMargins()

                    // The first enabled group block gets its own items filtered as well
                    val groupBlock = response.body?.content?.items?.find { it.type == "groups" && it.flags?.enabled == true }
                    groupBlock?.content?.blocks?.filterPublishingMargins()

                    // Only the start page registers the themes of its theme blocks
                    if (isStartPage) response.body?.content?.items?.forEach { if (it.type == "theme") it.theme?.let { theme -> ThemeStore.addTheme(theme) } }
                    return response.body?.content?.items ?: emptyList()
                }

            }
            .asLiveData()
    }

    fun getFreewheelAds(url: String): LiveData<Resource<Freewheel>> {
        // Wraps the freewheel section of the ad info's embedded data in a Freewheel object.
        return object : NetworkResource<Freewheel, ContentAdInfo>(appExecutors) {
                override fun createCall(): LiveData<ApiResponse<ContentAdInfo>> = quaneroContentService.fetchAdInfo(url)

                override fun processResponse(response: ApiResponse<ContentAdInfo>): Freewheel {
                    // A null body throws here, inside processResponse, rather than producing an
                    // empty result.
                    return Freewheel(response.body!!.embedded.freewheel)
                }
            }
            .asLiveData()
    }

    fun getServerTime(): LiveData<Resource<Date>> {
        return object : NetworkResource<Date, ServerTimeResponse>(appExecutors) {
                override fun createCall(): LiveData<ApiResponse<ServerTimeResponse>> {
                    // Looked up at call time under the TIME key; a missing entry throws at the !!
                    // below.
                    val configPath = AQuaneRoApplication.getApplication().contentApiUrls[ConfigKey.TIME.value]

                    return quaneroContentService.fetchServerTime(configPath!!)
                }

                override fun processResponse(response: ApiResponse<ServerTimeResponse>): Date {
                    return response.body!!.serverTime
                }

            }
            .asLiveData()
    }

    fun getContent(contentUrl: String): LiveData<Resource<ContentBlock>> {
        return object : NetworkResource<ContentBlock, ContentBlock>(appExecutors) {
                override fun createCall(): LiveData<ApiResponse<ContentBlock>>  {
                    // Every "{userId}" in contentUrl is replaced with the current user's id before
                    // the fetch.
                    val userId = userService.user.userId
                    return quaneroContentService.fetchContent(contentUrl.replace("{userId}", userId), "MTG-AT "+userService.authToken)
                }

                override fun processResponse(response: ApiResponse<ContentBlock>): ContentBlock {
                    // The fetched block is handed on unchanged; a null body throws.
                    return response.body!!
                }
            }
            .asLiveData()
    }

    fun resolveDeepLink(pathUri: Uri?): LiveData<Resource<DeepLinkTarget>> {
        // Asks the path resolver which kind of page a deep-link path leads to and stores the
        // resolved link in the matching DeepLinkTarget's value before returning that target.
        return object : NetworkResource<DeepLinkTarget, PageResponse>(appExecutors) {
            override fun createCall(): LiveData<ApiResponse<PageResponse>> {
                val config = AQuaneRoApplication.getApplication().contentApiUrls[ConfigKey.PATH_RESOLVER.value]!!
                // With config "base/{pathToResolve}" and path "/series/abc" the URL becomes
                // "base/series/abc": the template's own slash is replaced along with the
                // placeholder, since the path brings its own. A null uri or path removes both.
                val resourceUrl = config.replace("/{pathToResolve}", pathUri?.path ?: "")
                return quaneroContentService.fetchPage(resourceUrl)
            }

            override fun processResponse(response: ApiResponse<PageResponse>): DeepLinkTarget {
                val resolvedUrl: String? = response.body?.links?.link?.url
                val type: String? = response.body?.type

                // Each branch needs both a known type and a non-empty resolved URL; anything else,
                // including an unknown type, gives UNRESOLVED.
                return when {
                    type == "series" && !resolvedUrl.isNullOrEmpty() -> {
                        DeepLinkTarget.SERIES.value.putString("bundle_link_key", resolvedUrl)
                        DeepLinkTarget.SERIES
                    }
                    type == "theme" && !resolvedUrl.isNullOrEmpty() -> {
                        DeepLinkTarget.THEME.value.putString("bundle_link_key", resolvedUrl)
                        DeepLinkTarget.THEME
                    }
                    type == "player" && !resolvedUrl.isNullOrEmpty() -> {
                        DeepLinkTarget.PLAYER.value.putString("bundle_link_key", resolvedUrl)
                        // The program is taken from the first item's content only.
                        val program: ProgramObject? = response.body?.content?.items?.firstOrNull()?.content?.program
                        // A missing program is logged but does not stop the player target being
                        // returned.
                        if (program == null) {
                            Logger.log("DeepLink Error", Exception("Unable to extract the programObject for deepLink: $pathUri, from the resolved url: $resolvedUrl"))
                        }
                        // Still stored when null, so the program key holds null rather than a
                        // program from an earlier resolution.
                        DeepLinkTarget.PLAYER.value.putParcelable("bundle_program_key", program)
                        DeepLinkTarget.PLAYER
                    }
                    type == "sport" && !resolvedUrl.isNullOrEmpty() -> {
                        // Unlike the other targets, no link is stored for sport.
                        DeepLinkTarget.SPORT
                    }
                    else -> DeepLinkTarget.UNRESOLVED
                }
            }
        }.asLiveData()
    }

    fun isFavorite(seriesId: String): LiveData<Resource<Boolean>> {
        // Fetches the user's whole favourites list and reports whether it contains an item whose
        // id equals seriesId; no match or a missing list gives false.
        return object : NetworkResource<Boolean, ProgramListResponse>(appExecutors) {
            override fun createCall(): LiveData<ApiResponse<ProgramListResponse>> {
                var favouritesUrl = ""
                // A missing "favourites" config leaves the URL empty; a missing user leaves the
                // {userId} slot empty.
                AQuaneRoApplication.getApplication().contentApiUrls["favourites"]?.let {
                    favouritesUrl = it.replace("{userId}",
                        userService.user?.userId ?: "")
                }

                return quaneroContentService.fetchFavourites(favouritesUrl, "MTG-AT "+userService.authToken)
            }

            override fun processResponse(response: ApiResponse<ProgramListResponse>): Boolean {
                return response.body?.container?.items?.firstOrNull { it.id == seriesId } != null
            }
        }.asLiveData()
    }

    fun getStreamProgress(id: String): LiveData<Resource<Long>> {
        return object : NetworkResource<Long, StreamProgressResponse>(appExecutors) {
            override fun createCall(): LiveData<ApiResponse<StreamProgressResponse>> {
                // The single id fills {guids}; a missing "streamProgress" config gives an empty
                // URL.
                val streamProgressUrl = AQuaneRoApplication.getApplication().contentApiUrls["streamProgress"]?.replace("{userId}", userService.user?.userId?:"")?.replace("{guids}", id)?:""

                return quaneroContentService.fetchStreamProgress(streamProgressUrl, "MTG-AT "+userService.authToken)
            }

            override fun processResponse(response: ApiResponse<StreamProgressResponse>): Long {
                // Only the first item's position is used; no items gives 0, the same as not having
                // started.
                return response.body?.embedded?.items?.firstOrNull()?.position ?: 0L
            }

        }.asLiveData()
    }

    /**
     * Stores on the server how far the user has watched a program, in ms. Once the server has it,
     * the pages that show progress hear of it by the progress broadcast.
     */
    fun saveStreamProgress(guid: String, positionMs: Long, durationMs: Long) {
        // Without a "streamProgressSave" config the method returns here and sends nothing.
        val url = AQuaneRoApplication.getApplication().contentApiUrls["streamProgressSave"]
                ?.replace("{userId}", userService.user?.userId ?: "")?.replace("{guid}", guid) ?: return
        // The request body is a JSON object of the form {"position": positionMs, "duration":
        // durationMs}.
        val progress = JsonObject()
        progress.addProperty("position", positionMs)
        progress.addProperty("duration", durationMs)
        quaneroContentService.saveStreamProgress(url, "MTG-AT " + userService.authToken, progress).enqueue(object : retrofit2.Callback<JsonObject> {
            override fun onResponse(call: retrofit2.Call<JsonObject>, response: retrofit2.Response<JsonObject>) {
                // Only a 2xx response is broadcast; other responses are neither broadcast nor
                // logged.
                if (response.isSuccessful) {
                    // The extras carry the guid, position and duration that were sent, so
                    // listeners can update without fetching again.
                    LocalBroadcastManager.getInstance(AQuaneRoApplication.getApplication()).sendBroadcast(Intent("BROADCAST_PROGRESS_UPDATED")
                            .putExtra("BROADCAST_KEY_EPISODE_ID", guid).putExtra("BROADCAST_KEY_LAST_PLAYED_POS", positionMs).putExtra("BROADCAST_KEY_DURATION", durationMs))
                }
            }

            // Transport failures are only logged; no broadcast is sent and the caller is not told.
            override fun onFailure(call: retrofit2.Call<JsonObject>, t: Throwable) {
                Logger.logError("ContentRepository", t)
            }
        })
    }

    fun searchPrograms(query: String): LiveData<Resource<List<ProgramObject>>> {
        // Resolved immediately on the caller's thread, so a missing SEARCH_PAGE config throws
        // before any request is built; the query is inserted into {term} as given.
        val config = AQuaneRoApplication.getApplication().contentApiUrls[ConfigKey.SEARCH_PAGE.value]!!
        val searchUrl = config.replace("{term}", query)
        return loadPrograms(searchUrl)
    }

    /**
     * Shared request step for search: returns the programs of the response's block, or an empty
     * list when any part is missing.
     */
    private fun loadPrograms(url: String): LiveData<Resource<List<ProgramObject>>> {
        return object :
            NetworkResource<List<ProgramObject>, SearchResponse>(appExecutors) {
            override fun createCall(): LiveData<ApiResponse<SearchResponse>> {
                return quaneroContentService.fetchSearch(url)
            }

            override fun processResponse(response: ApiResponse<SearchResponse>): List<ProgramObject> {
                return response.body?.block?.programs ?: emptyList()
            }
        }.asLiveData()
    }

    fun getAllPrograms(): LiveData<Resource<List<ContentBlock>>> {

        return object : NetworkResource<List<ContentBlock>, PageResponse>(appExecutors) {
            override fun createCall(): LiveData<ApiResponse<PageResponse>>  {
                // Read when the call is created; a missing ALL_PROGRAMS_PAGE entry throws there.
                val allProgramsUrl: String = AQuaneRoApplication.getApplication().contentApiUrls[ConfigKey.ALL_PROGRAMS_PAGE.value]!!
                return quaneroContentService.fetchPage(allProgramsUrl)
            }

            override fun processResponse(response: ApiResponse<PageResponse>): List<ContentBlock> {
                return response.body?.content?.items?:emptyList()
            }
        }.asLiveData()
    }
    /**
     * Fetches progress for several videos in one request, e.g. ids ["a", "b"] fill {guids} with
     * "a,b".
     */
    fun getStreamProgress(videoIds: List<String>): LiveData<Resource<Map<String, StreamProgress?>>> {
        return object : NetworkResource<Map<String, StreamProgress?>, StreamProgressResponse>(appExecutors) {
            override fun createCall(): LiveData<ApiResponse<StreamProgressResponse>> {
                val streamProgressUrl = AQuaneRoApplication.getApplication().contentApiUrls["streamProgress"]?.replace("{userId}", userService.user?.userId ?: "")?.replace("{guids}", videoIds.joinToString(","))
                    ?: ""

                return quaneroContentService.fetchStreamProgress(streamProgressUrl, "MTG-AT " + userService.authToken)
            }

            override fun processResponse(response: ApiResponse<StreamProgressResponse>): Map<String, StreamProgress?> {
                val map = HashMap<String, StreamProgress?>()
                // Keyed by each item's guid; an item with a null guid is stored under "", and when
                // two items share a key the later one wins. Ids the server returns no item for are
                // absent from the map.
                response.body?.embedded?.items?.forEach { map[it.guid?:""] = it }
                return map
            }
        }.asLiveData()
    }

    fun postClientStream(streamUrl: String, body: ClientStreamBody): LiveData<Resource<ClientStreamResponse>> {
        // The response type is used both as the network type and as the result.
        return object : NetworkResource<ClientStreamResponse, ClientStreamResponse>(appExecutors) {
            override fun createCall(): LiveData<ApiResponse<ClientStreamResponse>> = quaneroContentService.postClientStream(streamUrl, body)

            override fun processResponse(response: ApiResponse<ClientStreamResponse>): ClientStreamResponse {
                // The response body is passed on unchanged; a null body throws.
                return response.body!!
            }
        }.asLiveData()
    }

    fun getStreamUrl(streamUrl: String): LiveData<Resource<String>> {
        return object : NetworkResource<String, JsonObject>(appExecutors) {
            override fun createCall(): LiveData<ApiResponse<JsonObject>> {
                return quaneroContentService.fetchJson(streamUrl)
            }

            /**
             * Parses the raw JSON into a PlaybackResponse and picks the URL to play.
             */
            override fun processResponse(response: ApiResponse<JsonObject>): String {
                val pageResponse = Gson().fromJson(response.body, PlaybackResponse::class.java)

                // Without a direct stream url the first embedded stream is used
                return pageResponse.streamUrl?.url ?: pageResponse.embedded!!.streams[0].links.stream.url
            }
        }.asLiveData()
    }
    fun getBlock(blockUrl: String): LiveData<Resource<ContentBlock>> {
        return object : NetworkResource<ContentBlock, ContentBlock>(appExecutors) {
            override fun createCall(): LiveData<ApiResponse<ContentBlock>> {
                // Fetches a single block from the given URL.
                return quaneroContentService.fetchBlock(blockUrl)
            }

            override fun processResponse(response: ApiResponse<ContentBlock>): ContentBlock {
                // The fetched block is returned as is; a null body throws.
                return response.body!!
            }
        }.asLiveData()
    }

    fun getTechNotification(sectionName: String?, programGuid: String?): LiveData<Resource<TechNotification>> {
        return object : NetworkResource<TechNotification, JsonObject>(appExecutors) {
            override fun createCall(): LiveData<ApiResponse<JsonObject>>  {
                val appEnv = AQuaneRoApplication.getApplication().apiEnvironment
                // apiEnvironment builds the notifier URL from the section and program guid, either
                // of which may be null.
                return quaneroContentService.fetchJson(appEnv.getTechNotifierUrl(sectionName, programGuid))
            }

            override fun processResponse(response: ApiResponse<JsonObject>): TechNotification {
                // Parsed with Gson from the raw JSON body into a TechNotification.
                return Gson().fromJson(response.body, TechNotification::class.java)
            }
        }.asLiveData()
    }
}
