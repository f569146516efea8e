/*
 * Builds a TV details page for a series on top of Leanback's details fragment, with a title row, a
 * row of actions and one card row per content group. All data comes from SeriesViewModel: each
 * LiveData observer rewrites part of the shared row adapter or the keyed actions adapter, and the
 * page URL from the arguments is handed to the view model after the observers are attached. Action
 * clicks open the season picker, toggle a favorite or play the current episode; card clicks open
 * an episode or its series page. The background image is loaded through a BackgroundImageTarget
 * that wraps the activity's BackgroundManager.
 */
package com.quanero.android.leanback.formatpage

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.leanback.app.BackgroundManager
import androidx.leanback.app.DetailsSupportFragment
import androidx.leanback.widget.Action
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.DetailsOverviewLogoPresenter
import androidx.leanback.widget.DetailsOverviewRow
import androidx.leanback.widget.FullWidthDetailsOverviewRowPresenter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.OnActionClickedListener
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.SparseArrayObjectAdapter
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.quanero.android.AQuaneRoApplication
import com.quanero.android.common.data.rest.dto.ContentBlock
import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.common.data.rest.dto.Season
import com.quanero.android.common.data.rest.dto.StreamProgress
import com.quanero.android.common.models.PlaybackMode
import com.quanero.android.common.statistics.ga.AnalyticsTracker
import com.quanero.android.content.repository.model.Resource
import com.quanero.android.core.logging.pick as chooseBetween
import com.quanero.android.core.logging.forEach
import com.quanero.android.core.logging.openVideo
import com.quanero.android.core.user.UserService
import com.quanero.android.leanback.BackgroundImageTarget
import com.quanero.android.leanback.ErrorDialogFragment
import com.quanero.android.leanback.SeasonPickerDialog
import com.quanero.android.leanback.TVActivity
import com.quanero.android.leanback.TVSimpleArrayObjectAdapter
import com.quanero.android.leanback.startpage.TVSeriesCardPresenter
import com.quanero.android.seriespage.SeriesViewModel
import no.quanero.android.R
import java.util.ArrayList
import javax.inject.Inject

/**
 * Acts as its own season picker callback and its own card click listener.
 */
class SeriesDetailsFragment : DetailsSupportFragment(), SeasonPickerDialog.SeasonSelectionListener, OnItemViewClickedListener {
    /**
     * Holds the play, season and favorite actions keyed by the ID constants; it is shared with the
     * actions row, so setting a key updates what is on screen in place.
     */
    private val actionsAdapter = SparseArrayObjectAdapter()

    @Inject protected lateinit var userService: UserService
    @Inject protected lateinit var googleAnalyticsHelper: AnalyticsTracker

    /**
     * Narrows the base adapter's type; it only holds because setupAdapter installs an
     * ArrayObjectAdapter before anything reads it.
     */
    override fun getAdapter(): ArrayObjectAdapter = super.getAdapter() as ArrayObjectAdapter

    private var backgroundManager: BackgroundManager? = null
    private lateinit var backgroundManagerTarget: BackgroundImageTarget

    private lateinit var viewModel: SeriesViewModel
    /**
     * Filled from the header block and passed to the season picker.
     */
    private val seasons = ArrayList<Season>()
    /**
     * Looked up in seasons by the header's seasonId; stays null if no season matches.
     */
    private var selectedSeason: Season? = null

    /**
     * Creates the view model, must run before anything touches viewModel, and must follow
     * setupAdapter and setupBackgroundManager because the observers use the adapter and the image
     * target.
     */
    private fun observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(SeriesViewModel::class.java)
        viewModel.headerLiveData.observe(this, Observer<ContentBlock?> { block ->
            seasons.clear()
            // The list is cleared and refilled on each header emission, so it never keeps seasons
            // from an earlier block.
            block?.series?.seasons?.let { seasons.addAll(it) }
            selectedSeason = seasons.find { it.id == block?.series?.seasonId }
            // The title and actions rows are added only on the first header emission; later
            // emissions update seasons and the background but leave these rows as they are.
            if (adapter.size() == 0) {
                adapter.add(TVSeriesPageTitleRow(block?.series?.title))
                adapter.add(createActionsRow())
            }
            backgroundManagerTarget.loadImage(viewModel.getNextPageUrl())
        })

