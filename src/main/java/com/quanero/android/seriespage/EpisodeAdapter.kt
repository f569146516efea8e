/*
 * Binds a list of program items to episode rows in a RecyclerView and forwards row clicks to an
 * EpisodeListener. Callers feed it through updateEpisodes, which replaces the list and the slug
 * that rows are compared against, and through setProgressById, which supplies watch progress keyed
 * by item id. Both methods, and a row tap, call notifyDataSetChanged, so every visible row is
 * rebound from the adapter's current state. onBindViewHolder reads that state (episodes,
 * selectedId, thumbnailUrl, progressById) and sets every view for the item. Because recycled
 * holders keep old visibility, each branch sets the views it uses.
 */
package com.quanero.android.seriespage

import android.content.Context
import android.graphics.PorterDuff
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.quanero.android.common.data.rest.dto.EpisodeObject
import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.common.data.rest.dto.StreamProgress
import com.quanero.android.core.logging.DateFormatter
import com.quanero.android.core.logging.loadImage
import com.quanero.android.core.logging.DeviceUtils
import com.quanero.android.core.logging.ImageLoader
import com.quanero.android.core.logging.RemoteConfigHelper
import com.quanero.android.core.logging.isLiveType
import com.quanero.android.core.logging.isQuaneroExclusive
import com.quanero.android.core.logging.setChannelBug
import com.quanero.android.core.logging.setTextOrGone
import java.util.Calendar
import no.quanero.android.R

class EpisodeAdapter : RecyclerView.Adapter<EpisodeAdapter.EpisodeViewHolder> {

    /**
     * Callbacks to the host. isShowingAll is asked on every bind and decides whether the progress
     * bar shows, separately from the showAll constructor flag.
     */
    interface EpisodeListener {
        fun onEpisodeClicked(position: Int, episode: ProgramObject)
        fun onEpisodeClickedWithTransition(transitions: MutableList<Pair<View, String>>, episode: ProgramObject, slug: String)
        fun isShowingAll(): Boolean
    }

    /**
     * Id of the last tapped item. A row whose id matches it gets the offwhite background on its
     * next bind.
     */
    private var selectedId: String? = null
    private val context: Context
    private val listener: EpisodeListener
    private val imageWidth: Int
    private val imageHeight: Int
    private val showAll: Boolean
    private val episodes = ArrayList<ProgramObject>()
    /**
     * Holds the slug passed to updateEpisodes. Rows whose episode slug equals it hide the
     * subformat title and exclusive badge.
     */
    private var thumbnailUrl: String? = null
    private val deviceConfig = RemoteConfigHelper()

    /**
     * Progress keyed by item id. It stays empty until setProgressById is called, so bars show 0
     * until then.
     */
    private var progressById: Map<String, StreamProgress> = HashMap<String, StreamProgress>()

    constructor(context: Context, showAll: Boolean, listener: EpisodeListener) {
        this.context = context
        this.listener = listener
        this.showAll = showAll
        // Stable ids let RecyclerView match rows across notifyDataSetChanged calls. getItemId
        // below supplies them.
        setHasStableIds(true)

        // getDimension returns pixels as a float. They are truncated to Int and used as the target
        // size for every episode image.
        this.imageWidth = context.resources.getDimension(R.dimen.episode_list_image_width).toInt()
        this.imageHeight = context.resources.getDimension(R.dimen.episode_list_image_height).toInt()

    }

    /**
     * The list is cut only when the showAll flag is false and there are more than 5 items. For
     * example, 8 items with showAll false gives false, while 4 items gives true.
     */
    fun shouldShowAll(): Boolean = showAll || episodes.size <= 5

    /**
     * The item id is parsed as a Long. A null id falls back to the row position.
     */
    override fun getItemId(position: Int): Long {
         val id = episodes[position].id
         return id?.toLong() ?: position.toLong()
    }

    /**
     * When the list is cut, exactly 5 rows are shown. shouldShowAll is already true for 5 or fewer
     * items, so this never asks for more rows than exist.
     */
    override fun getItemCount(): Int = if (shouldShowAll()) episodes.size else 5

