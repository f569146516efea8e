/*
 * A row object that carries only an optional title.
 */
package com.quanero.android.leanback.formatpage

import androidx.leanback.widget.Row

class TVSeriesPageTitleRow(val title: String?) : Row()
