/*
 * Builds a leanback TV page of rows from the content blocks the view model loads for a URL passed
 * in the arguments. Each time the content list emits, the rows are rebuilt from the blocks that
 * pass a login and content filter, and each row records its block's position in the full list.
 * Continue watching, favorites and user recommendations blocks make no row when the page is built;
 * they are handed to the view model instead. Their rows are inserted later, when the view model's
 * own live data succeeds, at a place worked out from the recorded positions. Create the fragment
 * with newInstance so that the URL and tracking name are set.
 */
package com.quanero.android.leanback.startpage

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import android.os.Bundle
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.Row
import com.quanero.android.AQuaneRoApplication
import com.quanero.android.common.data.rest.dto.ContentBlock
import com.quanero.android.common.statistics.ga.AnalyticsTracker
import com.quanero.android.content.repository.model.Resource
import com.quanero.android.contentpage.ContentPageViewModel
import com.quanero.android.core.logging.firstOrNull
import com.quanero.android.core.logging.hasContent
import com.quanero.android.core.logging.isCategoryHeader
import com.quanero.android.core.logging.isUserContent
import com.quanero.android.leanback.ErrorDialogFragment
import com.quanero.android.leanback.FeatureBoxPresenter
import com.quanero.android.leanback.ProgramListAdapter
import com.quanero.android.core.user.UserService
import javax.inject.Inject
import no.quanero.android.R

class TVContentPageFragment : RowsSupportFragment() {

    private lateinit var viewModel: ContentPageViewModel

    @Inject
    protected lateinit var userService: UserService

    @Inject
    protected lateinit var googleAnalyticsHelper: AnalyticsTracker

    /**
     * These three adapters are created on the first successful result and kept after that, so
     * later results only swap their items through setItems while the row keeps the same adapter.
     */
    private var continueWatchingAdapter: ProgramListAdapter? = null
    private var programListAdapter: ProgramListAdapter? = null
    private var recommendationsAdapter: ProgramListAdapter? = null

    /**
     * The content-list observer clears and refills this list, which also drops the rows the bind
     * methods inserted until their live data emits again.
     */
    private val rowsAdapter = ArrayObjectAdapter()

    /**
     * The position in the page list of the block each row shows.
     */
    private val rowBlockIndex = HashMap<Any, Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AQuaneRoApplication.getApplication().component.inject(this) // Dagger injection

        // Presenters are picked by row class: ListRow rows use FeatureBoxPresenter, and HeaderRow,
        // which wraps feature-box blocks, uses TVFeatureBoxRowPresenter.
        val rowSelector = ClassPresenterSelector()
        rowSelector.addClassPresenter(ListRow::class.java, FeatureBoxPresenter())
        rowSelector.addClassPresenter(HeaderRow::class.java, TVFeatureBoxRowPresenter())

        rowsAdapter.presenterSelector = rowSelector

        // Show the rows of rowsAdapter in this fragment
        adapter = rowsAdapter

        viewModel = ViewModelProviders.of(this).get(ContentPageViewModel::class.java)

        // loadContent attaches the content-list observer and starts the page load before the three
        // personal-row observers are attached; insertRow places those rows using the rowBlockIndex
        // entries that this observer fills.
        loadContent()

        // Each of the three streams ignores null and non-SUCCESS results, so loading or error
        // states leave the current row as it is.
        viewModel.continueWatchingContent.observe(this, Observer {
            it?.let { if (it.status == Resource.Status.SUCCESS) bindContinueWatchingRow(it) }
        })

        viewModel.favoritesContent.observe(this, Observer {
            it?.let { if (it.status == Resource.Status.SUCCESS) bindFavoritesRow(it) }
        })

        viewModel.progressContent.observe(this, Observer {
            it?.let { if (it.status == Resource.Status.SUCCESS) bindRecommendationsRow(it) }
        })

