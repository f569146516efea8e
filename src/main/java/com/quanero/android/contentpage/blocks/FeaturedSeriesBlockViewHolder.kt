/*
 * Shows a featured-series block as a horizontally paged list of programs, with a row of tabs
 * acting as page dots, a title, and a channel logo taken from the first item. The companion
 * inflates the layout and wires a scroll listener and a tab listener that share one local
 * position, so each can follow the other without looping. When a tabs view exists the list snaps
 * one item at a time; otherwise it gets spacing decorations and a FeatureboxLayoutManager. bind
 * refills the adapter, rebuilds the tabs and jumps to the active position.
 */
package com.quanero.android.contentpage.blocks

import com.google.android.material.tabs.TabLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.quanero.android.common.data.rest.dto.ContentBlock
import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.common.section.FeatureboxLayoutManager
import com.quanero.android.contentpage.ContentItemViewHolder
import com.quanero.android.contentpage.ContentPageAdapter
import com.quanero.android.contentpage.adapters.BaseContentAdapter
import com.quanero.android.contentpage.adapters.FeaturedSeriesBlockAdapter
import com.quanero.android.core.logging.setChannelBug

import no.quanero.android.R

class FeaturedSeriesBlockViewHolder(rootView: View, private val adapter: BaseContentAdapter<*, ProgramObject>, listener: ContentPageAdapter.BlockListener?)
    : ContentItemViewHolder(rootView, listener) {

    @BindView(R.id.block_list)
    lateinit var blockRecyclerView: RecyclerView
    @JvmField
    @BindView(R.id.channel_logo)
    var channelLogoImageView: ImageView? = null
    @JvmField
    @BindView(R.id.title_textView)
    var titleTextView: TextView? = null
    @JvmField
    @BindView(R.id.dotsLayout)
    var tabsView: TabLayout? = null
    init {
        ButterKnife.bind(this, rootView)
        blockRecyclerView.adapter = adapter
    }

    /**
     * The scroll listener uses this as the current page index. The cast needs a
     * LinearLayoutManager, and the result is RecyclerView.NO_POSITION (-1) while no item is
     * visible.
     */
    override val layoutType: Int
        get() = (blockRecyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

    public override fun bind(block: ContentBlock, activeItemPosition: Int) {
        // A block without content passes an empty list rather than null.
        adapter.updateItems(block.content?.items ?: emptyList(), block.gaTrackingName)

        titleTextView?.text = block.title
        channelLogoImageView?.apply {
            val firstItem = block.content?.items?.firstOrNull()
            setChannelBug(firstItem)
        }

        // Tabs are rebuilt from scratch on every bind so their count matches the item count; for
        // example, 3 items give tabs 0 to 2.
        tabsView?.removeAllTabs()
        block.content?.items?.forEach { _ ->
            tabsView?.apply {
                val newTab = tabsView?.newTab()!!
                addTab(newTab)
            }
        }
        tabsView?.apply {
            // A single page needs no indicator, so with zero or one item the tabs are hidden.
            // getTabAt yields null for an out-of-range active position, and then nothing is
            // selected.
            if (tabCount > 1) {
                visibility = View.VISIBLE
                getTabAt(activeItemPosition)?.select()
            } else {
                visibility = View.GONE
            }
        }
        blockRecyclerView.scrollToPosition(activeItemPosition)
    }

    companion object {

        fun create(parent: ViewGroup, listener: ContentPageAdapter.BlockListener): FeaturedSeriesBlockViewHolder =
                createHolder(parent, FeaturedSeriesBlockAdapter(listener), null)

        private fun createHolder(group: ViewGroup, adapter: BaseContentAdapter<*, ProgramObject>,
                                 listener: ContentPageAdapter.BlockListener? = null): FeaturedSeriesBlockViewHolder {
            val rootView = LayoutInflater.from(group.context)
                    .inflate(R.layout.featured_series_content_block, group, false)
            // Shared by the scroll and tab listeners to keep list and tabs in sync
            var position: Int = 0
            val viewHolder = FeaturedSeriesBlockViewHolder(rootView, adapter, listener)
            viewHolder.blockRecyclerView.apply {
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // Each scroll records the visible page before selecting its tab, so the
                        // tab callback sees an equal position and does not scroll back.
                        position = viewHolder.layoutType
                        viewHolder.tabsView?.getTabAt(position)?.select()
                    }
                })
            }

            viewHolder.tabsView?.addOnTabSelectedListener(
                    object : TabLayout.OnTabSelectedListener {
                        override fun onTabSelected(tab: TabLayout.Tab?) {
                            // This check breaks the loop between the two listeners. Only a tab
                            // whose index differs from the recorded position, such as one tapped
                            // by the user, scrolls the list.
                            if (tab?.position!! == position) return
                            position = tab.position
                            viewHolder.blockRecyclerView.scrollToPosition(tab.position)
                        }

                        override fun onTabUnselected(tab: TabLayout.Tab?) {

                        }

                        override fun onTabReselected(tab: TabLayout.Tab?) {

                        }
                    })
            //make recyclerview single-item scrollable
            if (viewHolder.tabsView != null) {
                // With tabs present, each fling settles on exactly one item, so pages and tabs
                // line up.
                PagerSnapHelper().attachToRecyclerView(viewHolder.blockRecyclerView)
            } else {
                viewHolder.blockRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                        // Every item gets right spacing, and the last one gets the activity margin
                        // instead. With 5 items, position 4 gets the activity margin and positions
                        // 0 to 3 get the default spacing.
                        if (parent.getChildLayoutPosition(view) == adapter.itemCount - 1) {
                            // Last item
                            outRect.right = viewHolder.itemView.context.resources.getDimension(R.dimen.activity_horizontal_margin).toInt()
                        } else {
                            outRect.right = viewHolder.itemView.context.resources.getDimension(R.dimen.default_spacing).toInt()
                        }
                    }
                })
                // Without tabs, the list uses the FeatureboxLayoutManager and does not take part
                // in nested scrolling with the parent page.
                val mlayoutmanager = FeatureboxLayoutManager(viewHolder.itemView.context, true)
                viewHolder.blockRecyclerView.apply {
                    layoutManager = mlayoutmanager
                    isNestedScrollingEnabled = false
                }
            }
            return viewHolder
        }
    }
}
