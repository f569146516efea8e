/*
 * Lists the seasons of a series and tracks one selected season by id, not by position. setSeasons
 * copies the list into the adapter. When the adapter was built with id -1, it selects the last
 * season. A click on a different season stores its id, rebinds every row and then reports the id
 * to the listener. getSelectedPosition turns the stored id back into a row index, and the season
 * dialog uses it for scrolling. setSelectionHidden can hide the selected row's title while its
 * selection marker stays visible.
 */
package com.quanero.android.seriespage

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.quanero.android.common.data.rest.dto.Season

import no.quanero.android.R

class SeasonVariantBAdapter(private val context: Context?,
                            private var selectedId: Long, private val listener: OnSeasonSelectedListener
) : RecyclerView.Adapter<SeasonVariantBAdapter.SeasonViewHolder>() {

    /**
     * The adapter keeps its own list, so later changes to the list the caller passed in do not
     * reach it.
     */
    private val seasons = ArrayList<Season>()
    private var selectionHidden: Boolean = false

    override fun getItemCount(): Int {
        return seasons.size
    }

    /**
     * The season title is used when it is non-empty or when the season number is missing or below
     * 1. Otherwise the number is used, so season number 3 with an empty title shows the prefix
     * followed by 3.
     */
    fun getSeasonTitle(position: Int): String {
        val season = seasons[position]

        // A missing seasonNumber counts as 0, which sends it to the title branch.
        val num = season.seasonNumber?.toInt() ?: 0

        return if (!TextUtils.isEmpty(season.title) || num < 1) {
            context?.getString(R.string.format_season_title).toString() + " " + season.title.toString()
        }
        else {
            context?.getString(R.string.format_season_title).toString() + " " + num.toString()
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeasonViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.formatpage_season_variant_b_item, parent, false)
        return SeasonViewHolder(v)
    }

    fun setSelectionHidden(hidden: Boolean) {
        this.selectionHidden = hidden
        // Only the selected row is rebound, since only its title visibility depends on this flag.
        notifyItemChanged(getSelectedPosition())
    }

    fun setSeasons(seasons: List<Season>?) {
        this.seasons.clear()
        if (seasons != null) {
            this.seasons.addAll(seasons)
        }

        // -1 marks that no id was given, so with seasons whose ids are 10, 11 and 12, id 12
        // becomes selected.
        if (selectedId == -1L && this.seasons.size > 0) {
            //default select last one if id not provided
            selectedId = this.seasons.get(this.seasons.size - 1).id
        }

        notifyDataSetChanged()
    }

    fun getSelectedPosition(): Int {
        // A linear scan that returns the first matching index. Ids of 0 or below, and ids not
        // present, give -1.
        if (selectedId > 0) {
            for (i in 0 until seasons.size) {
                if (seasons.get(i).id == selectedId) return i
            }
        }
        return -1
    }

    inner class SeasonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.season_item_title)
        val selectedView: View = itemView.findViewById(R.id.view_selected)
    }

    override fun onBindViewHolder(holder: SeasonViewHolder, position: Int) {
        val season = seasons.get(position)

        holder.titleView.text = getSeasonTitle(position)
        // The selected state also controls the marker view on the next line.
        holder.itemView.isSelected = season.id == selectedId

        holder.selectedView.visibility = if (holder.itemView.isSelected) View.VISIBLE else View.INVISIBLE

        if(selectedId == season.id) {
            holder.titleView.visibility = if (!selectionHidden) View.VISIBLE else View.INVISIBLE
        }
        else{
            holder.titleView.visibility = View.VISIBLE
        }

        holder.itemView.setOnClickListener {
            // Tapping the season that is already selected does nothing. Otherwise the selection
            // updates before the listener is told.
            if (selectedId != season.id) {
                setSelectedId(season.id)
                listener.onSeasonSelected(season.id)
            }
        }
    }

    private fun setSelectedId(seasonId: Long) {
        this.selectedId = seasonId
        // Every row is rebound because both the old and the new selected rows must redraw.
        notifyDataSetChanged()
    }

    interface OnSeasonSelectedListener {
        fun onSeasonSelected(seasonId: Long)
    }


}
