/*
 * Builds and binds program cards for a leanback row, showing the card image, program title, series
 * title and channel logo of a ProgramObject. Card size comes from dimension resources read once
 * when the presenter is built. Each card view gets a single TvCardFocusListener on first bind, and
 * it switches the non-focus overlay and episode name on focus according to infoFieldEnabled and
 * overlayEnabled. overlayHidden is shared by every card of one presenter: the focus listener
 * writes it and later onCreateViewHolder calls read it.
 */
package com.quanero.android.leanback.startpage

import android.content.Context
import androidx.leanback.widget.Presenter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.core.logging.loadImage
import com.quanero.android.core.logging.setChannelBug
import com.quanero.android.leanback.TvCardFocusListener
import no.quanero.android.R

class TVSeriesCardPresenter(context: Context, var infoFieldEnabled: Boolean? = false, val overlayEnabled: Boolean? = false) : Presenter() {

    /**
     * Holds the last value passed to setNonFocusOverlayVisible by any card's focus listener, and
     * is read when new views are created.
     */
    private var overlayHidden = false

    private val cardWidth = context.resources.getDimension(R.dimen.tv_card_width).toInt()
    private val cardHeight = context.resources.getDimension(R.dimen.tv_card_height).toInt()
    private val cardLessInfoHeight = context.resources.getDimension(R.dimen.tv_card_less_info_height).toInt()

    override fun onCreateViewHolder(parent: ViewGroup?): Presenter.ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.tv_video_item, parent, false)

        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.isSelected = false
        // Only an explicit false uses the shared overlayHidden state; true or null hide the
        // overlay.
        if (overlayEnabled == false) {
            view.findViewById<View>(R.id.non_focus_overlay)?.visibility = if (overlayHidden) View.INVISIBLE else View.VISIBLE
        } else {
            view.findViewById<View>(R.id.non_focus_overlay)?.visibility = View.INVISIBLE
        }

        if (infoFieldEnabled == true) {
            val infoField = view.findViewById<View>(R.id.info_field)
            // With the info field on, its height is replaced by the smaller info height resource.
            infoField.layoutParams.height = cardLessInfoHeight
        }

        return TVSeriesViewHolder(view)
    }

    override fun onBindViewHolder(holder: Presenter.ViewHolder?, item: Any?) {
        // The casts throw ClassCastException for any other holder or item type, so this presenter
        // must only serve ProgramObject rows.
        holder as TVSeriesViewHolder
        item as ProgramObject

        val imageURL: String? = item.images?.cardImage?.url
        val title: String? = item.title
        val episodeTitle = item.series?.title

        holder.logo.setChannelBug(item)

        holder.image.loadImage(imageURL, cardWidth, cardHeight)

        holder.title.text = title
        holder.episodeName.text = episodeTitle

        // The listener is installed only once per view, so a recycled view keeps the listener and
        // holder captured on its first bind.
        if (holder.view.onFocusChangeListener !is TvCardFocusListener) {
            holder.view.onFocusChangeListener = object : TvCardFocusListener(holder.view.context, holder.view, holder.title) {
                override fun applyFocusState(view: View, hasFocus: Boolean) {
                    // Example with both flags true and focus lost: the overlay is first set
                    // visible, then the overlayEnabled branch hides it again, and the episode name
                    // ends up invisible.
                    if (infoFieldEnabled == true) {
                        holder.nonFocusOverlay.visibility = if (hasFocus) View.INVISIBLE else View.VISIBLE
                    } else {
                        holder.episodeName.visibility = if (hasFocus) View.VISIBLE else View.INVISIBLE
                    }
                    if (overlayEnabled == true) {
                        holder.nonFocusOverlay.visibility = View.INVISIBLE
                        holder.episodeName.visibility = if (hasFocus) View.VISIBLE else View.INVISIBLE
                    }
                }

                override fun setNonFocusOverlayVisible(visible: Boolean) {
                    super.setNonFocusOverlayVisible(visible)
                    overlayHidden = visible
                }
            }
        }
    }

    override fun onUnbindViewHolder(holder: Presenter.ViewHolder?) {

    }

    class TVSeriesViewHolder(view: View) : Presenter.ViewHolder(view) {
        /**
         * Each lookup throws if the layout lacks the id; the progress bar, days-left label and
         * play button are hidden when the holder is created and are not used again here.
         */
        val image = view.findViewById<ImageView>(R.id.tv_video_item_image)!!
        val title = view.findViewById<TextView>(R.id.tv_video_item_title)!!
        val episodeName = view.findViewById<TextView>(R.id.tv_video_item_episode_name)!!
        val nonFocusOverlay = view.findViewById<View>(R.id.non_focus_overlay)!!
        private val progressBar = view.findViewById<ProgressBar>(R.id.tv_video_item_progress)!!.apply { visibility = View.GONE }
        private val daysLeftLabel = view.findViewById<TextView>(R.id.tv_video_broadcast_days_left_label)!!.apply { visibility = View.GONE }
        private val playButton = view.findViewById<ImageView>(R.id.tv_video_item_play_button)!!.apply { visibility = View.GONE }
        val logo = view.findViewById<ImageView>(R.id.logo_imageView)!!
    }

}
