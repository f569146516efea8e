/*
 * Scrolls the paged list to a dot when the user picks it, skipping positions the scroll listener
 * has already set.
 */
package com.quanero.android.contentpage.blocks

import com.google.android.material.tabs.TabLayout
import kotlin.jvm.internal.Ref

class FeatureBoxTabListener(private val selectedPosition: Ref.IntRef, private val holder: FeatureBoxBlockVariantBViewHolder) : TabLayout.OnTabSelectedListener{
    /**
     * Reselecting the current dot does nothing.
     */
    override fun onTabReselected(tab: TabLayout.Tab?) {  }

    override fun onTabUnselected(tab: TabLayout.Tab?) { }

    override fun onTabSelected(tab: TabLayout.Tab) {
        // The early return breaks the loop with FeatureBoxScrollListener: a tab it selected
        // already matches the stored position, so no scroll is issued; tapping tab 3 while element
        // is 1 sets it to 3 and scrolls there.
        if (tab.position == selectedPosition.element) return
        selectedPosition.element = tab.position
        holder.getRecyclerView().scrollToPosition(tab.position)
    }
}
