/*
 * Holds the row list, tracking name and block listener shared by the content-page adapters;
 * subclasses read them through the protected getters while binding, and updateItems swaps list and
 * name together.
 */
package com.quanero.android.contentpage.adapters

import androidx.recyclerview.widget.RecyclerView
import com.quanero.android.contentpage.ContentPageAdapter

/**
 * The JvmName annotations rename the generated JVM getters so they do not clash with the
 * hand-written get methods.
 */
abstract class BaseContentAdapter<T : RecyclerView.ViewHolder, E>(@get:JvmName("blockListener") protected val listener: ContentPageAdapter.BlockListener) : RecyclerView.Adapter<T>() {
    @get:JvmName("itemList") protected var items: MutableList<E> = ArrayList()
    @get:JvmName("trackingName") protected var gaTrackingName: String = ""

    protected fun getGaTrackingName(): String {
        return this.gaTrackingName
    }

    protected fun getItems(): List<E> {
        return this.items
    }

    protected fun getListener(): ContentPageAdapter.BlockListener {
        return this.listener
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun updateItems(items: List<E>, gaTrackingName: String) {
        // toMutableList makes a new list, so later changes to the caller's list do not reach the
        // adapter.
        this.items = items.toMutableList()
        this.gaTrackingName = gaTrackingName
        notifyDataSetChanged()
    }
}
