package com.quanero.android.common.custom_views

import android.content.Context
import android.util.AttributeSet
import android.widget.AbsListView
import android.widget.ListView

/**
 * A ListView that reports each scroll of its content in pixels: negative while moving down the list, positive
 * while moving back up.
 */
class StickyScrollList @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.listViewStyle) :
        ListView(context, attrs, defStyleAttr) {

    interface ScrollPositionChangedListener {
        fun onScrollPositionChanged(scrollY: Int)
    }

    private var scrollPositionChangedListener: ScrollPositionChangedListener? = null
    private var lastScrollY = 0

    init {
        setOnScrollListener(object : OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                val first = getChildAt(0) ?: return
                // Rows above the first visible one are taken to be as tall as it is.
                val scrollY = firstVisibleItem * first.height - first.top
                if (scrollY != lastScrollY) {
                    scrollPositionChangedListener?.onScrollPositionChanged(lastScrollY - scrollY)
                    lastScrollY = scrollY
                }
            }
        })
    }

    fun setScrollPositionChangedListener(listener: ScrollPositionChangedListener?) {
        scrollPositionChangedListener = listener
    }
}
