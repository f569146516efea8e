/*
 * Sends taps on content-page blocks to analytics and to the screen they open, for whichever
 * activity a subclass supplies. Subclasses provide the activity, the tracker and the user service.
 * Each callback records an event, mostly labelled with the screenName given at construction, and
 * then opens a series, theme, category, account-creation or video screen from the host activity.
 * The host is looked up again through getActivity on every read.
 */
package com.quanero.android.contentpage

import android.widget.Toast

import com.quanero.android.categorydetails.CategoryDetailsActivity
import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.common.models.PlaybackMode
import com.quanero.android.common.statistics.ga.AnalyticsTracker
import com.quanero.android.core.BaseActivity
import com.quanero.android.core.user.UserService
import com.quanero.android.core.logging.openVideo
import com.quanero.android.login.LoginActivityContainer
import com.quanero.android.seriespage.SeriesActivity

import no.quanero.android.R

abstract class ContentItemActions(private val screenName: String) : ContentPageAdapter.BlockListener {

    abstract fun getActivity(): BaseActivity?
    private val host: BaseActivity? get() = getActivity()

    abstract fun getTracker(): AnalyticsTracker

    abstract fun getUserService(): UserService

    override fun onProgramCategoryTracked(item: ProgramObject, eventLabel: String?, gaTrackingName: String) {
        if (host != null) {
            // The label uses the episode's series title and falls back to the item's own title
            // when there is no episode or series title.
            getTracker().trackSeriesClick(screenName, gaTrackingName, item.episode?.seriesTitle ?: item.title)

            // Only an item with a series link opens the series page. Otherwise a long toast says
            // the content is unavailable.
            if (item.links?.series?.href != null) {
                SeriesActivity.launch(host!!, item.links?.series?.href, eventLabel)
            } else {
                host?.let { Toast.makeText(it, R.string.error_content_unavailable, Toast.LENGTH_LONG).show() }
            }
        }
    }

    override fun onProgramTracked(item: ProgramObject, gaTrackingName: String) {
        host?.let { activity ->
            getTracker().trackPlayClick(item.links?.self?.href, screenName, gaTrackingName)
            // Login state comes from the host activity, and playback always uses the default mode.
            item.openVideo(activity, activity.isLoggedIn(), getTracker(), PlaybackMode.DEFAULT)
        }
    }

    override fun onThemeTracked(themeUrl: String, gaTrackingName: String) {
        ThemePageActivity.launch(host!!, themeUrl, gaTrackingName)
    }

    override fun onSectionTracked(gaTrackingName: String) {
        // The authentication event is always labelled "start page", whatever screenName holds.
        getTracker().trackAuthentication("start page", gaTrackingName)
        host?.let { LoginActivityContainer.startCreateAccount(it) }
    }

    override fun onCategoryTracked(name: String, categoryUrl: String, componentName: String, gaTrackingName: String) {
        getTracker().trackCategoryClick(screenName, componentName)
        CategoryDetailsActivity.launch(host!!, name, categoryUrl, gaTrackingName)
    }
}
