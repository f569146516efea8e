/*
 * Shows a series page's header image and, for a logged-in user with progress on an episode, a
 * continue-watching overlay with that episode's image, title, progress bar and play button.
 * onViewReady loads a low-resolution image from the arguments, then observes four LiveData streams
 * of an activity-scoped SeriesViewModel: header, episodes, latest episode and one-off flag. The
 * latest-episode pair drives updateContinueWatching, which either fills the overlay through
 * updateImage and updateProgress or hides it. continueWatchingOverlay must be looked up before any
 * observer runs, because both updateContinueWatching and the one-off observer read or change its
 * visibility.
 */
package com.quanero.android.seriespage

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import butterknife.BindView

import com.quanero.android.QuaneRoApplication
import com.quanero.android.common.data.rest.dto.ContentBlock
import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.common.data.rest.dto.StreamProgress
import com.quanero.android.common.models.PlaybackMode
import com.quanero.android.core.BaseActivity
import com.quanero.android.core.BaseFragment
import com.quanero.android.animation.PlayButtonIntroAnimation
import com.quanero.android.animation.ProgressBarAnimation
import com.bumptech.glide.request.RequestOptions
import com.quanero.android.core.logging.openVideo
import com.quanero.android.core.logging.DeviceUtils
import com.quanero.android.core.logging.ImageLoader
import com.quanero.android.core.logging.loadImage
import com.quanero.android.core.logging.isLoginRequired
import com.quanero.android.core.logging.isOneOff
import com.quanero.android.core.logging.setTextOrGone

import no.quanero.android.R

class SeriesImageFragment : BaseFragment() {
    @BindView(R.id.format_image)
    protected lateinit var seriesImageView: ImageView
    @BindView(R.id.format_play_image)
    protected lateinit var playBtn: ImageView
    @BindView(R.id.format_image_continue_watching_wrapper)
    protected lateinit var nextEpisodeWrapper: ViewGroup
    @BindView(R.id.format_image_continue_watching_text)
    protected lateinit var continueWatchingTitle: TextView
    @BindView(R.id.format_continue_watching_episode_image)
    protected lateinit var continueWatchingEpisodeImage: ImageView
    @BindView(R.id.format_page_next_episode)
    protected lateinit var nextEpisodeText: TextView
    @BindView(R.id.format_page_video_progress)
    protected lateinit var nextEpisodeProgress: ProgressBar
    @BindView(R.id.oneoff_play_button)
    protected lateinit var oneOffPlayButton: ImageView

    /**
     * Chosen per device type in onViewReady; being lateinit, any access before that lookup throws.
     */
    private lateinit var continueWatchingOverlay: View
    // The intro animation runs only once; later updates just animate the progress bar.
    private var animationStarted: Boolean = false
    /**
     * Latest header block from the view model, read through resizedUrl; null until the first
     * header arrives.
     */
    private var seriesData: ContentBlock? = null
    /**
     * Read once at construction; for example a width of 1080 px gives screenHeight (int)(607.5) =
     * 607.
     */
    private val screenWidth = QuaneRoApplication.getInstance().resources.displayMetrics.widthPixels
    // 16:9 header height
    private val screenHeight = (screenWidth * 0.5625f).toInt()
    /**
     * Programs of the "group-episodes" block; the one-off button opens the first, and does nothing
     * while this is null or empty.
     */
    private var episodes: List<ProgramObject>? = null

    override fun getLayoutResId(): Int =
        R.layout.seriespage_image

    val name: String
        get() = "SeriesImageFragment"

    /**
     * Recomputed on each read from the current seriesData, so every header load uses the newest
     * block sized to the full-width 16:9 header.
     */
    private val resizedUrl: String?
        get() = seriesData?.links?.next?.href.let { ImageLoader.getResizedUrl(it, screenWidth, screenHeight) }

    override fun onViewReady(rootView: View?, savedInstanceState: Bundle?) {
        // Force-unwrapped, so the fragment must be created with arguments, as newInstance does;
        // the key matches the one it stores.
        val lowResImageUrl = this.arguments!!.getString("ARG_LOW_RES_IMG")
        continueWatchingOverlay = rootView!!.findViewById(if (DeviceUtils.isTablet(QuaneRoApplication.getInstance())) R.id.continue_watching_overlay_tablet else R.id.continue_watching_overlay_phone)
        seriesImageView.loadImage(lowResImageUrl, screenWidth, screenHeight)

        // Scoped to the activity, so the same SeriesViewModel is returned to anything else asking
        // with that activity.
        val vm = ViewModelProviders.of(activity!!).get(SeriesViewModel::class.java)
        vm.headerLiveData.observe(viewLifecycleOwner, Observer<ContentBlock?> { block ->
            seriesData = block
            val resizedUrl = resizedUrl
            // Each header update swaps the low-resolution image for the resized header image.
            ImageLoader.load(resizedUrl, seriesImageView, RequestOptions(), seriesImageView.drawable)
        })

        // Episodes come from the "group-episodes" child block
        vm.episodesLiveData.observe(viewLifecycleOwner, androidx.lifecycle.Observer { episodeList ->
            episodes = episodeList?.content
                ?.blocks
                ?.find { value -> value.type == "group-episodes" }
                ?.content
                ?.programs
        })

        // A null pair becomes (null, null), which sends updateContinueWatching into its hiding
        // branch.
        vm.latestEpisodeLiveData.observe(viewLifecycleOwner, androidx.lifecycle.Observer { pair ->
            updateContinueWatching(pair ?: Pair<StreamProgress?, ProgramObject?>(null, null))
        })

        vm.isOneOffLiveData.observe(viewLifecycleOwner, Observer {
            // The button stays hidden while the overlay is showing, so the result depends on
            // whether the latest-episode update ran first.
            val showButton = (it ?: false) && continueWatchingOverlay.visibility != View.VISIBLE
            oneOffPlayButton.visibility = if (showButton) View.VISIBLE else View.INVISIBLE
            // Set for any one-off content, as updateContinueWatching may show the button later.
            if (it == true) {
                oneOffPlayButton.setOnClickListener {
                    episodes?.firstOrNull()?.let {
                        it.openVideo(activity!!, mUserService.isLoggedIn(), tracker, PlaybackMode.DEFAULT)
                    }
                }
            }
        })
    }

