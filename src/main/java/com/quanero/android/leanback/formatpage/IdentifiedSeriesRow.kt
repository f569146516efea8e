package com.quanero.android.leanback.formatpage

import android.support.v17.leanback.widget.HeaderItem
import android.support.v17.leanback.widget.ListRow
import android.support.v17.leanback.widget.ObjectAdapter

/**
 * ListRow with an explicit id, passed straight to the ListRow constructor.
 */
class IdentifiedSeriesRow(id: Long, headerItem: HeaderItem, adapter: ObjectAdapter) : ListRow(id, headerItem, adapter)
