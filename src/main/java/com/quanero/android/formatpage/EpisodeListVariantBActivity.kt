/*
 * Shows a series' episode list with a toolbar whose title names the selected season after a
 * localized prefix. onCreate installs the toolbar and seeds the shared SeriesViewModel with the
 * page URL from the launching Intent, but only while the model holds none. It then observes
 * headerLiveData to rebuild the title and, on first creation, places a
 * SeriesContentVariantBFragment in the container. The intentFactory companion builds the Intent
 * whose extras onCreate reads. The menu adds a cast button shown only when the application reports
 * Chromecast as enabled.
 */
package com.quanero.android.formatpage

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import butterknife.BindView
import com.google.android.gms.cast.framework.CastButtonFactory
import com.quanero.android.AQuaneRoApplication
import com.quanero.android.common.data.rest.dto.ContentBlock
import com.quanero.android.core.BaseActivity
import com.quanero.android.core.BaseFragment
import com.quanero.android.seriespage.SeriesContentVariantBFragment
import com.quanero.android.seriespage.SeriesViewModel
import no.quanero.android.R

class EpisodeListVariantBActivity : BaseActivity() {

    @BindView(R.id.episode_list_toolbar_title)
    lateinit var titleView: TextView

    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setSupportActionBar(toolbar)
        // The !! relies on setSupportActionBar above having just installed the toolbar as the
        // action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        val model = ViewModelProviders.of(this@EpisodeListVariantBActivity).get(SeriesViewModel::class.java)
        // The model survives recreation, so the URL is written only once rather than on every
        // rotation.
        if(model.seasonUrlLiveData.value == null) {
            model.seasonUrlLiveData.value = intent.getStringExtra("EXTRA_PAGE_URL")
        }
        model.headerLiveData.observe(this@EpisodeListVariantBActivity, Observer<ContentBlock?> {
            // The title is the season_title string, a space, then the title of the season whose id
            // equals the header's seasonId, or nothing when there is no such season.
            val title = "${getString(R.string.format_season_title)} " + it?.series?.seasons?.firstOrNull {
                    season -> season.id == it.series?.seasonId
                }?.title.orEmpty()
            titleView.text = title

        })
        val preSelectedTab = intent.getStringExtra("EXTRA_PRE_SELECTED_TAB")
        // Only on first creation; after rotation the fragment manager restores the fragment with
        // its state.
        if (savedInstanceState == null) {
            // Unlike the other episode list, this fragment takes a third flag, passed here as
            // false.
            showFragment(SeriesContentVariantBFragment.newInstance(preSelectedTab, true, false), R.id.episode_list_container)
        }

    }

    private fun showFragment(fragment: BaseFragment, containerId: Int) {
        // replace removes whatever fragment the container held and tags the new one with its log
        // tag.
        supportFragmentManager.beginTransaction()
             .replace(containerId, fragment, fragment.getLogTag())
             .commit()
    }

    override fun getScreenName(): String {
        // Reports the same screen name as EpisodeListActivity, so both variants are tracked under
        // one name.
        return EpisodeListActivity::class.java.simpleName
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    fun getToolbarColor(): Int {
        return R.color.manatee_dark_tone
    }

    fun getDefaultTitle(): String? {
        return null
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_episode_list
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_format, menu)
        // The cast button is set up only when casting is enabled and stays hidden unless
        // Chromecast is also enabled.
        if (isCastEnabled()) {
            val item = CastButtonFactory.setUpMediaRouteButton(applicationContext, menu, R.id.media_route_menu_item)
            val showChromecast = (applicationContext as AQuaneRoApplication).isChromecastEnabled()
            item.isVisible = showChromecast
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow behaves exactly like the back button.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Because the companion is named, Java callers reach createIntent through
     * EpisodeListVariantBActivity.intentFactory.
     */
    companion object intentFactory {
        /**
         * Each argument is stored under the extra key that onCreate reads, so the keys must match
         * exactly.
         */
        fun createIntent(context: Context, pageUrl: String, seasonKey: Long, selectedTab: String, tabOrder: ArrayList<String>) : Intent {
            return Intent(context, EpisodeListVariantBActivity::class.java).apply {
                putExtra("EXTRA_PAGE_URL", pageUrl)
                putExtra("EXTRA_SEASON_KEY", seasonKey)
                putExtra("EXTRA_PRE_SELECTED_TAB", selectedTab)
                putStringArrayListExtra("EXTRA_TAB_ORDER", tabOrder)
            }
        }
    }
}
