package com.quanero.android.leanback.formatpage

import android.support.v17.leanback.widget.HeaderItem
import android.support.v17.leanback.widget.ListRow
import android.support.v17.leanback.widget.ObjectAdapter

/**
 * Adds nothing to ListRow; only its type sets it apart.
 */
class SeriesHeaderRow(headerItem: HeaderItem, adapter: ObjectAdapter) : ListRow(headerItem, adapter)
