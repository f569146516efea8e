/*
 * A leanback browse screen whose left-hand headers are page sections (start, optional sport, all
 * programs, settings), each backed by a fragment built on demand. Section rows carry their Section
 * id as the header id, and the factory registered in onCreate matches on that id to pick the
 * fragment and record the tracking source. Child fragments get this class as their click listener
 * in onAttachFragment, so item clicks land in onItemClicked and then openProgram. Several steps
 * move the row container's top margin through setContainerMargin to show or hide the section
 * background. A local broadcast about login state is passed on to the current main fragment, with
 * registration in onCreate paired to removal in onDestroy.
 */
package com.quanero.android.leanback.startpage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.PageRow
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.fragment.app.Fragment
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.quanero.android.AQuaneRoApplication
import com.quanero.android.common.data.rest.dto.CategoryChannel
import com.quanero.android.common.data.rest.dto.ContentBlock
import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.common.models.PlaybackMode
import com.quanero.android.common.statistics.ga.AnalyticsTracker
import com.quanero.android.contentpage.ContentPageFragment
import com.quanero.android.core.logging.openVideo
import com.quanero.android.core.user.UserService
import com.quanero.android.leanback.ContentCardPresenter
import com.quanero.android.leanback.ProgramListAdapter
import com.quanero.android.leanback.TVActivity
import com.quanero.android.leanback.allprograms.TVAllProgramsFragment
import com.quanero.android.leanback.search.TVSearchActivity
import javax.inject.Inject
import no.quanero.android.R

class TVMainFragment : BrowseSupportFragment(), OnItemViewClickedListener {
    @Inject protected lateinit var userService: UserService
    @Inject protected lateinit var googleAnalyticsHelper: AnalyticsTracker
    private val rowsAdapter = ArrayObjectAdapter(ListRowPresenter())
    /**
     * Tracking source sent with click events; only the sport and start branches of the fragment
     * factory set it, so other sections keep whichever value was set last.
     */
    private var currentSource = "start"

