/*
 * Presents a featured row made of a horizontal grid of program cards above a detail panel.
 * Selecting a card in the grid fills the panel with that program's title, season count,
 * description, image and channel logo. The image waits for first layout when the panel image has
 * no width yet. Expanding or collapsing the row fades the panel text and switches the card
 * overlays. Selecting or deselecting the row notifies every attached card whose focus listener
 * implements OnRowSelectedListener, then refocuses the card at the grid's selected position.
 */
package com.quanero.android.leanback.startpage

import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.RowPresenter
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.core.logging.Logger
import com.quanero.android.core.logging.loadImage
import com.quanero.android.core.logging.setChannelBug
import com.quanero.android.leanback.OnRowSelectedListener

import no.quanero.android.R

class TVFeatureBoxRowPresenter : ListRowPresenter() {

    /**
     * Looks up the detail panel views in the row layout and registers one selection listener per
     * holder, so the panel follows whichever child the grid selects.
     */
    internal class TVFeatureBoxRowViewHolder(rootView: View, gridView: HorizontalGridView, p: ListRowPresenter) :
            ListRowPresenter.ViewHolder(rootView, gridView, p) {
        val title: TextView = rootView.findViewById(R.id.selected_series_title)
        val seasons: TextView = rootView.findViewById(R.id.selected_series_seasons)
        val description: TextView = rootView.findViewById(R.id.selected_series_description)
        val image: ImageView = rootView.findViewById(R.id.selected_series_image)
        val logo: ImageView = rootView.findViewById(R.id.logo_imageView)

        init {
            gridView.setOnChildViewHolderSelectedListener(object : OnChildViewHolderSelectedListener() {
                override fun onChildViewHolderSelected(parent: RecyclerView?, cvh: RecyclerView.ViewHolder?,
                               position: Int, subposition: Int) {
                    super.onChildViewHolderSelected(parent, cvh, position, subposition)
                    // The cast that follows assumes every grid item is a ProgramObject; any other
                    // item type throws here.
                    val viewHolder = cvh as ItemBridgeAdapter.ViewHolder?
                    val program = viewHolder?.item as ProgramObject
                    val context = cvh?.itemView?.context
                    // Null when the program has no series, which the season branch below treats as
                    // 0.
                    val numSeasons = program.series?.numberOfSeasons

                    logo.setChannelBug(program)
                    title.text = program.title
                    // A season count of 3 uses the counted string with 3. A count of 1, 0 or null
                    // uses the singular string.
                    seasons.text = if ((numSeasons ?: 0) > 1) {
                        context?.getString(R.string.startpage_number_of_seasons, numSeasons)
                    } else {
                        context?.getString(R.string.startpage_number_of_seasons_singular)
                    }
                    // Synopsis text wins; the series description is the fallback, and the text is
                    // null when both are absent.
                    description.text = program.synopsis?.text ?: program.series?.description

                    // Before first layout the width is 0, so loading now would request a
                    // zero-sized image.
                    if (image.width > 0) {
                        image.loadImage(program.images?.featureBox?.url, image.width, image.height)
                    } else {
                        // wait for layout then load image
                        image.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                image.loadImage(program.images?.featureBox?.url, image.width, image.height)
                                // Removed after the first call so later layouts do not load the
                                // image again.
                                image.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            }
                        })
                    }

                }
            })
        }
    }

    init {
        // No dimming on selection, and no header view is created for this row.
        selectEffectEnabled = false
        headerPresenter = null
    }

    /**
     * Only children attached to the grid are touched, and children without an overlay view are
     * skipped; passing true makes overlays invisible and false makes them visible.
     */
    private fun setOverlayVisibility(rowHolder: ListRowPresenter.ViewHolder, visible: Boolean) {
        rowHolder.apply {
            (0..gridView.childCount - 1)
                    .mapNotNull { gridView.getChildAt(it).findViewById<View>(R.id.non_focus_overlay) }
                    .forEach { it.visibility = if (visible) View.INVISIBLE else View.VISIBLE }
        }
    }

    override fun createRowViewHolder(parent: ViewGroup?): RowPresenter.ViewHolder {
        val rootView = LayoutInflater.from(parent?.context).inflate(R.layout.tv_feature_box_row, parent, false)
        val gridView = rootView.findViewById<HorizontalGridView>(R.id.feature_box_items)
        // align items to the low (start) edge of the window
        gridView.windowAlignment = 1
        // Together with the offset below, this places the aligned item at the browse start padding
        // from the window edge.
        gridView.setWindowAlignmentOffsetPercent(0f)
        // Throws when parent is null, since the padding cannot be read without resources.
        gridView.windowAlignmentOffset = parent?.resources?.getDimensionPixelSize(R.dimen.lb_browse_padding_start)!!
        // Aligns each item by its start edge instead of a point inside it.
        gridView.setItemAlignmentOffsetPercent(0f)
        return TVFeatureBoxRowViewHolder(rootView, gridView, this)
    }

    override fun onRowViewExpanded(vh: RowPresenter.ViewHolder?, expanded: Boolean) {
        super.onRowViewExpanded(vh, expanded)
        val rowHolder = vh as TVFeatureBoxRowViewHolder
        // Panel text is fully shown when expanded and fully transparent when collapsed.
        val alpha = if (expanded) 1f else 0f

        Logger.log("TVFeatureBoxRowPresenter", "onRowViewExpanded: %s, setting alpha %s", expanded, alpha)

        vh.apply {
            title.animate().alpha(alpha)
            description.animate().alpha(alpha)
            seasons.animate().alpha(alpha)
        }

        // Overlays are hidden only when the row is expanded and selectLevel equals exactly 1f. Every other
        // state shows them.
        setOverlayVisibility(rowHolder, expanded && rowHolder.selectLevel == 1f)
    }

    /**
     * Works only on children attached to the grid, so cards scrolled off screen are not notified
     * until rebound.
     */
    override fun onRowViewSelected(vh: RowPresenter.ViewHolder?, selected: Boolean) {
        super.onRowViewSelected(vh, selected)
        val rowHolder = vh as TVFeatureBoxRowViewHolder
        (0..rowHolder.gridView.childCount - 1).map { rowHolder.gridView.getChildAt(it) }.forEach {
            if (it.onFocusChangeListener?.let { it is OnRowSelectedListener } ?: false) {
                val listener = it.onFocusChangeListener as OnRowSelectedListener
                listener.onRowSelected(selected)

                // If selectedPosition is 2, only the child at adapter position 2 requests focus,
                // and it does so on deselection as well; nothing requests focus while the grid is
                // computing layout.
                if (rowHolder.gridView.getChildAdapterPosition(it) == rowHolder.gridView.selectedPosition &&
                        !rowHolder.gridView.isComputingLayout) {
                    it.requestFocus()
                }
            }
        }
    }
}
