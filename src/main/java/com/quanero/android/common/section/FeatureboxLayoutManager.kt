package com.quanero.android.common.section

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Lays out feature boxes in a horizontal row when horizontalScrolling is set, else one under the
 * other.
 */
class FeatureboxLayoutManager(context: Context, horizontalScrolling: Boolean) :
        LinearLayoutManager(context, if (horizontalScrolling) HORIZONTAL else VERTICAL, false)
