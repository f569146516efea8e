package com.quanero.android.leanback

import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.o
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.leanback.app.f_2
import androidx.leanback.app.p
import androidx.leanback.widget.a1
import androidx.leanback.widget.g1
import androidx.leanback.widget.i1
import androidx.leanback.widget.u0
import androidx.leanback.widget.x1
import c.a.a.r.l.c_2
import c.a.a.r.m.b_2
import com.quanero.android.common.data.rest.dto.ContentBlock
import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.contentpage.ContentPageViewModel
import com.quanero.android.core.logging.ImageLoader
import com.quanero.android.core.logging.hasContent
import com.quanero.android.core.logging.isCategoryHeader
import com.quanero.android.leanback.startpage.TVSeriesCardPresenter

class ContentBrowseFragment : p(),
    f_2.u {

    private val mainFragmentAdapterHelper =
        f_2.t<ContentBrowseFragment>(this)

    private lateinit var viewModel: ContentPageViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProviders.of(this).get(ContentPageViewModel::class.java)

        a(x1(0, true))
        this.U().a(3)
        this.U().a(false)

        loadContentPage()

        R()

        a(u0
        { itemViewHolder: a1.a_2?, item: Any?, rowViewHolder: i1.b_2?, row: g1? ->
            val program = item as ProgramObject

            TVActivity.showSeriesPage(
                requireContext(),
                program.links?.series?.href!!
            )
        })
    }

    private fun loadContentPage() {
        // This throws if the arguments or EXTRA_PAGE_URL are missing.
        val contentUrl: String = arguments?.getString("EXTRA_PAGE_URL")!!

        // The observer is attached before loadPage, so the result of this load reaches it.
        viewModel.contentList.a(this,
            o<List<ContentBlock>> { contentList: List<ContentBlock>? ->
                contentList?.let {

                    // Blocks with no content are dropped unless they are category headers. Order
                    // is kept, so rows follow the page order.
                    val contentList = contentList.filter { b: ContentBlock ->
                        hasContent(b) || isCategoryHeader(b)
                    }
                    contentList.forEach { b: ContentBlock ->
                        addRowForContent(b)
                    }
                }
            })
        viewModel.loadPage(contentUrl)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun s(): f_2.t<ContentBrowseFragment> {
        return mainFragmentAdapterHelper
    }

    private fun addRowForContent(b: ContentBlock) {
        val isChannelHeader = b.type == "channel-header"
        val isCategoryHeader = b.type == "category-header"

        if (isChannelHeader || isCategoryHeader) {
            // The channel logo wins over the category logo. With neither, an empty URL goes to the
            // loader.
            val logoUrl =
                (b.channel?.images?.logo?.url
                    ?: b.category?.images?.logo?.url)
                    ?: ""

            val logoUrlForSize = ImageLoader.sizedUrl(
                logoUrl,
                0,
                resources.getDimensionPixelOffset(no.quanero.android.R.dimen.lb_browse_title_icon_height)
            )

            ImageLoader.load(
                logoUrlForSize,
                context,
                object :
                    c_2<Drawable>() {
                    override fun a(
                        resource: Drawable,
                        transition: b_2<in Drawable>?
                    ) {
                        this@ContentBrowseFragment.a(resource)
                    }

                    override fun c(placeholder: Drawable?) {}
                })

            // The text title is set only when sizedUrl returns an empty string. The name uses the
            // same channel-then-category order.
            if (logoUrlForSize.isEmpty()) {
                val name =
                    (b.channel?.name ?: b.category?.name)
                        ?: ""
                a(name)
            }
        } else if (b.type == "series-by-channel" || b.type == "series-by-category") {
            // A block with no programs still gets a row, with an empty adapter.
            val programs = b.content?.programs
                ?: emptyList()

            val adapter = ProgramListAdapter(
                programs,
                TVSeriesCardPresenter(requireContext(), isGrid = true)
            )

            a(adapter)

            S()
        }
    }
}
