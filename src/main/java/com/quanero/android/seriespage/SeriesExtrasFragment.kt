/*
 * Shows the series page's extra content blocks in a vertical RecyclerView backed by
 * ContentPageAdapter. The adapter is built lazily in onViewReady, with an action handler that
 * hands out the host activity only while it is not finishing and ignores program clicks and
 * refresh requests. The blocks come from the activity-scoped SeriesViewModel, the same instance
 * SeriesActivity seeds, and a null list is shown as empty.
 */
package com.quanero.android.seriespage

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import android.view.View

import butterknife.BindView

import com.quanero.android.core.BaseActivity
import com.quanero.android.core.BaseFragment
import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.common.statistics.ga.AnalyticsTracker
import com.quanero.android.core.user.UserService
import com.quanero.android.core.logging.RemoteConfigHelper
import com.quanero.android.core.logging.pick
import com.quanero.android.contentpage.ContentItemActions
import com.quanero.android.contentpage.ContentPageAdapter

import no.quanero.android.R

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

class SeriesExtrasFragment : BaseFragment() {
    companion object {
        fun newInstance(): SeriesExtrasFragment {
            return SeriesExtrasFragment()
        }
    }

    override fun getLayoutResId() = R.layout.vertical_recyclerview

    override fun getLogTag() = "SeriesExtrasFragment"

    @BindView(R.id.recyclerview) protected lateinit var blockList: RecyclerView

    /**
     * Lazy, so resources and the remote-config flag are read only once the fragment is attached
     * and the view is ready. The last constructor argument is whatever pick returns for the
     * variant flag, the extra-large spacing and null.
     */
    val adapter: ContentPageAdapter by lazy {
        ContentPageAdapter(object : ContentItemActions("format page") {
            override fun getActivity(): BaseActivity? {
                val activity = this@SeriesExtrasFragment.activity
                // Returns null when the fragment is detached or the activity is finishing, so
                // actions never receive a dying activity.
                return if (activity != null && !activity.isFinishing) this@SeriesExtrasFragment.activity as BaseActivity else null
            }

            override fun getTracker(): AnalyticsTracker = tracker
            override fun getUserService(): UserService = mUserService

            override fun onProgramClicked(programObject: ProgramObject) {}
            override fun onProgramRefreshRequested(programObject: ProgramObject, refreshProgramsCallback: (ProgramObject) -> Boolean) {}
        }, pick(RemoteConfigHelper().isSearchAndSeriesVariant(), resources.getDimensionPixelOffset(R.dimen.default_spacing_extra_large), null))
    }

    override fun onViewReady(view: View?, savedInstanceState: Bundle?) {
        // Nested scrolling is turned off, so this list's scrolls are not dispatched to parent
        // views as nested scrolls.
        blockList.isNestedScrollingEnabled = false
        blockList.adapter = adapter
        // The !! throws if the fragment is not attached. The activity scope is what shares data
        // with SeriesActivity.
        val target = ViewModelProviders.of(activity!!).get(SeriesViewModel::class.java)
        target.groupsLiveData.observe(this, Observer { contentBlocks -> adapter.setBlocks((contentBlocks ?: emptyList())) })
    }
}
