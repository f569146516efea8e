package com.quanero.android.leanback.startpage

import android.support.v17.leanback.widget.HeaderItem
import android.support.v17.leanback.widget.ListRow
import android.support.v17.leanback.widget.ObjectAdapter

/**
 * Adds nothing to ListRow; only the constructor takes the adapter first.
 */
internal class SeriesRow(adapter: ObjectAdapter, header: HeaderItem?) : ListRow(header, adapter)
