/*
 * Shows every program as cards in a three-column grid and can be embedded in a Leanback browse
 * screen through the MainFragmentAdapter it returns. onCreate injects the analytics tracker, sets
 * up the badge, title and grid presenter, and prepares the entrance transition. It then observes
 * the view model's program list. Each emission installs a new adapter and starts the transition. A
 * card click opens that program's series page, and onResume logs the screen as opened.
 */
package com.quanero.android.leanback.allprograms

import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import android.os.Bundle
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.app.VerticalGridSupportFragment
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.VerticalGridPresenter
import android.view.ViewGroup
import android.widget.ImageView
import com.quanero.android.AQuaneRoApplication
import com.quanero.android.allprograms.models.AllProgramsPageViewModel
import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.common.statistics.ga.AnalyticsTracker
import com.quanero.android.leanback.ProgramListAdapter
import com.quanero.android.leanback.TVActivity
import com.quanero.android.leanback.startpage.TVSeriesCardPresenter
import javax.inject.Inject
import no.quanero.android.R

class TVAllProgramsFragment: VerticalGridSupportFragment(), BrowseSupportFragment.MainFragmentAdapterProvider {

    override fun getMainFragmentAdapter(): BrowseSupportFragment.MainFragmentAdapter<TVAllProgramsFragment> {
        return fragmentAdapter
    }

    /**
     * Created once with the fragment, so getMainFragmentAdapter returns the same instance on every
     * call.
     */
    private val fragmentAdapter = BrowseSupportFragment.MainFragmentAdapter<TVAllProgramsFragment>(this)

    @Inject
    protected lateinit var googleAnalyticsHelper: AnalyticsTracker

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // Injection must happen here, before onResume reads googleAnalyticsHelper, or the lateinit
        // property throws.
        AQuaneRoApplication.getApplication().component.inject(this)

        val eventViewModel = ViewModelProviders.of(this)[AllProgramsPageViewModel::class.java]

        val res = activity?.resources

        badgeDrawable = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_quanero_leanback_horizontal)

        // If the activity is missing or has no title_badge view, params is null and the size and
        // assignment steps below do nothing.
        val params: ViewGroup.LayoutParams? = activity?.findViewById<ImageView>(R.id.title_badge)?.layoutParams

        params?.width = 12
        params?.height = 8

        activity?.findViewById<ImageView>(R.id.title_badge)?.layoutParams = params

        title = res?.getString(R.string.app_name)
        // The arguments are the constructor's focus zoom factor and focus dimmer flag; here they
        // are zero and off.
        gridPresenter = VerticalGridPresenter(0, false)
        gridPresenter.numberOfColumns = 3
        gridPresenter.shadowEnabled = false

        // Holds the entrance transition until startEntranceTransition runs in the observer below,
        // after the first adapter is in place.
        prepareEntranceTransition()

        setOnItemViewClickedListener(OnItemViewClickedListener { itemViewHolder, item, rowViewHolder, row ->
            val programObject = item as ProgramObject
            // If links, program or href is null, the !! throws a NullPointerException.
            TVActivity.showSeriesPage(requireContext(), programObject.links?.program?.href!!)
        })
        eventViewModel.getPrograms().observe(this, Observer { programs ->
            val data = programs ?: listOf()
            val cardPresenter = TVSeriesCardPresenter(requireContext(), true)
            val programsAdapter = ProgramListAdapter(data, cardPresenter)
            this@TVAllProgramsFragment.adapter = programsAdapter
             startEntranceTransition()
        })

    }

    override fun onResume() {
        super.onResume()
        googleAnalyticsHelper.trackScreenOpened("all programs")
    }
}
