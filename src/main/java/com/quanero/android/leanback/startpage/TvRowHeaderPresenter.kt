/*
 * Draws each row's header from a custom layout and puts the row's header item name into its
 * row_title text view.
 */
package com.quanero.android.leanback.startpage

import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowHeaderPresenter
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import no.quanero.android.R

class TvRowHeaderPresenter : RowHeaderPresenter() {
    override fun onCreateViewHolder(parent: ViewGroup?): Presenter.ViewHolder {
        return RowHeaderPresenter.ViewHolder(
            LayoutInflater.from(parent?.context).inflate(R.layout.tv_row_header, parent, false))
    }

    override fun onBindViewHolder(vh: Presenter.ViewHolder?, item: Any?) {
        val row = item as Row
        val headerItem = row.headerItem
        // The item must be a Row or the cast throws; if the text view is missing, nothing is set.
        vh?.view?.findViewById<TextView>(R.id.row_title)?.apply { text = headerItem.name }
    }
}
