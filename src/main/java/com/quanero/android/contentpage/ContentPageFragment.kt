/*
 * Shows a scrollable list of content blocks loaded from a URL, for the sport page, the start page
 * or any other page URL. The companion factories store the page type, URL and tracking name in the
 * fragment arguments. onViewReady reads the page type and sets the list layout, and
 * onActivityCreated relies on that: it gets the view model, wires the adapter to item actions,
 * starts the load and observes the view model's streams. The main stream fills the adapter, hands
 * personalised blocks back to the view model and tells the host activity about the theme and page
 * change. Follow-up streams then replace single blocks by slug.
 */
package com.quanero.android.contentpage

import android.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View

import butterknife.BindView

import com.quanero.android.AQuaneRoApplication
import com.quanero.android.core.BaseActivity
import com.quanero.android.core.BaseFragment
import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.common.data.rest.dto.Theme
import com.quanero.android.core.logging.Logger
import com.quanero.android.common.statistics.ga.AnalyticsTracker
import com.quanero.android.core.user.UserService
import com.quanero.android.content.repository.model.Resource
import com.quanero.android.notifier.TechNotifierFragment

import no.quanero.android.R

class ContentPageFragment : BaseFragment() {

    /**
     * Each constant holds its key into the application's contentApiUrls, its tech notifier section
     * name, its fragment tag and its tracking name; OTHER leaves all four empty and is used for
     * pages opened by URL.
     */
    enum class PageType (val configKey: String, val techNotifierPage: String, val fragmentTag: String, val trackingName: String) {
        /**
         * The tag is the prefix plus the class name, e.g. "Sports" + "ContentPageFragment" gives
         * "SportsContentPageFragment".
         */
        SPORT("sportPage", "sport", "Sports" + ContentPageFragment::class.java.simpleName, "sport"),
        START("startPage", "start", "Start" + ContentPageFragment::class.java.simpleName, "start"),
        OTHER("", "", "", "")
    }


    companion object {

        val sportTag = ContentPageFragment.PageType.SPORT.fragmentTag
        val startTag = ContentPageFragment.PageType.START.fragmentTag

        fun newSportFragment() : ContentPageFragment {
            // The URL comes from the application's contentApiUrls under the type's configKey; a
            // missing key gives an empty URL rather than null.
            return ContentPageFragment.createFragment(ContentPageFragment.PageType.SPORT,
                    AQuaneRoApplication.getApplication().contentApiUrls[ContentPageFragment.PageType.SPORT.configKey] ?: "",
                    ContentPageFragment.PageType.SPORT.trackingName)
        }

        fun newStartFragment() : ContentPageFragment {
            return ContentPageFragment.createFragment(ContentPageFragment.PageType.START,
                    AQuaneRoApplication.getApplication().contentApiUrls[ContentPageFragment.PageType.START.configKey] ?: "",
                    ContentPageFragment.PageType.START.trackingName)
        }

        /**
         * Both values may be null; a null tracking name makes getPageTrackingName return an empty
         * string.
         */
        fun newInstance(url: String?, trackingName: String?): ContentPageFragment {
            return ContentPageFragment.createFragment(ContentPageFragment.PageType.OTHER, url, trackingName)
        }

        /**
         * Everything goes into the arguments Bundle, which Android keeps when it recreates the
         * fragment, so nothing depends on constructor state.
         */
        private fun createFragment(pageType : ContentPageFragment.PageType, pageUrl: String?, trackingName: String?) : ContentPageFragment
        {
            val bundle = Bundle()
            bundle.putSerializable("EXTRA_PAGE_TYPE", pageType)
            bundle.putString("EXTRA_PAGE_URL", pageUrl)
            bundle.putSerializable("EXTRA_PAGE_TRACKING_NAME", trackingName)

            val fragment = ContentPageFragment()
            fragment.arguments = bundle

            return fragment
        }
    }

    //region views
    @BindView(R.id.contentpage_root_list)
    protected lateinit var contentList: RecyclerView

