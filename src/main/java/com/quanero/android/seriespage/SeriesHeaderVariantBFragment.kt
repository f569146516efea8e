/*
 * Shows the header of a series page: title, description labels, channel logo, favourite toggle,
 * season selector and a play button for one-off programmes. onViewReady fetches the
 * activity-scoped SeriesViewModel, wires the favourite click and then registers LiveData observers
 * that push header, loading, favourite-result, latest-episode and one-off state into the bound
 * views. User actions flow back the other way, through toggleFavorite and selectSeason. The season
 * adapter is built once from the first header and is shared with the bottom-sheet dialog that
 * lists seasons.
 */
package com.quanero.android.seriespage

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView

import com.quanero.android.core.BaseFragment
import com.quanero.android.common.data.rest.dto.ContentBlock
import com.quanero.android.common.data.rest.dto.Season
import com.quanero.android.common.models.PlaybackMode
import com.quanero.android.core.logging.DeviceUtils
import com.quanero.android.core.logging.isLoginRequired
import com.quanero.android.core.logging.openVideo
import com.quanero.android.core.logging.setChannelBug
import com.quanero.android.content.repository.model.Resource
import com.quanero.android.login.LoginActivityContainer

import kotlin.math.roundToInt

import no.quanero.android.R

class SeriesHeaderVariantBFragment : BaseFragment() {

    companion object {
        fun newInstance(): SeriesHeaderVariantBFragment {
            return SeriesHeaderVariantBFragment()
        }
    }

    private var favouriteClicked: Boolean = false
    private var seasonAdapter: SeasonVariantBAdapter? = null

    private lateinit var viewModel: SeriesViewModel

    lateinit var bottomSheetDialog: com.quanero.android.seriespage.SeasonSelectDialog
    /**
     * Set by the latest-episode observer: true only when the user is logged in and both values of
     * the pair are non-null. It is read when the one-off observer decides whether to show the play
     * button.
     */
    private var playable: Boolean = false
    /**
     * Last header received from headerLiveData, which can be null.
     */
    private var program: ContentBlock? = null

    /**
     * Nullable, unlike the other bound views, so the one-off observer reaches it through a safe
     * call and skips its work when it is absent.
     */
    @JvmField
    @BindView(R.id.oneoff_play_button)
    protected var oneOffPlayButton: TextView? = null

    private var viewCache: HashMap<Any, Any>? = null

    @BindView(R.id.season_arrow)
    protected lateinit var seasonArrowImage: ImageView

    @BindView(R.id.series_channel_logo)
    protected lateinit var channelLogoView: ImageView

    @BindView(R.id.format_description)
    protected lateinit var seasonDescription: TextView

    @BindView(R.id.contextual_label)
    protected lateinit var contextualLabelTextView: TextView

    @BindView(R.id.layout_favourite_wrapper)
    protected lateinit var favouriteWrapper: View

    @BindView(R.id.season_text)
    protected lateinit var seasonTextView: TextView

    @BindView(R.id.series_favorite_toggle)
    protected lateinit var favouriteToggle: ImageView

    @BindView(R.id.series_title)
    protected lateinit var titleView: TextView

    @BindView(R.id.layout_select_season)
    protected lateinit var selectSeasonLayout: ViewGroup

    override fun getLayoutResId(): Int {
        return R.layout.fragment_series_header_variant_b
    }

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        // Scoped to the activity, not the fragment, so the same SeriesViewModel instance is
        // returned to anything else in this activity that asks for it.
        viewModel = ViewModelProviders.of(activity!!).get(SeriesViewModel::class.java)

