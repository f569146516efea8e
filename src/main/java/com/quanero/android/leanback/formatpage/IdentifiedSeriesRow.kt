/*
 * A ListRow built with an explicit id, header and adapter, adding no behaviour of its own.
 */
package com.quanero.android.leanback.formatpage

import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ObjectAdapter

class IdentifiedSeriesRow(id: Long, headerItem: HeaderItem, adapter: ObjectAdapter) : ListRow(id, headerItem, adapter)
