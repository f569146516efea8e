/*
 * Renders the header of a series page: title, description with an emphasised contextual label,
 * channel bug, theme logo, sponsor logo, favourite toggle and a horizontal season list.
 * onViewReady must run first, because it obtains the view model that observeViewModel subscribes
 * to; after that, each LiveData observer updates its own part of the header. The view model is
 * scoped to the host activity, so this fragment shares one instance with anything else that asks
 * the activity for it. Favourite taps are sent to the view model, and the toggle itself changes
 * only when resultLiveData reports a successful result.
 */
package com.quanero.android.seriespage

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import androidx.core.content.res.ResourcesCompat
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView

import com.airbnb.lottie.LottieAnimationView
import com.quanero.android.common.data.rest.dto.Season
import com.quanero.android.content.repository.model.Resource
import com.quanero.android.contentpage.ThemePageActivity
import com.quanero.android.core.BaseFragment
import com.quanero.android.core.logging.ImageLoader
import com.quanero.android.core.logging.setChannelBug
import com.quanero.android.formatpage.SponsorLogo
import com.quanero.android.formatpage.SponsorLogoLoader
import com.quanero.android.login.LoginActivityContainer
import com.quanero.android.videoplayer.ad.models.Freewheel

import no.quanero.android.R

class SeriesHeaderFragment : BaseFragment() {

    val screenName: String
        get() = "SeriesHeaderFragment"

    override fun getLayoutResId(): Int =
        R.layout.fragment_series_header

    companion object {
        fun newInstance() = SeriesHeaderFragment()
    }

    @BindView(R.id.series_channel_logo)
    protected lateinit var channelLogoView: ImageView

    @BindView(R.id.series_favorite_toggle)
    protected lateinit var favouriteToggle: LottieAnimationView

    @BindView(R.id.series_title)
    protected lateinit var titleView: TextView

    @BindView(R.id.format_description)
    protected lateinit var seasonDescription: TextView

    @BindView(R.id.seasons_container)
    protected lateinit var seasonContainer: ViewGroup

    @BindView(R.id.series_season_label)
    protected lateinit var seasonsTitle: TextView

    @BindView(R.id.series_season_spacer)
    protected lateinit var seasonSpacer: View

    @BindView(R.id.series_seasons_recyclerview)
    protected lateinit var seasonRecyclerView: RecyclerView

    @BindView(R.id.format_theme_logo)
    protected lateinit var themeLogo: ImageView

    @BindView(R.id.format_sponsorlogo_container)
    protected lateinit var sponsorLogo: ViewGroup

    /**
     * Stays null until the first header emission that arrives while the activity is alive. It also
     * marks that seasons are already built, so later header emissions leave the list alone.
     */
    private var seasonAdapter: SeasonAdapter? = null
    /**
     * Set on the first tap and never reset. It tells updateFavouriteToggle whether a state change
     * follows a user action or the initial load.
     */
    private var favouriteToggled: Boolean = false
    private lateinit var viewModel: SeriesViewModel

