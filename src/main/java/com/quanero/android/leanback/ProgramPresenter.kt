package com.quanero.android.leanback

import com.quanero.android.common.statistics.ga.AnalyticsTracker
import com.quanero.android.core.data.content.source.ContentCache
import com.quanero.android.core.user.UserService
import javax.inject.Inject

/**
 * Holds the services a program card needs; filled through ActivityInjector.inject.
 */
class ProgramPresenter {

    @Inject
    lateinit var userService: UserService

    @Inject
    lateinit var contentCache: ContentCache

    @Inject
    lateinit var googleAnalyticsHelper: AnalyticsTracker
}
