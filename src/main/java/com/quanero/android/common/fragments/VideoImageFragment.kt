package com.quanero.android.common.fragments

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.core.BaseFragment
import com.quanero.android.core.logging.ImageLoader
import com.quanero.android.core.logging.openVideo
import no.quanero.android.R

/**
 * The image at the top of the episode page: the low-res image the list showed, then the program's
 * own image at full width. Tapping the play button plays the program. Its view is the target of
 * the episode list's shared-element transition, which the host postpones until the image is shown.
 */
class VideoImageFragment : BaseFragment() {

    /**
     * The host of this fragment.
     */
    interface Callback

    lateinit var imageView: ImageView
        private set

    override fun getLayoutResId(): Int = R.layout.fragment_video_image

    override fun getFragmentTag(): String = FRAGMENT_TAG

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        val program = arguments?.getParcelable<ProgramObject>(ARGUMENT_PROGRAM)
        imageView = view.findViewById(R.id.video_image)
        val width = resources.displayMetrics.widthPixels
        ImageLoader.load(arguments?.getString(ARGUMENT_LOW_RES_IMAGE), imageView)
        ImageLoader.load(ImageLoader.getResizedUrl(program?.images?.main?.url, width, width * 9 / 16), imageView)
        activity?.supportStartPostponedEnterTransition()

        view.findViewById<View>(R.id.video_image_play_button).setOnClickListener {
            val activity = activity
            if (program != null && activity != null) {
                program.openVideo(activity, mUserService.isLoggedIn, tracker)
            }
        }
    }

    companion object {
        @JvmField
        val FRAGMENT_TAG: String = VideoImageFragment::class.java.simpleName
        private const val ARGUMENT_PROGRAM = "ARGUMENT_PROGRAM"
        private const val ARGUMENT_LOW_RES_IMAGE = "ARGUMENT_LOW_RES_IMAGE"

        @JvmStatic
        fun newInstance(program: ProgramObject, lowResImageUrl: String?): VideoImageFragment {
            val fragment = VideoImageFragment()
            fragment.arguments = Bundle().apply {
                putParcelable(ARGUMENT_PROGRAM, program)
                putString(ARGUMENT_LOW_RES_IMAGE, lowResImageUrl)
            }
            return fragment
        }
    }
}
