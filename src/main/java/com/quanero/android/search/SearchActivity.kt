/*
 * Shows the search screen: each change of the query text goes to SearchViewModel.search, which
 * updates a state LiveData and then a results LiveData, and the activity observes both. A SUCCESS
 * result fills SearchAdapter, scrolls to the top and shows a no-result message when the list is
 * empty, while the EMPTY state hides that message and clears the list. Clicking a row is tracked
 * and opens SeriesActivity for that program.
 */
package com.quanero.android.search

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.SearchView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import butterknife.BindView
import com.quanero.android.content.repository.model.Resource
import com.quanero.android.core.logging.Logger
import com.quanero.android.core.BaseActivity
import com.quanero.android.seriespage.SeriesActivity
import no.quanero.android.R

class SearchActivity : BaseActivity(), SearchAdapter.OnItemClickListener {

    private lateinit var searchViewModel: SearchViewModel
    private lateinit var searchAdapter: SearchAdapter

    @BindView(R.id.discover_recyclerview)
    protected lateinit var searchList: RecyclerView

    @BindView(R.id.search_view)
    protected lateinit var searchView: SearchView

    @BindView(R.id.search_empty_text)
    protected lateinit var emptyText: TextView

    override fun getLayoutResId(): Int {
        return R.layout.activity_search
    }

    override fun getBackgroundColorResId(): Int {
        return R.color.offwhite_dark_tone
    }

    override fun getScreenName(): String {
        return "SearchActivity"
    }

    fun getPageName(): String {
        return "search page"
    }

    fun isNavigationVisible(): Boolean {
        return true
    }

    /**
     * The view model must exist before the search view can forward queries, and setupList must
     * create searchAdapter before the observers that use it are registered.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        searchViewModel = ViewModelProviders.of(this).get(SearchViewModel::class.java)

        setupList()
        setupSearchView()
        applyListSpacing()
        observeViewModel()
    }

    /**
     * Runs only when the horizontal spacing is positive. Each side margin is half of twice the
     * spacing minus the shadow size, e.g. spacing 8 and shadow 2 give 16 - 2 = 14, so 7 px on each
     * side. The vertical padding is the default spacing.
     */
    private fun applyListSpacing() {
        val hspacing = resources.getDimension(R.dimen.format_horizontal_spacing)
        if (hspacing > 0) {
            val doubleSpacing =hspacing * 2
            val rightSpacing = (doubleSpacing - resources.getDimension(R.dimen.format_horizontal_shadow)).toInt()
            val lp = searchList.layoutParams as ViewGroup.MarginLayoutParams
            lp.setMargins(rightSpacing / 2, 0, rightSpacing / 2, 0)
            val vspacing = resources.getDimensionPixelSize(R.dimen.default_spacing)
            searchList.setPadding(0, vspacing, 0, vspacing)
        }
    }

    private fun observeViewModel() {

        searchViewModel.results.observe(this, Observer { resource ->

            if (resource?.status == Resource.Status.SUCCESS) {

                searchAdapter.setItems(resource.data)

                searchList.smoothScrollToPosition(0)

                // The message is only shown here; the state observer hides it, and that observer
                // runs first because search sets the state before the query.
                if ((resource.data?.size ?: 0) == 0) {
                    emptyText.setText(R.string.search_no_result)
                    emptyText.visibility = View.VISIBLE
                }
            } else if (resource?.status == Resource.Status.LOADING) {
                // Loading and error results are only logged; the list keeps its current items.
                Logger.debug("SearchActivity", "loading")
            } else {
                Logger.debug("SearchActivity", "error")
            }
        })

        searchViewModel.getState().observe(this, Observer { state ->
            state?.let {
                when (it) {
                    // An empty query switches results to a source that never emits, so the old
                    // items have to be cleared here.
                    SearchViewModel.SearchState.EMPTY -> {
                        emptyText.visibility = View.GONE
                        searchAdapter.setItems(null)
                    }
                    SearchViewModel.SearchState.OK -> {
                        emptyText.visibility = View.GONE
                    }
                }
            }
        })

    }

    private fun setupList() {
        searchAdapter = SearchAdapter(applicationContext, this)

        searchList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // scrolling down clears focus
                if (searchView.hasFocus() && dy > 0) {
                    searchView.clearFocus()
                }
            }
        })

        searchList.setLayoutManager(SmoothScrollToItemTopLinearLayoutManager(applicationContext, null))
        searchList.setAdapter(searchAdapter)
    }

    private fun setupSearchView() {

        searchView.setQueryHint(getString(R.string.navigation_search))
        // Focuses the query field as the screen opens.
        searchView.requestFocusFromTouch()

        searchView.setOnQueryTextListener(
                object : SearchView.OnQueryTextListener {
                    // Each keystroke starts a search; returning false leaves the default handling
                    // to SearchView.
                    override fun onQueryTextChange(newText: String?): Boolean {
                        searchViewModel.search(newText)
                        return false
                    }

                    override fun onQueryTextSubmit(query: String?): Boolean {
                        return false
                    }
                })
    }

    /**
     * The third argument is not used.
     */
    override fun onItemClick(programId: Long, thumbnailUrl: String, ignoredCategory: Boolean) {
        tracker.trackFormatClickWithValue("search", "formats")

        SeriesActivity.launchBySeriesId(this, programId, thumbnailUrl)
    }
}
