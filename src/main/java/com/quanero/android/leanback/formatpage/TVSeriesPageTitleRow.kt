package com.quanero.android.leanback.formatpage

import android.support.v17.leanback.widget.Row

/**
 * Row carrying just the page title, which may be null.
 */
class TVSeriesPageTitleRow(val title: String?) : Row()
