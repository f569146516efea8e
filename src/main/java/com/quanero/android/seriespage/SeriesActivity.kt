/*
 * Opens a series page and builds it from fragments. The companion launch functions send tablets to
 * TVActivity.showSeriesPage; on other devices they start this activity with the page URL, low-res
 * image and optional season id as extras. onCreate reads a remote-config flag before anything
 * else, so the layout and the set of fragments match one variant. It seeds the shared
 * SeriesViewModel, reuses any fragments already registered under their tags, and adds the image,
 * header and extras fragments at once. The content fragment waits until the view model reports the
 * series is not a one-off.
 */
package com.quanero.android.seriespage

import android.app.Activity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import com.google.android.material.snackbar.Snackbar
import androidx.core.content.res.ResourcesCompat
import androidx.appcompat.widget.Toolbar
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Menu

import butterknife.BindView

import com.google.android.gms.cast.framework.CastButtonFactory
import com.quanero.android.AQuaneRoApplication
import com.quanero.android.core.BaseActivity
import com.quanero.android.core.BaseFragment
import com.quanero.android.common.custom_views.ExpandedTitleCollapsingToolbarLayout
import com.quanero.android.core.logging.DeviceUtils
import com.quanero.android.core.logging.RemoteConfigHelper
import com.quanero.android.leanback.TVActivity
import com.quanero.android.notifier.TechNotifierFragment

import no.quanero.android.R

class SeriesActivity : BaseActivity() {
    /**
     * Set in onCreate before super.onCreate runs, so getLayoutResId and every fragment choice
     * below see the same variant.
     */
    private var isVariantB = false
    /**
     * Stops the content fragment from being added more than once per activity instance. It is not
     * saved, so a recreated activity starts at false again.
     */
    private var contentShown = false

    companion object SeriesLauncher {
        // Java callers reach the launcher functions through this field.
        @JvmField
        val launcher = this

        fun launch(activity: Activity, pageUrl: String, lowResImage: String? = "") {
            if (DeviceUtils.isTablet(activity.applicationContext)) {
                TVActivity.showSeriesPage(activity, pageUrl)
            } else {
                val intent = Intent(activity, SeriesActivity::class.java)
                intent.putExtra("SERIES_PAGE_URL", pageUrl)
                intent.putExtra("SERIES_LOWRES_IMAGE", lowResImage)
                activity.startActivity(intent)
            }
        }

        fun launchWithSeason(activity: Activity, pageUrl: String, seasonId: Long, lowResImage: String?) {
            if (DeviceUtils.isTablet(activity.applicationContext)) {
                TVActivity.showSeriesPage(activity, pageUrl)
            } else {
                val intent = Intent(activity, SeriesActivity::class.java)
                intent.putExtra("SERIES_PAGE_URL", pageUrl)
                intent.putExtra("SERIES_LOWRES_IMAGE", lowResImage)
                intent.putExtra("SERIES_SEASON_ID", seasonId)
                activity.startActivity(intent)
            }
        }

        fun launchBySeriesId(activity: Activity, seriesId: Long, lowResImage: String?) {
            val quaneRoApplication = AQuaneRoApplication.getApplication()
            // Each "{slug}" in the configured template is replaced by the id, so id 42 puts "42"
            // where the slug was. With no "seriesPage" template, the URL falls back to an empty
            // string.
            val pageUrl = quaneRoApplication.contentApiUrls["seriesPage"]?.replace("{slug}", seriesId.toString()) ?: ""
            if (DeviceUtils.isTablet(activity.applicationContext)) {
                TVActivity.showSeriesPage(activity, pageUrl)
            } else {
                launch(activity, pageUrl, lowResImage)
            }
        }

        fun launchBySeriesIdWithSeason(activity: Activity, seriesId: Long, seasonId: Long, lowResImage: String?) {
            val quaneRoApplication = AQuaneRoApplication.getApplication()
            val pageUrl = quaneRoApplication.contentApiUrls["seriesPage"]?.replace("{slug}", seriesId.toString()) ?: ""
            if (DeviceUtils.isTablet(activity.applicationContext)) {
                TVActivity.showSeriesPage(activity, pageUrl)
            } else {
                launchWithSeason(activity, pageUrl, seasonId, lowResImage)
            }
        }

        /**
         * Overload told apart from the URL-based launch by its Long parameters; it only forwards
         * to launchBySeriesIdWithSeason.
         */
        fun launch(activity: Activity, seriesId: Long, seasonId: Long, lowResImage: String?) =
                launchBySeriesIdWithSeason(activity, seriesId, seasonId, lowResImage)
    }

    /**
     * Both layouts are expected to provide the toolbar ids and fragment containers bound and used
     * below.
     */
    override fun getLayoutResId() = if (!isVariantB) R.layout.activity_series else R.layout.activity_series_variant_b

    override fun getLogTag(): String =
        SeriesActivity::class.java.simpleName
    val toolbarColorResId: Int
        get() = R.color.abbey_dark_tone

    @BindView(R.id.toolbar_layout) protected lateinit var collapsingToolbar: ExpandedTitleCollapsingToolbarLayout
    @BindView(R.id.toolbar) protected lateinit var toolbar: Toolbar

    override fun getScreenName(): String =
        "format page"
    val shouldShowBottomNavigation: Boolean
        get() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        isVariantB = RemoteConfigHelper().isSearchAndSeriesVariant()
        super.onCreate(savedInstanceState)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val typeface = ResourcesCompat.getFont(this, R.font.oduda_semi_bold)
        collapsingToolbar.setCollapsedTitleTypeface(typeface)
        collapsingToolbar.setExpandedTitleTypeface(typeface)

