/*
 * A ListRow that pairs an object adapter with an optional header, which defaults to none.
 */
package com.quanero.android.leanback.startpage

import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ObjectAdapter

internal class HeaderRow(adapter: ObjectAdapter, header: HeaderItem? = null) : ListRow(header, adapter)
