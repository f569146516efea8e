package com.quanero.android.leanback

import android.app.AlertDialog
import android.content.Context
import com.quanero.android.common.data.rest.dto.Season
import no.quanero.android.R

/**
 * Lists the seasons of a series with the selected one checked; picking one closes the dialog and
 * tells the listener.
 */
object SeasonPickerDialog {

    interface SeasonSelectionListener {
        fun selectSeason(seasonId: Int)
    }

    fun create(context: Context, seasons: List<Season>, selectedSeasonId: Int?, listener: SeasonSelectionListener): AlertDialog {
        val titles = seasons.map { it.title.orEmpty() }.toTypedArray()
        val checked = seasons.indexOfFirst { it.id.toInt() == selectedSeasonId }
        return AlertDialog.Builder(context)
                .setTitle(R.string.format_season_title)
                .setSingleChoiceItems(titles, checked) { dialog, which ->
                    dialog.dismiss()
                    listener.selectSeason(seasons[which].id.toInt())
                }
                .create()
    }
}
