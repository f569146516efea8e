/*
 * Shows a titled list of programs whose card style comes from the adapter each factory method
 * picks. Every factory goes through buildBlock, which inflates the shared layout and applies an
 * optional background, side padding, small title, item spacing and snap helper. Some factories
 * then adjust the result, for example by swapping in a grid layout or revealing the see-all link.
 * bind pushes a block's programs into the adapter and wires the see-all click.
 * restoreScrollPosition moves live blocks to the position reported by the live adapter.
 */
package com.quanero.android.contentpage.blocks

import android.graphics.Rect
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quanero.android.common.custom_views.GridSpacingItemDecoration
import com.quanero.android.common.data.rest.dto.ContentBlock
import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.contentpage.ContentItemViewHolder
import com.quanero.android.contentpage.ContentPageAdapter.BlockListener
import com.quanero.android.contentpage.adapters.BaseContentAdapter
import com.quanero.android.contentpage.adapters.FormatContentAdapter
import com.quanero.android.contentpage.adapters.LiveContentAdapter
import com.quanero.android.contentpage.adapters.LongFormContentAdapter
import com.quanero.android.contentpage.adapters.PortraitContentAdapter
import com.quanero.android.contentpage.adapters.VideoContentAdapter
import com.quanero.android.core.SnapHelperAttacher
import com.quanero.android.core.logging.DeviceUtils
import com.quanero.android.core.logging.isUserContent
import no.quanero.android.R

class ContentBlockViewHolder(rootView: View, private val adapter: BaseContentAdapter<*, ProgramObject>, listener: BlockListener?) : ContentItemViewHolder(rootView, listener) {
    private val titleView: TextView
    private val list: RecyclerView
    private val seeAllView: TextView
    /**
     * The cast also holds for grid blocks, because GridLayoutManager extends LinearLayoutManager.
     */
    override val layoutType: Int
        get() = (list.layoutManager as LinearLayoutManager)
                .findFirstVisibleItemPosition()

    /**
     * Scrolls a live block to its live item, shifted back by a third of the item width
     */
    fun restoreScrollPosition() {
        if (adapter is LiveContentAdapter) {
            val liveItemPosition = adapter.findLiveItemPosition()
            // Any result of 1 or less, including a negative one, leaves the scroll unchanged.
            if (liveItemPosition > 1) {
                list.layoutManager?.scrollToPosition(liveItemPosition)
                // Posting delays the shift until after the scrollToPosition layout pass. The
                // negative amount moves content back so part of the previous item stays visible; a
                // 300 px item width gives a 100 px shift.
                list.post {
                    val scrollAdjustment = (list.context.resources.getDimension(R.dimen.sport_live_item_width) * -1 / 3).toInt()
                    list.scrollBy(scrollAdjustment, 0)
                }
            }
        }
    }

    override fun bind(block: ContentBlock, position: Int) {
        // The title falls back from the block title to the theme title and then to the info title.
        // If all of them are null, the text is cleared.
        titleView.text = block.title ?: block.theme?.title ?: block.info?.title

        adapter.updateItems(block.content?.programs ?: emptyList(), block.slug.orEmpty())

        if (adapter is VideoContentAdapter && block.isUserContent) {
            adapter.updateStreamProgress(block.content?.streamProgress ?: emptyList())
        }
        // The link is visible only when createSizedFormatBlock revealed it for block type 10, so
        // only those holders get this listener.
        if (seeAllView.visibility == View.VISIBLE) {
            seeAllView.setOnClickListener { actions?.onThemeTracked(block.links.seeAll.href.orEmpty(), block.slug.orEmpty()) }
        }

        list.scrollToPosition(position)
    }

    init {
        titleView = rootView.findViewById(R.id.block_title)
        list = rootView.findViewById(R.id.block_list)
        seeAllView = rootView.findViewById(R.id.block_see_all)


        list.adapter = adapter

        // We hide live title for phones
        if (adapter is LiveContentAdapter && !DeviceUtils.isTablet(rootView.context)) {
            titleView.visibility = View.GONE
        }
    }

