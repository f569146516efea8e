/*
 * A scroll view that can override its top fading edge strength and reports scroll changes to one
 * optional listener. Its styled attributes are read once in init and handed to a one-shot pre-draw
 * listener, which pushes the first child's content down with top padding so that the content sits
 * at the bottom. The listener recycles the attribute array and unregisters itself, so the array
 * must stay open until that first pre-draw.
 */
package com.quanero.android.common.custom_views

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ScrollView
import no.quanero.android.R

class CustomScrollView(context: Context, attrs: AttributeSet) : ScrollView(context, attrs) {
    /**
     * A negative value is the marker for using the default strength, and it stays so unless
     * attribute index 1 is set.
     */
    private var fadingEdgeStrength = -1f
    var scrollChangedListener: ScrollListener? = null

    override fun getTopFadingEdgeStrength(): Float {
        return if (fadingEdgeStrength < 0) super.getTopFadingEdgeStrength() else fadingEdgeStrength
    }

    class PaddingListener(private val view: View, private val observer: ViewTreeObserver, private val scrollView: CustomScrollView, private val array: TypedArray) : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            val child = scrollView.getChildAt(0)
            val content = scrollView.findViewById<View>(R.id.info_scroll_view_content)

            val contentHeight = content.height
            // The default limit is the scroll view's height minus the child's current top padding,
            // and attribute index 0 replaces it when present.
            var maxAllowedHeight = scrollView.height.toFloat() - child.paddingTop

            maxAllowedHeight = array.getDimension(0, maxAllowedHeight)

            val height = if (contentHeight > maxAllowedHeight)
                maxAllowedHeight
            else
                contentHeight.toFloat()

            // With a height of 800 and a limit of 500, content of 300 gives padding 500, while
            // content of 600 is capped at 500 and gives padding 300.
            val paddingTop = (scrollView.height - height).toInt()

            child.setPadding(child.paddingLeft, paddingTop, child.paddingRight, child.paddingBottom)

            array.recycle()

            // The observer captured in init may no longer be alive by now, so removal falls back
            // to the view's current observer.
            if (this.observer.isAlive) {
                this.observer.removeOnPreDrawListener(this)
            } else {
                this.view.viewTreeObserver.removeOnPreDrawListener(this)
            }

            return true
        }
    }

    init {
        // The array is not recycled here, because PaddingListener still reads it.
        val array = context.theme.obtainStyledAttributes(attrs, R.styleable.CustomScrollViewAttributes, 0, 0)

        fadingEdgeStrength = array.getFloat(1, fadingEdgeStrength)

        val viewTreeObserver = viewTreeObserver
        viewTreeObserver.addOnPreDrawListener(PaddingListener(this, viewTreeObserver, this, array))
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)

        scrollChangedListener?.onScrollChanged(this, l, t, oldl, oldt)
    }

    interface ScrollListener {
        fun onScrollChanged(view: View, x: Int, y: Int, oldX: Int, oldY: Int)
    }
}
