package com.quanero.android.common.custom_views

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * The curved edge over the bottom of the series header image; ExpandedTitleCollapsingToolbarLayout
 * fades it out while the toolbar is collapsed.
 */
class Swoosh @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs)
