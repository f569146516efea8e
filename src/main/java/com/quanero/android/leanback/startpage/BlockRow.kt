/*
 * Wraps a content block as a program list adapter, passing its programs (or an empty list when
 * content is null) and its title.
 */
package com.quanero.android.leanback.startpage

import androidx.leanback.widget.Presenter

import com.quanero.android.common.data.rest.dto.ContentBlock
import com.quanero.android.leanback.ProgramListAdapter

internal class BlockRow(block: ContentBlock, presenter: Presenter) :
        ProgramListAdapter(block.content?.programs ?: emptyList(), presenter, block.title)
