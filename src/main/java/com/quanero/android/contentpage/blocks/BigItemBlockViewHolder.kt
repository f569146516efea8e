/*
 * Shows a sport block in two parts: the first few programs appear as large cards in a fixed
 * wrapper, and the rest go to a horizontally snapping small list. The init block sets the number
 * of large cards, one, two or three columns depending on the device, and sizes each card image
 * from the screen width. bind then splits the program list at that column count. Only the
 * "clips-highlighted" type shows large cards. Holders should come from the factory, which sets the
 * list's adapter and snap helper.
 */
package com.quanero.android.contentpage.blocks

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quanero.android.QuaneRoApplication
import com.quanero.android.common.data.rest.dto.ContentBlock
import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.contentpage.ContentItemViewHolder
import com.quanero.android.contentpage.ContentPageAdapter.BlockListener
import com.quanero.android.contentpage.adapters.SmallContentAdapter
import com.quanero.android.core.SnapHelperAttacher
import com.quanero.android.core.logging.DateFormatter
import com.quanero.android.core.logging.DeviceUtils
import com.quanero.android.core.logging.loadImage
import com.quanero.android.core.logging.setTextOrGone
import no.quanero.android.R

class BigItemBlockViewHolder(rootView: View, listener: BlockListener) : ContentItemViewHolder(rootView, listener) {
    private val adapter: SmallContentAdapter = SmallContentAdapter(listener)
    private val titleView: TextView
    private val list: RecyclerView
    private val bigItemWrapper: LinearLayout
    private val columnCount: Int
    private val itemWidth: Int
    private val itemHeight: Double
    /**
     * Returns the small list's first visible adapter position, read through its linear layout
     * manager.
     */
    override val layoutType: Int
        get() = (list.layoutManager as LinearLayoutManager)
                .findFirstVisibleItemPosition()

    override fun bind(block: ContentBlock, position: Int) {
        titleView.text = block.sportTitle?.text

        // The wrapper is also hidden for other types so that a recycled holder does not keep cards
        // from an earlier block.
        if (block.type == "clips-highlighted") {
            bigItemWrapper.visibility = View.VISIBLE
            bindBigItems(block)
        } else {
            bigItemWrapper.visibility = View.GONE
        }

        val smallItemSize = block.content?.programs?.size ?: 0
        // With no programs, the small list is emptied.
        if (smallItemSize > 0) {
            // The first columnCount programs are already large cards, so the small list starts
            // after them. With 5 programs and 2 columns it gets programs 2 to 4. With 1 program
            // and 3 columns, minOf gives subList(1, 1), which is empty.
            val smallItems = if (block.type == "clips-highlighted") block.content?.let { it.programs?.subList(minOf(columnCount, it.programs?.size ?: 0), it.programs?.size ?: 0) } else block.content?.programs
            adapter.updateItems(smallItems ?: emptyList(), block.slug.orEmpty())
        } else {
            adapter.updateItems(emptyList(), block.slug.orEmpty())
        }
        list.scrollToPosition(position)
    }

    private fun bindBigItems(block: ContentBlock) {
        val channelPrograms: List<ProgramObject>? = block.content?.programs
        if (channelPrograms.isNullOrEmpty()) {
            // No need to display block wrapper if there are no big items
            bigItemWrapper.visibility = View.GONE
            return
        }
        // Expects the wrapper to hold at least columnCount child views. Unused slots are hidden
        // rather than removed.
        for (i in 0 until columnCount) {
            val bigItemView = bigItemWrapper.getChildAt(i)
            if (channelPrograms.size > i) {
                bigItemView.visibility = View.VISIBLE
                bindBigItem(channelPrograms[i], block.slug.orEmpty(), bigItemView)
            } else {
                // Hide unused item
                bigItemView.visibility = View.GONE
            }
        }
    }

    private fun bindBigItem(program: ProgramObject, slug: String, view: View) {
        view.findViewById<ImageView>(R.id.block_big_item_image).loadImage(program.images?.thumbnail?.url, itemWidth, itemHeight.toInt())
        view.findViewById<TextView>(R.id.block_big_competition).text = program.sportClip?.tags?.competition?.name
        view.findViewById<TextView>(R.id.block_big_title).text = program.title
        // A lone card may use up to the resource line count. Side-by-side cards get exactly that
        // many lines, so cards in a row share a height whatever their title length.
        if (columnCount == 1) {
            view.findViewById<TextView>(R.id.block_big_title).maxLines = view.resources.getInteger(R.integer.sport_block_title_row_numbers)
        } else {
            view.findViewById<TextView>(R.id.block_big_title).setLines(view.resources.getInteger(R.integer.sport_block_title_row_numbers))
        }

        // A missing or zero duration value hides the label even if formatted text exists.
        if ((program.video?.duration?.value ?: 0L) == 0L) {
            view.findViewById<TextView>(R.id.block_big_item_duration).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.block_big_item_duration).setTextOrGone(program.video?.duration?.formatted)
        }
        view.findViewById<TextView>(R.id.block_big_publish_time).text = DateFormatter.formatRelativeDate(QuaneRoApplication.getInstance(), program.availability?.start)


        view.setOnClickListener { actions?.onProgramTracked(program, slug) }
    }

    companion object Factory {
        /**
         * A holder built with the plain constructor has no adapter and no snap helper on its list.
         */
        fun createBigItemBlock(parent: ViewGroup?, listener: BlockListener): BigItemBlockViewHolder {
            return BigItemBlockViewHolder(LayoutInflater.from(parent?.context)
                    .inflate(R.layout.content_block_sport, parent, false), listener)
                    .apply { list.adapter = adapter }
                    .apply { SnapHelperAttacher().attachToRecyclerView(list) }
        }
    }

    init {
        titleView = rootView.findViewById(R.id.block_title)
        list = rootView.findViewById(R.id.block_list)
        bigItemWrapper = rootView.findViewById(R.id.big_items_wrapper)
        // Landscape tablets get three columns, portrait tablets two, and phones one.
        columnCount = if (DeviceUtils.isLandscape() && DeviceUtils.isTablet(QuaneRoApplication.getInstance())) {
            3
        } else if (DeviceUtils.isTablet(QuaneRoApplication.getInstance())) {
            2
        } else {
            1
        }
        // On a 1080 px wide phone the image is requested at 1080 by 471 px, because 1080 / 2.29 ≈
        // 471.6 is truncated by toInt.
        itemWidth = rootView.context.resources.displayMetrics.widthPixels / columnCount
        itemHeight = itemWidth / 2.29
    }
}