        favouriteWrapper.setOnClickListener { view ->
            favouriteClicked = true
            // The current selected state is passed, so a selected toggle (already a favourite) is
            // reported and sent as a deselect. The toggle's look changes only once resultLiveData
            // reports success.
            if (mUserService.isLoggedIn()) {
                val selected = favouriteToggle.isSelected
                tracker.trackEvent("click", "format page", if (selected) "favourite deselect" else "favourite select")
                viewModel.toggleFavorite(selected)
            } else {
                // Logged-out users get an upsell dialog instead. Each of its three buttons is
                // tracked before it starts account creation, starts login or closes.
                AlertDialog.Builder(view.context)
                    .setTitle(R.string.login_favourite_button_upsell_title)
                    .setMessage(R.string.login_favourite_button_upsell_message)
                    .setPositiveButton(R.string.login_favourite_button_upsell_create_account) { _, _ ->
                        tracker.trackLoginUpsell("create account")
                        LoginActivityContainer.startCreateAccount(activity)
                    }
                    .setNegativeButton(R.string.login_favourite_button_upsell_login) { _, _ ->
                        tracker.trackLoginUpsell("login")
                        LoginActivityContainer.startLogin(activity)
                    }
                    .setNeutralButton(R.string.login_favourite_button_upsell_cancel) { dialog, _ ->
                        tracker.trackLoginUpsell("close")
                        dialog.dismiss()
                    }
                    .create()
                    .show()
            }
        }