    override fun onViewReady(view: View?, savedInstanceState: Bundle?) {
        // The activity is not-null asserted, so this throws if the fragment is not attached.
        viewModel = ViewModelProviders.of(activity!!).get(SeriesViewModel::class.java)

        seasonRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val position = parent.getChildLayoutPosition(view)
                // The last season gets the wider end margin
                if (position == (seasonAdapter?.itemCount ?: 0) - 1) {
                    outRect.right = resources.getDimension(R.dimen.activity_horizontal_margin).toInt()
                } else {
                    outRect.right = resources.getDimension(R.dimen.default_spacing).toInt()
                }
            }
        })
        // Turns off nested scrolling so the horizontal list does not take part in the parent's
        // nested scroll handling.
        seasonRecyclerView.isNestedScrollingEnabled = false

        // The flag is set before the login check, so a logged-out tap also counts as user
        // interaction.
        favouriteToggle.setOnClickListener { v ->
            favouriteToggled = true
            if (mUserService.isLoggedIn) {
                // The current state is read but not changed here. The view model receives the old
                // value, and the visible toggle only flips once resultLiveData reports success.
                val wasSelected = favouriteToggle.isSelected
                tracker.trackClickEvent(
                        "click",
                        "format page",
                        if (wasSelected) "favourite deselect" else "favourite select"
                )
                viewModel.toggleFavorite(wasSelected)
            } else {
                val context = v.context
                // Logged-out users see an upsell dialog instead. Each of its three buttons is
                // tracked before it acts.
                AlertDialog.Builder(context)
                        .setTitle(R.string.login_favourite_button_upsell_title)
                        .setMessage(R.string.login_favourite_button_upsell_message)
                        .setPositiveButton(R.string.login_favourite_button_upsell_create_account) { _, _ ->
                            tracker.trackFavouritesUpsell("create account")
                            LoginActivityContainer.startCreateAccount(activity)
                        }
                        .setNegativeButton(R.string.login_favourite_button_upsell_login) { _, _ ->
                            tracker.trackFavouritesUpsell("login")
                            LoginActivityContainer.startLogin(activity)
                        }
                        .setNeutralButton(R.string.login_favourite_button_upsell_cancel) { dialog, _ ->
                            tracker.trackFavouritesUpsell("close")
                            dialog.dismiss()
                        }
                        .create().show()
            }
        }

        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.headerLiveData.observe(this, Observer { contextResult ->
            val format = contextResult?.series
            titleView.text = format?.title
            updateSeasonDescription(format?.summary, format?.contextualLabel)
            val channelId = format?.channelId
            channelLogoView.setChannelBug(channelId, true)
            val theme = format?.theme

            val url = theme?.images?.logo?.url
            val width = resources.displayMetrics.widthPixels
            // Requests the logo resized to the screen width. The logo is shown and made clickable
            // only when a URL comes back.
            val themeLogoUrl = ImageLoader.getResizedUrl(url, width, 0)
            if (themeLogoUrl != null) {
                themeLogo.visibility = View.VISIBLE
                ImageLoader.load(themeLogoUrl, themeLogo)
                themeLogo.setOnClickListener({
                    // If the theme-page link or the theme name is missing, an empty string is
                    // passed in its place.
                    ThemePageActivity.launch(context!!, contextResult?.links?.themePage?.href ?: "", theme?.name ?: "")
                })
            }

            val activity = activity
            if (activity != null && !activity.isFinishing && seasonAdapter == null) {
                // A season id already held by the view model takes precedence over the series' own
                // seasonId, so an earlier selection is kept.
                var seasonId: Long? = viewModel.seasonIdLiveData.value
                if (seasonId == null) {
                    seasonId = format?.seasonId
                }
                populateSeasons(seasonId, format?.seasons)
            }
        })

        viewModel.freewheelLiveData.observe(this, Observer { contextResult ->
            if (contextResult?.status == Resource.Status.SUCCESS) {
                // Only successful results load a logo. Each success creates its own loader, and
                // each loaded view is added to the container.
                loadSponsorLogo(contextResult?.data)
            }
        })

        viewModel.loadingLiveData.observe(this, Observer { isLoading ->
            seasonAdapter?.setLoading(isLoading == true)
        })

        viewModel.resultLiveData.observe(this, Observer { contextResult ->
            if (contextResult?.status == Resource.Status.SUCCESS) {
                val activity = activity
                if (activity != null && !activity.isFinishing) {
                    // If a successful result carries no data, it is treated as not favourited.
                    updateFavouriteToggle(contextResult?.data ?: false)
                }
            }
        })

        viewModel.isOneOffLiveData.observe(this, Observer { oneOff ->
            val isOneOff = oneOff == true
            // A one-off hides both the season container and the list, whatever populateSeasons set
            // earlier.
            seasonContainer.visibility = if (isOneOff) View.GONE else View.VISIBLE
            seasonRecyclerView.visibility = if (isOneOff) View.GONE else View.VISIBLE
        })
    }

    private fun updateSeasonDescription(description: String?, contextLabel: String?) {
        // When the description is empty, the view is hidden and the contextual label is dropped
        // even if it is present.
        if (TextUtils.isEmpty(description)) {
            seasonDescription.visibility = View.GONE
            return
        }

        seasonDescription.visibility = View.VISIBLE

        val text = StringBuilder()
        text.append(description)

        var start = -1
        var end = -1
        if (!TextUtils.isEmpty(contextLabel)) {
            // For example, description "Drama" has length 5. Appending " \n" makes it 7, so start
            // = 7; the label "New" then gives end = 10. The spans cover only the label.
            text.append(" \n")
            start = text.length
            text.append(contextLabel)
            end = text.length
        }

        val highlightColor = ResourcesCompat.getColor(resources, R.color.neworange, context!!.theme)
        val formatted = SpannableString(text)

        // Without a label both values stay -1 and no span is applied. With a label, start is at
        // least 3 because the description is non-empty.
        if (start > 0 && end > 0) {
            formatted.setSpan(ForegroundColorSpan(highlightColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            formatted.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        seasonDescription.text = formatted
    }

    private fun updateFavouriteToggle(selected: Boolean) {
        // Repeated emissions of the same state are ignored, so the animation is not replayed.
        if (selected != favouriteToggle.isSelected) {
            // Stops and rewinds the current animation before switching to another one.
            favouriteToggle.progress = 0f
            favouriteToggle.cancelAnimation()
            favouriteToggle.isSelected = selected

            val labelId: Int = when {
                // The chosen string resource is used as the animation name. A selection after a
                // tap plays the selected animation, and a selection arriving on load plays the
                // loading one. The unselected animation plays only after the user has tapped, so
                // an initially unselected toggle plays nothing.
                selected -> if (favouriteToggled) R.string.lottie_favorite_selected else R.string.lottie_favorite_loading
                else -> R.string.lottie_favorite_unselected
            }

            val label = getString(labelId)
            if (selected || favouriteToggled) {
                favouriteToggle.setAnimation(label)
                favouriteToggle.playAnimation()
            }
        }
    }

    private fun populateSeasons(seasonIdToSelect: Long?, seasons: List<Season>?) {
        // A null season id is passed on as -1.
        seasonAdapter = SeasonAdapter(seasonIdToSelect
                ?: -1,
                object : SeasonAdapter.SeasonListener {
                    override fun onSeasonSelected(seasonId: Long) {
                        viewModel.selectSeason(seasonId)
                    }
                })
        seasonRecyclerView.adapter = seasonAdapter
        seasonAdapter?.setSeasons(seasons)
        val itemCount = seasonAdapter?.itemCount ?: 0
        // A null or empty season list hides the title, the list and the spacer together.
        seasonsTitle.visibility = if (itemCount < 1) View.GONE else View.VISIBLE
        seasonRecyclerView.visibility = if (itemCount < 1) View.GONE else View.VISIBLE
        seasonSpacer.visibility = if (itemCount < 1) View.GONE else View.VISIBLE
        val position = seasonAdapter?.getSelectedPosition() ?: 0
        // Position 0 is already visible at the start, so scrolling happens only for positions 1 to
        // itemCount - 1. With 4 seasons and index 2 selected, the list scrolls to 2.
        if (position in 1 until itemCount) {
            seasonRecyclerView.scrollToPosition(position)
        }
    }

    private fun loadSponsorLogo(freewheel: Freewheel?) {
        val sponsorLogoLoader = SponsorLogoLoader()
        // A new loader is made for each call, and it is released once its callback has run.
        sponsorLogoLoader.load(getActivity(), freewheel, object : SponsorLogo.SponsorLogoCallback {
            override fun onLoaded(viewGroup: ViewGroup?) {
                // The callback can arrive after the fragment has detached. In that case nothing is
                // added, and the loader is released all the same.
                if (context == null) {
                    sponsorLogoLoader.release()
                    return
                }

                setSponsorLogo(viewGroup)
                sponsorLogoLoader.release()
            }
        })
    }

    /**
     * A private function named setSponsorLogo taking a ViewGroup would have the same JVM signature
     * as the generated setter of the sponsorLogo property, so it gets a different JVM name.
     */
    @JvmName("showSponsorLogoView")
    private fun setSponsorLogo(viewGroup: ViewGroup?) {
        // A null view hides the container. Existing children are kept, so each non-null call adds
        // one more view.
        sponsorLogo.visibility = if (viewGroup != null) View.VISIBLE else View.GONE
        if (viewGroup != null) {
            sponsorLogo.addView(viewGroup)
        }
    }
}