    inner class EpisodeViewHolder : RecyclerView.ViewHolder {

        val imageContainer: View
        val showMoreButton: View
        val episodeImage: ImageView
        val playButton: ImageView
        val exclusiveBadge: ImageView
        val titleView: TextView
        val subformatTitle: TextView
        val subtitleView: TextView
        val playableDateView: TextView
        val timeLabel: LinearLayout
        val liveCircle: ImageView
        val liveText: TextView
        val durationView: TextView
        val progressBar: ProgressBar
        var channelLogo: ImageView

        constructor(itemView: View) : super(itemView) {
            this.imageContainer = itemView.findViewById<View>(R.id.formatpage_episode_image_container)
            this.showMoreButton = itemView.findViewById<View>(R.id.formatpage_episode_show_more_button)
            this.episodeImage = itemView.findViewById<ImageView>(R.id.formatpage_episode_image)
            this.playButton = itemView.findViewById<ImageView>(R.id.formatpage_episode_play_button)
            this.exclusiveBadge = itemView.findViewById<ImageView>(R.id.formatpage_episode_quanero_exclusive)
            this.titleView = itemView.findViewById<TextView>(R.id.formatpage_episode_title)
            this.subformatTitle = itemView.findViewById<TextView>(R.id.formatpage_subformat_title)
            this.subtitleView = itemView.findViewById<TextView>(R.id.formatpage_episode_subtitle)
            this.playableDateView = itemView.findViewById<TextView>(R.id.formatpage_episode_playable_date)
            this.timeLabel = itemView.findViewById<LinearLayout>(R.id.formatpage_episode_time_label)
            // The live dot and label text are looked up inside the time label, not from the whole
            // row.
            this.liveCircle = timeLabel.findViewById<ImageView>(R.id.live_circle)
            this.liveText = timeLabel.findViewById<TextView>(R.id.live_textView)
            this.durationView = itemView.findViewById<TextView>(R.id.formatpage_tab_clip_duration)
            this.progressBar = itemView.findViewById<ProgressBar>(R.id.formatpage_episode_video_progress)
            this.channelLogo = itemView.findViewById<ImageView>(R.id.channel_logo)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeAdapter.EpisodeViewHolder {
        val inflater = LayoutInflater.from(parent.getContext())
        // The tablet layout is used only when the remote config variant check and the tablet check
        // both pass. Every other case uses the default layout.
        val inflatedLayout: Int = when {
            deviceConfig.isSearchAndSeriesVariant() -> when {
                DeviceUtils.isTablet(parent.context.applicationContext) -> R.layout.formatpage_episode_item_variantb_tablet
                else -> R.layout.formatpage_episode_item
            }
            else -> R.layout.formatpage_episode_item
        }
        val view = inflater.inflate(inflatedLayout, parent, false)
        return EpisodeViewHolder(view)
    }

    /**
     * Replaces the whole map rather than merging, then rebinds all rows so the bars pick up the
     * new values.
     */
    fun setProgressById(progressById: Map<String, StreamProgress>) {
        this.progressById = progressById
        notifyDataSetChanged()
    }

    /**
     * A null list clears the adapter. The slug is kept for the subformat comparison in
     * onBindViewHolder.
     */
    fun updateEpisodes(episodes: List<ProgramObject>?, slug: String?) {
        this.episodes.clear()
        this.episodes.addAll(episodes ?: emptyList())
        this.thumbnailUrl = slug
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: EpisodeAdapter.EpisodeViewHolder, pos: Int) {
        val item = episodes[pos]

        val episode: EpisodeObject? = item.episode

        // Items without a title get a formatted label built from the episode number.
        holder.titleView.text = item.title
                ?: context.resources.getString(R.string.format_episode_title, episode?.number.toString())

        // The value returned here is reused by the row click as the third argument to
        // onEpisodeClickedWithTransition. A null result becomes an empty string.
        val imageUrl = holder.episodeImage.loadImage(
                item.images?.main?.url, imageWidth, imageHeight) ?: ""

        holder.subtitleView.setTextOrGone(item.synopsis?.text)

        val whiteBackground = R.color.white
        // The first matching branch wins, so an item that is both isLive and isLiveType gets the
        // red live label.
        when {
            item.isLive -> {
                holder.playableDateView.visibility = View.GONE
                holder.liveCircle.visibility = View.VISIBLE
                holder.timeLabel.visibility = View.VISIBLE
                holder.timeLabel.background = ContextCompat.getDrawable(holder.timeLabel.context, R.drawable.live_label_rounded_bg)
                holder.timeLabel.background.setColorFilter(ContextCompat.getColor(holder.timeLabel.context, R.color.persian_red), PorterDuff.Mode.SRC_ATOP)
                holder.liveText.text = holder.liveText.context.getString(R.string.videoplayer_live)
                holder.liveText.setTextColor(ContextCompat.getColor(holder.liveText.context, R.color.white))
            }
            // For live-type items that are not live now, a blue label shows the formatted day
            // label and air time joined by a space.
            item.isLiveType -> {
                holder.playableDateView.visibility = View.GONE
                holder.liveCircle.visibility = View.GONE
                holder.timeLabel.visibility = View.VISIBLE
                holder.timeLabel.background = ContextCompat.getDrawable(holder.timeLabel.context, R.drawable.live_label_rounded_bg)
                holder.timeLabel.background.setColorFilter(ContextCompat.getColor(holder.timeLabel.context, R.color.blue_lagoon), PorterDuff.Mode.SRC_ATOP)
                val date = item.broadcast?.airAt
                val todayDate: String = DateFormatter.formatDateLabel(context, date, Calendar.getInstance().time).toString()
                val time = DateFormatter.formatTime(item.broadcast?.airAt)
                val dateText = todayDate + " " + time
                holder.liveText.text = holder.liveText.context.getString(R.string.blank, dateText)
                holder.liveText.setTextColor(ContextCompat.getColor(holder.liveText.context, R.color.white))
            }
            else -> {
                val availabilityUntil = item.availability?.end
                when {
                    // An end date with a daysUntil value below 5 shows the red days-left label
                    // next to the start date. Items with no end date, or with 5 or more days left,
                    // fall to the plain date branch.
                    item.availability?.end != null && DateFormatter.daysUntil(availabilityUntil) < 5 -> { //days
                        holder.liveCircle.visibility = View.GONE
                        holder.playableDateView.visibility = View.VISIBLE
                        holder.playableDateView.text = DateFormatter.formatRelativeDateCase(holder.playableDateView.context.applicationContext, item.availability?.start, true, false)
                        holder.timeLabel.visibility = View.VISIBLE
                        holder.timeLabel.background = ContextCompat.getDrawable(holder.timeLabel.context, R.drawable.days_left_label_rounded_bg)
                        holder.liveText.setTextColor(ContextCompat.getColor(holder.liveText.context, R.color.persian_red))
                        holder.liveText.text = DateFormatter.formatTimeUntil(holder.liveText.context, availabilityUntil)
                    }
                    else -> {
                        // Only the start date is shown here. The time label is hidden, so the live
                        // dot inside it needs no reset.
                        holder.timeLabel.visibility = View.GONE
                        holder.playableDateView.visibility = View.VISIBLE
                        holder.playableDateView.text = DateFormatter.formatRelativeDateCase(holder.playableDateView.context.applicationContext, item.availability?.start, true, false)
                    }
                }
            }
        }

        // If both ids are null, this also counts as selected.
        val selected = item.id == selectedId
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, if (selected) R.color.offwhite else whiteBackground))

        // The bar is shown only when the listener reports that all items are shown. Items with no
        // progress entry, including those with a null id looked up as an empty key, show 0.
        if (listener.isShowingAll()) {
            holder.progressBar.visibility = View.VISIBLE
            val progress = progressById?.get(item.id ?: "")

            holder.progressBar.max = 100
            // The value is a percentage. For example, position 30 of duration 120 gives 25. A
            // missing entry gives 0 divided by 1, which is 0.
            holder.progressBar.progress = (((progress?.position ?: 0).toDouble() / (progress?.duration
                    ?: 1).toDouble()) * 100).toInt()

        } else {
            holder.progressBar.visibility = View.GONE
        }

        // Duration seconds are converted to milliseconds. For example, 90 seconds is passed as
        // 90000, and a missing duration as 0.
        holder.durationView.text = DateFormatter.formatDuration((item.video?.duration?.seconds ?: 0) * 1000)

        // For non-episode items, the duration is shown only when it is positive, and the show-more
        // button is hidden. Episode items always show both.
        if (item.type != "episode") {
            holder.durationView.visibility = if ((item.video?.duration?.seconds ?: 0) > 0) View.VISIBLE else View.GONE
            holder.showMoreButton.visibility = View.GONE
        } else {
            holder.showMoreButton.visibility = View.VISIBLE
            holder.durationView.visibility = View.VISIBLE
        }

        when {
            // This compares against the slug given to updateEpisodes. When both values are null,
            // they are equal and the extras are hidden.
            item.episode?.slug == thumbnailUrl -> {
                holder.subformatTitle.visibility = View.GONE
                holder.exclusiveBadge.visibility = View.GONE
            }
            else -> {
                holder.subformatTitle.visibility = View.VISIBLE
                holder.subformatTitle.text = item.episode?.title
                holder.exclusiveBadge.visibility = if (item.isQuaneroExclusive) View.VISIBLE else View.GONE
                holder.exclusiveBadge.setImageResource(R.drawable.ic_formatthumbnail_quanero_exclusive)
            }
        }

        holder.channelLogo.setChannelBug(item)

        // Tapping the image records the selection but does not rebind, so the highlight appears
        // only on the next refresh. The position passed is the one captured at bind time.
        holder.imageContainer.setOnClickListener {
            selectedId = item.id
            listener.onEpisodeClicked(pos, item)
        }

        // Rebinding immediately repaints backgrounds so only the tapped row is highlighted.
        holder.itemView.setOnClickListener {
            selectedId = item.id
            notifyDataSetChanged()

            if (item.type == "episode") {
                val transitions = ArrayList<Pair<View, String>>()

                // The play button joins the shared-element transition only for items that are live
                // now. The episode image is always added after it.
                if (item.isLive) {
                    transitions.add(Pair.create(holder.playButton, context.getString(R.string.transition_play_button)))
                }

                transitions.add(Pair.create(holder.episodeImage, context.getString(R.string.transition_episode_image)))
                listener.onEpisodeClickedWithTransition(transitions, item, imageUrl)
            } else {
                // Non-episode items skip the transition and use the plain click callback with the
                // bound position.
                listener.onEpisodeClicked(pos, item)
            }
        }
    }
}
