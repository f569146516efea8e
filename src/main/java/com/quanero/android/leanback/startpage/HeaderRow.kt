package com.quanero.android.leanback.startpage

import android.support.v17.leanback.widget.HeaderItem
import android.support.v17.leanback.widget.ListRow
import android.support.v17.leanback.widget.ObjectAdapter

/**
 * The header defaults to null, so the row can be built from an adapter alone.
 */
internal class HeaderRow(adapter: ObjectAdapter, header: HeaderItem? = null) : ListRow(header, adapter)
