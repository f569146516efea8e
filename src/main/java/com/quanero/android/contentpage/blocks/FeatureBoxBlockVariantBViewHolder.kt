/*
 * Shows a content block's programs as a paged horizontal list with a row of dot tabs beneath it.
 * The factory wires a scroll listener and a tab listener that share one IntRef, so scrolling
 * selects the matching dot and tapping a dot scrolls the list. A PagerSnapHelper makes the list
 * settle on one item at a time. Each bind refills the adapter and rebuilds one tab per program.
 */
package com.quanero.android.contentpage.blocks

import com.google.android.material.tabs.TabLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.BindView
import butterknife.ButterKnife
import com.quanero.android.common.data.rest.dto.ContentBlock
import com.quanero.android.contentpage.ContentItemViewHolder
import com.quanero.android.contentpage.ContentPageAdapter.BlockListener
import com.quanero.android.contentpage.adapters.FeatureBoxBlockVariantBAdapter
import kotlin.jvm.internal.Ref
import no.quanero.android.R

class FeatureBoxBlockVariantBViewHolder(rootView: View, blockListener: BlockListener) : ContentItemViewHolder(rootView, blockListener) {

    @BindView(R.id.block_list)
    lateinit var blockRecyclerView: RecyclerView

    /**
     * The dots view is nullable and every use is a safe call, so a layout without it just skips
     * tab handling.
     */
    @JvmField
    @BindView(R.id.dotsLayout)
    var tabsView: TabLayout? = null

    init {
        ButterKnife.bind(this, rootView)
    }

    private val adapter = FeatureBoxBlockVariantBAdapter(blockListener)

    override fun bind(block: ContentBlock, position: Int) {
        adapter.updateItems(block.content?.programs.orEmpty(), block.gaTrackingName)
        // Tabs are cleared before re-adding so a recycled holder does not keep dots from an
        // earlier block.
        tabsView?.removeAllTabs()
        for (i in block.content?.programs.orEmpty()) {
            tabsView?.newTab()?.let {
                tabsView?.addTab(it)
            }
        }
        // Dots show only for two or more programs; with 3 programs the tab at position is
        // selected, which fires the tab listener, while with 1 program the row is hidden.
        if (tabsView?.tabCount ?: 0 > 1) {
            tabsView?.visibility = View.VISIBLE
            // getTabAt returns null past the last tab, so an out-of-range position selects
            // nothing.
            tabsView?.getTabAt(position)?.select()
        }else{
            tabsView?.visibility = View.GONE
        }

    }

    // Position of the first visible item in the pager list
    override val layoutType: Int get() {
        return (blockRecyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
    }

    /**
     * Initializers run in declaration order, so this block must stay below the adapter property or
     * it would attach an adapter that is not yet created.
     */
    init {
        blockRecyclerView.adapter = adapter
    }

    fun getRecyclerView(): RecyclerView {
        return blockRecyclerView
    }

    companion object FeatureBoxBlockViewHolderFactory {
        fun create(parent: ViewGroup, blockListener: BlockListener): FeatureBoxBlockVariantBViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.featurebox_block, parent, false)

            val holder = FeatureBoxBlockVariantBViewHolder(itemView, blockListener )
            // Shared by the scroll and tab listeners so each ignores the position the other just set
            val selectedPosition = Ref.IntRef().apply { this.element = 0 }
            holder.getRecyclerView().addOnScrollListener(FeatureBoxScrollListener(selectedPosition, holder))
            holder.tabsView?.addOnTabSelectedListener(FeatureBoxTabListener(selectedPosition, holder))
            // Snapping makes each fling settle on a single item, so the first visible position
            // lines up with one dot.
            PagerSnapHelper().attachToRecyclerView(holder.getRecyclerView())
            return holder
        }
    }

}
