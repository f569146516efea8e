/*
 * Fragment that lists the related clips of a program and opens the one the user picks. newInstance
 * puts the program into the arguments as a Parcelable. onActivityCreated hands the program's link
 * to ContentPlayerViewModel and observes relatedClips. On each SUCCESS result the fragment either
 * hides the container when the list is empty, or fills the RecyclerView with an
 * EpisodeExtrasAdapter whose clicks go to openExtra. The host Activity must implement Listener,
 * and onAttach enforces this.
 */
package com.quanero.android.common.fragments

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View

import butterknife.BindView

import com.quanero.android.common.custom_views.CustomFontTextView
import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.common.models.PlaybackMode
import com.quanero.android.content.repository.model.Resource
import com.quanero.android.core.BaseFragment
import com.quanero.android.core.logging.openVideo
import com.quanero.android.core.logging.DeviceUtils
import com.quanero.android.core.logging.ageLimit
import com.quanero.android.core.logging.isLoginRequired
import com.quanero.android.core.logging.loginUpsellImageUrl
import com.quanero.android.core.logging.loginUpsellText
import com.quanero.android.episodepage.EpisodeExtrasAdapter
import com.quanero.android.videoplayer.exoplayer.ContentPlayerViewModel

import no.quanero.android.R

class VideoExtrasFragment : BaseFragment() {

    /**
     * Contract for the host Activity. onAttach rejects any context that does not implement it.
     */
    interface Listener {
        fun hasPremiumAccess(): Boolean
    }

    private lateinit var listener: Listener
    private lateinit var episodePageViewModel: ContentPlayerViewModel

    @BindView(R.id.video_extras_container)
    protected lateinit var extrasContainer: View

    @BindView(R.id.video_extras_title)
    protected lateinit var titleView: CustomFontTextView

    @BindView(R.id.video_extras_recyclerview)
    protected lateinit var recyclerView: RecyclerView

    public override fun getFragmentTag(): String {
        return TAG
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is scoped to this fragment, so it is shared with nothing outside it.
        episodePageViewModel = ViewModelProviders.of(this).get(ContentPlayerViewModel::class.java)

        val url = arguments?.getParcelable<ProgramObject>(argumentsKey)?.links?.program?.href
        // If the program has no link, no URL is set, but the observer below is still registered.
        url?.let { episodePageViewModel.setPayableContentUrl(it) }

        // Only SUCCESS is handled. Loading and error states leave the current view unchanged.
        episodePageViewModel.relatedClips.observe(this, Observer { receivedVideos ->
            val videos = receivedVideos?.status

            if (videos == Resource.Status.SUCCESS) {
                showVideos(receivedVideos.data)
            }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Checking here, at attach time, means listener is initialised before openExtra can read
        // it.
        if (context is Listener){
            listener = context
        } else {
            throw IllegalArgumentException(
                    "activity must implement: " + VideoExtrasFragment::class.java.simpleName + "." + Listener::class.java.simpleName)
        }
    }

    private fun showVideos(it: List<ProgramObject>?) {
        // An empty list hides the whole section, title included, so no empty heading is shown.
        if (it!!.isEmpty()) {
            extrasContainer.visibility = View.GONE
            return
        }
        extrasContainer.visibility = View.VISIBLE
        // Tablets get the bold title typeface. Other devices keep the layout's default.
        if (DeviceUtils.isTablet(context)) {
            titleView.setOdudaBoldTypeface(context)
        }
        // Every successful emission builds a new adapter and layout manager, replacing the
        // previous list.
        val adapter = EpisodeExtrasAdapter(context, EpisodeExtrasAdapter.EpisodeExtraClickListener { video -> openExtra(video) })
        adapter.setItems(it)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
    }

    private fun openExtra(programObject: ProgramObject) {

        // Logs the clip title under the "episode page" category with the action "extraMaterial".
        tracker.trackEvent(programObject.title, "episode page", "extraMaterial")

        val id = programObject.id
        val url = programObject.links?.program?.href
        val isPremium = listener.hasPremiumAccess()
        val isLoginRequired = programObject.isLoginRequired
        val loginUpsellText = programObject.loginUpsellText
        val loginUpsellImageUrl = programObject.loginUpsellImageUrl
        val ageLimit = programObject.ageLimit

        // Playback goes through the openVideo extension with the current login state and the
        // default mode. This step needs the fragment to still be attached to an activity.
        programObject.openVideo(activity!!, mUserService.isLoggedIn(), tracker, PlaybackMode.DEFAULT)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_video_extras
    }

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {}

    companion object {

        /**
         * The same key is used to write the argument in newInstance and to read it in
         * onActivityCreated.
         */
        private var argumentsKey = "ARGUMENTS_PROGRAM_OBJECT"


        private val TAG = VideoExtrasFragment::class.java.simpleName

        /**
         * Factory that stores the program in the arguments Bundle, so the fragment can still read
         * it after it is recreated.
         */
        fun newInstance(programObject: ProgramObject): VideoExtrasFragment {
            val extrasFragment = VideoExtrasFragment()
            val arguments = Bundle()
            arguments.putParcelable(VideoExtrasFragment.argumentsKey, programObject)
            extrasFragment.arguments = arguments
            return extrasFragment
        }

    }

}
