/*
 * Presents list rows of series cards with a shared header presenter and no select dimming.
 * Creating a row pads its grid so cards line up from the side padding. Selecting or expanding a
 * row forwards a selected flag to every attached card whose focus listener is an
 * OnRowSelectedListener, and expanding also fades the title and pads the header once.
 */
package com.quanero.android.leanback.formatpage

import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.RowPresenter
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.quanero.android.leanback.OnRowSelectedListener
import com.quanero.android.leanback.startpage.TvRowHeaderPresenter

import no.quanero.android.R

class SeriesRowPresenter : ListRowPresenter(0, false) {

    init {
        selectEffectEnabled = false
        headerPresenter = TvRowHeaderPresenter()
    }

    /**
     * Walks only the grid's attached children; cards without an OnRowSelectedListener are skipped.
     */
    private fun notifyChildrenSelected(vh: ListRowPresenter.ViewHolder, isSelected: Boolean) {
        val root = vh.gridView
        for (i in 0 until root.childCount) {
            val v = vh.gridView.getChildAt(i)
            val listener = v.onFocusChangeListener
            if (listener is OnRowSelectedListener) {
                listener.onRowSelected(isSelected)
            }
        }
    }

    override fun createRowViewHolder(parent: ViewGroup?): RowPresenter.ViewHolder {
        // The standard list row is built first so its view and grid can be padded before they are
        // wrapped.
        val holder = super.createRowViewHolder(parent) as ListRowPresenter.ViewHolder

        val width = parent?.context?.resources?.getDimensionPixelSize(R.dimen.tv_card_width) ?: 0
        val horizontalPadding = parent?.context?.resources?.getDimensionPixelSize(R.dimen.tv_series_page_side_padding) ?: 0

        // The right padding is the parent width minus one card, e.g. 1920 - 300 = 1620 px; with no
        // parent both parts become 0.
        holder.gridView.setPadding(horizontalPadding, holder.gridView.paddingTop, (parent?.width ?: 0) - width, holder.gridView.paddingBottom)
        holder.gridView.itemAlignmentOffset = (width * 1.325).toInt()

        // A new holder is returned on the same view and grid, tied to this presenter.
        return ListRowPresenter.ViewHolder(holder.view, holder.gridView, this)
    }

    override fun onRowViewSelected(vh: RowPresenter.ViewHolder?, selected: Boolean) {
        super.onRowViewSelected(vh, selected)

        val holder = vh as ListRowPresenter.ViewHolder
        // Cards are told they are selected only when the row is selected and its select level has
        // reached exactly 1.0f; any lower level tells them they are unselected.
        notifyChildrenSelected(holder, selected && holder.selectLevel == 1.0f)
    }

    override fun onRowViewExpanded(vh: RowPresenter.ViewHolder?, expanded: Boolean) {
        super.onRowViewExpanded(vh, expanded)

        val holder = vh as ListRowPresenter.ViewHolder
        // An expanded row shows its title at full opacity and a collapsed one at half.
        holder.headerViewHolder.view.findViewById<TextView>(R.id.row_title)?.apply { alpha = if (expanded) 1.0f else 0.5f }
        (holder.headerViewHolder.view.parent as View).apply {
            // Padding is set only while the top padding is still 0; as long as the extra large
            // spacing is nonzero, later calls skip this, and the right and bottom sides become 0.
            if (this.paddingTop == 0) {
                this.context?.resources?.let { res ->
                    this.setPadding(res.getDimensionPixelSize(R.dimen.tv_series_page_side_padding),
                            res.getDimensionPixelSize(R.dimen.default_spacing_extra_large),
                            0,
                            0)
                }
            }
        }
        // Expansion state goes to the cards after the header changes, overriding whatever the last
        // selection call sent.
        notifyChildrenSelected(holder, expanded)
    }
}
