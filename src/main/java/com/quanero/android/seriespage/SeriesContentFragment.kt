/*
 * Shows a series' content blocks as tabs, one per block title, and lists the selected block's
 * programs either as an episode list or, for the two group types, as a contestant grid. Data comes
 * from a SeriesViewModel scoped to the host activity: the episodes stream rebuilds the tabs and
 * tabMap, the header stream fills slug and seriesId, and the progress stream feeds watch progress
 * into the episode adapter. Tab selections are written to selectedUrlLiveData and to the activity
 * result under code 982. The show-all button starts EpisodeListActivity with request code 982, and
 * onActivityResult reselects the tab named in the returned data. onViewReady must run before
 * bindBlock or the tab listener, since it creates viewModel and episodeAdapter.
 */
package com.quanero.android.seriespage

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.google.android.material.tabs.TabLayout
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import butterknife.BindView

import com.quanero.android.core.BaseFragment
import com.quanero.android.common.custom_views.CustomFontTextView
import com.quanero.android.common.data.rest.dto.ContentBlock
import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.common.models.PlaybackMode
import com.quanero.android.core.logging.openVideo
import com.quanero.android.core.logging.DeviceUtils
import com.quanero.android.core.logging.Logger
import com.quanero.android.core.logging.pick
import com.quanero.android.content.repository.model.Resource
import com.quanero.android.episodepage.EpisodeActivity
import com.quanero.android.formatpage.EpisodeListActivity

import no.quanero.android.R

/**
 * Serves as the listener for both adapters: EpisodeAdapter gets it in onViewReady and
 * ContestantAdapter gets it in bindBlock.
 */
class SeriesContentFragment : BaseFragment(), EpisodeAdapter.EpisodeListener {
    @BindView(R.id.episode_list_recyclerview) protected lateinit var recyclerView: RecyclerView
    @BindView(R.id.episodes_container) protected lateinit var container: View
    @BindView(R.id.format_clip_tabs) protected lateinit var tabsLayout: TabLayout
    @BindView(R.id.format_clip_tabs_spacer) protected lateinit var episodeDivider: View

    @BindView(R.id.episode_list_show_all) protected lateinit var showAllView: View

    private lateinit var viewModel: SeriesViewModel
    private lateinit var episodeAdapter: EpisodeAdapter
    /**
     * Stays null until the first group block is bound, then is reused for every later group bind.
     */
    private var gridAdapter: ContestantAdapter? = null
    /**
     * Series guid from the header stream, null until the header arrives; it is passed to
     * updateEpisodes and compared with an episode's slug on click.
     */
    private var slug: String? = null
    /**
     * Filled from the header's series seasonId; the show-all intent sends -1 while it is null.
     */
    private var seriesId: Long? = null

    /**
     * Keyed by tab text, which is the block title or "" for a null title, so a later block with
     * the same title replaces the earlier entry while both still get a tab.
     */
    private val tabMap = HashMap<String, ContentBlock>()
    private val tabSelectedListener = TabSelectedListener()

    private inner class TabSelectedListener : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            // A tab without text gives a null tag, so the lookup finds nothing and bindBlock
            // receives null.
            val tag = tab?.text?.toString()
            bindBlock(tabMap[tag])
            viewModel.selectedUrlLiveData.value = tag

