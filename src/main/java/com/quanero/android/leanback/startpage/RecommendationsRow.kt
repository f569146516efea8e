/*
 * A ListRow subtype that takes its adapter first and an optional header, passing both to ListRow.
 */
package com.quanero.android.leanback.startpage

import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ObjectAdapter

class RecommendationsRow(adapter: ObjectAdapter, headerItem: HeaderItem?) : ListRow(headerItem, adapter)
