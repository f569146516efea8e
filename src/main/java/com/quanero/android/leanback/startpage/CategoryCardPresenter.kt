/*
 * Presents category channels as focusable cards in a Leanback row. onCreateViewHolder inflates the
 * card layout and wraps it in CategoryViewHolder, which looks up its child views once.
 * onBindViewHolder fills in the title and images and attaches an OverlayFocusListener to each view
 * once. That listener drives the focus highlight. When told its row is selected, it also hides the
 * dimming overlay and records that in hideOverlay, so cards inflated later start in the same
 * overlay state.
 */
package com.quanero.android.leanback.startpage

import android.graphics.Color
import androidx.leanback.widget.Presenter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quanero.android.common.data.rest.dto.CategoryChannel
import com.quanero.android.core.logging.loadImage
import com.quanero.android.core.logging.loadImageWithCircleTransformation
import com.quanero.android.leanback.OnRowSelectedListener
import no.quanero.android.R

class CategoryCardPresenter(private val componentName: String) : Presenter() {

    /**
     * Shared by all cards of this presenter. The listener's onRowSelected writes it, and it is
     * read only when a new card view is inflated.
     */
    private var hideOverlay = false

    override fun onCreateViewHolder(parent: ViewGroup?): Presenter.ViewHolder {
        val context = parent?.context
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.tv_startpage_item_category, parent, false).apply {
            this.setFocusable(true)
            this.setFocusableInTouchMode(true)
            this.setSelected(false)

            // Nothing is changed when the layout has no non_focus_overlay view.
            findViewById<View?>(R.id.non_focus_overlay)?.let { overlay ->
                overlay.visibility = if (hideOverlay) View.INVISIBLE else View.VISIBLE
            }
        }
        return CategoryViewHolder(view, componentName)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?) {
        // Assumes the item is a CategoryChannel and the holder came from onCreateViewHolder; any
        // other type throws a ClassCastException.
        val categoryChannel = item as CategoryChannel

        (viewHolder as CategoryViewHolder).apply {
            titleText.text = categoryChannel.title

            val imageResource = categoryChannel.images?.image?.url
            // All three branches load images.image.url. Only when both the image and logo URLs are
            // null is the hover image hidden and the category placeholder passed as a fallback.
            // For example, with a null image and a set logo, the null image URL is loaded with no
            // placeholder.
            if (null == imageResource) {
                val imageLandscape = categoryChannel.images?.logo?.url
                if (null == imageLandscape) {
                    hoverImage.visibility = View.GONE
                    categoryImage.loadImageWithCircleTransformation(categoryChannel.images?.image?.url, categoryImage.width, categoryImage.height,
                            androidx.appcompat.content.res.AppCompatResources.getDrawable(viewHolder.view.context, R.drawable.category_placeholder))
                } else {
                    categoryImage.loadImageWithCircleTransformation(categoryChannel.images?.image?.url, categoryImage.width, categoryImage.height, null)
                }
            } else {
                categoryImage.loadImageWithCircleTransformation(categoryChannel.images?.image?.url, categoryImage.width, categoryImage.height, null)
            }

            logoImage.loadImage(categoryChannel.images?.logo?.url, 0, logoImage.height)
        }

        // Views are recycled across binds, so the listener is installed only on the first bind.
        // Later binds keep it, and it goes on acting on the holder captured here.
        if (viewHolder.view.onFocusChangeListener !is OverlayFocusListener) {
            viewHolder.view.onFocusChangeListener = object : OverlayFocusListener(viewHolder.view) {

                override fun onFocusChanged(view: OverlayFocusListener, hasFocus: Boolean) {
                    viewHolder.apply {
                        selectedImage.visibility = if (hasFocus) View.VISIBLE else View.INVISIBLE

                        titleText.isSelected = hasFocus
                    }
                }

                override fun onRowSelected(rowSelected: Boolean) {
                    super.onRowSelected(rowSelected)
                    // Besides the base class toggling this card's overlay, this stores the state
                    // for cards created afterwards.
                    hideOverlay = rowSelected
                }
            }
        }
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder?) {}

    open class OverlayFocusListener(private val rootView: View) : View.OnFocusChangeListener, OnRowSelectedListener {
        private var lastFocus: Boolean? = null

        override fun onRowSelected(rowSelected: Boolean) {
            // In a selected row the overlay becomes invisible; otherwise it stays visible and dims
            // the card.
            rootView.findViewById<View?>(R.id.non_focus_overlay)?.let { overlay ->
                overlay.visibility = if (rowSelected) View.INVISIBLE else View.VISIBLE
            }
        }

        override fun onFocusChange(view: View?, hasFocus: Boolean) {
            // The background is cleared to transparent only when hasFocus differs from lastFocus,
            // while the subclass hook below runs on every focus change.
            view?.let {
                if (hasFocus != lastFocus) it else null
            }?.setBackgroundColor(Color.TRANSPARENT)

            onFocusChanged(this, hasFocus)
        }

        // Overridden by the listener set up in onBindViewHolder
        open fun onFocusChanged(view: OverlayFocusListener, hasFocus: Boolean) {
            throw NullPointerException()
        }
    }

    class CategoryViewHolder(itemView: View, componentName: String) : Presenter.ViewHolder(itemView) {
        val categoryImage = itemView.findViewById<ImageView>(R.id.startpage_category_image)
        val logoImage = itemView.findViewById<ImageView>(R.id.startpage_category_logo)
        val titleText = itemView.findViewById<TextView>(R.id.startpage_category_text)
        val selectedImage = itemView.findViewById<ImageView>(R.id.startpage_category_selected)
        val hoverImage = itemView.findViewById<ImageView>(R.id.startpage_category_hover)

        init {
            // Cards of the "all-categories" component are shown without a logo.
            if (componentName == "all-categories") {
                logoImage.visibility = View.GONE
            }
        }
    }
}
