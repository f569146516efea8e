package com.quanero.android.leanback

import android.view.View

/**
 * A card's focus listener that row presenters also tell when the card's row is selected or
 * expanded. Set as the view's onFocusChangeListener, so the row presenters find it there.
 */
interface OnRowSelectedListener : View.OnFocusChangeListener {

    /**
     * By default a selected row hides the card's non-focus overlay and an unselected one shows it.
     */
    fun onRowSelected(isSelected: Boolean) {
        setNonFocusOverlayVisible(isSelected)
    }

    /**
     * True hides the non-focus overlay, false shows it. Does nothing unless overridden.
     */
    fun setNonFocusOverlayVisible(visible: Boolean) {
    }
}