        viewModel.loggedInLiveData.observe(this, Observer<Boolean> { isLoggedIn ->
            isLoggedIn?.let {
                if (it) {
                    val seasonTitle = selectedSeason?.title
                    // The separator between label and title depends on whether the season title is
                    // made only of digits; it is only computed when a title exists.
                    val colon = seasonTitle?.let { chooseBetween(TextUtils.isDigitsOnly(seasonTitle), " ", ": ") }
                    // Setting under the same key replaces any earlier season action.
                    actionsAdapter.set(
                            SEASON_ACTION_ID,
                            Action(
                                    SEASON_ACTION_ID.toLong(),
                                    getString(R.string.format_season_title) + colon + seasonTitle,
                                    null,
                                    AppCompatResources.getDrawable(requireContext(), R.drawable.ic_tv_menu)
                            )
                    )
                }
            }
        })

        viewModel.latestEpisodeLiveData.observe(this, Observer<Pair<StreamProgress?, ProgramObject?>?> {
            if (it != null) {
                val pair = it
                val program = pair.second
                if (program != null) {
                    val title = getString(
                            R.string.tv_play_episode,
                            program.title
                    )

                    actionsAdapter.set(
                            PLAY_ACTION_ID,
                            Action(
                                    PLAY_ACTION_ID.toLong(),
                                    title,
                                    null,
                                    AppCompatResources.getDrawable(
                                            requireContext(),
                                            R.drawable.ic_tv_series_page_play
                                    )
                            ))

                    // Looks the actions grid up in the activity's view tree rather than through a
                    // view holder.
                    val actionsView = activity?.findViewById<HorizontalGridView>(R.id.details_overview_actions)
                    actionsView?.let {
                        // Selecting the play action is delayed by ACTIONS_VIEW_ANIMATION_DELAY,
                        // 200 ms, so the grid has its new item before the selection moves.
                        actionsView.postDelayed({
                            actionsView.selectedPosition = PLAY_ACTION_POSITION
                        }, ACTIONS_VIEW_ANIMATION_DELAY)
                    }
                }
            }
        })

        viewModel.resultLiveData.observe(this, Observer<Resource<Boolean>?> {
            if (it != null) {
                val resource = it
                val value = resource.data
                if (value != null) {
                    val isFavorite = value
                    // The icon carries the favorite state: the solid heart for a favorite, the
                    // hollow one otherwise; the favorite click handler reads it back from here.
                    val drawable = AppCompatResources.getDrawable(
                            requireContext(),
                            chooseBetween(
                                    isFavorite,
                                    R.drawable.ic_tv_heart_solid,
                                    R.drawable.ic_tv_heart_hollow
                            )
                    )

                    actionsAdapter.set(
                            FAVORITE_ACTION_ID,
                            Action(
                                    FAVORITE_ACTION_ID.toLong(),
                                    getString(R.string.formatpage_favorite),
                                    null,
                                    drawable
                            ))
                }
            }
        })



        viewModel.groupListLiveData.observe(this, Observer<List<ContentBlock>?> { groups ->
            val rows = ArrayList<Row>()
            // ListRows are collected first and removed afterwards, so the adapter is not changed
            // while it is iterated; the actions row is a DetailsOverviewRow and stays.
            adapter.forEach<Row> { row -> if (row is ListRow) rows.add(row) }
            rows.forEach { row -> adapter.remove(row) }

            // A group whose isCardLayout is null gets no row.
            groups?.forEach { block ->
                val cardLayout = block.isCardLayout
                if (cardLayout != null) {
                    val cardPresenter = chooseBetween(
                            cardLayout,
                            TVSeriesEpisodePresenter(activity!!),
                            TVSeriesCardPresenter(context!!)
                    )

                    if (cardPresenter != null) {
                        val header = HeaderItem(block.title)
                        val items = block.content?.items ?: ArrayList()
                        val adapter = TVSimpleArrayObjectAdapter(items, cardPresenter)
                        // Only groups of type "group-episodes" get the ROW_TYPE_EPISODES id; all
                        // others get -1, so the progress observer fills episode groups only.
                        val id: Long = chooseBetween(block.type == "group-episodes", ROW_TYPE_EPISODES, -1).toLong()

                        // Rows with the series card presenter become SeriesHeaderRow, others
                        // IdentifiedSeriesRow, so that setupAdapter's selector picks the matching
                        // row presenter.
                        val row = chooseBetween(
                                cardPresenter is TVSeriesCardPresenter,
                                SeriesHeaderRow(header, adapter),
                                IdentifiedSeriesRow(id, header, adapter)
                        )

                        // Qualified with this because the local adapter above hides the fragment's
                        // row adapter.
                        this.adapter.add(row)
                    }
                }
            }
        })

