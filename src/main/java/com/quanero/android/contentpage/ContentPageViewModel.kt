/*
 * Holds the state for one content page. A URL trigger drives a repository load, and the result is
 * filtered into contentList again whenever the page data or the login state changes. Four more
 * triggers (continue watching, favorites, progress and program) each switch to their own
 * repository query. Local broadcasts re-post the current item so that its query runs again.
 * Filtering also records the positions and titles of special rows, and the injection in init must
 * finish before any trigger is set.
 */
package com.quanero.android.contentpage

import android.app.Application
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
import com.quanero.android.common.data.rest.dto.TechNotification
import com.quanero.android.content.repository.ContentRepository
import com.quanero.android.content.repository.IdentityRepository
import com.quanero.android.content.repository.util.AbsentLiveData
import com.quanero.android.content.repository.model.Resource
import com.quanero.android.core.logging.DeviceUtils
import com.quanero.android.core.logging.isUserContent
import com.quanero.android.core.user.UserService
import com.quanero.android.leanback.recommendation.uris.RecommendationUris
import javax.inject.Inject

class ContentPageViewModel(application: Application) : AndroidViewModel(application) {
    @Inject
    lateinit var repository: ContentRepository
    @Inject
    lateinit var userService: UserService
    @Inject
    protected lateinit var identityRepository: IdentityRepository

    /**
     * Holds the URL and the omitScreenElements flag. Each new value makes pageContent switch to a
     * fresh repository.getItems call.
     */
    private val pageUrlTrigger = MutableLiveData<Pair<String, Boolean>>()
    /**
     * The login state of the last load. loadPage compares against it, and each new value makes
     * contentList filter the rows again.
     */
    private val loginState = MutableLiveData<Boolean>()
    val contentList = MediatorLiveData<List<ContentBlock>>()
    private val favoriteItem = MutableLiveData<ContentBlock>()
    private val continueWatchingItem = MutableLiveData<ContentBlock>()
    private val progressItem = MutableLiveData<ContentBlock>()
    private val programTrigger = MutableLiveData<ProgramObject>()

    /**
     * These defaults stay until filterRows meets a block of the matching type. The stored index
     * counts the unfiltered repository list, so it can differ from a position in contentList once
     * rows are hidden.
     */
    var continueWatchingIndex = 1
        private set
    var continueWatchingTitle = ""
        private set
    var favoritesIndex = 2
        private set
    var favoritesTitle = ""
        private set
    var recommendationsIndex = 3
        private set

    /**
     * switchMap drops the previous repository LiveData each time pageUrlTrigger gets a new value.
     */
    private val pageContent : LiveData<Resource<List<ContentBlock>>> = Transformations.switchMap(pageUrlTrigger) { input ->
        repository.getItems(input.first, input.second)
    }

    // Remembers the positions of special rows and hides user specific rows when logged out.
    private fun filterRows(): List<ContentBlock>? {
        // Returns null while the page has no value or no data, and contentList is then set to
        // null.
        return pageContent.value?.data?.let {
            ArrayList<ContentBlock>().apply {
                // For example, the types [feature-box, continueWatching, favorites] give
                // continueWatchingIndex 1 and favoritesIndex 2.
                it.forEachIndexed { index, contentBlock ->
                    when (contentBlock.type) {
                        "continueWatching" -> {
                            continueWatchingIndex = index
                            continueWatchingTitle = contentBlock.title.orEmpty()
                        }
                        "favorites" -> {
                            favoritesIndex = index
                            favoritesTitle = contentBlock.title.orEmpty()
                        }
                        "recommendations-user-specific" -> {
                            recommendationsIndex = index
                        }
                        "feature-box" -> {
                            // Feature box items go to RecommendationUris only on a tablet and only
                            // when the list is not empty.
                            if (DeviceUtils.isTablet(getApplication<Application>())) {
                                contentBlock.content?.items?.let { items ->
                                    if (items.isNotEmpty()) {
                                        RecommendationUris.updateFeatureBox(getApplication(), contentBlock.content?.items)
                                    }
                                }
                            }
                        }

                        else -> {
                        }
                    }

                    // When logged in, every block is kept. When logged out, user content is
                    // dropped, except that a continueWatching block stays on a device that is not
                    // a tablet.
                    var shouldAdd: Boolean = true
                    if (contentBlock.isUserContent) {
                        if (!userService.isLoggedIn()) {
                            if (DeviceUtils.isTablet(getApplication<Application>()) || contentBlock.type != "continueWatching") {
                                shouldAdd = false
                            }
                        }
                    }

                    if (shouldAdd) {
                        add(contentBlock)
                    }
                }
            }
        }
    }

    /**
     * A null item yields an absent result. When logged out, the block is fetched by its self URL,
     * and when logged in, by its page id. Login is checked only when an item is posted.
     */
    var continueWatchingContent : LiveData<Resource<ContentBlock>> = Transformations.switchMap(continueWatchingItem) {
        when {
            it == null -> AbsentLiveData.create()
            !userService.isLoggedIn() -> repository.getBlock(it.link.self.url.orEmpty())
            else -> repository.getContent(it.link.page.id)
        }
    }
        private set

