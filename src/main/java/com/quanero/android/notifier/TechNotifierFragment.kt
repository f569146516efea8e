/*
 * Shows a persistent snackbar with a technical notice fetched through ContentPageViewModel, keyed
 * by either a section or a guid taken from the fragment arguments. The companion helpers create
 * the fragment with one of those two keys and add it under a fixed tag. onActivityCreated obtains
 * the view model, and onResume then fetches and observes the content, so fetching relies on that
 * order. A successful resource whose data is a tech error with a non-empty description becomes the
 * snackbar text, and a non-empty getMessage becomes a link that the snackbar action opens. onPause
 * dismisses whichever snackbar is on screen.
 */
package com.quanero.android.notifier

import android.app.Application
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.quanero.android.content.repository.model.Resource
import com.quanero.android.contentpage.ContentPageFragment
import com.quanero.android.contentpage.ContentPageViewModel

import no.quanero.android.R

class TechNotifierFragment : Fragment() {
    /**
     * Assigned in onActivityCreated; onResume and createSnackbar both read it, so they depend on
     * that callback having run first.
     */
    private lateinit var viewModel: ContentPageViewModel
    /**
     * Holds the most recently built snackbar; it is replaced each time a matching resource arrives
     * and is read by isSnackbarShown and the action handler.
     */
    private var snackbar: Snackbar? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(ContentPageViewModel::class.java)
    }

    override fun onPause() {
        // LENGTH_INDEFINITE snackbars never time out, so leaving the screen is where this one is
        // removed.
        if (isSnackbarShown) snackbar?.dismiss()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Each companion helper sets only one of the two keys, so the other is null here; both are
        // passed to fetchContent unchanged.
        val section = arguments?.getString(ARG_NOTIFICATION_SECTION)
        val guid = arguments?.getString(ARG_NOTIFICATION_GUID)
        val techNotification = viewModel.fetchContent(section, guid)
        techNotification.observe(this, Observer { resource ->
            if (resource?.status == Resource.Status.SUCCESS) {
                val data = resource.data
                if (data != null) {
                    val isTechError = data.isTechError()
                    // A tech error with an empty description shows nothing; both conditions must
                    // hold.
                    if (isTechError && data.getDescription().isNotEmpty()) {
                        val message = data.getDescription()
                        val url = data.getMessage()
                        snackbar = createSnackbar(activity!!, message)
                        // When getMessage is empty, the snackbar has no action and only shows
                        // text.
                        if (url.isNotEmpty()) {
                            snackbar?.setAction(getString(R.string.tech_notification_action)) {
                                // Opens the URL with whatever app handles ACTION_VIEW, then
                                // removes the snackbar.
                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                                snackbar?.dismiss()
                            }
                        }
                        snackbar?.show()
                    }
                }
            }
        })
    }


    /**
     * Builds the snackbar on the bottom_navigation view when the activity layout has one and
     * anchors it to that view's top edge; otherwise it builds it on the content root. It then
     * applies the notification colour, the text style and a five-line limit.
     */
    private fun createSnackbar(activity: FragmentActivity, message: String): Snackbar {
        val sBar: Snackbar
        if (activity.findViewById<View>(R.id.bottom_navigation) != null) {
            sBar = Snackbar.make(activity.findViewById(R.id.bottom_navigation), message, Snackbar.LENGTH_INDEFINITE)
            // Anchor the snackbar above the bottom navigation
            val layoutParams = sBar.view.layoutParams as CoordinatorLayout.LayoutParams
            // The cast requires the snackbar's parent to be a CoordinatorLayout; anchorId with TOP
            // gravities places the snackbar above the navigation bar instead of over it.
            layoutParams.anchorId = R.id.bottom_navigation
            layoutParams.anchorGravity = Gravity.TOP
            layoutParams.gravity = Gravity.TOP

            // Reassigning the params makes the view apply the changed anchor and gravity.
            sBar.view.layoutParams = layoutParams
        } else {
            sBar = Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_INDEFINITE)

        }
        // The colour is resolved through the view model's application context.
        sBar.view.setBackgroundColor(ContextCompat.getColor(viewModel.getApplication<Application>(), R.color.notification_color))

        val textView = sBar.view.findViewById<TextView>(R.id.snackbar_text)
        TextViewCompat.setTextAppearance(textView, R.style.TechNotifierText)
        // Lets long descriptions wrap to five lines.
        textView.maxLines = 5
        return sBar
    }

    /**
     * True only when a snackbar has been built and is currently on screen.
     */
    val isSnackbarShown: Boolean
        get() = snackbar != null && snackbar!!.isShown

    companion object {
        private const val ARG_NOTIFICATION_SECTION = "ARG_NOTIFICATION_SECTION"
        private const val ARG_NOTIFICATION_GUID = "ARG_NOTIFICATION_GUID"
        /**
         * The class simple name serves as the fragment tag in both helpers, so the fragment can be
         * looked up by that tag.
         */
        private val TAG = TechNotifierFragment::class.java.simpleName

        val tag: String
            get() = TAG

        fun showForSection(fragmentManager: FragmentManager, containerId: Int, pageType: ContentPageFragment.PageType?) {
            val args = Bundle()
            val techNotifierFragment = TechNotifierFragment()
            // A null pageType stores a null section.
            args.putString(ARG_NOTIFICATION_SECTION, pageType?.techNotifierPage)
            techNotifierFragment.arguments = args
            val transaction = fragmentManager.beginTransaction()
            transaction.add(containerId, techNotifierFragment, TechNotifierFragment.tag)
            // Each call adds a new instance; commit schedules the transaction instead of running
            // it immediately.
            transaction.commit()
        }

        /**
         * Same as showForSection, except the lookup key is the guid.
         */
        fun showForGuid(fragmentManager: FragmentManager, containerId: Int, guid: String?) {
            val args = Bundle()
            val techNotifierFragment = TechNotifierFragment()
            args.putString(ARG_NOTIFICATION_GUID, guid)
            techNotifierFragment.arguments = args
            val transaction = fragmentManager.beginTransaction()
            transaction.add(containerId, techNotifierFragment, TechNotifierFragment.tag)
            transaction.commit()
        }
    }
}
