/*
 * Shows a content block as a title above a horizontal list of category or channel items. The
 * factory inflates the layout, builds the holder around a CategoryBlockAdapter and shrinks the
 * title. The constructor binds the views, attaches that adapter and adds right-hand spacing to
 * each item. Each bind pushes the block's items into the same adapter and scrolls the list to the
 * given position.
 */
package com.quanero.android.contentpage.blocks

import android.graphics.Rect
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.quanero.android.common.data.rest.dto.CategoryChannel
import com.quanero.android.common.data.rest.dto.ContentBlock
import com.quanero.android.contentpage.ContentItemViewHolder
import com.quanero.android.contentpage.ContentPageAdapter
import com.quanero.android.contentpage.adapters.BaseContentAdapter
import com.quanero.android.contentpage.adapters.CategoryBlockAdapter
import no.quanero.android.R

class CategoryBlockViewHolder(
    rootView: View,
    val adapter: BaseContentAdapter<*, CategoryChannel>,
    blockListener: ContentPageAdapter.BlockListener?
) : ContentItemViewHolder(rootView, blockListener) {

    @BindView(R.id.block_list)
    lateinit var blockRecyclerView: RecyclerView
    @BindView(R.id.block_see_all)
    lateinit var seeAllTextView: TextView
    @BindView(R.id.block_title)
    lateinit var blockTitleTextView: TextView

    init {
        // Views must be bound before anything below touches the lateinit fields, otherwise the
        // first access throws.
        ButterKnife.bind(this, rootView)
        blockRecyclerView.adapter = adapter
        // The see-all link is hidden for every category block, and nothing in this class shows it
        // again.
        seeAllTextView.visibility = View.GONE
        blockRecyclerView.addItemDecoration(object: RecyclerView.ItemDecoration(){
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Only the last item gets the wider activity margin, so the list ends with page
                // padding while inner gaps use default spacing; with 5 items, position 4 gets the
                // margin and positions 0 to 3 get default spacing.
                if (parent.getChildLayoutPosition(view) == adapter.itemCount - 1) {
                    outRect.right = rootView.context.resources.getDimension(R.dimen.activity_horizontal_margin).toInt()
                } else {
                    outRect.right = rootView.context.resources.getDimension(R.dimen.default_spacing).toInt()
                }
            }
        })
    }

    override fun bind(block: ContentBlock, position: Int) {
        blockTitleTextView.text = block.title
        // Categories win whenever they are non-null, even when the list is empty; channels are
        // used only when categories is null, and an empty list is used when both are missing.
        adapter.updateItems(block.content?.categories ?: block.content?.channels.orEmpty(), block.gaTrackingName)

        blockRecyclerView.scrollToPosition(position)
    }

    // Position of the first visible item in the horizontal list
    override val layoutType get() = (blockRecyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

    companion object CategoryBlockViewHolderFactory {
        fun create(parent: ViewGroup, blockListener: ContentPageAdapter.BlockListener, gridSize: Int) : CategoryBlockViewHolder{
            // Every category block gets a small title; the listener goes only to the adapter, so
            // the holder itself gets the default null listener.
            return createHolder(parent, CategoryBlockAdapter(gridSize, blockListener ), true)
        }

        private fun createHolder(parent: ViewGroup, adapter: BaseContentAdapter<*, CategoryChannel>, smallTitle: Boolean = false, blockListener: ContentPageAdapter.BlockListener? = null): CategoryBlockViewHolder{
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.content_block_list, parent, false)
            val categoryBlockViewHolder = CategoryBlockViewHolder(itemView, adapter, blockListener)
            itemView.background = null
            if (smallTitle) {
                // getDimension already returns pixels, so the size is set in PX units; using SP
                // would scale it a second time.
                categoryBlockViewHolder.blockTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.context.resources.getDimension(R.dimen.block_small_title_text_size))
            }
            return categoryBlockViewHolder
        }
    }
}
