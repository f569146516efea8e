/*
 * Shows a series header image and, for a logged-in user with a stored progress entry, a
 * continue-watching panel with the next episode's title, image, play button and progress bar.
 * onViewReady first loads the low-res image URL from the arguments. It then observes three
 * LiveData streams of a SeriesViewModel scoped to the activity, so this state is shared with other
 * fragments of that activity. The header stream swaps in the full series image, the episodes
 * stream keeps the "group-episodes" list, and the latest-episode stream drives
 * updateContinueWatching.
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
import com.quanero.android.AQuaneRoApplication
import com.bumptech.glide.request.RequestOptions
import com.quanero.android.core.BaseFragment
import com.quanero.android.animation.PlayButtonIntroAnimation
import com.quanero.android.animation.ProgressBarAnimation
import com.quanero.android.common.data.rest.dto.ContentBlock
import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.common.data.rest.dto.StreamProgress
import com.quanero.android.common.models.PlaybackMode
import com.quanero.android.core.logging.DeviceUtils
import com.quanero.android.core.logging.ImageLoader
import com.quanero.android.core.logging.isOneOff
import com.quanero.android.core.logging.loadImage
import com.quanero.android.core.logging.openVideo
import com.quanero.android.core.logging.setTextOrGone
import no.quanero.android.R

class SeriesImageVariantBFragment : BaseFragment() {
  @BindView(R.id.format_continue_watching_episode_image)
  protected lateinit var continueWatchingEpisodeImage: ImageView
  @BindView(R.id.format_image_continue_watching_wrapper)
  protected lateinit var nextEpisodeWrapper: ViewGroup
  @BindView(R.id.format_page_next_episode)
  protected lateinit var nextEpisodeText: TextView
  @BindView(R.id.format_image_continue_watching_text)
  protected lateinit var continueWatchingTitle: TextView
  @BindView(R.id.format_page_video_progress)
  protected lateinit var nextEpisodeProgress: ProgressBar
  @BindView(R.id.format_play_image)
  protected lateinit var playBtn: ImageView
  @BindView(R.id.format_image)
  protected lateinit var seriesImageView: ImageView
  private lateinit var continueWatchingOverlay: View

  private val imageWidth: Int
  private val imageHeight: Int
  private var series: ContentBlock? = null
  private var episodes: List<ProgramObject>? = null

  private var hasAnimated: Boolean = false

  private lateinit var viewModel: SeriesViewModel

  /**
   * The header size is computed once from the screen width at a 16:9 ratio; for example, 1080 px
   * wide gives 1080 * 0.5625 = 607 px high.
   */
  init {
    val displayMetrics = AQuaneRoApplication.getApplication().resources.displayMetrics
    imageWidth = displayMetrics.widthPixels
    imageHeight = (imageWidth * 0.5625f).toInt()
  }

  override fun getLayoutResId(): Int {
    return R.layout.seriespage_image_variant_b
  }

  override fun getFragmentTag(): String? {
    return TAG
  }

  override fun onViewReady(rootView: View?, savedInstanceState: Bundle?) {
    // Both the arguments, set by newInstance, and rootView must be non-null, because the !! calls
    // throw otherwise.
    val lowResImg = arguments!!.getString(ARG_LOW_RES_IMG)
    // The layout has separate overlays for tablet and phone. Only the one picked here is shown or
    // hidden later.
    val overlayResId = if (DeviceUtils.isTablet(AQuaneRoApplication.getApplication())) {
      R.id.continue_watching_overlay_tablet
    } else {
      R.id.continue_watching_overlay_phone
    }
    this.continueWatchingOverlay = rootView!!.findViewById(overlayResId)
    this.seriesImageView.loadImage(lowResImg, imageWidth, imageHeight)

    viewModel = ViewModelProviders.of(activity!!).get(SeriesViewModel::class.java)

    viewModel.headerLiveData.observe(this, Observer {
      series = it
      loadSeriesImage()
    })

    viewModel.episodesLiveData.observe(this, Observer {
      // Episodes come from the content of the block with id "group-episodes"; if there is no such
      // block, episodes becomes null.
      val grpEps = it?.content?.blocks?.firstOrNull { block -> block.id == "group-episodes" }
      episodes = grpEps?.content?.episodes
    })

    viewModel.latestEpisodeLiveData.observe(this, Observer {
      // A null value becomes a pair of nulls, so the same path handles it.
      updateContinueWatching(it ?: Pair(null, null))
    })
  }

  private fun loadSeriesImage() {
    // The image source is the href of the header's next link. If that href is missing, the image
    // is left unchanged, and the current drawable is passed along to the loader.
    val imageHref = series?.links?.next?.href
    imageHref?.let {
      val imageUrl = ImageLoader.getResizedUrl(it, imageWidth, imageHeight)
      ImageLoader.load(imageUrl, seriesImageView, RequestOptions(), seriesImageView.drawable)
    }
  }

  private fun updateContinueWatching(pair: Pair<StreamProgress?, ProgramObject?>) {
    // Returns early and leaves the panel as it is when the view model does not report the progress
    // entry's episode id as part of this series.
    if (!viewModel.containsEpisode(pair.first?.episodeId)) return

    // The panel needs a logged-in user plus both a progress entry and an episode. Anything else
    // hides the panel and reloads the series image.
    if (mUserService.isLoggedIn() && pair.first != null && pair.second != null) {
      this.continueWatchingOverlay.visibility = View.VISIBLE
      this.nextEpisodeWrapper.visibility = View.VISIBLE
      this.continueWatchingEpisodeImage.visibility = View.VISIBLE
      if (DeviceUtils.isTablet(AQuaneRoApplication.getApplication())) {
        this.loadSeriesImage()
      }

      val streamProgress = pair.first!!
      val episode = pair.second!!

      this.nextEpisodeWrapper.visibility = View.VISIBLE
      // One-off programmes hide the episode line. Otherwise the title, or the name if there is no
      // title, goes to setTextOrGone.
      if (episode.isOneOff) {
        this.nextEpisodeText.visibility = View.GONE
      } else {
        val title: String? = episode.title ?: episode.name
        this.nextEpisodeText.setTextOrGone(title)
      }

      playBtn.setOnClickListener {
        // A position of exactly 0 is tracked as "new"; a null or non-zero position counts as
        // "resume".
        tracker.trackFormatClick("format page", if (streamProgress.position != null && streamProgress.position == 0L) {
          "continue watching new"
        } else {
          "continue watching resume"
        })
        episode.openVideo(activity!!, mUserService.isLoggedIn(), tracker, PlaybackMode.DEFAULT)
      }

      this.loadEpisodeImage(episode)
      this.updateProgressBar(streamProgress)
    } else {
      // INVISIBLE rather than GONE keeps the panel's layout space.
      this.nextEpisodeWrapper.visibility = View.INVISIBLE
      this.continueWatchingOverlay.visibility = View.INVISIBLE
      this.continueWatchingEpisodeImage.visibility = View.INVISIBLE
      this.loadSeriesImage()
    }
  }

  private fun loadEpisodeImage(episode: ProgramObject) {
    // Tablets use a fixed dimension and phones use the decor view's current width. The height
    // follows at 16:9, so 1080 gives 607.
    val imageWidth: Int = if (DeviceUtils.isTablet(AQuaneRoApplication.getApplication())) {
      resources.getDimension(R.dimen.format_continue_watching_tablet_img_width).toInt()
    } else {
      val window = activity!!.window
      val view: View = window.decorView
      view.width
    }
    val imageHeight = (imageWidth / (16f / 9f)).toInt()
    val url = episode.images?.primary?.url

    val imageUrl = ImageLoader.getResizedUrl(url, imageWidth, imageHeight)
    ImageLoader.load(imageUrl, this.continueWatchingEpisodeImage, RequestOptions(), this.continueWatchingEpisodeImage.drawable)
  }

  private fun updateProgressBar(streamProgress: StreamProgress) {
    // A missing position counts as 0 and a missing duration as 1, which avoids dividing by null or
    // zero. For example, 30 of 120 gives 25.0, which is passed on as 25.
    val currentPosition = streamProgress.position ?: 0
    val videoDuration = streamProgress.duration ?: 1
    val percentage = currentPosition.toDouble() / videoDuration * 100

    // The first call plays the intro animation on the wrapper toward the target percentage. Later
    // calls animate only the bar, from its current progress to the new value.
    if (!hasAnimated) {
      val views = listOf(this.continueWatchingTitle, this.nextEpisodeText, this.nextEpisodeProgress).toTypedArray()
      val animation = activity?.resources?.let {
        PlayButtonIntroAnimation(
          continueWatchingOverlay,
          this.playBtn,
          this.nextEpisodeProgress, views,
          percentage.toInt(),
          it.getDimension(R.dimen.format_continue_watching_btn_size_variantb))
      }
      nextEpisodeWrapper.startAnimation(animation)
      hasAnimated = true
    } else {
      val startValue = nextEpisodeProgress.progress
      val replayAnimation = ProgressBarAnimation(nextEpisodeProgress, percentage.toInt(), startValue)
      nextEpisodeProgress.startAnimation(replayAnimation)
    }
  }

  companion object {
    private const val TAG = "SeriesImageVariantBFragment"
    private const val ARG_LOW_RES_IMG = "ARG_LOW_RES_IMG"

    /**
     * Stores the low-res URL, which may be null, in the arguments that onViewReady reads.
     */
    fun newInstance(lowResImageUrl: String?): SeriesImageVariantBFragment {
      val args = Bundle()
      args.putString(ARG_LOW_RES_IMG, lowResImageUrl)
      val fragment = SeriesImageVariantBFragment()
      fragment.arguments = args
      return fragment
    }

  }
}
