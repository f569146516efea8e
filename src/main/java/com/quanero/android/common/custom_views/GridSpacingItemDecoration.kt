/*
 * Adds horizontal offsets to grid items so that the gaps between columns equal the default spacing
 * and the outer edges get none. The column comes from the adapter position, so each item is
 * treated as spanning exactly one column.
 */
package com.quanero.android.common.custom_views

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.quanero.android.core.logging.Logger
import no.quanero.android.R

class GridSpacingItemDecoration(private val columnCount: Int) : RecyclerView.ItemDecoration() {
    private var spacing: Int = 0

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        // The spacing is loaded on the first call and cached, and a zero result is loaded again on
        // the next call.
        if (spacing == 0) {
            spacing = (view.context?.resources?.getDimensionPixelSize(R.dimen.default_spacing) ?: 0)
        }

        val viewAdapterPosition = parent.getChildAdapterPosition(view)
        // An item being removed has no adapter position, and so no column.
        if (viewAdapterPosition == RecyclerView.NO_POSITION) return
        val column = viewAdapterPosition % columnCount

        // With 3 columns and a spacing of 30, the left/right pairs are 0/20, 10/10 and 20/0, so
        // every gap between neighbours adds up to 30.
        val left = column * spacing / columnCount
        val right = spacing - (column + 1) * spacing / columnCount

        Logger.log("GridSpacingDecoration", "Position: %s, Column: %s, Left: %s, Right: %s", viewAdapterPosition, column, left, right)

        outRect.left = left
        outRect.right = right
    }
}
