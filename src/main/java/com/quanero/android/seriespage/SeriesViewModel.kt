/*
 * Turns a season URL into the state of a series page. The repository's page resource is split
 * through switchMap chains into a header, the active episode group, other groups, and loading and
 * error flags. Once the header and login state are known, favorite status and per-episode watch
 * progress are fetched and merged into resultLiveData and progressMapLiveData. Those are then
 * turned into episode/progress pairs and the most recently watched episode. Two local broadcast
 * receivers registered at construction keep the login flag and progress map current, and onCleared
 * unregisters them.
 */
package com.quanero.android.seriespage

import android.app.Application
import androidx.arch.core.util.Function
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.quanero.android.AQuaneRoApplication
import com.quanero.android.common.data.rest.dto.ContentBlock
import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.common.data.rest.dto.StreamProgress
import com.quanero.android.content.repository.ContentRepository
import com.quanero.android.content.repository.IdentityRepository
import com.quanero.android.content.repository.util.AbsentLiveData
import com.quanero.android.content.repository.model.Resource
import com.quanero.android.core.logging.pick
import com.quanero.android.core.logging.isOneOff
import com.quanero.android.core.logging.DeviceUtils
import com.quanero.android.core.user.UserService
import com.quanero.android.videoplayer.ad.models.Freewheel
import java.util.ArrayList
import java.util.Comparator
import java.util.HashMap
import javax.inject.Inject

/**
 * seasonUrlLiveData is the only input that starts the page chain, so nothing loads until a URL is
 * set, either from outside or by selectSeason once a header exists.
 */
class SeriesViewModel(application: Application): AndroidViewModel(application) {

    @Inject
    protected lateinit var contentRepository: ContentRepository

    @Inject
    protected lateinit var userService: UserService

    @Inject
    protected lateinit var identityRepository: IdentityRepository

    /**
     * Written only by selectSeason and never read inside this class.
     */
    val seasonIdLiveData: MutableLiveData<Long> = MutableLiveData()

    val seasonUrlLiveData: MutableLiveData<String> = MutableLiveData()

    /**
     * Favorite state for the page; only SUCCESS results from three sources reach it, and the
     * latest one wins.
     */
    val resultLiveData: MediatorLiveData<Resource<Boolean>?> = MediatorLiveData()

    /**
     * Written as a side effect of the episodesLiveData and groupListLiveData transforms, and read
     * by containsEpisode.
     */
    val isOneOffLiveData: MutableLiveData<Boolean?> = MutableLiveData()

    /**
     * Progress keyed by episode id; the progress receiver mutates the held map in place, so the
     * data must stay mutable.
     */
    val progressMapLiveData: MediatorLiveData<Resource<MutableMap<String, StreamProgress>>?> = MediatorLiveData()

    /**
     * The setter is private, so callers can change the value but cannot replace the LiveData
     * instance they observe.
     */
    var selectedUrlLiveData: MutableLiveData<String> = MutableLiveData()
        private set

    /**
     * Desired favorite state set by toggleFavorite; every assignment, even a repeated one, starts
     * an add or remove request.
     */
    private val favoriteFlagLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Stays null until the login receiver fires or the first header seeds it in
     * loginStateLiveData.
     */
    val loggedInLiveData: MutableLiveData<Boolean> = MutableLiveData()

    init {
        // The lateinit repositories are read by the receivers and switchMap lambdas, so this must
        // run before any of them executes, or they throw UninitializedPropertyAccessException.
        AQuaneRoApplication.getApplication().component.inject(this)
    }