        // Replaces the items of every episodes row with episode and progress pairs; onItemClicked
        // unpacks these pairs.
        viewModel.wrappedProgressLiveData.observe(this, Observer<List<Pair<ProgramObject, StreamProgress?>>?> { episodes ->
            if (episodes != null) {
                adapter.forEach<Row> { row ->
                    if (row is IdentifiedSeriesRow && row.id == ROW_TYPE_EPISODES.toLong()) {
                        (row.adapter as TVSimpleArrayObjectAdapter).setItems(episodes)
                    }
                }
            }
        })

        // A page that fails to load shows the error dialog.
        viewModel.errorLiveData.observe(this, Observer<Boolean> { if (it) ErrorDialogFragment.show(activity, getString(R.string.unknown_error)) })

        // Set after all observers are registered, so values the view model emits in response reach
        // them.
        viewModel.seasonUrlLiveData.value = arguments?.getString("EXTRA_PAGE_URL")
    }

    /**
     * Attaches the manager to the window only once, since getInstance hands back the manager for
     * this activity.
     */
    private fun setupBackgroundManager() {
        backgroundManager = BackgroundManager.getInstance(activity)
                .apply {
                    if (!isAttached) attach(activity?.window)
                }

        val app = AQuaneRoApplication.getApplication()
        backgroundManagerTarget = BackgroundImageTarget(app, backgroundManager!!)
    }

    /**
     * Each row class maps to its own presenter; the actions row uses the full-width details
     * presenter built below.
     */
    private fun setupAdapter() {
        val presenterSelector = ClassPresenterSelector().apply {
            addClassPresenter(DetailsOverviewRow::class.java, createActionPresenter())
            addClassPresenter(TVSeriesPageTitleRow::class.java, TVSeriesTitlePresenter())
            addClassPresenter(SeriesHeaderRow::class.java, SeriesRowPresenter())
            addClassPresenter(IdentifiedSeriesRow::class.java, SeriesEpisodesRowPresenter())
        }

        setAdapter(ArrayObjectAdapter(presenterSelector))
    }

    /**
     * The presenter starts half expanded and sends every action click through one listener that
     * branches on the action ID.
     */
    private fun createActionPresenter(): Presenter {
        val detailsStrategy = FullWidthDetailsOverviewRowPresenter(SeriesDetailsPresenter(), DetailsOverviewLogoPresenter())
                .apply {
                    backgroundColor = ContextCompat.getColor(activity!!, R.color.tv_series_background_color)
                    actionsBackgroundColor = ContextCompat.getColor(activity!!, R.color.tv_series_action_background_color)
                    initialState = FullWidthDetailsOverviewRowPresenter.STATE_HALF

                    onActionClickedListener = OnActionClickedListener { action ->
                        when (action.id) {
                            SEASON_ACTION_ID.toLong() -> {
                                context?.let {
                                    // The picker gets the current season id so it can preselect
                                    // it, and reports the choice back through selectSeason.
                                    SeasonPickerDialog.create(
                                            it,
                                            seasons,
                                            selectedSeason?.id?.toInt(),
                                            this@SeriesDetailsFragment
                                    ).show()
                                }
                            }

                            FAVORITE_ACTION_ID.toLong() -> {

                                // Logged-out users are sent to the login page instead of toggling.
                                if (viewModel.isUserLoggedIn()) {
                                    val favorite = actionsAdapter.lookup(FAVORITE_ACTION_ID)
                                    // The current state is read from the icon: it counts as a
                                    // favorite only when its constant state equals that of the
                                    // solid heart, so a missing action counts as not favorite.
                                    val isSelected = favorite != null && (favorite as Action).icon.constantState == AppCompatResources.getDrawable(requireContext(), R.drawable.ic_tv_heart_solid)?.constantState
                                    val favoriteAction = if (isSelected) "favourite deselect" else "favourite select"

                                    googleAnalyticsHelper.trackClickEvent("click", "format page", favoriteAction)

                                    // Passes the current state, before the toggle, to the view
                                    // model; the icon is updated later by the result observer.
                                    viewModel.toggleFavorite(isSelected)
                                } else {
                                    context?.let {
                                        TVActivity.showLoginPage(it)
                                    }
                                }
                            }

                            PLAY_ACTION_ID.toLong() -> {
                                // Does nothing when the view model has no current episode.
                                viewModel.getCurrentEpisode()?.let {
                                    openProgram(it, true)
                                }
                            }
                        }
                    }
                }

        return detailsStrategy
    }

    /**
     * The row's item is a placeholder object; only its actions adapter matters.
     */
    private fun createActionsRow(): Row {
        val row = DetailsOverviewRow(Any())
        row.actionsAdapter = actionsAdapter
        return row
    }

    /**
     * Setup order matters: injection before anything uses the injected services, the adapter and
     * background before the observers, and the observers before viewModel is read below.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AQuaneRoApplication.getApplication().component.inject(this)

        onItemViewClickedListener = this

        setupAdapter()
        setupBackgroundManager()
        observeViewModel()
        // Loads the default background until a header gives a page URL.
        backgroundManagerTarget.loadImage(null)

        // Logged-out users still see a hollow favorite action; for logged-in users it appears once
        // the result observer reports the state.
        if (!viewModel.isUserLoggedIn()) {
            actionsAdapter.set(
                    FAVORITE_ACTION_ID,
                    Action(
                            FAVORITE_ACTION_ID.toLong(),
                            getString(R.string.formatpage_favorite),
                            null,
                            AppCompatResources.getDrawable(
                                    requireContext(),
                                    R.drawable.ic_tv_heart_hollow
                            )
                    ))
        }
    }

    override fun onDestroy() {
        backgroundManager = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Reloads the background on each resume because onStop releases the manager.
        backgroundManagerTarget.loadImage(viewModel.getNextPageUrl())
        googleAnalyticsHelper.trackScreenOpened("format page")
    }

    override fun onStop() {
        backgroundManager?.let {
            it.release()
        }
        super.onStop()
    }

    override fun onItemClicked(
            itemViewHolder: Presenter.ViewHolder?, item: Any?,
            rowViewHolder: RowPresenter.ViewHolder?, row: Row?) {
        // Episode rows hold pairs whose first element is the program; other rows hold the program
        // itself. Any other item is ignored.
        when (item) {
            is Pair<*, *> -> openProgram(item.first as ProgramObject, false)

            is ProgramObject -> openProgram(item, false)
        }
    }

    /**
     * Streamable programs are tracked and played; the rest open the series page for that program.
     */
    private fun openProgram(program: ProgramObject, fromActionButton: Boolean) {
        if (program.isStreamable) {
            trackProgramOpen(program, fromActionButton)
            program.openVideo(
                    activity!!,
                    userService.isLoggedIn,
                    googleAnalyticsHelper,
                    PlaybackMode.DEFAULT
            )
        } else {
            TVActivity.showSeriesPageForProgram(activity!!, program)
        }
    }

    /**
     * Play-button opens report "new" when the watched position is exactly 0 and "resume"
     * otherwise; card opens report a video click with the program guid.
     */
    private fun trackProgramOpen(program: ProgramObject, fromActionButton: Boolean) {
        if (fromActionButton) {
            val action: String
            action = if (viewModel.getWatchedPosition(program) == 0L) {
                "continue watching new"
            } else {
                "continue watching resume"
            }

            googleAnalyticsHelper.trackAuthentication("format page", action)
        } else {
            googleAnalyticsHelper.trackVideoClick(
                    program.guid,
                    "format page",
                    "episodes"
            )
        }
    }

    /**
     * seasonId must match a loaded season, since first throws when nothing matches. Unlike the
     * login observer, the label always uses ": " as separator.
     */
    override fun selectSeason(seasonId: Int) {
        selectedSeason = seasons.first { it.id == seasonId.toLong() }
        actionsAdapter.set(SEASON_ACTION_ID,
                Action(SEASON_ACTION_ID.toLong(), getString(R.string.format_season_title) + ": " + selectedSeason?.title, null, AppCompatResources.getDrawable(requireContext(), R.drawable.ic_tv_menu)))
        viewModel.selectSeason(seasonId.toLong())
    }

    /**
     * Runs each time the details row changes state and turns off focus on the description view, so
     * D-pad navigation skips it.
     */
    override fun onSetDetailsOverviewRowStatus(
            presenter: FullWidthDetailsOverviewRowPresenter?,
            viewHolder: FullWidthDetailsOverviewRowPresenter.ViewHolder?,
            adapterPosition: Int,
            selectedPosition: Int,
            selectedSubPosition: Int) {
        super.onSetDetailsOverviewRowStatus(presenter, viewHolder, adapterPosition, selectedPosition, selectedSubPosition)
        activity?.findViewById<View>(R.id.details_overview_description)?.isFocusable = false
    }

    companion object {
        /**
         * Marks the episodes row in the row adapter; group rows of other types use -1.
         */
        private const val ROW_TYPE_EPISODES = 56

        /**
         * SparseArrayObjectAdapter orders items by key, so the actions appear as play, season,
         * favorite.
         */
        private const val FAVORITE_ACTION_ID = 2
        private const val SEASON_ACTION_ID = 1
        private const val PLAY_ACTION_ID = 0

        /**
         * Play has the lowest key, so it sits at index 0 of the actions grid.
         */
        private const val PLAY_ACTION_POSITION = 0

        private const val ACTIONS_VIEW_ANIMATION_DELAY = 200L
    }
}
