package com.quanero.android.leanback

import android.widget.TextView
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowHeaderPresenter
import com.quanero.android.leanback.startpage.TVMainFragment.Section
import no.quanero.android.R

/**
 * Shows the side-menu headers of the TV start screen. The headers carry only their section id, so
 * the label is chosen from the id.
 */
class ContentCardPresenter : RowHeaderPresenter() {

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?) {
        super.onBindViewHolder(viewHolder, item)
        val label = when ((item as Row).headerItem.id) {
            Section.SPORT_PAGE.id -> R.string.nav_sports_page
            Section.ALL_PROGRAMS.id -> R.string.nav_all_programs
            Section.SETTINGS.id -> R.string.tv_settings_title
            else -> R.string.nav_start_page
        }
        viewHolder?.view?.findViewById<TextView>(R.id.row_header)?.setText(label)
    }
}
