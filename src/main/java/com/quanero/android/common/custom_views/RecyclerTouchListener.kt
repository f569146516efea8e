/*
 * Watches touches on a RecyclerView without consuming them. Each event goes to a GestureDetector,
 * and when that detector reports a single tap over a child, the child's adapter position is passed
 * on.
 */
package com.quanero.android.common.custom_views

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Reports a tap on a list item with the item's view and adapter position.
 */
class RecyclerTouchListener(context: Context?, private val clickListener: OnItemClickListener) : RecyclerView.OnItemTouchListener {

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean = true
    })

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        val child = rv.findChildViewUnder(e.x, e.y)
        // Only onSingleTapUp reports the event as handled, so drags and scrolls are not taken as
        // clicks.
        if (child != null && gestureDetector.onTouchEvent(e)) {
            val position = rv.getChildAdapterPosition(child)
            // NO_POSITION, for a child that no longer has an adapter position, is skipped.
            if (position != RecyclerView.NO_POSITION) {
                clickListener.onItemClick(child, position)
            }
        }
        // Returning false leaves the gesture to the list, so scrolling and the rows' own handling
        // still work.
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }
}
