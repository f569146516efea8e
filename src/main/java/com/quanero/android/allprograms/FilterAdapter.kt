/*
 * Feeds a RecyclerView of filter names and highlights the one whose id equals selectedId. Setting
 * items puts an "all" entry with ALL_ID in front, so adapter positions are one higher than in the
 * caller's list. Both setters redraw the whole list.
 */
package com.quanero.android.allprograms

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quanero.android.allprograms.models.FilterItem
import no.quanero.android.R

/**
 * A row of filter chips. The first chip, id -1, selects everything; the selected chip is
 * highlighted.
 */
class FilterAdapter(private val context: Context?) : RecyclerView.Adapter<FilterAdapter.FilterViewHolder>() {

    var items: List<FilterItem>? = null
        set(value) {
            // A null list stays null and empties the adapter, while an empty list still gives the
            // single "all" row. Example: two categories give three rows, with the categories at
            // positions 1 and 2.
            field = value?.let { listOf(FilterItem(ALL_ID, context?.getString(R.string.allprograms_filter_all))) + it }
            notifyDataSetChanged()
        }

    var selectedId: Long? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Throws if items is null; getItemCount is 0 then, so RecyclerView asks for no position.
     */
    fun getItem(position: Int): FilterItem = items!![position]

    fun getSelectedItem(): FilterItem? = items?.firstOrNull { it.id == selectedId }

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        return FilterViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.allprograms_filter_item, parent, false))
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val item = getItem(position)
        holder.name.text = item.name
        holder.name.isSelected = item.id == selectedId
    }

    class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.allprograms_filter_item_name)
    }

    companion object {
        const val ALL_ID = -1L
    }
}
