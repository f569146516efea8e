package com.quanero.android.leanback

import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.RowPresenter

/**
 * Presents the ordinary card rows of a content page. Cards whose focus listener is an
 * OnRowSelectedListener are told when their row is selected.
 */
class FeatureBoxPresenter : ListRowPresenter() {

    override fun onRowViewSelected(holder: RowPresenter.ViewHolder?, selected: Boolean) {
        super.onRowViewSelected(holder, selected)
        val gridView = (holder as ListRowPresenter.ViewHolder).gridView
        for (i in 0 until gridView.childCount) {
            (gridView.getChildAt(i).onFocusChangeListener as? OnRowSelectedListener)?.onRowSelected(selected)
        }
    }
}
