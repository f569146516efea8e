/*
 * Binds episode cards whose items are either a ProgramObject or a Pair of a ProgramObject and a
 * nullable StreamProgress. Each bind fills the image, title, duration and progress bar, then
 * installs a focus listener that also implements OnRowSelectedListener, which the row presenters
 * call when a row is selected or expanded. That listener sets the overlay and writes a single
 * focused flag shared by all cards of this presenter, and later creates and binds read the flag to
 * set the overlay on new or recycled cards.
 */
package com.quanero.android.leanback.formatpage

import android.content.Context
import androidx.leanback.widget.Presenter
import androidx.core.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.common.data.rest.dto.StreamProgress
import com.quanero.android.core.logging.pick as chooseBetween
import com.quanero.android.core.logging.loadImage
import com.quanero.android.core.logging.setTextOrGone
import com.quanero.android.leanback.OnRowSelectedListener

import no.quanero.android.R

class TVSeriesEpisodePresenter(context: Context) : Presenter() {

    /**
     * The card size is passed to loadImage for every card.
     */
    private val cardWidth: Int = context.resources.getDimension(R.dimen.tv_series_page_episode_width).toInt()
    private val cardHeight: Int = context.resources.getDimension(R.dimen.tv_series_page_episode_height).toInt()

    /**
     * One flag for the whole presenter, not per card: the last onRowSelected call from any card
     * sets it.
     */
    private var focused: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup?): Presenter.ViewHolder {

        val view = LayoutInflater.from(parent?.context).inflate(R.layout.tv_series_episode_item, parent, false).apply {
            isFocusable = true
            isFocusableInTouchMode = true
            isSelected = false
        }

        // The overlay on a new card follows the shared flag, so it matches the state that was last
        // reported.
        view.findViewById<View>(R.id.non_focus_overlay)?.visibility = chooseBetween(focused, View.INVISIBLE, View.VISIBLE)
        return TVSeriesEpisodeViewHolder(view)
    }

    /**
     * Items of any other type return before anything is set, so a recycled card keeps its previous
     * content.
     */
    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?) {
        val holder = viewHolder as TVSeriesEpisodeViewHolder
        // Items are either a plain program or a program paired with its stream progress
        val program = when (item) {
            is ProgramObject -> item
            is Pair<*, *> -> item.first as ProgramObject
            else -> return
        }

        // A direct imageUrl wins; the thumbnail url is used only when it is null.
        holder.image.loadImage(program.imageUrl ?: program.images?.thumbnail?.url, cardWidth, cardHeight)

        holder.title.text = program.title
        holder.duration.setTextOrGone(program.video?.duration?.formatted)

        holder.overlay.visibility = chooseBetween(focused, View.GONE, View.VISIBLE)

        if (item is Pair<*, *>) {
            val progress = item.second as StreamProgress?
            if (progress != null) {
                holder.progress.visibility = View.VISIBLE
                holder.progress.max = 100
                // The percentage truncates, e.g. position 1200 of duration 3000 gives 40; a null
                // position counts as 0 and a null duration as 1.
                holder.progress.progress = (((progress.position ?: 0L).toDouble() / (progress.duration ?: 1L).toDouble()) * 100).toInt()
            } else {
                // A pair with no progress hides the bar, so a recycled card does not show an old
                // value.
                holder.progress.visibility = View.GONE
            }
        } else {
            // A plain program has no progress, so a recycled card hides its bar.
            holder.progress.visibility = View.GONE
        }

        // Replaced on every bind and bound to this holder; the row presenters look for this type
        // on each child's focus listener.
        viewHolder.view.onFocusChangeListener = object : OnRowSelectedListener {
            override fun onRowSelected(isSelected: Boolean) {
                // Writing the shared flag here makes cards bound afterwards take the same overlay
                // state.
                focused = isSelected
                holder.overlay.visibility = chooseBetween(isSelected, View.GONE, View.VISIBLE)
            }

            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                // The play button stays INVISIBLE rather than GONE, so the layout keeps its space.
                holder.playButton.visibility = if (hasFocus) View.VISIBLE else View.INVISIBLE
                holder.title.isSelected = hasFocus

                view?.context?.let {
                    holder.title.setTextColor(ContextCompat.getColor(it, if (hasFocus) R.color.tv_light_text_focused else R.color.tv_light_text_unfocused))
                }
            }
        }
    }

    /**
     * Nothing is cleared on unbind; the listener, image and texts stay on the view until the next
     * bind replaces them.
     */
    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder?) {}

    /**
     * Looks up each card view once, when the holder is created.
     */
    class TVSeriesEpisodeViewHolder(itemView: View) : Presenter.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.tv_series_episode_image)
        val title: TextView = itemView.findViewById(R.id.tv_series_episode_title)
        val progress: ProgressBar = itemView.findViewById(R.id.tv_series_episode_item_progress)
        val duration: TextView = itemView.findViewById(R.id.tv_series_episode_duration)
        val playButton: ImageView = itemView.findViewById(R.id.tv_series_episode_play_button)
        val overlay: View = itemView.findViewById(R.id.non_focus_overlay)
    }

}