        observeViewModel()
    }

    private fun observeViewModel() {

        // Each header emission refreshes the title, labels and channel logo. Seasons are only
        // built while no adapter exists yet, so later headers leave the season list untouched.
        viewModel.headerLiveData.observe(viewLifecycleOwner, Observer { header ->
            program = header
            titleView.text = header?.series?.title
            updateSeasonLabels(header?.series?.description, header?.series?.contextualLabel)

            // The second argument to setChannelBug is true on phones and false on tablets.
            val showChannel = DeviceUtils.isTablet(context!!.applicationContext)
            channelLogoView.setChannelBug(header?.series?.channel, !showChannel)

            val activity = activity
            // A finishing or detached activity skips season setup. The adapter then stays null, so
            // the next header retries.
            if (activity != null && !activity.isFinishing && seasonAdapter == null) {
                // A season already chosen in the view model wins over the header's default. For
                // example, a stored 42 is used even if the header says 7.
                var seasonId: Long? = viewModel.seasonIdLiveData.value
                if (seasonId == null) {
                    seasonId = header?.series?.seasonId
                }
                setupSeasons(seasonId, header?.series?.seasons)
            }
        })

        viewModel.loadingLiveData.observe(viewLifecycleOwner, Observer { isLoading ->
            seasonAdapter?.setSelectionHidden(isLoading == true)
        })

        // Only SUCCESS results change the toggle, and data must be exactly true to select it. A
        // null data value counts as not a favourite.
        viewModel.resultLiveData.observe(viewLifecycleOwner, Observer { result ->
            if (result?.status == Resource.Status.SUCCESS) {
                val activity = activity
                if (activity != null && !activity.isFinishing) {
                    updateFavouriteToggle(result.data == true)
                }
            }
        })

        // Registered before isOneOffLiveData so that playable is up to date when the play button is set up.
        viewModel.latestEpisodeLiveData.observe(viewLifecycleOwner, Observer { pair ->
            playable = (mUserService.isLoggedIn() && pair?.first != null && pair.second != null)
        })

        // Only a true value changes anything. False or null leaves the button and season selector
        // as they are.
        viewModel.isOneOffLiveData.observe(viewLifecycleOwner, Observer<Boolean?> { oneOff ->

            oneOffPlayButton?.let { button ->

                if (oneOff == true) {
                    button.text = getString(R.string.tv_play_episode, "")
                    val drawable: Drawable? = AppCompatResources.getDrawable(button.context, R.drawable.ic_play_icon)
                    // The icon is sized to 70% of the text line. For example, a lineHeight of 40
                    // gives a 28×28 square. setCompoundDrawables draws with the bounds already on
                    // the drawable, which is why setBounds runs first.
                    val measureHeight = (button.lineHeight * 0.7).roundToInt()
                    drawable?.setBounds(0, 0, measureHeight, measureHeight)
                    button.setCompoundDrawables(null, null, drawable, null)

                    // One-offs have no seasons, so the selector is hidden.
                    selectSeasonLayout.visibility = android.view.View.GONE
                    button.visibility = if (!playable) android.view.View.VISIBLE else android.view.View.GONE
                    if (!playable) {
                        button.setOnClickListener { view ->
                            val episode = viewModel.getFirstEpisode()
                            if (episode != null) {
                                val activity = activity
                                val isListPremium = episode.id
                                val seriesId = program?.series?.seasonId ?: -1L
                                val catergoryTag = episode.links?.program?.href
                                val isLoginRequired = episode.isLoginRequired
                                var name = episode.video?.loginRequired?.message
                                val category = episode.video?.loginRequired?.image?.url
                                // The !! assumes the fragment is still attached when the button is
                                // clicked.
                                episode.openVideo(activity!!, mUserService.isLoggedIn(), tracker, PlaybackMode.DEFAULT)
                            }
                        }
                    }
                }
            }
        })
    }

    private fun updateSeasonSelector() {
        val numSeasons = seasonAdapter?.itemCount ?: 0
        // The selector appears with at least one season, and the arrow with at least two. For
        // example, 0 seasons hides both, 1 shows only the label, and 3 shows both.
        selectSeasonLayout.visibility = if (numSeasons < 1) android.view.View.GONE else android.view.View.VISIBLE
        seasonArrowImage.visibility = if (numSeasons < 2) android.view.View.GONE else android.view.View.VISIBLE

        val position = seasonAdapter?.getSelectedPosition() ?: 0
        // The range guard covers an empty adapter: with 0 seasons the range 0..-1 is empty and the
        // label is not set.
        if (position in 0..(numSeasons - 1)) {
            seasonTextView.text = seasonAdapter?.getSeasonTitle(position)
        }
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    private fun updateFavouriteToggle(favourite: Boolean) {
        // Writes only when the state differs, so repeated identical results leave the view alone.
        if (favourite != favouriteToggle.isSelected) {
            favouriteToggle.isSelected = favourite
        }
    }

    private fun updateSeasonLabels(titleFormatDescription: String?, contextualLabel: String?) {
        // The contextual label is only updated when a description exists. With an empty
        // description it keeps whatever visibility and text it had before.
        if (TextUtils.isEmpty(titleFormatDescription)) {
            seasonDescription.visibility = android.view.View.GONE
        } else {
            seasonDescription.visibility = android.view.View.VISIBLE
            seasonDescription.text = titleFormatDescription
            if (TextUtils.isEmpty(contextualLabel)) {
                contextualLabelTextView.visibility = android.view.View.GONE
            } else {
                contextualLabelTextView.visibility = android.view.View.VISIBLE
                contextualLabelTextView.text = contextualLabel
            }
        }
    }

    private fun setupSeasons(selectedSeasonId: Long?, seasons: List<Season>?) {

        // A null season id is passed to the adapter as -1.
        seasonAdapter = SeasonVariantBAdapter(context, selectedSeasonId ?: -1, object : com.quanero.android.seriespage.SeasonVariantBAdapter.OnSeasonSelectedListener {
            override fun onSeasonSelected(seasonId: Long) {
                viewModel.selectSeason(seasonId)
                // bottomSheetDialog is lateinit and is only assigned in the click handler below.
                // This call therefore depends on the dialog having been opened before a season is
                // picked.
                bottomSheetDialog.dismiss()
                updateSeasonSelector()
            }
        })

        seasonAdapter?.setSeasons(seasons)

        updateSeasonSelector()

        // Counted once at setup time. The click handler uses this captured value and opens the
        // dialog only with more than one season, matching when the arrow is shown.
        val numSeasons = seasonAdapter?.itemCount ?: 0
        selectSeasonLayout.setOnClickListener { v ->
            if (numSeasons > 1) {
                // A new dialog is created on every click and handed the shared adapter, so it
                // opens with the current selection.
                bottomSheetDialog = com.quanero.android.seriespage.SeasonSelectDialog()
                bottomSheetDialog.adapter = seasonAdapter
                bottomSheetDialog.show(activity?.supportFragmentManager, "BottomSheetDialog")
            }
        }
    }

    fun getScreenName(): String {
        return "SeriesHeaderVariantBFragment"
    }

    /**
     * The view cache is emptied together with the view, after the base class has finished its own
     * teardown.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
