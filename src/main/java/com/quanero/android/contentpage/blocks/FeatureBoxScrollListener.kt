/*
 * Keeps the dot tabs in step with the paged list by selecting the tab for the first visible item
 * on every scroll.
 */
package com.quanero.android.contentpage.blocks

import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.Ref

class FeatureBoxScrollListener(private val selectedPosition: Ref.IntRef, private val holder: FeatureBoxBlockVariantBViewHolder) : RecyclerView.OnScrollListener(){

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // The shared position is written before selecting, so the tab listener sees the same value
        // and returns without scrolling back; with item 2 first visible, element becomes 2 and tab
        // 2's callback stops at its check.
        selectedPosition.element = holder.layoutType
        holder.tabsView?.getTabAt(selectedPosition.element)?.select()

    }
}
