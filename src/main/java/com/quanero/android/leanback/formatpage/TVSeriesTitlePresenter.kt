/*
 * Presents the title row without a header or select dimming, and sets its text from the row's
 * title.
 */
package com.quanero.android.leanback.formatpage

import androidx.leanback.widget.RowPresenter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import no.quanero.android.R

class TVSeriesTitlePresenter : RowPresenter() {

    override fun onBindRowViewHolder(vh: RowPresenter.ViewHolder?, item: Any?) {
        super.onBindRowViewHolder(vh, item)
        // Any item other than a TVSeriesPageTitleRow, or a holder of another type, makes these
        // casts throw.
        item as TVSeriesPageTitleRow
        vh as TVSeriesTitleViewHolder

        vh.titleView.text = item.title
    }

    override fun createRowViewHolder(parent: ViewGroup?): RowPresenter.ViewHolder {
        // Set before the holder is returned, so RowPresenter wraps the row with no header and
        // applies no select dimming; each create sets them again.
        selectEffectEnabled = false
        headerPresenter = null
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.tv_series_title, parent, false)
        val holder = TVSeriesTitleViewHolder(view)

        holder.view.apply {
            // The title cannot take focus, so navigation passes over it.
            isFocusable = false
            isFocusableInTouchMode = false
        }

        return holder
    }

    class TVSeriesTitleViewHolder(view: View) : RowPresenter.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.tv_series_title)
    }
}
