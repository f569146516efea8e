/*
 * Shows up to four programs of a block in a RecyclerView that is built in code and serves as the
 * holder's root view. One flag configures both the FeatureboxLayoutManager and the
 * FeatureBoxAdapter, and bind hands the trimmed item list to that adapter.
 */
package com.quanero.android.contentpage.blocks

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.quanero.android.common.data.rest.dto.ContentBlock
import com.quanero.android.common.section.FeatureboxLayoutManager
import com.quanero.android.contentpage.ContentItemViewHolder
import com.quanero.android.contentpage.ContentPageAdapter
import com.quanero.android.contentpage.adapters.FeatureBoxAdapter

class ProgramListBlockViewHolder(root: View, horiontalScrolling: Boolean, listener: ContentPageAdapter.BlockListener) : ContentItemViewHolder(root, listener) {

    private val adapter: FeatureBoxAdapter = FeatureBoxAdapter(horiontalScrolling, listener)

    override val layoutType: Int
        get() = 0


    override fun bind(block: ContentBlock, activeItemPosition: Int) {
        val blockItemsCount = block.content?.items?.size ?: 0
        // Caps the list at four items: 7 items give subList(0, 4), 2 items give subList(0, 2), and
        // missing content gives an empty list.
        val itemCount = if (blockItemsCount > 4) 4 else blockItemsCount
        adapter.updateItems(block.content?.items?.subList(0, itemCount) ?: emptyList(), block.gaTrackingName)
    }

    companion object {

        fun create(parent: ViewGroup, listener: ContentPageAdapter.BlockListener, vertical: Boolean): ProgramListBlockViewHolder {
            val rv = RecyclerView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutManager = FeatureboxLayoutManager(parent.context, vertical)
                isNestedScrollingEnabled = false
            }
            val holder = ProgramListBlockViewHolder(rv, vertical, listener)
            // The adapter is created inside the holder, so it can only be attached once the holder
            // exists.
            rv.adapter = holder.adapter
            return holder
        }
    }
}
