/*
 * Shows an episode's texts from its fragment arguments. newInstance packs the title, subformat,
 * channel, description, publishing text and two flags into a Bundle, and onViewReady reads them
 * back under the same keys. Each text goes through setTextOrGone. The live label is shown only
 * when both the live flag and the aired-today-or-later flag are set.
 */
package com.quanero.android.common.fragments

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.quanero.android.core.BaseFragment
import com.quanero.android.core.logging.setTextOrGone
import no.quanero.android.R

/**
 * The episode page's texts: title, subformat, channel, publishing line and description, with a
 * live label while a live program is on.
 */
class EpisodeDetailsFragment : BaseFragment() {

    override fun getLayoutResId(): Int = R.layout.fragment_episode_details

    override fun getFragmentTag(): String = FRAGMENT_TAG

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        // Without arguments nothing is bound and the layout keeps its own defaults; this happens
        // for a fragment created other than through newInstance.
        val arguments = arguments ?: return
        view.findViewById<TextView>(R.id.episode_details_title).setTextOrGone(arguments.getString(ARGUMENT_TITLE))
        view.findViewById<TextView>(R.id.episode_details_subformat).setTextOrGone(arguments.getString(ARGUMENT_SUBFORMAT))
        view.findViewById<TextView>(R.id.episode_details_channel).setTextOrGone(arguments.getString(ARGUMENT_CHANNEL))
        view.findViewById<TextView>(R.id.episode_details_description).setTextOrGone(arguments.getString(ARGUMENT_DESCRIPTION))
        view.findViewById<TextView>(R.id.episode_details_published).setTextOrGone(arguments.getString(ARGUMENT_PUBLISHED))
        // Live programs that have started get the live label
        val liveNow = arguments.getBoolean(ARGUMENT_IS_LIVE) && arguments.getBoolean(ARGUMENT_AIRED_TODAY_OR_LATER)
        // For example, isLive true with airedTodayOrLater false gives GONE. A missing boolean
        // reads as false, so the label also stays hidden then.
        view.findViewById<View>(R.id.episode_details_live).visibility = if (liveNow) View.VISIBLE else View.GONE
    }

    /**
     * These keys tie newInstance to onViewReady. Renaming one on only one side makes that view
     * read null, or the live label read false.
     */
    companion object {
        @JvmField
        val FRAGMENT_TAG: String = EpisodeDetailsFragment::class.java.simpleName
        private const val ARGUMENT_TITLE = "ARGUMENT_TITLE"
        private const val ARGUMENT_SUBFORMAT = "ARGUMENT_SUBFORMAT"
        private const val ARGUMENT_CHANNEL = "ARGUMENT_CHANNEL"
        private const val ARGUMENT_DESCRIPTION = "ARGUMENT_DESCRIPTION"
        private const val ARGUMENT_PUBLISHED = "ARGUMENT_PUBLISHED"
        private const val ARGUMENT_IS_LIVE = "ARGUMENT_IS_LIVE"
        private const val ARGUMENT_AIRED_TODAY_OR_LATER = "ARGUMENT_AIRED_TODAY_OR_LATER"

        /**
         * The values go into the arguments Bundle rather than into fields, because the arguments
         * survive when the system recreates the fragment.
         */
        @JvmStatic
        fun newInstance(title: String?, subFormat: String?, channel: String?, description: String?, publishedText: String?,
                        isLive: Boolean, airedTodayOrLater: Boolean): EpisodeDetailsFragment {
            val fragment = EpisodeDetailsFragment()
            fragment.arguments = Bundle().apply {
                putString(ARGUMENT_TITLE, title)
                putString(ARGUMENT_SUBFORMAT, subFormat)
                putString(ARGUMENT_CHANNEL, channel)
                putString(ARGUMENT_DESCRIPTION, description)
                putString(ARGUMENT_PUBLISHED, publishedText)
                putBoolean(ARGUMENT_IS_LIVE, isLive)
                putBoolean(ARGUMENT_AIRED_TODAY_OR_LATER, airedTodayOrLater)
            }
            return fragment
        }
    }
}
