/*
 * A ListRow made from a header and an adapter with no id, adding nothing else.
 */
package com.quanero.android.leanback.formatpage

import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ObjectAdapter

class SeriesHeaderRow(headerItem: HeaderItem, adapter: ObjectAdapter) : ListRow(headerItem, adapter)
