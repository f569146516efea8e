/*
 * Placeholder row for content blocks with nothing to show. It inflates its own layout, has no
 * block listener, reports layout type 0 and ignores every bind call.
 */
package com.quanero.android.contentpage.blocks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.quanero.android.common.data.rest.dto.ContentBlock
import com.quanero.android.contentpage.ContentItemViewHolder

import no.quanero.android.R

class EmptyBlockViewHolder(root: View) : ContentItemViewHolder(root, null) {
    override val layoutType: Int
        get() = 0

    override fun bind(block: ContentBlock, activeItemPosition: Int) {
    }

    companion object {

        fun create(parent: ViewGroup): EmptyBlockViewHolder =
                EmptyBlockViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.content_empty_block, parent, false))
    }
}