    /**
     * Forwards a login state change only when the fragment currently shown in the main area
     * implements UserSessionStateChangedListener; other fragments ignore it.
     */
    private val loginStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (mainFragment != null && mainFragment is UserSessionStateChangedListener) {
                (mainFragment as UserSessionStateChangedListener).onUserSessionStateChanged()
            }
        }
    }

    /**
     * The id becomes the HeaderItem id of each section row, and the fragment factory compares
     * header ids against these values to decide which page to build.
     */
    enum class Section constructor(val id: Long) {
        START_PAGE(0),
        SPORT_PAGE(1),
        ALL_PROGRAMS(2),
        SETTINGS(3)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must run first, since userService and googleAnalyticsHelper are lateinit and
        // read later in click handling.
        AQuaneRoApplication.getApplication().component.inject(this)

        LocalBroadcastManager.getInstance(context!!)
            .registerReceiver(
                loginStateReceiver, IntentFilter("broadcast.login.state_changed")
            )

        setupHeaders()
        setupSearchAction()
        adapter = rowsAdapter
        // PageRow rows get their main-area fragment from this factory; any header id not matched
        // below, including START_PAGE, falls through to the start page.
        mainFragmentRegistry.registerFragment(PageRow::class.java, object : BrowseSupportFragment.FragmentFactory<Fragment>() {
            override fun createFragment(item: Any?): Fragment {
                val section = (item as Row).headerItem

                if (section.id == Section.SPORT_PAGE.id) {
                    currentSource = "sport"
                    // Sport, all programs and settings use a zero top margin, while the start page
                    // uses the negative margin that hides the section background.
                    setContainerMargin(view, true, true)
                    return TVContentPageFragment.newInstance(
                        AQuaneRoApplication.getApplication().contentApiUrls[ContentPageFragment.PageType.SPORT.configKey].orEmpty(),
                        ContentPageFragment.PageType.SPORT.trackingName
                        )
                } else if (section.id == Section.ALL_PROGRAMS.id) {
                    setContainerMargin(view, true, true)
                    return TVAllProgramsFragment()
                } else if (section.id == Section.SETTINGS.id) {
                    setContainerMargin(view, true, true)
                    return SettingsFragment()
                } else {
                    currentSource = "start"
                    setContainerMargin(view, false, true)
                    return TVContentPageFragment.newInstance(
                        AQuaneRoApplication.getApplication().contentApiUrls[ContentPageFragment.PageType.START.configKey].orEmpty(),
                        ContentPageFragment.PageType.START.trackingName
                    )
                }
            }
        })

        // Rows are added after the factory is registered, so every PageRow added here can already
        // be turned into a fragment.
        addSections()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The first view starts with the negative margin used by the start page, which is the
        // first section added; no fade is needed.
        setContainerMargin(view, false, true)
        return view
    }

    override fun onDestroy() {
        // Removes the receiver registered in onCreate so the fragment is not kept reachable from
        // the broadcast manager after it is destroyed.
        LocalBroadcastManager.getInstance(context!!)
            .unregisterReceiver(loginStateReceiver)
        super.onDestroy()
    }

    private fun setupSearchAction() {
        searchAffordanceColor = ContextCompat.getColor(requireContext(), R.color.neworange)
        setOnSearchClickedListener(View.OnClickListener {
            startActivity(Intent(activity, TVSearchActivity::class.java))
        })
        setBrowseTransitionListener(object : BrowseSupportFragment.BrowseTransitionListener() {
            override fun onHeadersTransitionStart(hasFocus: Boolean) {
                // When the headers transition starts with a false flag, search clicks on the title
                // view are cleared; ?. skips this when no title view adapter exists, since
                // setupHeaders sets the title view to null.
                if (!hasFocus) {
                    titleViewAdapter?.setOnSearchClickedListener(null)
                }
                super.onHeadersTransitionStart(hasFocus)
            }

            override fun onHeadersTransitionStop(hasFocus: Boolean) {
                if (hasFocus) {
                    // When a transition ends with a true flag, the search listener is put back
                    // with the same action as setOnSearchClickedListener above.
                    titleViewAdapter?.setOnSearchClickedListener(View.OnClickListener {
                        startActivity(Intent(activity, TVSearchActivity::class.java))
                    })
                }
                super.onHeadersTransitionStop(hasFocus)
            }
        })
    }

    override fun onAttachFragment(fragment: Fragment?) {
        super.onAttachFragment(fragment)
        // Only content pages and the all-programs page send clicks here; content pages also report
        // selection so the margin follows the selected row.
        if (fragment is TVContentPageFragment) {
            fragment.setOnItemViewClickedListener(this)
            fragment.setOnItemViewSelectedListener(object : OnItemViewSelectedListener {
                override fun onItemSelected(itemViewHolder: Presenter.ViewHolder?, item: Any?, rowViewHolder: RowPresenter.ViewHolder?, row: Row?) {
                    // Any selected row other than a TagsRow gets a zero margin, and a TagsRow gets
                    // the negative one; this happens without the fade because it fires on every
                    // selection change.
                    setContainerMargin(view, row !is TagsRow, false)
                }
            })
        } else if (fragment is TVAllProgramsFragment) {
            fragment.setOnItemViewClickedListener(this)
        }
    }

    private fun setupHeaders() {
        headersState = BrowseSupportFragment.HEADERS_ENABLED
        isHeadersTransitionOnBackEnabled = true
        brandColor = ContextCompat.getColor(context!!, R.color.tv_menu_color)
        setTitleView(null)
        setHeaderPresenterSelector(StartPagePresenter())
    }

    private fun setContainerMargin(view: View?, enable: Boolean, shouldAnimate: Boolean) {
        // hack for assigning negative margin to hide section background
        val containerDock = view?.findViewById<FrameLayout>(R.id.browse_container_dock) ?: return
        val params = containerDock.layoutParams as FrameLayout.LayoutParams
        // If the browse top margin resolves to N pixels, disabling gives a top margin of -N and
        // enabling gives 0.
        val minMargin = -containerDock.context.resources.getDimensionPixelSize(R.dimen.lb_browse_rows_margin_top)
        val newMarginTop = if (enable) 0 else minMargin
        // Layout is touched only when the margin actually changes, so repeated calls with the same
        // state cost nothing and never start a fade.
        if (params.topMargin != newMarginTop) {
            // hack for hiding the row layout transposition
            if (shouldAnimate) {
                containerDock.alpha = 0f
            }
            params.topMargin = newMarginTop
            containerDock.layoutParams = params
            if (shouldAnimate) {
                // The dock is faded back in 300 ms after the margin changes, so the jump of the
                // rows during relayout happens while it is transparent.
                containerDock.postDelayed(FadeInRunnable(containerDock), 300)
            }
        }
    }

    private fun addSectionRow(section: Section) {
        val pair = HeaderItem(section.id, null)
        val row = PageRow(pair)
        rowsAdapter.add(row)
    }

    private fun addSections() {
        addSectionRow(Section.START_PAGE)
        // The sport section is added only when the application flag is on, so the row order is
        // start, optional sport, all programs, settings.
        if (AQuaneRoApplication.getApplication().isAppSportsEnabled) {
            addSectionRow(Section.SPORT_PAGE)
        }
        addSectionRow(Section.ALL_PROGRAMS)
        addSectionRow(Section.SETTINGS)
    }

    override fun onItemClicked(itemViewHolder: Presenter.ViewHolder?, item: Any?, rowViewHolder: RowPresenter.ViewHolder?, row: Row?) {
        when (item) {
            is ContentBlock -> {
                // Content blocks only react when their type is continueWatching, opening the
                // category page at their see-all link, or an empty string when it is null.
                if (item.type == "continueWatching") {
                    TVActivity.showCategoryDetailsPage(context!!, item.links.seeAll.href.orEmpty())
                }
            }
            is ProgramObject -> {
                openProgram(item, row)
            }
            is Pair<*, *> -> {
                // For a pair, the first element wins when both are programs; a pair holding no
                // program is ignored.
                val program: ProgramObject? =
                    if (item.first is ProgramObject) {
                        item.first as ProgramObject
                    } else if (item.second is ProgramObject) {
                        item.second as ProgramObject
                    } else {
                        null
                    }

                if (program != null) {
                    openProgram(program, row)
                }
            }
            is CategoryChannel -> {
                // The category page link is used when present; otherwise the channel page link, or
                // an empty string when both are null.
                TVActivity.showCategoryDetailsPage(activity!!, item.links.categoryPage?.href ?: item.links.channelPage?.href.orEmpty())
            }
        }
    }

    private fun openProgram(program: ProgramObject, row: Row?) {
        val rowResult = row as? ListRow
        // The list name comes only from rows whose adapter is a ProgramListAdapter; any other row
        // or a null row gives an empty name for tracking.
        val rowAdapter = rowResult?.adapter as? ProgramListAdapter
        val listName = rowAdapter?.listName.orEmpty()
        // Playable programs are tracked as a video click with their program link and opened for
        // playback; any other program is tracked as a series click and opens its series page.
        if (program.isPlayable) {
            val videoType = program.links?.program?.href
            googleAnalyticsHelper.trackVideoClick(
                videoType,
                currentSource,
                listName
            )
            program.openVideo(activity!!, userService.isLoggedIn(), googleAnalyticsHelper, PlaybackMode.DEFAULT)
        } else {
            googleAnalyticsHelper.trackSeriesClick(
                currentSource,
                listName,
                program.title
            )
            TVActivity.showSeriesPageForProgram(activity!!, program)
        }
    }

    private class StartPagePresenter : PresenterSelector() {
        /**
         * Every header item gets a new ContentCardPresenter, whatever the item is.
         */
        override fun getPresenter(item: Any?): Presenter {
            return ContentCardPresenter()
        }
    }

    private class FadeInRunnable(private val layout: FrameLayout) : Runnable {
        override fun run() {
            // Restores the alpha that setContainerMargin set to zero before changing the margin.
            layout.animate().alpha(1f)
        }
    }

    interface UserSessionStateChangedListener {
        fun onUserSessionStateChanged()
    }
}
