/*
 * Acts as both the Leanback search screen and its result provider, with rowAdapter as the results.
 * Every query change clears the rows and, if the text is non-empty, asks SearchViewModel to
 * search. Each successful result that arrives is appended as one ListRow, headed by either the
 * no-result text or the formatted query. Voice input uses the built-in recognizer when
 * RECORD_AUDIO is granted. Otherwise it launches an external recognizer activity, and
 * onActivityResult submits its text as the query. Clicking a card logs an analytics event and
 * opens the series page.
 */
package com.quanero.android.leanback.search

import android.Manifest
import android.app.Activity
import android.app.Application
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.leanback.app.SearchSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.SpeechRecognitionCallback
import androidx.leanback.widget.OnItemViewClickedListener
import android.text.TextUtils
import android.view.View
import com.quanero.android.AQuaneRoApplication
import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.common.statistics.ga.AnalyticsTracker
import com.quanero.android.content.repository.model.Resource
import com.quanero.android.core.logging.Logger
import com.quanero.android.leanback.ProgramListAdapter
import com.quanero.android.leanback.TVActivity
import com.quanero.android.leanback.startpage.TVSeriesCardPresenter
import com.quanero.android.search.SearchViewModel
import javax.inject.Inject
import no.quanero.android.R

class TVSearchFragment: SearchSupportFragment(), SearchSupportFragment.SearchResultProvider {

    /**
     * Set in onCreate. Calling hasResults or getResultsAdapter before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var rowAdapter: ArrayObjectAdapter
    private lateinit var searchViewModel: SearchViewModel

    @Inject
    protected lateinit var googleAnalyticsHelper: AnalyticsTracker

    override fun getResultsAdapter(): ObjectAdapter {
        return rowAdapter
    }

    fun focusSearchBar(): Boolean {
        // Returns whether the search bar took focus. It throws if the fragment has no view.
        return view!!.findViewById<View>(R.id.lb_search_bar).requestFocus()
    }

    fun hasResults(): Boolean {
        // Counts rows, not cards. A successful empty result still adds a no-result row, so this
        // returns true.
        return rowAdapter.size() > 0
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 16 is the request code of the speech recognizer started in onCreate
        if (requestCode == 16) {
            if (resultCode == Activity.RESULT_OK) {
                // Passing true submits the recognized text as the query, not just fills the field.
                setSearchQuery(data, true)
            } else {
                // On cancel or failure, focus returns to the speech orb only when no rows are
                // shown.
                if (!hasResults()) {
                    view?.findViewById<View>(R.id.lb_search_bar_speech_orb)?.requestFocus()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AQuaneRoApplication.getApplication().component.inject(this)

        searchViewModel = ViewModelProviders.of(this)[SearchViewModel::class.java]

        val listRowPresenter = ListRowPresenter(0, false)
        listRowPresenter.shadowEnabled = false

        rowAdapter = ArrayObjectAdapter(listRowPresenter)

        // Non-success statuses and null data are ignored. Rows are only appended here; clearing
        // happens in onQueryTextChange.
        searchViewModel.results.observe(this, Observer { resource ->

            if (resource != null && resource.status == Resource.Status.SUCCESS && resource.data != null) {

                val cardPresenter = TVSeriesCardPresenter(searchViewModel.getApplication<Application>(), true)
                val data = resource.data
                val headerText: HeaderItem
                if (data!!.isEmpty()) {
                    val noSearchText = getString(R.string.search_no_result)
                    headerText = HeaderItem(noSearchText)
                } else {
                    // The header text is the tv_search_result_text format filled in with the view
                    // model's current query.
                    val searchText = String.format(getString(R.string.tv_search_result_text), searchViewModel.getQuery())
                    headerText = HeaderItem(searchText)
                }
                val searchAdapter = rowAdapter
                val videosAdapter = ProgramListAdapter(data, cardPresenter)
                searchAdapter.add(ListRow(headerText, videosAdapter))

            }

        })

        // The callback is set only in the denied case. When the permission is granted, the
        // fragment keeps its own built-in recognizer.
        if (!hasPermission(Manifest.permission.RECORD_AUDIO)) {
            // Without the RECORD_AUDIO permission, speech is recognized by an external recognizer activity
            setSpeechRecognitionCallback(SpeechRecognitionCallback {
                try {
                    // If no activity handles recognizerIntent, the exception is logged and nothing
                    // else happens.
                    startActivityForResult(recognizerIntent, 16)
                } catch (e: ActivityNotFoundException) {
                    Logger.error("TVSearchFragment", "ActivityNotFoundException", e)
                }
            })
        }

        setOnItemViewClickedListener(OnItemViewClickedListener { itemViewHolder, item, rowViewHolder, row ->
            googleAnalyticsHelper.trackFormatClickWithValue("search", "formats")
            val programObject = item as ProgramObject
            TVActivity.showSeriesPage(requireContext(), programObject.links?.program?.href!!)
        })

        // Registers this fragment to receive the query callbacks below and supply the results
        // adapter.
        setSearchResultProvider(this)

    }

    private fun hasPermission(permission: String): Boolean {
        val context = requireContext()
        // Checks the grant through the package manager against this app's own package name.
        return PackageManager.PERMISSION_GRANTED == context.packageManager.checkPermission(permission, context.packageName)
    }

    override fun onQueryTextChange(newQuery: String): Boolean {
        rowAdapter.clear()

        // An empty query clears the rows without starting a search.
        if (!TextUtils.isEmpty(newQuery)) {
            searchViewModel.search(newQuery)
        }
        return true
    }

    /**
     * Submitting adds nothing, since results already follow each text change.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        return true
    }

}
