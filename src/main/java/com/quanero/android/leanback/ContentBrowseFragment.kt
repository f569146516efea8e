/*
 * Shows a content page as a three-column grid of series cards that a leanback browse screen can
 * host as its main fragment. onCreate sets up the grid presenter, starts loading through the view
 * model and postpones the entrance transition. The content-list observer then walks the kept
 * blocks in order: header blocks set the badge logo or text title, and series blocks replace the
 * grid adapter and start the transition. The page URL comes from the "EXTRA_PAGE_URL" argument, an
 * ERROR status from pageData opens an error dialog, and clicking a card opens the series page
 * through the program's series link.
 */
package com.quanero.android.leanback

import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.Observer
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.leanback.app.BrowseSupportFragment
import androidx.leanback.app.VerticalGridSupportFragment
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.VerticalGridPresenter
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.quanero.android.common.data.rest.dto.ContentBlock
import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.content.repository.model.Resource
import com.quanero.android.contentpage.ContentPageViewModel
import com.quanero.android.core.logging.ImageLoader
import com.quanero.android.core.logging.hasContent
import com.quanero.android.core.logging.isCategoryHeader
import com.quanero.android.leanback.startpage.TVSeriesCardPresenter

class ContentBrowseFragment : VerticalGridSupportFragment(),
    BrowseSupportFragment.MainFragmentAdapterProvider {

    /**
     * Returned by getMainFragmentAdapter so a hosting BrowseSupportFragment can embed this grid as
     * its main fragment.
     */
    private val mainFragmentAdapterHelper =
        BrowseSupportFragment.MainFragmentAdapter<ContentBrowseFragment>(this)

    /**
     * Assigned in onCreate before loadContentPage registers observers on it; any read before that
     * throws an uninitialized-property error.
     */
    private lateinit var viewModel: ContentPageViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProviders.of(this).get(ContentPageViewModel::class.java)

        // Zoom factor 0 gives no zoom on focus, and true turns on focus dimming for the other
        // cards.
        gridPresenter = VerticalGridPresenter(0, true)
        this.gridPresenter.numberOfColumns = 3
        this.gridPresenter.shadowEnabled = false

        loadContentPage()

        // The pending transition is released only in addRowForContent, when a series block
        // arrives.
        prepareEntranceTransition()

        // Every clicked item is cast to ProgramObject, since the only adapter set here is built
        // from a block's programs.
        setOnItemViewClickedListener(OnItemViewClickedListener
        { itemViewHolder: Presenter.ViewHolder?, item: Any?, rowViewHolder: RowPresenter.ViewHolder?, row: Row? ->
            val program = item as ProgramObject

            TVActivity.showSeriesPage(
                requireContext(),
                program.links?.series?.href!!
            )
        })
    }

    private fun loadContentPage() {
        // The argument must be present; a missing key throws at the `!!`.
        val contentUrl: String = arguments?.getString("EXTRA_PAGE_URL")!!

        viewModel.contentList.observe(this,
            Observer<List<ContentBlock>> { contentList: List<ContentBlock>? ->
                contentList?.let {

                    // Only blocks with content or category headers reach addRowForContent, in list
                    // order; a null list is ignored.
                    val contentList = contentList.filter { b: ContentBlock ->
                        b.hasContent || b.isCategoryHeader
                    }
                    contentList.forEach { b: ContentBlock ->
                        addRowForContent(b)
                    }
                }
            })
        // Only the ERROR status reacts; every other status is ignored.
        viewModel.pageData.observe(this, Observer { if (it == Resource.Status.ERROR) ErrorDialogFragment.show(activity, getString(no.quanero.android.R.string.unknown_error)) })
        // Starts the load once both observers are registered on this fragment's lifecycle.
        viewModel.loadPage(contentUrl)
    }

    override fun getMainFragmentAdapter(): BrowseSupportFragment.MainFragmentAdapter<ContentBrowseFragment> {
        return mainFragmentAdapterHelper
    }

    private fun addRowForContent(b: ContentBlock) {
        // Types are matched as exact strings; blocks of any type other than these four add
        // nothing.
        val isChannelHeader = b.type == "channel-header"
        val isCategoryHeader = b.type == "category-header"

        if (isChannelHeader || isCategoryHeader) {
            // The channel logo wins over the category logo; with neither, an empty URL goes on to
            // resizing.
            val logoUrl =
                (b.channel?.images?.logo?.url
                    ?: b.category?.images?.logo?.url)
                    ?: ""

            // Asks for the logo at the browse title icon height, passing 0 as the width.
            val logoUrlForSize = ImageLoader.getResizedUrl(
                logoUrl,
                0,
                resources.getDimensionPixelOffset(no.quanero.android.R.dimen.lb_browse_title_icon_height)
            )

            // Loads asynchronously and sets the drawable as the fragment's badge when ready;
            // onLoadCleared does nothing, so the badge keeps its last drawable.
            ImageLoader.load(
                logoUrlForSize,
                requireContext(),
                object :
                    CustomTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        this@ContentBrowseFragment.badgeDrawable = resource
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })

            // The text title is set only when getResizedUrl returns no URL. The name uses the
            // same channel-then-category order.
            if (logoUrlForSize.isNullOrEmpty()) {
                val name =
                    (b.channel?.name ?: b.category?.name)
                        ?: ""
                title = name
            }
        } else if (b.type == "series-by-channel" || b.type == "series-by-category") {
            // Missing content gives an empty grid rather than no adapter.
            val programs = b.content?.programs
                ?: emptyList()

            val adapter = ProgramListAdapter(
                programs,
                TVSeriesCardPresenter(requireContext(), infoFieldEnabled = true)
            )

            // Each series block replaces the adapter, so with two series blocks only the later
            // one's programs are shown.
            this.adapter = adapter

            // Runs for every series block, releasing the transition prepared in onCreate.
            startEntranceTransition()
        }
    }
}
