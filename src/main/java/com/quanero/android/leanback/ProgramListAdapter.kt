package com.quanero.android.leanback

import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.Presenter

/**
 * The items of one row or grid, all shown by the same presenter. type is the block type the row
 * came from; it is reported as the list name when a card is clicked.
 */
open class ProgramListAdapter(data: List<Any?>, presenter: Presenter, type: String? = null) : ObjectAdapter(presenter) {

    private val items = ArrayList<Any?>(data)

    val listName: String? = type

    override fun size(): Int = items.size

    override fun get(position: Int): Any? = items[position]

    /**
     * Replaces all items and tells the row to rebind.
     */
    fun setItems(data: List<Any?>) {
        items.clear()
        items.addAll(data)
        notifyChanged()
    }
}
