/*
 * Base holder for content-page blocks: subclasses bind a ContentBlock at a position, report a
 * layout type and share a nullable listener.
 */
package com.quanero.android.contentpage

import androidx.recyclerview.widget.RecyclerView
import android.view.View

import com.quanero.android.common.data.rest.dto.ContentBlock

abstract class ContentItemViewHolder(rootView: View, val actions: ContentPageAdapter.BlockListener?) :
    RecyclerView.ViewHolder(rootView) {
    abstract fun bind(block: ContentBlock, position: Int)

    abstract val layoutType: Int
}
