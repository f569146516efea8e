package com.quanero.android.leanback.startpage

import android.support.v17.leanback.widget.HeaderItem
import android.support.v17.leanback.widget.ListRow
import android.support.v17.leanback.widget.ObjectAdapter

/**
 * A plain ListRow that takes the adapter first; it adds no behaviour.
 */
class ProgramRow2(adapter: ObjectAdapter, headerItem: HeaderItem?) : ListRow(headerItem, adapter)
