/*
 * Displays programs as format tiles with an image, a channel logo, a title, a contextual label and
 * temporal context text. onCreateViewHolder inflates a tile, can widen it to a screen column and
 * wires two click handlers. onBindViewHolder fills the tile from the ProgramObject at its
 * position. The image size fields are shared by all holders and serve both image loading and the
 * resized URL reported on click.
 */
package com.quanero.android.contentpage.adapters

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.contentpage.ContentPageAdapter
import com.quanero.android.core.logging.DeviceUtils
import com.quanero.android.core.logging.ImageLoader
import com.quanero.android.core.logging.temporalContextString
import com.quanero.android.core.logging.loadImage
import com.quanero.android.core.logging.setChannelBug
import com.quanero.android.core.logging.setTextOrGone
import no.quanero.android.R

class FormatContentAdapter(
    private val context: Context,
    listener: ContentPageAdapter.BlockListener,
    private val displayType: Int,
    private val useFullWidth: Boolean = false,
    private val whiteTitle: Boolean = false,
    debugMode: Boolean = false
) : BaseContentAdapter<FormatContentAdapter.FormatViewHolder, ProgramObject>(listener) {
    /**
     * Both season strings are read once, at construction. The plural string serves as a format
     * pattern for the season count.
     */
    private val oneSeasonSubtitle: String =
        context.getString(R.string.startpage_number_of_seasons_singular)
    private val multiSeasonSubtitle: String =
        context.getString(R.string.startpage_number_of_seasons)

    /**
     * Default image size from dimension resources. It is kept unless useFullWidth replaces it when
     * a holder is created.
     */
    private var itemWidth: Int =
        context.resources.getDimension(R.dimen.default_item_format_width).toInt()
    private var itemHeight: Int =
        context.resources.getDimension(R.dimen.default_item_format_height).toInt()

    private fun formatSubtitle(seasons: Int): String {
        // One season picks the singular string. For 3 seasons, the plural pattern is formatted
        // with 3.
        return if (seasons == 1)
            oneSeasonSubtitle
        else
            String.format(multiSeasonSubtitle, seasons)
    }

    override fun onBindViewHolder(holder: FormatViewHolder, position: Int) {
        val item: ProgramObject = items[position]
        holder.image.loadImage(item.imageUrl, itemWidth, itemHeight)
        holder.channelLogo.setChannelBug(item)
        holder.title.text = item.title
        val series = item.series
        val seasons = series?.numberOfSeasons
        // The label shows the season count only when displayType equals 9 and the series reports a
        // count. Otherwise it shows the series seasonLabel, or null when there is no series.
        holder.contexualLabel.text = if (displayType == 9 && seasons != null)
            formatSubtitle(seasons)
        else
            series?.seasonLabel
        holder.temporalContextLabel.setTextOrGone(item.temporalContextString)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FormatViewHolder {
        val holder = FormatViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.startpage_format_item, parent, false),
            whiteTitle
        )
        if (useFullWidth) {
            // Tablets use four columns and other devices two. A 1080 px wide phone gives images
            // 540 px wide and 303 px high, while the tile itself stretches to match its parent.
            val columns = if(DeviceUtils.isTablet(context.applicationContext)) 4 else 2
            itemWidth = parent.context.resources.displayMetrics.widthPixels / columns
            // 16:9 aspect ratio
            itemHeight = (itemWidth * 0.5625f).toInt()
            holder.itemView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        }

        // A tap on the tile reports the program with its resized image URL, and a tap on the
        // remove button calls onProgramClicked. Both handlers read the position at click time.
        holder.itemView.setOnClickListener {
            val adapterPosition = holder.adapterPosition
            val selectedProgram = items[adapterPosition]
            val imageUrl: String? = ImageLoader.getResizedUrl(
                selectedProgram.imageUrl,
                itemWidth,
                itemHeight
            )
            listener.onProgramCategoryTracked(selectedProgram, imageUrl, gaTrackingName)
        }

        holder.removeBtn.setOnClickListener {
            listener.onProgramClicked(items[holder.adapterPosition])
        }

        return holder
    }

    class FormatViewHolder(itemView: View, independent: Boolean) : RecyclerView.ViewHolder(itemView) {
        @BindView(R.id.startpage_series_image)
        lateinit var image: ImageView
        @BindView(R.id.startpage_series_remove)
        lateinit var removeBtn: View
        @BindView(R.id.channel_logo)
        lateinit var channelLogo: ImageView
        @BindView(R.id.startpage_series_title)
        lateinit var title: TextView
        @BindView(R.id.startpage_item_series_contextual_label)
        lateinit var contexualLabel: TextView
        @BindView(R.id.startpage_series_temporal_context)
        lateinit var temporalContextLabel: TextView

        init {
            ButterKnife.bind(this, itemView)

            // The adapter's whiteTitle option arrives here as independent and turns the title text
            // white.
            if (independent) {
                title.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
            }
        }
    }
}