    private val loginReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Emits only on a real change, so the switchMaps on loggedInLiveData do not refetch
            // favorites or progress when the same state is broadcast again.
            if (userService.isLoggedIn() != loggedInLiveData.value) {
                loggedInLiveData.value = userService.isLoggedIn()
            }
        }
    }

    private val progressReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (userService.isLoggedIn()) {
                // Missing extras fall back to an empty id, position 0 and duration 1.
                val episodeId = intent?.getStringExtra("BROADCAST_KEY_EPISODE_ID") ?: ""
                val streamProgress = StreamProgress(episodeId,
                        intent?.getLongExtra("BROADCAST_KEY_LAST_PLAYED_POS", 0),
                        null,
                        intent?.getLongExtra("BROADCAST_KEY_DURATION", 1),
                        System.currentTimeMillis())
                // Update the cached progress in place and re-emit it
                progressMapLiveData.value?.data?.put(episodeId, streamProgress)
                // Reassigning the same map reference still notifies observers, because
                // MutableLiveData dispatches on every setValue. If no map has loaded yet, the put
                // is skipped and the current value is simply emitted again.
                progressMapLiveData.value = progressMapLiveData.value
            }
        }
    }

    init {
        // Properties initialize in textual order, so both receivers declared above are already
        // built here; registering earlier would pass null receivers.
        LocalBroadcastManager.getInstance(application).registerReceiver(loginReceiver, IntentFilter("broadcast.login.state_changed"))
        LocalBroadcastManager.getInstance(application).registerReceiver(progressReceiver, IntentFilter("BROADCAST_PROGRESS_UPDATED"))
    }

    /**
     * Each new URL switches to a fresh repository request, and earlier requests stop feeding the
     * page.
     */
    private val pageLiveData: LiveData<Resource<List<ContentBlock>?>?> = Transformations.switchMap(seasonUrlLiveData) { url ->
        contentRepository.getItems(url) as LiveData<Resource<List<ContentBlock>?>?>
    }

    /**
     * Produces a value only for a SUCCESS page; loading and error pages switch to an empty
     * LiveData, so the previous header is not re-emitted.
     */
    val headerLiveData: LiveData<ContentBlock?> = Transformations.switchMap(pageLiveData, HeaderFinder)

    /**
     * Reads the active group from pageLiveData's current value instead of from the header, relying
     * on the page resource that produced this header still being held.
     */
    val episodesLiveData: LiveData<ContentBlock?> = Transformations.switchMap(headerLiveData) { headerBlock ->
        val content = MutableLiveData<ContentBlock?>()

        if (headerBlock != null) {
            val pageResource = pageLiveData.value
            val group = pageResource?.data?.firstOrNull { it.type == "groups" && it.flags?.isActive ?: false }
            content.value = group
            // One-off status comes from the first program of the group's first inner block; a
            // missing path gives null.
            isOneOffLiveData.value = content.value?.content?.blocks?.firstOrNull()?.content?.programs?.firstOrNull()?.isOneOff
        }

        content
    }

    /**
     * Always emits a list, which is empty unless the page loaded successfully.
     */
    val groupsLiveData: LiveData<List<ContentBlock>?> = Transformations.switchMap(pageLiveData) { pageResource ->
        val contentBlocks = MutableLiveData<List<ContentBlock>?>()
        val result = ArrayList<ContentBlock>()

        if (pageResource?.status == Resource.Status.SUCCESS) {
            result.addAll(filterGroups(pageResource))
        }

        contentBlocks.value = result

        contentBlocks
    }

    /**
     * On success, the active group's inner blocks come first, followed by filterGroups output. For
     * example, [header, groups(active:[A,B]), groups(inactive:[C]), similar S] gives [A,B,C,S].
     * Otherwise the switch target is null, so no source is attached and observers receive nothing
     * new.
     */
    val groupListLiveData: LiveData<List<ContentBlock>?> = Transformations.switchMap(pageLiveData) { pageResource ->
        val contentBlocks: MutableLiveData<List<ContentBlock>?>?

        if (pageResource?.status == Resource.Status.SUCCESS) {
            val contentBlocksList = ArrayList<ContentBlock>()

            val group = pageResource.data?.firstOrNull { it.type == "groups" && it.flags?.isActive ?: false }

            contentBlocksList.addAll(group?.content?.blocks ?: emptyList<ContentBlock>())
            isOneOffLiveData.value = contentBlocksList.firstOrNull()?.content?.programs?.firstOrNull()?.isOneOff
            contentBlocksList.addAll(filterGroups(pageResource))
            contentBlocks = MutableLiveData()

            contentBlocks.value = contentBlocksList
        } else {
            contentBlocks = null
        }

        contentBlocks
    }

    init {
        Transformations.switchMap(pageLiveData, ThemeFinder)
    }

    /**
     * Ads are requested only when the header carries a self link; without one the switch target is
     * null.
     */
    val freewheelLiveData: LiveData<Resource<Freewheel?>?> = Transformations.switchMap(headerLiveData) { data ->
        val selfUrl = data?.links?.self?.href

        if (selfUrl != null) contentRepository.getFreewheelAds(selfUrl) as LiveData<Resource<Freewheel?>?> else null
    }

    /**
     * Emits true only for an ERROR page and false for every other status, including a null
     * resource.
     */
    val errorLiveData: LiveData<Boolean> = Transformations.switchMap(pageLiveData, ErrorStatusMapper)

    /**
     * Emits true only while the page is LOADING.
     */
    val loadingLiveData: LiveData<Boolean> = Transformations.switchMap(pageLiveData, LoadingStatusMapper)

    init {
        // Seeds loggedInLiveData from UserService the first time a header arrives, then mirrors
        // it, so header favorite status waits for a header.
        val loginStateLiveData: LiveData<Boolean> = Transformations.switchMap(headerLiveData) {
            if (loggedInLiveData.value == null) {
                loggedInLiveData.value = userService.isLoggedIn()
            }

            loggedInLiveData
        }

        // Re-queries favorite status whenever the login flag changes, but only once a header with
        // a series id exists; otherwise it switches to an empty source.
        val favoriteStatusLiveData: LiveData<Resource<Boolean>?> = Transformations.switchMap(loggedInLiveData) { loggedIn ->
            val seriesId = headerLiveData.value?.series?.id

            if (seriesId != null && loggedIn == true) {
                contentRepository.isFavorite(headerLiveData.value?.series?.id ?: "") as LiveData<Resource<Boolean>?>
            } else {
                AbsentLiveData.create<Resource<Boolean>?>()
            }
        }

        // The same query, triggered through loginStateLiveData, so it also runs when a header
        // arrives while the login flag is already set.
        val headerFavoriteStatusLiveData: LiveData<Resource<Boolean>?> = Transformations.switchMap(loginStateLiveData) { loggedIn ->
            val seriesId = headerLiveData.value?.series?.id

            if (seriesId != null && loggedIn == true) {
                contentRepository.isFavorite(headerLiveData.value?.series?.id ?: "") as LiveData<Resource<Boolean>?>
            } else {
                AbsentLiveData.create<Resource<Boolean>?>()
            }
        }

        // Sends add when the flag is true and remove otherwise, using the current header's series
        // id, or an empty id when there is no header.
        val favoriteToggleLiveData: LiveData<Resource<Boolean>> = Transformations.switchMap(favoriteFlagLiveData) { flag ->
            if (flag == true) {
                identityRepository.addFavorite(headerLiveData.value?.series?.id ?: "")
            } else {
                identityRepository.removeFavorite(headerLiveData.value?.series?.id ?: "")
            }
        }

        // LOADING and ERROR results leave the previous value; a null data value maps to false.
        resultLiveData.addSource(favoriteStatusLiveData) { resource ->
            if (resource?.status == Resource.Status.SUCCESS) {
                resultLiveData.value = Resource.success(resource.data == true)
            }
        }

        resultLiveData.addSource(headerFavoriteStatusLiveData) { resource ->
            if (resource?.status == Resource.Status.SUCCESS) {
                resultLiveData.value = Resource.success(resource.data == true)
            }
        }

        resultLiveData.addSource(favoriteToggleLiveData) { resource ->
            if (resource?.status == Resource.Status.SUCCESS) {
                resultLiveData.value = Resource.success(resource.data == true)
                // Other screens are notified only after a successful add or remove, not after the
                // status checks.
                LocalBroadcastManager.getInstance(getApplication<Application>()).sendBroadcast(Intent("BROADCAST_FAVORITES_UPDATED"))
            }
        }

        // Logged out, no request is made. Logged in, it collects ids from the "group-episodes"
        // block in order, turning a null id into an empty string; an absent block yields an empty
        // id list.
        val episodesProgressLiveData: LiveData<Resource<Map<String, StreamProgress>>?> = Transformations.switchMap(episodesLiveData) { block ->
            if (!userService.isLoggedIn()) {
                AbsentLiveData.create<Resource<Map<String, StreamProgress>>?>()
            } else {
                val ids = ArrayList<String>()
                val episodes = block?.content?.blocks?.firstOrNull { it.type == "group-episodes" }?.content?.programs

                if (episodes != null) {
                    for (episode in episodes) {
                        ids.add(episode.id ?: "")
                    }
                }

                contentRepository.getStreamProgress(ids) as LiveData<Resource<Map<String, StreamProgress>>?>
            }
        }

        // On login it fetches progress for whatever episodes are currently loaded, so progress
        // appears without a page reload.
        val loginProgressLiveData: LiveData<Resource<Map<String, StreamProgress>>?> = Transformations.switchMap(loggedInLiveData) { loggedIn ->
            if (!loggedIn) {
                AbsentLiveData.create<Resource<Map<String, StreamProgress>>?>()
            } else {
                val ids = ArrayList<String>()
                val episodes = episodesLiveData.value?.content?.blocks?.firstOrNull { it.type == "group-episodes" }?.content?.programs

                if (episodes != null) {
                    for (episode in episodes) {
                        ids.add(episode.id ?: "")
                    }
                }

                contentRepository.getStreamProgress(ids) as LiveData<Resource<Map<String, StreamProgress>>?>
            }
        }

        progressMapLiveData.addSource(episodesProgressLiveData) { resource ->
            if (resource?.status == Resource.Status.SUCCESS || DeviceUtils.isTablet(application)) {
                progressMapLiveData.value = Resource.success(resource?.data?.toMutableMap() ?: HashMap<String, StreamProgress>())
            }
        }

        progressMapLiveData.addSource(loginProgressLiveData) { resource ->
            if (resource?.status == Resource.Status.SUCCESS || DeviceUtils.isTablet(application)) {
                progressMapLiveData.value = Resource.success(resource?.data?.toMutableMap() ?: HashMap<String, StreamProgress>())
            }
        }
    }

    /**
     * Pairs every episode, in page order, with its progress or null. If no "group-episodes" block
     * exists, it emits null.
     */
    val wrappedProgressLiveData = Transformations.switchMap(progressMapLiveData) { resource ->
        val wrappedData = MutableLiveData<List<Pair<ProgramObject, StreamProgress?>>?>()
        var wrappedProgresses: MutableList<Pair<ProgramObject, StreamProgress?>>? = null

        if (resource?.status == Resource.Status.SUCCESS) {
            val episodes = episodesLiveData.value?.content?.blocks?.firstOrNull { it.type == "group-episodes" }?.content?.programs

            if (episodes != null) {
                wrappedProgresses = ArrayList(episodes.size)

                for (episode in episodes) {
                    wrappedProgresses.add(Pair(episode, resource.data?.get(episode.id)))
                }
            }

            wrappedData.value = wrappedProgresses
        }

        wrappedData
    }

    /**
     * Only runs on SUCCESS, which progressMapLiveData always carries once set.
     */
    val latestEpisodeLiveData = Transformations.switchMap(progressMapLiveData) { resource ->
        val programPair = MutableLiveData<Pair<StreamProgress?, ProgramObject?>?>()

        if (resource?.status == Resource.Status.SUCCESS) {
            var latestProgress: StreamProgress? = null
            var latestEpisode: ProgramObject? = null

            for (progress in resource.data?.values ?: emptyList<StreamProgress>()) {
                // The strictly greatest timestamp wins, and ties keep the first one seen. A null
                // or non-positive timestamp never wins. For example, {a:100, b:250, c:null}
                // selects b.
                if ((progress.timestamp ?: 0L) > (latestProgress?.timestamp ?: 0L)) {
                    latestProgress = progress
                }
            }

            if (latestProgress != null) {
                for (episode in episodesLiveData.value?.content?.blocks?.firstOrNull { it.type == "group-episodes" }?.content?.programs ?: emptyList()) {
                    // The matching episode may be absent from the current page, in which case the
                    // pair holds the progress with a null episode.
                    if (episode.id == latestProgress.episodeId) {
                        latestEpisode = episode
                        break
                    }
                }

                programPair.value = Pair(latestProgress, latestEpisode)
            } else {
                // With no usable progress, the first element is null and the second depends on the
                // tablet flag.
                programPair.value = Pair(null, pick(DeviceUtils.isTablet(application), getFirstEpisode(), null))
            }
        }

        programPair
    }

    fun getNextPageUrl(): String? {
        // Null until a header has loaded or when it has no next link.
        return headerLiveData.value?.links?.next?.href
    }

    fun getFirstEpisode(): ProgramObject? {
        val episodes = ArrayList<ProgramObject>()

        // Copies into a new list so that sorting never reorders the page's own program list.
        episodes.addAll(episodesLiveData.value?.content?.blocks?.firstOrNull { it.type == "group-episodes" }?.content?.programs ?: emptyList())

        if (episodes.size > 1) {
            // Sorts by episode number with nulls first: numbers [3, null, 1] become [null, 1, 3],
            // so the unnumbered episode is returned.
            episodes.sortWith(EpisodeComparator())
        }

        return episodes.firstOrNull()
    }

    fun isUserLoggedIn(): Boolean {
        return userService.isLoggedIn()
    }

    fun getCurrentEpisode(): ProgramObject? {
        // The switchMap result only updates while it has an active observer, so without one this
        // may return null or stale data.
        return latestEpisodeLiveData.value?.second
    }

    fun selectSeason(seasonId: Long) {
        seasonIdLiveData.value = seasonId
        // Substitutes the id into the header's season template, so a link like ".../{seasonGuid}"
        // with id 42 becomes ".../42". Setting the URL reloads the whole page chain, including the
        // header. Before a header exists, the URL pushed is null.
        seasonUrlLiveData.value = headerLiveData.value?.links?.season?.href?.replace("{seasonGuid}", seasonId.toString())
    }

    /**
     * toggleFavorite(false) adds the series to favorites, and toggleFavorite(true) removes it.
     */
    fun toggleFavorite(wasFavorite: Boolean) {
        favoriteFlagLiveData.value = !wasFavorite
    }

    fun getWatchedPosition(episode: ProgramObject): Long {
        // Returns 0 when the episode has no progress or the wrapped list has not been computed.
        return wrappedProgressLiveData.value?.firstOrNull { it.first.id == episode.id }?.second?.position ?: 0L
    }

    fun containsEpisode(episodeId: String?): Boolean {
        return if (episodeId != null) {
            // For one-off content, only the lowest-numbered episode from getFirstEpisode counts;
            // otherwise any id in the "group-episodes" block matches.
            if (isOneOffLiveData.value == true) {
                getFirstEpisode()?.id == episodeId
            } else {
                episodesLiveData.value?.content?.blocks?.firstOrNull { it.type == "group-episodes" }?.content?.programs?.firstOrNull { it.id == episodeId } != null
            }
        } else {
            // A null id never matches.
            false
        }
    }

    override fun onCleared() {
        super.onCleared()

        // Unregistering stops the broadcast manager from holding and calling into this ViewModel
        // after it is cleared.
        LocalBroadcastManager.getInstance(getApplication()).unregisterReceiver(loginReceiver)
        LocalBroadcastManager.getInstance(getApplication()).unregisterReceiver(progressReceiver)
    }

    /**
     * Returns a new LiveData per page emission; it holds the first "header" block on SUCCESS and
     * has no value otherwise.
     */
    private object HeaderFinder: Function<Resource<List<ContentBlock>?>?, LiveData<ContentBlock?>> {
        override fun apply(input: Resource<List<ContentBlock>?>?): LiveData<ContentBlock?> {
            val headerBlockLiveData = MutableLiveData<ContentBlock?>()

            if (input?.status == Resource.Status.SUCCESS) {
                headerBlockLiveData.value = input.data?.firstOrNull { it.type == "header" }
            }

            return headerBlockLiveData
        }
    }

    /**
     * Same as HeaderFinder, but selects the first "theme" block.
     */
    private object ThemeFinder: Function<Resource<List<ContentBlock>?>?, LiveData<ContentBlock?>> {
        override fun apply(input: Resource<List<ContentBlock>?>?): LiveData<ContentBlock?> {
            val themeBlockLiveData = MutableLiveData<ContentBlock?>()

            if (input?.status == Resource.Status.SUCCESS) {
                themeBlockLiveData.value = input.data?.firstOrNull { it.type == "theme" }
            }

            return themeBlockLiveData
        }
    }

    /**
     * Each emission gets its own LiveData already holding the flag, so switchMap delivers it
     * immediately.
     */
    private object LoadingStatusMapper: Function<Resource<List<ContentBlock>?>?, LiveData<Boolean>> {
        override fun apply(input: Resource<List<ContentBlock>?>?): LiveData<Boolean> {
            val statusFlag = MutableLiveData<Boolean>()

            statusFlag.value = input?.status == Resource.Status.LOADING

            if (statusFlag.value == true) statusFlag.toString()

            return statusFlag
        }
    }

    /**
     * Same pattern as LoadingStatusMapper, flagging ERROR instead.
     */
    private object ErrorStatusMapper: Function<Resource<List<ContentBlock>?>?, LiveData<Boolean>> {
        override fun apply(input: Resource<List<ContentBlock>?>?): LiveData<Boolean> {
            val statusFlag = MutableLiveData<Boolean>()

            statusFlag.value = input?.status == Resource.Status.ERROR

            if (statusFlag.value == true) statusFlag.toString()

            return statusFlag
        }
    }

    // Keeps recommendation blocks and the blocks of inactive groups
    private fun filterGroups(pageResource: Resource<List<ContentBlock>?>): List<ContentBlock> {
        // Blocks keep the page's order. An inactive "groups" block contributes its inner blocks
        // rather than itself.
        val groups = ArrayList<ContentBlock>()

        // A null page list yields an empty result. Types not listed, including "header", are
        // dropped, and a groups block with null flags counts as inactive.
        for (item in pageResource.data ?: emptyList()) {
            when (item.type) {
                "groups" ->
                    if (item.flags?.isActive != true) {
                        groups.addAll(item.content?.blocks ?: emptyList())
                    }
                "similar",
                "theme",
                "recommendations-series",
                "editors-choice" ->
                    groups.add(item)
            }
        }

        return groups
    }

    /**
     * compareValues orders a null episode or episode number before any number.
     */
    class EpisodeComparator : Comparator<ProgramObject> {
        override fun compare(o1: ProgramObject, o2: ProgramObject): Int {
            return compareValues(o1.episode?.number, o2.episode?.number)
        }
    }
}
