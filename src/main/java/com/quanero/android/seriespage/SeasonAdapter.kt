/*
 * Shows a list of seasons in a RecyclerView, marking the one whose id matches selectedSeasonId and
 * swapping its title for a white spinner while loading is set. setSeasons replaces the whole list
 * and, when no season has been chosen yet (id -1), selects the last one. A click on an unselected
 * row updates the selection, redraws every row and then tells the SeasonListener. setLoading
 * redraws only the selected row, so it depends on that season being in the current list.
 */
package com.quanero.android.seriespage

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.quanero.android.common.data.rest.dto.Season
import no.quanero.android.R

class SeasonAdapter(private var selectedSeasonId: Long, private val listener: SeasonListener) : RecyclerView.Adapter<SeasonAdapter.SeasonViewHolder>() {
  private val seasons = ArrayList<Season>()
  private var loading: Boolean = false

  override fun getItemCount(): Int {
    return seasons.size
  }

  /**
   * Tints the spinner once per holder; wrapping and mutating gives this drawable its own tint
   * state, so other ProgressBars sharing the same drawable are not turned white as well.
   */
  override fun onCreateViewHolder(parent: ViewGroup, position: Int): SeasonViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.formatpage_season_item, parent, false)
    val holder = SeasonViewHolder(view)

    // Set color of progressbar in viewholder
    var drawable = holder.loadingView.indeterminateDrawable
    drawable = DrawableCompat.wrap(drawable)
    DrawableCompat.setTint(drawable.mutate(), ContextCompat.getColor(parent.context, R.color.white))
    holder.loadingView.indeterminateDrawable = DrawableCompat.unwrap(drawable)

    return holder
  }

  fun setLoading(loading: Boolean) {
    this.loading = loading
    notifyItemChanged(getSelectedPosition())
  }

  fun setSeasons(seasons: List<Season>?) {
    this.seasons.clear()
    if (seasons != null) {
      this.seasons.addAll(seasons)
    }
    // -1 means nothing is selected yet, and the last season in the list becomes the default; for
    // example, seasons with ids 10, 11 and 12 select 12.
    if (this.selectedSeasonId == -1L && this.seasons.size > 0) {
      this.selectedSeasonId = this.seasons[this.seasons.size - 1].id
    }
    notifyDataSetChanged()
  }

  /**
   * Linear search by id. An id of 0 or below, including the -1 marker, gives -1, and so does an id
   * that is not in the list.
   */
  fun getSelectedPosition(): Int {
    if (selectedSeasonId > 0) {
      for (i in 0 until seasons.size) {
        if (seasons[i].id == selectedSeasonId) {
          return i
        }
      }
    }
    return -1
  }

  override fun onBindViewHolder(holder: SeasonViewHolder, position: Int) {
    val season = this.seasons[position]
    val number = season.number ?: 0
    // A blank name falls back to the season number, so name "" with number 3 shows "3". A missing
    // or zero number keeps the empty name.
    val seasonTitle = if (TextUtils.isEmpty(season.name) && number >= 1) Integer.toString(number) else season.name

    holder.titleView.text = seasonTitle
    holder.itemView.isSelected = season.id == this.selectedSeasonId
    // Only the selected row can show the spinner. The title becomes INVISIBLE rather than GONE, so
    // it keeps its space and the row does not change size.
    if (this.selectedSeasonId == season.id) {
      holder.titleView.visibility = if (loading) View.INVISIBLE else View.VISIBLE
      holder.loadingView.visibility = if (loading) View.VISIBLE else View.GONE
    } else {
      holder.titleView.visibility = View.VISIBLE
      holder.loadingView.visibility = View.GONE
    }

    // Clicking the season that is already selected does nothing, so the listener only hears about
    // real changes.
    holder.itemView.setOnClickListener {
      if (this@SeasonAdapter.selectedSeasonId != season.id) {
        setSelectedSeasonId(season.id)
        this@SeasonAdapter.listener.onSeasonSelected(season.id)
      }
    }
  }

  /**
   * Redraws every row, because both the old and the new selected row must update their state.
   */
  private fun setSelectedSeasonId(selectedSeasonId: Long) {
    this.selectedSeasonId = selectedSeasonId
    notifyDataSetChanged()
  }

  interface SeasonListener {
    fun onSeasonSelected(seasonId: Long)
  }

  inner class SeasonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleView: TextView = itemView.findViewById(R.id.season_item_title)
    val loadingView: ProgressBar = itemView.findViewById(R.id.season_item_loading)

  }
}
