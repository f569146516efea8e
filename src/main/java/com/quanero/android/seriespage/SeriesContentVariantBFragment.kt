/*
 * Shows a series' episode blocks as tabs, with the selected block's episodes in one recycler view
 * that switches between a linear episode list and a contestant grid by block type. onViewReady
 * wires a SeriesViewModel scoped to the host activity: the header feed sets the slug and season
 * id, the episodes feed rebuilds the tabs, the progress feed updates episode progress, and an
 * optional sponsor feed adds a logo. The selected tab title lives in selectedUrlLiveData. It is
 * seeded from the arguments, written by the tab listener, and restored when the full list activity
 * returns a title under request code 982. Episode taps open either the episode page with a
 * shared-element transition or playback.
 */
package com.quanero.android.seriespage

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Rect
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
import com.quanero.android.content.repository.model.Resource.Status.SUCCESS
import com.quanero.android.episodepage.EpisodeActivity
import com.quanero.android.formatpage.EpisodeListVariantBActivity
import com.quanero.android.formatpage.SponsorLogo
import com.quanero.android.formatpage.SponsorLogoLoader
import com.quanero.android.videoplayer.ad.models.Freewheel

import no.quanero.android.R

@Suppress("unused", "UNCHECKED_CAST")
class SeriesContentVariantBFragment : BaseFragment(), EpisodeAdapter.EpisodeListener {

    /**
     * Maps each tab title to its block. The episodes observer refills it, and the tab listener
     * reads it to find a selected tab's content. Titles are the keys, so blocks with equal titles
     * keep only the last one, and all untitled blocks share the key "".
     */
    private val tabMap = HashMap<String, ContentBlock?>()
    /**
     * Set from the header's series guid. It is passed to updateEpisodes and compared with an
     * episode's slug when the episode page is opened.
     */
    private var selectedSlug: String? = null
    /**
     * Set from the header's seasonId; while it is still null, the show-all click sends -1.
     */
    private var seriesId: Long? = null

    private lateinit var episodeAdapter: EpisodeAdapter
    /**
     * Created on the first grid-type block and reused for every later one.
     */
    private var gridAdapter: ContestantAdapter? = null
    /**
     * Obtained from the host activity, so anyone using that activity's SeriesViewModel shares the
     * same live data.
     */
    private lateinit var viewModel: SeriesViewModel

    @BindView(R.id.episode_list_recyclerview)
    protected lateinit var recyclerView: RecyclerView

    @BindView(R.id.episode_list_show_all)
    protected lateinit var showAllView: View

    @BindView(R.id.episodes_container)
    protected lateinit var container: View

    @BindView(R.id.format_clip_tabs)
    protected lateinit var tabsLayout: TabLayout

    @BindView(R.id.format_clip_tabs_spacer)
    protected lateinit var episodeDivider: View

    @BindView(R.id.format_sponsorlogo_container)
    protected lateinit var sponsorLogo: ViewGroup