        // Scoped to this activity, so SeriesExtrasFragment gets the same instance through
        // ViewModelProviders.of(activity).
        val seriesViewModel = ViewModelProviders.of(this).get(SeriesViewModel::class.java)
        // Only an explicit true shows the snackbar; false and null are ignored.
        seriesViewModel.errorLiveData.observe(this, Observer { isError -> if (isError == true) showErrorSnackbar(R.string.error_content_unavailable) })

        // The view model outlives configuration changes, so the intent URL is written only on
        // first creation and a URL set later is not overwritten.
        if (seriesViewModel.seasonUrlLiveData.value == null) {
            seriesViewModel.seasonUrlLiveData.setValue(
                    (intent.getStringExtra("SERIES_PAGE_URL")))
        }

        // After recreation the fragment manager already holds the restored fragments, so lookup by
        // tag reuses them instead of building new ones. Each tag must equal the fragment's logTag,
        // because addFragment registers fragments under logTag.
        val seriesExtrasFragment = if (supportFragmentManager.findFragmentByTag("SeriesExtrasFragment") != null)
            supportFragmentManager.findFragmentByTag("SeriesExtrasFragment") as SeriesExtrasFragment
        else SeriesExtrasFragment.newInstance()

        val headerImageFragment: BaseFragment
        val headerFragment: BaseFragment
        val seriesContentFragment: BaseFragment

        // Each variant has its own fragment classes and tags, so fragments from one variant are
        // never reused in the other.
        if (!isVariantB) {
            headerImageFragment = if (supportFragmentManager.findFragmentByTag("SeriesImageFragment") != null)
                supportFragmentManager.findFragmentByTag("SeriesImageFragment") as SeriesImageFragment
            else SeriesImageFragment.newInstance(intent.getStringExtra("SERIES_LOWRES_IMAGE"))
            headerFragment = if (supportFragmentManager.findFragmentByTag("SeriesHeaderFragment") != null)
                supportFragmentManager.findFragmentByTag("SeriesHeaderFragment") as SeriesHeaderFragment
            else SeriesHeaderFragment.newInstance()
            seriesContentFragment = if (supportFragmentManager.findFragmentByTag("SeriesContentFragment") != null)
                supportFragmentManager.findFragmentByTag("SeriesContentFragment") as SeriesContentFragment
            else SeriesContentFragment.newInstance(false)
        } else {
            headerImageFragment = if (supportFragmentManager.findFragmentByTag("SeriesImageVariantBFragment") != null)
                supportFragmentManager.findFragmentByTag("SeriesImageVariantBFragment") as SeriesImageVariantBFragment
            else SeriesImageVariantBFragment.newInstance(intent.getStringExtra("SERIES_LOWRES_IMAGE"))
            headerFragment = if (supportFragmentManager.findFragmentByTag("SeriesHeaderVariantBFragment") != null)
                supportFragmentManager.findFragmentByTag("SeriesHeaderVariantBFragment") as SeriesHeaderVariantBFragment
            else SeriesHeaderVariantBFragment.newInstance()
            seriesContentFragment = if (supportFragmentManager.findFragmentByTag("SeriesContentVariantBFragment") != null)
                supportFragmentManager.findFragmentByTag("SeriesContentVariantBFragment") as SeriesContentVariantBFragment
            else SeriesContentVariantBFragment.newInstance(false, true)
        }

        addFragment(headerImageFragment, R.id.series_image_container)
        addFragment(headerFragment, R.id.series_header_container)
        addFragment(seriesExtrasFragment, R.id.series_extra_container)

        // The title may be null when the block or its series is missing; the notifier is then
        // asked about a null guid.
        seriesViewModel.headerLiveData.observe(this, Observer { contentBlock ->
            toolbar.title = contentBlock?.series?.title
            showNotification(contentBlock?.series?.guid)
        })

        // Null or true leaves the content container empty. Once added, the fragment stays even if
        // the value later changes.
        seriesViewModel.isOneOffLiveData.observe(this, Observer { isOneOff ->
            if (!contentShown && isOneOff == false) {
                addFragment(seriesContentFragment, R.id.series_content_container)
                contentShown = true
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.menu_format, menu)
        // The cast button is created only when casting is enabled for this screen. It stays hidden
        // unless the application also reports Chromecast as enabled.
        if (isCastEnabled) {
            val castButton = CastButtonFactory.setUpMediaRouteButton(applicationContext, menu, R.id.media_route_menu_item)
            castButton.isVisible = AQuaneRoApplication.getApplication().isChromecastEnabled()
        }
        // Returning true makes the inflated menu visible.
        return true
    }

    private fun addFragment(fragment: BaseFragment, containerId: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        // Replace drops whatever the container holds, so re-adding a reused fragment does not
        // stack copies. Tagging with logTag is what lets onCreate find it again.
        transaction.replace(containerId, fragment, fragment.logTag)
        transaction.commit()
    }

    private fun showNotification(guid: String?) {
        TechNotifierFragment.showForGuid(supportFragmentManager, R.id.root, guid)
    }

    override fun showErrorSnackbar(messageRes: Int) {
        val message = SpannableStringBuilder()
        message.append(getString(messageRes))
        // The span covers the whole text, from 0 to length, so the entire message is drawn in red.
        message.setSpan(ForegroundColorSpan(Color.RED), 0, message.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // An indefinite snackbar stays until it is dismissed or replaced. It is anchored to the
        // root content view.
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_INDEFINITE).show()
    }
}