    companion object Factory {
        fun createContentBlock(parent: ViewGroup, listener: BlockListener): ContentBlockViewHolder {
            return buildBlock(parent, PortraitContentAdapter(parent.context, listener))
        }

        fun createLiveBlock(parent: ViewGroup, listener: BlockListener): ContentBlockViewHolder {
            return buildBlock(parent, LiveContentAdapter(listener))
        }

        fun createFormatBlock(parent: ViewGroup, listener: BlockListener): ContentBlockViewHolder {
            return buildBlock(parent, LongFormContentAdapter(parent.context, listener))
        }

        fun createVideoBlock(parent: ViewGroup, listener: BlockListener, blockType: Int, background: Int? = null, showProgress: Boolean = false): ContentBlockViewHolder {
            // Like most factories, this one gives the listener only to the adapter, so the holder
            // itself receives null.
            return buildBlock(parent, VideoContentAdapter(parent.context, listener, blockType, showProgress = showProgress), true, null, background, true)
        }

        fun createHighlightedVideoBlock(parent: ViewGroup, listener: BlockListener, blockType: Int): ContentBlockViewHolder {
            // Combines white adapter text and a white title with the colored background, and adds
            // no spacing decoration.
            return (buildBlock(parent, VideoContentAdapter(parent.context, listener, blockType, useWhiteText = true), true, background = R.color.bondiblue)
                    .apply { titleView.setTextColor(ContextCompat.getColor(parent.context, R.color.white)) })
        }

        fun createGridBlock(parent: ViewGroup, blockType: Int, listener: BlockListener): ContentBlockViewHolder {
            // After buildBlock, the linear layout manager is replaced by a grid with 4 columns on
            // tablets or 2 on phones. Grid spacing is used instead of SpacingDecoration, and
            // nested scrolling is turned off.
            return buildBlock(parent, FormatContentAdapter(parent.context, listener, blockType, useFullWidth = true), true).apply {
                val itemsInRow = if (DeviceUtils.isTablet(parent.context.applicationContext)) 4 else 2
                list.layoutManager = GridLayoutManager(parent.context, itemsInRow)
                list.addItemDecoration(GridSpacingItemDecoration(itemsInRow))
                list.isNestedScrollingEnabled = false
            }
        }

        /**
         * Builds format card block with different sizes
         */
        fun createSizedFormatBlock(parent: ViewGroup, blockType: Int, listener: BlockListener,
                                   background: Int? = null, padding: Int? = null): ContentBlockViewHolder {
            // This is the only factory that also passes the listener to the holder.
            return buildBlock(parent, FormatContentAdapter(parent.context, listener, blockType), true, listener, background, true, padding)
                    .apply {
                        if (blockType == 10) {
                            seeAllView.visibility = View.VISIBLE
                        }
                    }
        }


        private fun buildBlock(parent: ViewGroup, adapter: BaseContentAdapter<*, ProgramObject>, useSmallTitle: Boolean = false,
                               listener: BlockListener? = null,
                               background: Int? = null,
                               addSpacingDecoration: Boolean = false,
                               padding: Int? = null): ContentBlockViewHolder {
            val rootView = LayoutInflater.from(parent.context).inflate(R.layout.content_block_list, parent, false)

            val block = ContentBlockViewHolder(rootView, adapter, listener)

            // The background view is optional in the layout. When it exists, it gets the given
            // resource; with no resource, it loses whatever background the layout set.
            block.itemView.findViewById<View?>(R.id.block_background)?.let {
                background?.let(it::setBackgroundResource) ?: run { it.background = null }
            }

            // Padding replaces only the outer horizontal edges: the title's left, the see-all
            // link's right and both sides of the list. Vertical padding is kept.
            if (padding != null) {
                block.titleView.setPadding(padding, block.titleView.paddingTop, block.titleView.paddingRight, block.titleView.paddingBottom)
                block.seeAllView.setPadding(block.seeAllView.paddingLeft, block.seeAllView.paddingTop, padding, block.seeAllView.paddingBottom)
                block.list.setPadding(padding, block.list.paddingTop, padding, block.list.paddingBottom)
            }

            // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from being
            // scaled a second time.
            if (useSmallTitle) block.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.context.resources.getDimension(R.dimen.block_small_title_text_size))
            if (addSpacingDecoration) {
                block.list.addItemDecoration(SpacingDecoration())
            }

            SnapHelperAttacher().attachToRecyclerView(block.list)

            return block
        }

        class SpacingDecoration : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Every item except the one at layout position 0 gets default spacing on its left.
                // Three items therefore get two gaps and no space before the first.
                if (parent.getChildLayoutPosition(view) != 0) {
                    outRect.left = view.context.resources.getDimensionPixelSize(R.dimen.default_spacing)
                }
            }

        }
    }
}