    private val tabListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
        }

        // Shows the block for the tapped title, stores the title and sets activity result 982
        // carrying it, so the starter of the host activity can reselect that tab. A null tab leads
        // to showTabContent(null) and a stored null title.
        override fun onTabSelected(tab: TabLayout.Tab?) {
            showTabContent(tab?.text?.let { tabMap[it.toString()] })
            val selectedSegmentName = tab?.text?.toString()
            viewModel.selectedUrlLiveData.value = selectedSegmentName
            activity?.setResult(982, Intent().also { intent ->
                intent.putExtra("RESULT_TAB_SELECTED_VARIANT_B", selectedSegmentName)
            })
        }
    }

    /**
     * Gives every item except the one at position 0 a left gap of default_spacing. It is added
     * only on non-phone devices.
     */
    class ItemSpacingDecoration internal constructor() : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val itemPosition = parent.getChildLayoutPosition(view)
            if (itemPosition != 0) {
                outRect.left = view.context.resources.getDimensionPixelSize(R.dimen.default_spacing)
            }
        }
    }

    /**
     * Asks whichever adapter is bound to the list. With the grid bound but its adapter still null,
     * the result is false.
     */
    private fun shouldShowShowAll(): Boolean {
        return if (recyclerView.adapter == episodeAdapter) {
            episodeAdapter.shouldShowAll()
        } else {
            gridAdapter?.isAllVisible() == true
        }
    }

    /**
     * Walks the TabLayout's first child, which holds the tab views, and each tab view's children,
     * giving every TextView the custom typeface with all caps off. It only touches tab views that
     * exist when it runs, so it is called after each rebuild has added its tabs.
     */
    private fun applyTabFonts() {
        for (i in 0 until (tabsLayout.getChildAt(0) as ViewGroup).childCount) {
            with(tabsLayout.getChildAt(0) as ViewGroup) {
                for (j in 0 until (getChildAt(i) as ViewGroup).childCount) {
                    with(getChildAt(i) as ViewGroup) {
                        val tabViewChild = getChildAt(j)
                        if (tabViewChild is TextView) {
                            tabViewChild.typeface =
                                CustomFontTextView.getTypeface(tabsLayout.context)
                            tabViewChild.isAllCaps = false
                        }
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 982 matches the request code used by the show-all click. The returned title is matched
        // against tab texts, and no change happens if none matches.
        if (requestCode == 982) {
            data?.getStringExtra("RESULT_TAB_SELECTED_VARIANT_B")?.also { selectedTabTitle ->
                for (i in 0 until tabsLayout.tabCount) {
                    tabsLayout.getTabAt(i)?.also { tab ->
                        if (tab.text == selectedTabTitle) {
                            // Stored before select() because selecting a tab that is already
                            // selected does not reach onTabSelected, so the listener would not
                            // write the title.
                            viewModel.selectedUrlLiveData.value = selectedTabTitle
                            tab.select()
                            // Only the first tab with a matching title is selected.
                            return // Stop here
                        }
                    }
                }
            }
        }
    }

    override fun onViewReady(view: View?, savedInstanceState: Bundle?) {
        // Throws if the fragment is not attached to an activity.
        viewModel = ViewModelProviders.of(activity!!).get(SeriesViewModel::class.java)

        val context = context!!
        // Tablets always show all, whatever the argument says; elsewhere a missing argument means
        // false.
        val showAll = if (DeviceUtils.isTablet(context)) {
            true
        } else {
            arguments?.getBoolean("ARGUMENTS_SHOW_ALL", false) ?: false
        }
        episodeAdapter = EpisodeAdapter(context, showAll, this)
        // Horizontal on tablets, vertical otherwise. showTabContent repeats this choice whenever
        // it switches back from the grid.
        val layoutManager = LinearLayoutManager(context).apply {
            orientation =
                if (DeviceUtils.isTablet(context)) LinearLayoutManager.HORIZONTAL else LinearLayoutManager.VERTICAL
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.adapter = episodeAdapter
        if (!DeviceUtils.isPhone(context)) recyclerView.addItemDecoration(ItemSpacingDecoration())

        // Updates slug and season id on each header emission; a null block clears both.
        viewModel.headerLiveData.observe(this, Observer { block ->
            selectedSlug = block?.series?.guid
            seriesId = block?.series?.seasonId
        })
        // Read in selected tab value from arguments
        viewModel.selectedUrlLiveData
            .takeIf { it.value == null }
            ?.also {
                arguments?.also { args ->
                    val selectedUrl = args.getString("ARGUMENTS_PRE_SELECTED_TAB")
                    // An empty title, as sent by the newInstance overload without a tab, is
                    // ignored. That leaves null, so the rebuild selects the first tab. Arguments
                    // are read only while the live data is still null, so an existing selection
                    // wins over them.
                    if (!selectedUrl.isNullOrEmpty()) {
                        viewModel.selectedUrlLiveData.value = arguments?.getString("ARGUMENTS_PRE_SELECTED_TAB")
                    }
                }
            }
        viewModel.episodesLiveData.observe(this, Observer { block ->
            val newTabsMap = HashMap<String, ContentBlock?>()
            val tabs = mutableListOf<TabLayout.Tab>()
            block?.content?.blocks?.forEach { episodeBlocks ->
                val blockName = episodeBlocks.title ?: ""
                newTabsMap[blockName] = episodeBlocks
                val tab = tabsLayout.newTab()
                tab.text = blockName
                tabs.add(tab)
            }

            var tabsChanged = true

            if (newTabsMap.keys.isNotEmpty()) {
                val newKeys = newTabsMap.keys
                val oldKeys = tabMap.keys

                // Tabs are kept only when the titles are the same as before and the first block's
                // first episode slug is unchanged. firstKey is the first key in HashMap iteration
                // order, not necessarily the first block. If no blocks arrive, tabsChanged stays
                // true, so tabs are cleared and showTabContent(null) runs.
                val hasSameKeys = newKeys == oldKeys
                if (hasSameKeys) {
                    val firstKey = newTabsMap.entries.iterator().next().key
                    // String?.equals treats two null guids as equal. Example: both first blocks
                    // with no episodes give true, and so does old guid "a" against new guid "a".
                    // In both cases, with equal titles, the tabs, tabMap and the shown content are
                    // all left as they were, even if other blocks changed.
                    val sameFirstItem = newTabsMap[firstKey]
                        ?.content?.episodes?.firstOrNull()?.guid
                        .equals(
                            tabMap[firstKey]?.content?.episodes?.firstOrNull()?.guid
                        )

                    // If these are the same tabs and first item, don't replace them
                    tabsChanged = !sameFirstItem
                }
            }

            if (tabsChanged) {
                // The old listener goes first, so the rebuild's own selections are not taken as
                // the user's.
                tabsLayout.clearOnTabSelectedListeners()
                tabMap.clear()
                tabsLayout.removeAllTabs()
                tabMap.putAll(newTabsMap)
                if (tabs.isNotEmpty()) {
                    tabs.forEachIndexed { index, tab ->
                        tabsLayout.addTab(tab)

                        // Read on each pass, because select() in an earlier pass does not change
                        // it while the listener is detached.
                        val selectedTabName: String? = viewModel.selectedUrlLiveData.value

                        // Selected tab by name or is first time opening page and first tab
                        if (selectedTabName != null && tab.text == selectedTabName || selectedTabName == null && index == 0) {
                            tab.select()
                            showTabContent(tabMap[tab.text.toString()])
                        }
                    }
                } else {
                    showTabContent(null)
                }
                applyTabFonts()
                // The listener is attached only after tabs are added and selected, so those
                // programmatic selections don't write selectedUrlLiveData or set the activity
                // result. It was cleared above, so it is registered once across rebuilds.
                tabsLayout.addOnTabSelectedListener(tabListener)
            }
        })
        // Only successful results reach the adapter; null data becomes an empty map.
        viewModel.progressMapLiveData.observe(this, Observer { result ->
            if (result?.status == SUCCESS) {
                episodeAdapter.setProgressById(result.data ?: emptyMap())
            }
        })

        // The sponsor feed is observed only when the argument is true; a missing argument counts
        // as false.
        if (arguments?.getBoolean("ARGUMENTS_SHOW_SPONSOR_ADS") == true) {
            viewModel.freewheelLiveData.observe(this, Observer { result ->
                if (result?.status == SUCCESS) {
                    showSponsorAd(result.data)
                }
            })
        }
    }

    /**
     * Binds one block to the list and refreshes the divider, the show-all view and its click
     * handler. A null block goes to the episode branch with null episodes.
     */
    private fun showTabContent(block: ContentBlock?) {
        // Reset adapter
        recyclerView.adapter = episodeAdapter

        // Blocks of type "group-1" or "group-2" use the contestant grid; any other type, or a null
        // one, uses the episode list.
        when (block?.type) {
            "group-1", "group-2" -> {
                // The grid adapter is built once, using the current screen width. The
                // GridLayoutManager is assigned on each bind, as the episode tab sets a linear
                // one: 2 spans on tablets, 1 otherwise.
                if (gridAdapter == null) {
                    val metrics = DisplayMetrics()
                    activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
                    gridAdapter = ContestantAdapter(
                        context!!,
                        metrics.widthPixels,
                        arguments?.getBoolean("ARGUMENTS_SHOW_ALL", false) ?: false,
                        this
                    )
                }
                val gridSpanCount = if (DeviceUtils.isTablet(context!!.applicationContext)) 2 else 1
                val gridLayoutManager = GridLayoutManager(context, gridSpanCount)
                recyclerView.layoutManager = gridLayoutManager
                // A block without episodes clears the grid to an empty list.
                gridAdapter?.setItems(block?.content?.episodes ?: listOf())
                recyclerView.adapter = gridAdapter
            }
            else -> {
                // Passes selectedSlug as it stands when the tab is shown; a later header change
                // does not reach episodes already bound.
                episodeAdapter.updateEpisodes(block?.content?.episodes, selectedSlug)
                val layoutManager = LinearLayoutManager(context).apply {
                    orientation =
                        if (DeviceUtils.isTablet(context)) LinearLayoutManager.HORIZONTAL else LinearLayoutManager.VERTICAL
                }
                recyclerView.layoutManager = layoutManager
                recyclerView.adapter = episodeAdapter
            }
        }

        episodeDivider.visibility = pick(block != null, View.VISIBLE, View.GONE)
        showAllView.visibility = pick(shouldShowShowAll(), View.GONE, View.VISIBLE)
        // Replaced on each call, so only the handler from the latest tab shown runs.
        showAllView.setOnClickListener {
            // Convert all tabs to string
            val tabs = arrayListOf<String>()
            // Keeps tab order. A null text becomes the string "null" through Kotlin's nullable
            // toString.
            for (i in 0 until tabsLayout.tabCount) {
                tabs.add(tabsLayout.getTabAt(i)?.text.toString())
            }

            // With no selected tab, the position is -1, getTabAt gives null, and the title is sent
            // as "null".
            val selectedTab = tabsLayout.getTabAt(tabsLayout.selectedTabPosition)
            val intent = with(EpisodeListVariantBActivity.intentFactory) {
                createIntent(
                    context!!,
                    viewModel.seasonUrlLiveData.value ?: "",
                    seriesId ?: -1L,
                    selectedTab?.text.toString(),
                    tabs
                )
            }

            // The list activity can send back a title with result 982, which onActivityResult
            // turns into a tab selection.
            startActivityForResult(
                Intent(intent),
                982
            )
        }
    }

    /**
     * The last createIntent argument is true when the episode's slug differs from selectedSlug.
     * Without a transition bundle, the page opens without the shared-element animation.
     */
    override fun onEpisodeClickedWithTransition(
        sharedViewElements: MutableList<Pair<View, String>>,
        episodeItem: ProgramObject,
        thumbnailUrl: String
    ) {
        val intent = EpisodeActivity.createIntent(
            context,
            episodeItem,
            thumbnailUrl,
            episodeItem.episode?.slug != selectedSlug
        )
        val bundle = makeSharedElementBundle(sharedViewElements)
        if (bundle != null) {
            startActivity(intent, bundle)
        } else {
            startActivity(intent)
        }
    }

    override fun onEpisodeClicked(index: Int, video: ProgramObject) {
        // Logged before playback starts.
        tracker.trackEvent(video.analyticsName, "format page", "episodes")

        video.openVideo(activity!!, mUserService.isLoggedIn, tracker, PlaybackMode.DEFAULT)
    }

    /**
     * Follows login state only, not the show-all argument.
     */
    override fun isShowingAll(): Boolean =
        mUserService.isLoggedIn

    /**
     * On Lollipop and later, adds the status and navigation bar backgrounds to the caller's list
     * under the window's transition names, so the bars take part in the transition. Returns null
     * below Lollipop, for a null list, or when building the options throws; that error is logged.
     */
    private fun makeSharedElementBundle(
        sharedViewElements: MutableList<Pair<View, String>>?
    ): Bundle? {
        if (sharedViewElements != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val statusBar = activity?.findViewById<View>(android.R.id.statusBarBackground)
            val navigationBar = activity?.findViewById<View>(android.R.id.navigationBarBackground)
            if (statusBar != null) {
                sharedViewElements.add(Pair.create(statusBar, Window.STATUS_BAR_BACKGROUND_TRANSITION_NAME))
            }
            if (navigationBar != null) {
                sharedViewElements.add(Pair.create(navigationBar, Window.NAVIGATION_BAR_BACKGROUND_TRANSITION_NAME))
            }
            try {
                return ActivityOptionsCompat.makeSceneTransitionAnimation(activity!!, *sharedViewElements.toTypedArray()).toBundle()
            } catch (e: Exception) {
                Logger.logError(tag, e)
            }
        }
        return null
    }

    // region SPONSOR LOGO
    private fun showSponsorAd(content: Freewheel?) {
        // Each call makes its own loader, released only after its logo has been shown.
        val sponsorLogoLoader = SponsorLogoLoader()

        sponsorLogoLoader.load(activity, content, object : SponsorLogo.SponsorLogoCallback {
            override fun onLoaded(content: ViewGroup?) {
                // Returns once the fragment has no context, so no views of a detached fragment are
                // touched.
                if (context == null) return

                setSponsorLogo(content)
                sponsorLogoLoader.release()
            }
        })
    }

    @JvmName("showSponsorLogoView")
    private fun setSponsorLogo(content: ViewGroup?) {
        // Hidden when no content arrives. Each non-null result is added as one more child, and
        // earlier children stay.
        sponsorLogo.visibility = if (content != null) View.VISIBLE else View.GONE
        if (content != null) {
            sponsorLogo.addView(content)
        }
    }
    // endregion

    override fun getLayoutResId(): Int {
        return R.layout.formatpage_episode_list_variant_b
    }

    override fun getLogTag(): String {
        return "SeriesContentVariantBFragment"
    }

    companion object {
        /**
         * Passes an empty title, which onViewReady ignores, so the first tab is selected.
         */
        fun newInstance(
            showAll: Boolean,
            showSponsorAds: Boolean
        ): SeriesContentVariantBFragment {
            return newInstance("", showAll, showSponsorAds)
        }

        fun newInstance(
            preSelectedTab: String,
            showAll: Boolean,
            showSponsorAds: Boolean
        ): SeriesContentVariantBFragment {
            // These keys must match those read in onViewReady and showTabContent; a key read with
            // no stored value falls back to false or null.
            val args = Bundle().apply {
                putString("ARGUMENTS_PRE_SELECTED_TAB", preSelectedTab)
                putBoolean("ARGUMENTS_SHOW_ALL", showAll)
                putBoolean("ARGUMENTS_SHOW_SPONSOR_ADS", showSponsorAds)
            }

            val fragment = SeriesContentVariantBFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