        viewModel.registerReceivers()
    }

    override fun onResume() {
        super.onResume()
        // The screen is reported on every resume, not only the first; the name is null when the
        // arguments lack it.
        googleAnalyticsHelper.trackScreenOpened(arguments?.getString(EXTRA_TRACKING_NAME))
    }

    private fun loadContent() {
        // The arguments must be set as in newInstance, or the !! throws.
        val url = arguments!!.get(EXTRA_URL) as String

        viewModel.contentList.observe(this, Observer { contentList ->

            rowsAdapter.clear()
            rowBlockIndex.clear()

            contentList?.let {
                // User-specific blocks are kept only while logged in; any other block needs
                // content or must be a category header.
                val filteredContentList = contentList.filter {
                    if (it.isUserContent) userService.isLoggedIn else it.hasContent || it.isCategoryHeader
                }
                filteredContentList.forEach {
                    // The index comes from the unfiltered list, so it can be compared with the
                    // view model's page indices in insertRow; a null row is neither indexed nor
                    // added.
                    createRow(it)?.let { row -> rowBlockIndex[row] = contentList.indexOf(it); rowsAdapter.add(row) }
                }

            }

        })

        // Only ERROR shows the dialog; other statuses are ignored.
        viewModel.pageData.observe(this, Observer { if (it == Resource.Status.ERROR) ErrorDialogFragment.show(activity, getString(R.string.unknown_error)) })
        viewModel.loadPage(url = url)
    }

    private fun createRow(contentBlock: ContentBlock): Row? {
        // Branches are tried in order, so any block that is not a feature box goes down the
        // video-card path when its first program is featured, even all-channels.
        return when {

            contentBlock.type == "feature-box" || contentBlock.type == "sport-feature-box" ->
                HeaderRow(BlockRow(contentBlock, TVFeatureBoxCardPresenter(context!!)))

            contentBlock.content?.programs?.firstOrNull()?.isFeatured == true || contentBlock.type == "continueWatching" ->
                contentBlock.buildContinueWatchingRow()?.let { ListRow(HeaderItem(contentBlock.title), it) }

            contentBlock.type == "all-channels" || contentBlock.type == "all-categories" -> {
                // Categories win over channels when both are present; if neither is present, an
                // empty row is still made.
                val list = contentBlock.content?.categories ?: contentBlock.content?.channels ?: emptyList()
                ListRow(HeaderItem(contentBlock.title), ProgramListAdapter(list, CategoryCardPresenter(contentBlock.type)))
            }

            else -> contentBlock.buildProgramRow()?.let { ListRow(HeaderItem(contentBlock.title), it) }


        }
    }

    /**
     * Favorites and user recommendations return null so createRow adds no row; the view model gets
     * the block, and bindFavoritesRow or bindRecommendationsRow adds the row later.
     */
    private fun ContentBlock.buildProgramRow(): ProgramListAdapter? {
        return if (type == "favorites") {
            viewModel.setFavoritesItem(this)
            null
        } else if (type == "recommendations-user-specific") {
            viewModel.setProgressItem(this)
            null
        } else ProgramListAdapter(
            data = content?.programs ?: emptyList(),
            presenter = TVSeriesCardPresenter(context!!),
            type = type)
    }

    private fun ContentBlock.buildContinueWatchingRow(): ProgramListAdapter? {
        if (type == "continueWatching") {
            viewModel.setContinueWatchingItem(this)
            return null
        } else {
            // Only catch-up-latest-episode blocks show the remaining time on their cards.
            val timeAspectMode = if (type == "catch-up-latest-episode") VideoCardPresenter.TimeAspectMode.SHOW_TIME_REMAINING else VideoCardPresenter.TimeAspectMode.DO_NOT_SHOW
            return ProgramListAdapter(content?.programs ?: ArrayList(),
                VideoCardPresenter(context!!, timeAspectMode), type)
        }
    }

    private fun bindContinueWatchingRow(it: Resource<ContentBlock>) {
        if (continueWatchingAdapter == null) {
            continueWatchingAdapter = ProgramListAdapter(ArrayList(), VideoCardPresenter(context!!))
        }

        val programsWithProgress = it.data?.content?.programsWithProgress

        // A null or empty list changes nothing here, so an existing continue-watching row keeps
        // its old items.
        if (!programsWithProgress.isNullOrEmpty()) {
            continueWatchingAdapter?.setItems(programsWithProgress)

            // The adapter already holds the new items, so an existing row refreshes in place; a
            // row is inserted at the view model's index only when none is found.
            rowsAdapter.firstOrNull(ContinueWatchingRowMatcher)
                ?: insertRow(viewModel.continueWatchingIndex, SeriesRow(continueWatchingAdapter!!, HeaderItem(viewModel.continueWatchingTitle)))
        }
    }

    /**
     * * This does two things:
     * * 1. Sets the data that will be used to built this row
     * * 2. Add a row if it doesn't already exist
     */
    private fun bindFavoritesRow(it: Resource<ContentBlock>) {
        if (programListAdapter == null) {
            programListAdapter = ProgramListAdapter(ArrayList(), TVSeriesCardPresenter(context!!))
        }

        if (it.data?.content?.programs.isNullOrEmpty()) {
            // An empty favorites result takes the row off the page, while programListAdapter is
            // kept for a later non-empty result.
            rowsAdapter.firstOrNull(FavoritesRowMatcher)?.let { rowsAdapter.remove(it) }
        } else {
            programListAdapter?.setItems(it.data?.content?.programs ?: ArrayList())

            // The row goes below the rows of the blocks above the favorites block.
            rowsAdapter.firstOrNull(FavoritesRowMatcher)
                ?: insertRow(viewModel.favoritesIndex,
                    ProgramRow(programListAdapter!!, HeaderItem(viewModel.favoritesTitle)))
        }
    }

    private fun bindRecommendationsRow(it: Resource<ContentBlock>) {
        if (recommendationsAdapter == null) {
            recommendationsAdapter = ProgramListAdapter(ArrayList(), TVSeriesCardPresenter(context!!), "recommendations-user-specific")
        }

        if (it.data?.content?.programs.isNullOrEmpty()) {
            rowsAdapter.firstOrNull(RecommendationsRowMatcher)?.let { rowsAdapter.remove(it) }
        } else {
            recommendationsAdapter?.setItems(it.data?.content?.programs ?: ArrayList())

            rowsAdapter.firstOrNull(RecommendationsRowMatcher)
                ?: insertRow(viewModel.recommendationsIndex,
                    RecommendationsRow(recommendationsAdapter!!, HeaderItem(it.data?.userContent?.title)))
        }
    }

    /**
     * The view model's indices are positions in the whole page, while rowsAdapter holds only the
     * rows shown, so a row goes after every row whose block comes before it.
     */
    private fun insertRow(blockIndex: Int, row: Row) {
        // Rows are kept in block order, so counting earlier blocks gives the insert position:
        // shown rows from blocks 0, 2 and 5 with blockIndex 3 count 2, so the row goes between
        // blocks 2 and 5; rows missing from rowBlockIndex count as block 0.
        rowsAdapter.add((0 until rowsAdapter.size()).count { (rowBlockIndex[rowsAdapter.get(it)] ?: 0) < blockIndex }, row)
        // Recording the new row lets later insertions place themselves relative to it.
        rowBlockIndex[row] = blockIndex
    }

    companion object {
        private const val EXTRA_URL = "EXTRA_URL"
        private const val EXTRA_TRACKING_NAME = "EXTRA_TRACKING_NAME"

        /**
         * Sets the URL that loadContent reads and the name that onResume reports.
         */
        fun newInstance(url: String, trackingName: String): TVContentPageFragment {
            val fragment = TVContentPageFragment()
            val args = Bundle()
            args.putString(EXTRA_URL, url)
            args.putString(EXTRA_TRACKING_NAME, trackingName)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The lookups tell each personal row apart by its class alone.
     */
    private object ContinueWatchingRowMatcher: (Row) -> Boolean {
        override fun invoke(it: Row) = it is SeriesRow
    }

    private object FavoritesRowMatcher: (Row) -> Boolean {
        override fun invoke(it: Row) = it is ProgramRow
    }

    private object RecommendationsRowMatcher: (Row) -> Boolean {
        override fun invoke(it: Row) = it is RecommendationsRow
    }

}
