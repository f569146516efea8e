/*
 * Presents a row of episode cards: a custom layout holding a horizontal grid and a description
 * text. Creating a row pads the grid and spaces its cards, and binding restyles the container
 * around the header. Expanding a row shows or hides the description, dims or restores the title,
 * and passes the new state to each attached card through its OnRowSelectedListener. The holder
 * keeps the description in step with the selected card's synopsis.
 */
package com.quanero.android.leanback.formatpage

import android.graphics.Rect
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.RowPresenter
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.leanback.OnRowSelectedListener
import com.quanero.android.leanback.startpage.TvRowHeaderPresenter

import no.quanero.android.R

/**
 * Passes no focus zoom and no shadow to ListRowPresenter; the init block also turns off the select
 * dimming, so cards change only through their own listeners.
 */
open class SeriesEpisodesRowPresenter : ListRowPresenter(0, false) {
    init {
        headerPresenter = TvRowHeaderPresenter()
        selectEffectEnabled = false
    }

    override fun onBindRowViewHolder(holder: RowPresenter.ViewHolder?, item: Any?) {
        super.onBindRowViewHolder(holder, item)
        if (holder != null) {
            // The header's parent is the container that wraps header and grid, so the background
            // colour and left padding apply to the whole row area.
            val view = holder.headerViewHolder?.view?.parent as View
            val horizontalPadding = holder.view.resources.getDimension(R.dimen.tv_series_page_side_padding).toInt()
            view.setBackgroundColor(ContextCompat.getColor(holder.view.context, R.color.tv_series_background_color))
            // Only the left padding changes; the other three sides keep their current values.
            view.setPadding(horizontalPadding, view.paddingTop, view.paddingRight, view.paddingBottom)
        }
    }

    override fun createRowViewHolder(parent: ViewGroup?): RowPresenter.ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.tv_series_page_episode_row, parent, false)
        val grid = view.findViewById<HorizontalGridView>(R.id.tv_series_episodes_list)

        // The row container takes no focus itself, so focus moves to the cards in the grid.
        view.isFocusable = false


        val width = view.context.resources.getDimensionPixelSize(R.dimen.tv_card_width)
        val horizontalPadding = parent?.context?.resources?.getDimensionPixelSize(R.dimen.tv_series_page_side_padding) ?: 0

        // grid.paddingLeft is read before setPadding runs, so it is the layout's own left padding;
        // with a 1920 px parent, a 300 px card and no left padding in the layout, the right
        // padding is 1620 px.
        grid.setPadding(horizontalPadding, 0, (parent?.width ?: 0) - width - grid.paddingLeft, 0)
        // The alignment offset scales with the card width, e.g. a 300 px card gives (300 *
        // 1.325).toInt() = 397 px.
        grid.itemAlignmentOffset = (width * 1.325).toInt()

        grid.addItemDecoration(SpacingItemDecoration())
        return EpisodesRowViewHolder(view, grid, this)
    }

    override fun onRowViewExpanded(vh: RowPresenter.ViewHolder?, expanded: Boolean) {
        // A null holder ends the call; any other holder must be an EpisodesRowViewHolder, as built
        // in createRowViewHolder.
        val holder = (vh ?: return) as EpisodesRowViewHolder
        val episodeRow = holder.row

        // The description shows only while the row is expanded and its id equals 56; every other
        // row, or a collapsed one, hides it.
        holder.description.visibility = if (expanded && episodeRow.id == 56L) View.VISIBLE else View.GONE

        holder.headerViewHolder.view.findViewById<TextView>(R.id.row_title)?.apply { alpha = if (expanded) 1.0f else 0.5f }

        // Only children the grid currently has attached are reached; cards that are bound later
        // take their state from the episode presenter's shared flag instead.
        holder.gridView.let { root ->
            for (i in 0 until root.childCount) {
                val v = holder.gridView.getChildAt(i)
                val listener = v.onFocusChangeListener
                if (listener is OnRowSelectedListener) {
                    listener.onRowSelected(expanded)
                }
            }
        }
    }

    /**
     * Adds the description text from the row layout and, in init, a selection listener that runs
     * for the life of this grid.
     */
    class EpisodesRowViewHolder(view: View, horizontalGridView: HorizontalGridView, presenter: ListRowPresenter) : ListRowPresenter.ViewHolder(view, horizontalGridView, presenter) {
        val description: TextView = view.findViewById(R.id.tv_series_episode_description)

        init {
            horizontalGridView.setOnChildViewHolderSelectedListener(object : OnChildViewHolderSelectedListener() {
                override fun onChildViewHolderSelected(parent: RecyclerView?, child: RecyclerView.ViewHolder?, position: Int, subposition: Int) {
                    super.onChildViewHolderSelected(parent, child, position, subposition)

                    val holder = child as ItemBridgeAdapter.ViewHolder?
                    // A selection with no child (an emptied grid) leaves the text as it is.
                    val item = holder?.item ?: return
                    // Anything that isn't a ProgramObject must be a Pair whose first is one.
                    val program = if (item is ProgramObject) item else (item as Pair<*, *>).first as ProgramObject

                    // A program with no synopsis sets the text to null, which clears the
                    // description.
                    description.text = program.synopsis?.text
                }
            })
        }
    }

    /**
     * Sets the right gap after each card: with 5 items, positions 0 to 3 get default_spacing and
     * position 4 gets activity_horizontal_margin.
     */
    class SpacingItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildLayoutPosition(view)

            // With no adapter the count is taken as 0, so the comparison is against -1.
            if (position == (parent.adapter?.itemCount ?: 0) - 1) {
                outRect.right = view.resources.getDimension(R.dimen.activity_horizontal_margin).toInt()
            } else {
                outRect.right = view.resources.getDimension(R.dimen.default_spacing).toInt()
            }
        }
    }
}