    /**
     * Shown while pageData is LOADING and hidden when content or a final status arrives.
     */
    @BindView(R.id.contentpage_progressbar)
    protected lateinit var loadingView: View
    //endregion

    //region private fields
    private var pageType : ContentPageFragment.PageType? = null

    /**
     * Created in onActivityCreated; every use is a safe call, so calls made before then do
     * nothing.
     */
    private var viewModel: ContentPageViewModel? = null
    //endregion

    //region Fragment life cycle methods

    override fun getLayoutResId() : Int
    {
        return R.layout.fragment_content_page
    }

    /**
     * Gives an empty string when there are no arguments or no tracking name.
     */
    fun getPageTrackingName(): String {
        return arguments?.getString("EXTRA_PAGE_TRACKING_NAME") ?: ""
    }

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        // Throws if the arguments or the page type are missing; every companion factory sets both.
        pageType = arguments!!.getSerializable("EXTRA_PAGE_TYPE") as ContentPageFragment.PageType
        contentList.layoutManager = LinearLayoutManager(context)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the page counts as another screen open.
        tracker.trackScreenOpened(arguments?.getString("EXTRA_PAGE_TRACKING_NAME"))
    }

    //endregion

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A tab switch destroys this fragment and clears its view model, so the shown page takes
        // the current one each time.
        viewModel = ViewModelProviders.of(this).get(ContentPageViewModel::class.java)
        viewModel?.registerReceivers()

        // Bridges adapter items back to this fragment for the activity, tracker, user service and
        // program refreshes.
        val actions = object : ContentItemActions(getPageTrackingName()) {

            // Returns null once the activity is gone or finishing; otherwise it casts the host to
            // BaseActivity, so the host must be one.
            override fun getActivity(): BaseActivity?
                = if (this@ContentPageFragment.activity != null && !this@ContentPageFragment.activity!!.isFinishing) {
                    this@ContentPageFragment.activity as BaseActivity
                } else null

            override fun getTracker(): AnalyticsTracker {
                return tracker
            }

            override fun getUserService(): UserService {
                return mUserService
            }

            // The observer is set up before the load starts, so the result of this load reaches
            // the callback.
            override fun onProgramRefreshRequested(programObject: ProgramObject, refreshProgramsCallback: (ProgramObject) -> Boolean) {
                observeProgramRefresh(refreshProgramsCallback)
                viewModel?.loadProgram(programObject)
            }

            override fun onProgramClicked(programObject: ProgramObject) {
            }
        }
        val pageAdapter = ContentPageAdapter(actions)
        contentList.adapter = pageAdapter

        // Only START loads with the start flag; SPORT and OTHER do not.
        val isStart = pageType == PageType.START
        // toString on the nullable argument turns a missing URL into the text "null".
        viewModel?.loadPage(arguments!!.getString("EXTRA_PAGE_URL").toString(), isStart)
        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed.
        viewModel?.contentList?.observe(viewLifecycleOwner, Observer { contentItems ->
            Logger.log(getPageTrackingName(), "blocks fetched:\n%s", contentItems?.toString())

            loadingView.visibility = View.GONE
            pageAdapter.setBlocks(contentItems ?: emptyList())

            // Only the first theme block reaches the listener; for blocks [theme A, theme B] only
            // A is sent.
            var isThemeDone = false

            // With a null list the adapter gets an empty list, no blocks are handed over, but the
            // page listener is still told.
            if (contentItems != null) {
                for (it in contentItems) {
                    // Personalised blocks are given to the view model only when logged in; logged
                    // out, they stay as first loaded.
                    if (it.type == "favorites" && mUserService.isLoggedIn()) {
                        viewModel?.setFavoritesItem(it)
                    } else if (it.type == "continueWatching" && mUserService.isLoggedIn()) {
                        viewModel?.setContinueWatchingItem(it)
                    } else if (it.type == "recommendations-user-specific" && mUserService.isLoggedIn()) {
                        viewModel?.setProgressItem(it)
                    }

                    if (activity is ThemeListener && it.type == "theme" && !isThemeDone) {
                        (activity as ThemeListener).onThemeChanged(it.theme!!)
                        isThemeDone = true
                    }
                }
            }

            // A null pageType is reported as START.
            if (activity != null && !activity!!.isFinishing && activity is ContentPageListener) {
                (activity as ContentPageListener).onPageChanged(this@ContentPageFragment.pageType ?: ContentPageFragment.PageType.START)
            }

        })
        // ERROR and SUCCESS both hide the progress view; no error message is shown here.
        viewModel?.pageData?.observe(viewLifecycleOwner, Observer { status ->
            if (status == Resource.Status.LOADING) {
                loadingView.visibility = View.VISIBLE
            } else if (status == Resource.Status.ERROR) {
                loadingView.visibility = View.GONE
            } else if (status == Resource.Status.SUCCESS) {
                loadingView.visibility = View.GONE
            }
        })

        // Any status except LOADING replaces the remembered favorites block with the resource
        // data, which may be null.
        viewModel?.favoritesContent?.observe(viewLifecycleOwner, Observer { resource ->
            if(resource?.status != Resource.Status.LOADING) {
                // Does nothing if no favorites block was set, e.g. when logged out.
                viewModel?.getFavoriteItem()?.let { pageAdapter.updateBlock(it.slug!!, resource?.data)}
            }
        })

        viewModel?.continueWatchingContent?.observe(viewLifecycleOwner, Observer { resource ->
            if(resource?.status != Resource.Status.LOADING) {
                viewModel?.getContinueWatchingItem()?.let { pageAdapter.updateBlock(it.slug!!, resource?.data)}
            }
        })

        viewModel?.progressContent?.observe(viewLifecycleOwner, Observer { resource ->
            if(resource?.status != Resource.Status.LOADING) {
                viewModel?.getProgressItem()?.let { pageAdapter.updateBlock(it.slug!!, resource?.data)}
            }
        })

        showPageFragment(pageType)
    }

    /**
     * Shows the notifier in main_content through the child fragment manager; pageType may be null.
     */
    private fun showPageFragment(pageType: PageType?) {
        TechNotifierFragment.showForSection(childFragmentManager, R.id.main_content, pageType)
    }

    /**
     * Replaced on every refresh request, and the single observer reads this field each time, so
     * the latest callback decides.
     */
    private var refreshProgramsCallback: ((ProgramObject) -> Boolean)? = null
    private fun observeProgramRefresh(callback: (ProgramObject) -> Boolean) {
        // The program observer is registered only once
        refreshProgramsCallback = callback
        // Throws if the view model or its programContent is null.
        viewModel?.programContent?.hasObservers()!!.also { programContentObserved ->
            if (!programContentObserved) {
                // Bound to the fragment itself rather than the view lifecycle, so it stays
                // registered until the fragment is destroyed.
                viewModel?.programContent?.observe(this, Observer { resource ->
                    if (resource?.status == Resource.Status.SUCCESS && resource.data?.let(refreshProgramsCallback!!) == true) {
                        // Requires a continue-watching block to have been set; the block is then
                        // updated with null data.
                        val itemSlug = viewModel?.getContinueWatchingItem()?.slug!!
                        (contentList.adapter as ContentPageAdapter).updateBlock(itemSlug, null)
                    } else if (resource?.status == Resource.Status.ERROR)
                    {
                        // A modal dialog that can only be closed with its OK button.
                        AlertDialog.Builder(context)
                                .setMessage(R.string.unknown_error)
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.tac_dialog_ok)) { dialog, _ -> dialog.dismiss() }
                                .create().show()
                    }
                })
            }
        }
    }

    /**
     * Told which page type is shown after each content update.
     */
    interface ContentPageListener {
        fun onPageChanged(pageType: ContentPageFragment.PageType)
    }

    /**
     * Gets the theme of the first theme block in each content update.
     */
    interface ThemeListener {
        fun onThemeChanged(theme: Theme)
    }

}