            // Uses result code 982 with the tab title, so whoever started this activity receives
            // the last tab chosen here.
            activity?.setResult(982, Intent().apply {
                putExtra("RESULT_TAB_SELECTED", tag)
            })
        }
    }

    /**
     * Asks whichever adapter is currently attached, so it must be read after bindBlock swaps
     * adapters; it is false when the grid adapter has not been built.
     */
    private val isShowAllEnabled: Boolean
        get() {
            return if (recyclerView.adapter == episodeAdapter) {
                episodeAdapter.shouldShowAll()
            } else {
                gridAdapter?.isAllVisible() ?: false
            }
        }

    /**
     * Reaches into TabLayout's child views: the first child holds one view per tab, and the
     * TextViews inside them are restyled. Only tabs that already exist are touched, so it runs
     * after each rebuild.
     */
    private fun applyTabTypefaces() {
        val tabStrip = tabsLayout.getChildAt(0) as ViewGroup
        for (i in 0 until tabStrip.childCount) {
            val tabView = tabStrip.getChildAt(i) as ViewGroup
            for (j in 0 until tabView.childCount) {
                val tabTextView = tabView.getChildAt(j)
                if (tabTextView is TextView) {
                    tabTextView.setTypeface(CustomFontTextView.getTypeface(tabsLayout.context))
                    tabTextView.isAllCaps = false
                }
            }
        }
    }

    override
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 982 is the request code used by the show-all click in bindBlock.
        if (requestCode == 982) {
            val resultTabTag = data?.getStringExtra("RESULT_TAB_SELECTED")
            if (resultTabTag != null) {
                for (i in 0 until tabsLayout.tabCount) {
                    val tab = tabsLayout.getTabAt(i)
                    if (tab != null && tab.text == resultTabTag) {
                        // The view model is updated before select(), because selecting a tab that
                        // is already selected calls only the empty onTabReselected and would not
                        // store the value.
                        viewModel.selectedUrlLiveData.value = resultTabTag
                        tab.select()
                        break
                    }
                }
            }
        }
    }

    override
    fun onViewReady(view: View?, savedInstanceState: Bundle?) {
        // Scoped to the activity, so the selection stored in selectedUrlLiveData outlives this
        // fragment's view and is shared with other users of the same activity's model.
        viewModel = ViewModelProviders.of(activity!!).get(SeriesViewModel::class.java)

        // The show-all flag defaults to false when arguments or the key are missing.
        episodeAdapter = EpisodeAdapter(context!!, arguments?.getBoolean(ARGUMENTS_SHOW_ALL, false) ?: false, this)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.adapter = episodeAdapter

        viewModel.headerLiveData.observe(this, Observer { item -> slug = item?.series?.guid;seriesId = item?.series?.seasonId })

        // The pre-selected tab is applied only while the view model has no selection, so an
        // earlier or returned selection wins; the "" from newInstance(showAll) is skipped.
        if (viewModel.selectedUrlLiveData.value == null) {
            if (arguments?.getString(ARGUMENTS_PRE_SELECTED_TAB)?.isNotEmpty() == true) {
                viewModel.selectedUrlLiveData.value = arguments?.getString(ARGUMENTS_PRE_SELECTED_TAB)
            }
        }

        viewModel.episodesLiveData.observe(this,
            Observer { itemBlock ->
                val newMap = HashMap<String, ContentBlock>()
                // The tabs are created here but added later. items is null when the block list is
                // null or empty, which later leads to bindBlock(null).
                val items = itemBlock?.content?.blocks?.map {
                    val tag: String = it.title ?: ""
                    newMap[tag] = it
                    tabsLayout.newTab().apply {
                        text = tag
                    }
                }?.takeIf { it.isNotEmpty() }

                // no need to update tabs when a new list (with same tabs) is simple replacing the old one
                if (newMap.isEmpty() || newMap.keys != tabMap.keys ||
                        !newMap[newMap.iterator().next().key]?.content?.programs?.firstOrNull()?.guid
                            .equals(tabMap[newMap.iterator().next().key]?.content?.programs?.firstOrNull()?.guid, false)) {
                    // Tabs are rebuilt only when the new map is empty, has other titles than the
                    // current ones, or its first key (HashMap order, not tab order) starts with a
                    // different program guid. Otherwise the existing tabs and tabMap are kept.
                    // The old listener goes first, so the rebuild's own selections are not taken
                    // as the user's.
                    tabsLayout.clearOnTabSelectedListeners()
                    tabMap.clear()
                    tabsLayout.removeAllTabs()
                    tabMap.putAll(newMap)
                    // Example: with "Season 2" stored, the tab with that text is selected and
                    // bound; with nothing stored, the first tab is. If a stored title matches no
                    // tab, this loop binds no block.
                    items?.forEachIndexed { index, tab ->
                        tabsLayout.addTab(tab)
                        if (viewModel.selectedUrlLiveData.value != null && tab.text == viewModel.selectedUrlLiveData.value ||
                            viewModel.selectedUrlLiveData.value == null && index == 0) {
                            tab.select()
                            bindBlock(tabMap[tab.text.toString()])
                        }
                    }

                    // No blocks: the list falls back to an empty episode list and the divider is
                    // hidden.
                    if (items == null) {
                        bindBlock(null)
                    }

                    applyTabTypefaces()
                    // The listener is attached after the tabs are filled, and clearing it above
                    // keeps one copy of it across rebuilds.
                    tabsLayout.addOnTabSelectedListener(tabSelectedListener)
                }
            })
        // Only SUCCESS results reach the adapter; other statuses leave the previous progress in
        // place.
        viewModel.progressMapLiveData.observe(this, Observer { resource ->
            if (resource?.status == Resource.Status.SUCCESS) {
                episodeAdapter.setProgressById(resource?.data ?: emptyMap())
            }
        })
    }

    /**
     * Called from the tab listener and from the tab rebuild; a null item binds the episode list
     * with null programs.
     */
    fun bindBlock(item: ContentBlock?) {
        recyclerView.adapter = episodeAdapter
        // Only these two block types use the grid; any other type, or a null item, uses the
        // episode list.
        if (item?.type == "group-1" || item?.type == "group-2") {
            if (gridAdapter == null) {
                val metrics = DisplayMetrics()
                // The screen width in pixels is read once, when the grid adapter is first built,
                // and passed to it.
                activity!!.windowManager.defaultDisplay.getMetrics(metrics)
                gridAdapter = ContestantAdapter(context!!, metrics.widthPixels, arguments?.getBoolean(ARGUMENTS_SHOW_ALL, false) ?: false, this)
            }

            // Two columns on tablets, one otherwise. Set on each bind, as the episode tab sets a
            // linear one.
            val numberOfColumns = if (DeviceUtils.isTablet(context!!.applicationContext)) 2 else 1
            recyclerView.layoutManager = GridLayoutManager(context, numberOfColumns)

            gridAdapter?.setItems(item?.content?.programs ?: listOf())
            recyclerView.adapter = gridAdapter
        } else {
            episodeAdapter.updateEpisodes(item?.content?.programs, slug)
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.adapter = episodeAdapter
        }
        episodeDivider.visibility = pick(item != null, View.VISIBLE, View.GONE)
        // Evaluated after the adapter swap above, so it reflects the adapter just attached.
        showAllView.visibility = pick(isShowAllEnabled, View.GONE, View.VISIBLE)
        // Replaced on every bind; it sends all tab titles and the selected title. A tab with null
        // text is sent as the string "null", and a missing season url is sent as "".
        showAllView.setOnClickListener {
            val tabNames = ArrayList<String>()
            for (i in 0 until tabsLayout.tabCount) {
                tabNames.add(tabsLayout.getTabAt(i)?.text.toString())
            }
            EpisodeListActivity.createIntent(context!!, viewModel.seasonUrlLiveData.value ?: "",
                    seriesId ?: -1, tabsLayout.getTabAt(tabsLayout.selectedTabPosition)?.text.toString(), tabNames).let { intent ->
                startActivityForResult(Intent(intent), 982)
            }
        }
    }

    /**
     * A null transition bundle falls back to a plain start without shared elements.
     */
    override fun onEpisodeClickedWithTransition(sharedViewElements: MutableList<Pair<View, String>>, episodeItem: ProgramObject, thumbnailUrl: String) {
        // The last flag is true when the episode's series differs from slug.
        val intent = EpisodeActivity.createIntent(context, episodeItem, thumbnailUrl, episodeItem.episode?.slug != slug)
        val transitionBundle = makeTransitionBundle(sharedViewElements)
        if (transitionBundle != null) {
            startActivity(intent, transitionBundle)
        } else {
            startActivity(intent)
        }
    }

    override fun onEpisodeClicked(position: Int, video: ProgramObject) {
        // Logged with the video title under the "format page" / "episodes" labels before playback
        // opens.
        tracker.trackEvent(video.title, "format page", "episodes")

        video.openVideo(activity!!, mUserService.isLoggedIn(), tracker, PlaybackMode.DEFAULT)
    }

    /**
     * Depends only on the login state, not on the ARGUMENTS_SHOW_ALL argument.
     */
    override fun isShowingAll(): Boolean {
        return mUserService.isLoggedIn()
    }

    /**
     * Appends the system bar backgrounds to the caller's list. It returns null for a null list,
     * below Lollipop, or when building the options throws, and the exception is logged.
     */
    private fun makeTransitionBundle(sharedElements: MutableList<Pair<View, String>>?): Bundle? {
        if (sharedElements != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Either background view may be missing, for example without a navigation bar, so each
            // is added only when found, under the standard Window transition names.
            val statusBar = activity!!.findViewById<View>(android.R.id.statusBarBackground)
            val navBar = activity!!.findViewById<View>(android.R.id.navigationBarBackground)
            if (statusBar != null) {
                sharedElements.add(Pair.create(statusBar, Window.STATUS_BAR_BACKGROUND_TRANSITION_NAME))
            }
            if (navBar != null) {
                sharedElements.add(Pair.create(navBar, Window.NAVIGATION_BAR_BACKGROUND_TRANSITION_NAME))
            }

            val allViews = sharedElements.toTypedArray()

            return try {
                ActivityOptionsCompat.makeSceneTransitionAnimation(activity!!, *allViews).toBundle()
            } catch (e: Exception) {
                Logger.logException(tag, e)
                null
            }
        } else {
            return null
        }
    }

    override fun getLayoutResId(): Int = R.layout.formatpage_episode_list

    override fun getLogTag(): String = "SeriesContentFragment"

    companion object {
        const val ARGUMENTS_PRE_SELECTED_TAB = "ARGUMENTS_PRE_SELECTED_TAB"
        const val ARGUMENTS_SHOW_ALL = "ARGUMENTS_SHOW_ALL"

        /**
         * Both values go into the arguments bundle, so onViewReady and bindBlock can read them
         * again after the fragment is recreated.
         */
        fun newInstance(preSelectedTab: String, showAll: Boolean): SeriesContentFragment {
            val bundle = Bundle()
            bundle.putString(ARGUMENTS_PRE_SELECTED_TAB, preSelectedTab)
            bundle.putBoolean(ARGUMENTS_SHOW_ALL, showAll)

            return SeriesContentFragment().apply {
                arguments = bundle
            }
        }

        /**
         * The empty pre-selected tab is ignored by the isNotEmpty check in onViewReady.
         */
        fun newInstance(showAll: Boolean) = newInstance("", showAll)
    }
}
