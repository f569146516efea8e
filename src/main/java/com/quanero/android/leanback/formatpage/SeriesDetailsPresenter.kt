/*
 * Inflates the series details layout into a plain row holder; no data is bound to it here, so the
 * layout shows whatever it holds itself.
 */
package com.quanero.android.leanback.formatpage

import androidx.leanback.widget.RowPresenter
import android.view.LayoutInflater
import android.view.ViewGroup

import no.quanero.android.R

class SeriesDetailsPresenter : RowPresenter() {

    override fun createRowViewHolder(parent: ViewGroup?): RowPresenter.ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.tv_series_details_row, parent, false)
        return RowPresenter.ViewHolder(view)
    }

}
