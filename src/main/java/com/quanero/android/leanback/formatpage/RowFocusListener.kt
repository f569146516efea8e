package com.quanero.android.leanback.formatpage

import com.quanero.android.leanback.OnRowSelectedListener

/**
 * The feature-box card's focus listener; the feature-box row tells it of row selection.
 */
interface RowFocusListener : OnRowSelectedListener
