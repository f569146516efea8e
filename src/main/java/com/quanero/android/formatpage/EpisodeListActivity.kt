/*
 * Shows a series' episode list on a screen with its own toolbar. onCreate installs the toolbar and
 * seeds the shared SeriesViewModel with the page URL from the launching Intent. It then keeps the
 * toolbar title in step with the selected season from headerLiveData and, on first creation,
 * places a SeriesContentFragment in the container. createIntent builds the Intent whose extras
 * onCreate reads back. The menu adds a cast button whose visibility follows the application's
 * Chromecast setting.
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
import com.quanero.android.core.BaseActivity
import com.quanero.android.core.BaseFragment
import com.quanero.android.seriespage.SeriesContentFragment
import com.quanero.android.seriespage.SeriesViewModel
import no.quanero.android.R

class EpisodeListActivity : BaseActivity() {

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
        val seriesModel = ViewModelProviders.of(this@EpisodeListActivity).get(SeriesViewModel::class.java)
        // The model survives recreation, so the URL from the Intent is written only while the
        // model holds none, not again on every rotation.
        if(seriesModel.seasonUrlLiveData.value == null) {
            seriesModel.seasonUrlLiveData.value = intent.getStringExtra("EXTRA_PAGE_URL")
        }
        seriesModel.headerLiveData.observe(this@EpisodeListActivity, Observer { contentBlock ->
            val header = contentBlock?.series
            // Picks the season whose id equals the header's seasonId; with no header or no match
            // the title is null and the view shows no text.
            val title = header?.seasons?.firstOrNull {
                it.id == header.seasonId
            }?.title
            titleView.text = title

        })
        val preSelectedTab = intent.getStringExtra("EXTRA_PRE_SELECTED_TAB")
        // Only on first creation; after rotation the fragment manager restores the fragment with
        // its state.
        if (savedInstanceState == null) {
            showFragment(SeriesContentFragment.newInstance(preSelectedTab, true), R.id.episode_list_container)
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
        // Reported as the plain class name, "EpisodeListActivity".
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
        // The cast button is set up only when casting is enabled, and it stays hidden unless the
        // application also reports Chromecast as enabled.
        if (isCastEnabled()) {
            val item = CastButtonFactory.setUpMediaRouteButton(applicationContext, menu, R.id.media_route_menu_item)
            val showChromecast = (applicationContext as AQuaneRoApplication).isChromecastEnabled()
            item.isVisible = showChromecast
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow behaves exactly like the back button; every other item goes to
        // the base class.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    companion object {
        /**
         * Each argument is stored under the extra key that onCreate reads, so the keys here and
         * there must match exactly.
         */
        fun createIntent(context: Context, pageUrl: String, seasonKey: Long, selectedTab: String, tabOrder: ArrayList<String>) : Intent {
            return Intent(context, EpisodeListActivity::class.java).apply {
                putExtra("EXTRA_PAGE_URL", pageUrl)
                putExtra("EXTRA_SEASON_KEY", seasonKey)
                putExtra("EXTRA_PRE_SELECTED_TAB", selectedTab)
                putStringArrayListExtra("EXTRA_TAB_ORDER", tabOrder)
            }
        }
    }
}