    /**
     * Overlay is shown only when the user is logged in and both progress and program are present;
     * otherwise the overlay is hidden and the header image reloaded.
     */
    private fun updateContinueWatching(pair: Pair<StreamProgress?, ProgramObject?>) {
        if (mUserService.isLoggedIn() && pair.first != null && pair.second != null) {
            oneOffPlayButton.visibility = View.INVISIBLE
            continueWatchingOverlay.visibility = View.VISIBLE
            nextEpisodeWrapper.visibility = View.VISIBLE
            continueWatchingEpisodeImage.visibility = View.VISIBLE
            // On tablets the header image is reloaded alongside the overlay.
            if (DeviceUtils.isTablet(QuaneRoApplication.getInstance())) {
                ImageLoader.load(resizedUrl, seriesImageView, RequestOptions(), seriesImageView.drawable)
            }
            val progress = pair.first!!
            val content = pair.second!!
            nextEpisodeWrapper.visibility = View.VISIBLE

            // One-off programs show no episode title.
            if (content.isOneOff) {
                nextEpisodeText.visibility = View.GONE
            } else {
                nextEpisodeText.setTextOrGone(content.title ?: content.name)
            }

            playBtn.setOnClickListener {
                // Only a position of exactly 0 counts as a new start; a null position compares
                // unequal to 0 and is tracked as a resume.
                val action = if (progress.position == 0L) "continue watching new" else "continue watching resume"
                tracker.trackFormatClick("format page", action)
                content.openVideo(activity!!, mUserService.isLoggedIn(), tracker, PlaybackMode.DEFAULT)
            }
            updateImage(content)
            updateProgress(progress)
        } else {
            nextEpisodeWrapper.visibility = View.INVISIBLE
            continueWatchingOverlay.visibility = View.INVISIBLE
            continueWatchingEpisodeImage.visibility = View.INVISIBLE
            // Only shows the one-off button; it is not hidden here for other programs, which
            // leaves that to the one-off observer.
            if (pair.second?.isOneOff == true) oneOffPlayButton.visibility = View.VISIBLE
            ImageLoader.load(resizedUrl, seriesImageView, RequestOptions(), seriesImageView.drawable)
        }
    }

    private fun updateImage(content: ProgramObject) {
        val width: Int
        val height: Int
        if (DeviceUtils.isTablet(QuaneRoApplication.getInstance())) {
            width = resources.getDimension(R.dimen.format_continue_watching_tablet_img_width).toInt()
            // Height keeps 16:9; for example a width of 320 px gives 320 / 1.777… = 180 px.
            height = (width / (16 / 9f)).toInt()
        } else {
            width = activity!!.window.decorView.width
            height = (width / (16 / 9f)).toInt()
        }

        // Sized to the overlay's episode image rather than to the header.
        val resizedUrl = content.images?.main?.url.let { ImageLoader.getResizedUrl(it, width, height) }
        ImageLoader.load(resizedUrl, continueWatchingEpisodeImage, RequestOptions(), continueWatchingEpisodeImage.drawable)
    }

    private fun updateProgress(progress: StreamProgress) {
        // Missing values fall back to 0 and 1, so the percentage is computed without nulls.
        val progressTime = progress.position ?: 0L
        val duration = progress.duration ?: 1L
        // Percentage watched; for example position 1800 of duration 3600 gives 50.
        val progressDb = (progressTime / duration.toDouble() * 100).toInt()

        // First call plays the intro animation, which takes the target percentage.
        if (!animationStarted) {
            val views = arrayOf<View>(continueWatchingTitle, nextEpisodeText, nextEpisodeProgress)
            activity
                ?.resources
                ?.getDimension(R.dimen.format_continue_watching_btn_size)
                ?.let { size ->
                    PlayButtonIntroAnimation(continueWatchingOverlay, playBtn, nextEpisodeProgress, views, progressDb, size)
                }
                .also {
                    nextEpisodeWrapper.startAnimation(it)
                    // Set here so later progress updates take the plain progress-bar branch.
                    animationStarted = true
                }
        } else {
            // Animates from the bar's current value to the new percentage.
            val fromScale = nextEpisodeProgress.progress
            nextEpisodeProgress.startAnimation(ProgressBarAnimation(nextEpisodeProgress, progressDb, fromScale))
        }
    }

    companion object {
        /**
         * Stores the low-resolution URL under the key onViewReady reads; a null URL is stored as
         * is.
         */
        fun newInstance(url: String?): SeriesImageFragment {
            val bundle = Bundle()
            bundle.putString("ARG_LOW_RES_IMG", url)
            val _return = SeriesImageFragment()
            _return.arguments = bundle
            return _return
        }
    }
}
