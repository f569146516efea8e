/*
 * A ListRow subclass holding an adapter and nullable header, adding no members of its own.
 */
package com.quanero.android.leanback.startpage

import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ObjectAdapter

internal class SeriesRow(adapter: ObjectAdapter, header: HeaderItem?) : ListRow(header, adapter)