    /**
     * Favorites, like progress below, load only when logged in, and otherwise give an absent
     * result.
     */
    var favoritesContent : LiveData<Resource<ContentBlock>> = Transformations.switchMap(favoriteItem) {
        if (it != null && userService.isLoggedIn()) {
            repository.getContent(it.link.page.id)
        } else {
            AbsentLiveData.create()
        }
    }
        private set

    /**
     * Exposes only the status of the page load, not its data.
     */
    val pageData : LiveData<Resource.Status> = Transformations.switchMap(pageContent, PageDataMapper)

    var progressContent: LiveData<Resource<ContentBlock>> = Transformations.switchMap(progressItem) {
        if (it != null && userService.isLoggedIn()) {
            repository.getContent(it.link.page.id)
        } else {
            AbsentLiveData.create()
        }
    }
        private set

    /**
     * Each loadProgram call resolves the program again through the identity repository.
     */
    val programContent : LiveData<Resource<ProgramObject>> = Transformations.switchMap(programTrigger) {
        identityRepository.resolve(it)
    }

    /**
     * Re-posting the current item makes its switchMap run again, which reloads the content. This
     * receiver and progressReceiver share one action, so a single broadcast reloads both.
     */
    private val continueWatchingReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            setContinueWatchingItem(getContinueWatchingItem())
        }
    }

    private val favoritesReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            setFavoritesItem(getFavoriteItem())
        }
    }

    private val progressReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            setProgressItem(getProgressItem())
        }
    }

    private val loginReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Setting loginState fires the mediator source, which filters the current page again.
            loginState.value = userService.isLoggedIn()
        }
    }

    init {
        // The repository and userService must be injected here, before any trigger gets a value
        // that runs a switchMap lambda.
        AQuaneRoApplication.getApplication().component.inject(this)

        // Both sources rebuild the whole filtered list from the latest page data.
        contentList.addSource(loginState, {
            contentList.value = filterRows()
        })

        contentList.addSource(pageContent, {
            contentList.value = filterRows()
        })
    }

    /**
     * Returns early when the URL and the login state match the last load, so changing only
     * omitScreenElements does not reload. For example, calling loadPage("a") twice while logged in
     * skips the second call, but calling it after a logout reloads.
     */
    fun loadPage(url: String, omitScreenElements: Boolean = false) {
        if (pageUrlTrigger.value?.first == url &&
                userService.isLoggedIn() == loginState.value) {
            return
        }
        // Setting loginState first filters the old page with the new login state, and then the URL
        // trigger starts the new load.
        loginState.value = userService.isLoggedIn()
        pageUrlTrigger.value = url to omitScreenElements
    }

    fun loadProgram(program : ProgramObject) {
        programTrigger.value = program
    }

    fun fetchContent(platform: String?, version: String?) : LiveData<Resource<TechNotification>> {
        return repository.getTechNotification(platform, version);
    }

    /**
     * postValue lets these setters run off the main thread, but the value lands later, so a getter
     * called right after a setter may return the old item.
     */
    fun setFavoritesItem(favoriteItem: ContentBlock?) {
        this.favoriteItem.postValue(favoriteItem)
    }

    fun setProgressItem(progressItem: ContentBlock?) {
        this.progressItem.postValue(progressItem)
    }

    fun getFavoriteItem(): ContentBlock? = favoriteItem.value

    fun getProgressItem(): ContentBlock? = progressItem.value

    fun getContinueWatchingItem(): ContentBlock? = continueWatchingItem.value

    fun setContinueWatchingItem(continueWatchingItem: ContentBlock?) {
        this.continueWatchingItem.postValue(continueWatchingItem)
    }

    /**
     * Guards against a second registration of the same receivers.
     */
    private var receiversRegistered = false

    /**
     * Each receiver registered here is unregistered in onCleared. A view model kept over a
     * configuration change registers them only once.
     */
    fun registerReceivers() {
        if (receiversRegistered) return
        receiversRegistered = true
        LocalBroadcastManager.getInstance(getApplication()).apply {
            // Both this receiver and the progress receiver use the progress-updated action.
            registerReceiver(continueWatchingReceiver, IntentFilter("BROADCAST_PROGRESS_UPDATED"))
        }
        LocalBroadcastManager.getInstance(getApplication()).apply {
            registerReceiver(favoritesReceiver, IntentFilter("BROADCAST_FAVORITES_UPDATED"))
        }
        LocalBroadcastManager.getInstance(getApplication()).apply {
            registerReceiver(progressReceiver, IntentFilter("BROADCAST_PROGRESS_UPDATED"))
        }
        LocalBroadcastManager.getInstance(getApplication()).apply {
            registerReceiver(loginReceiver, IntentFilter("broadcast.login.state_changed"))
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Each of the four receivers registered in registerReceivers is unregistered here.
        LocalBroadcastManager.getInstance(getApplication()).apply {
            unregisterReceiver(continueWatchingReceiver)
        }
        LocalBroadcastManager.getInstance(getApplication()).apply {
            unregisterReceiver(favoritesReceiver)
        }
        LocalBroadcastManager.getInstance(getApplication()).apply {
            unregisterReceiver(progressReceiver)
        }
        LocalBroadcastManager.getInstance(getApplication()).apply {
            unregisterReceiver(loginReceiver)
        }
    }
}
