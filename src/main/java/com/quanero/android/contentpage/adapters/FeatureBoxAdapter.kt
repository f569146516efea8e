/*
 * Binds program items into feature-box cards for a RecyclerView. getItemViewType picks a layout
 * resource for each position, and onCreateViewHolder inflates that same resource id.
 * FeatureBoxViewHolder looks up the card's views once, so onBindViewHolder can fill them for each
 * item. The image size is computed once at construction from the screen width and reused on every
 * bind. It is used both to request a resized image and to build the URL reported on click, which
 * goes to the block listener from the base adapter.
 */
package com.quanero.android.contentpage.adapters

import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quanero.android.QuaneRoApplication
import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.contentpage.ContentPageAdapter
import com.quanero.android.core.logging.DateFormatter
import com.quanero.android.core.logging.ImageLoader
import com.bumptech.glide.request.RequestOptions
import com.quanero.android.core.logging.temporalContextString
import com.quanero.android.core.logging.setChannelBug
import com.quanero.android.core.logging.setTextOrGone
import com.quanero.android.startpage.StartPageBlob
import no.quanero.android.R

class FeatureBoxAdapter(
    private val hasTopFeature: Boolean,
    listener: ContentPageAdapter.BlockListener
) : BaseContentAdapter<FeatureBoxAdapter.FeatureBoxViewHolder, ProgramObject>(listener) {


    /**
     * Read once in init from the application's display metrics and never recomputed, since it is a
     * val.
     */
    private val screenWidth: Int

    private val imageHeight: Int

    init {
        val appContext = QuaneRoApplication.getInstance()
        val resources = appContext.resources
        val displayMetrics = resources.displayMetrics
        // With a 1080 px wide screen, imageHeight below becomes 1080 * 0.5625 = 607.5, truncated
        // by toInt to 607.
        screenWidth = displayMetrics.widthPixels
        // 16:9 image height
        imageHeight = (screenWidth * 0.5625f).toInt()
    }

    override fun onBindViewHolder(holder: FeatureBoxViewHolder, position: Int) {
        val program = items[position]
        holder.title.text = program.title
        // The live badge shows only for live programs whose start time is not in the future.
        holder.liveBadge.visibility = View.GONE
        // The badge is reset to GONE just above because holders are recycled; without that reset,
        // a row that once showed a live program would keep its badge.
        if (program.isLive) {
            if (!DateFormatter.isInFuture(program.broadcast?.startTime)) {
                holder.liveBadge.visibility = View.VISIBLE
            }
        }
        holder.subtitle.setTextOrGone(program.series?.title)
        holder.blobText.setTextOrGone(program.series?.description)
        // formatBlob is nullable because the layout may not contain that view. The text is only
        // touched when both the view and the string exist.
        if (holder.formatBlob != null && program.temporalContextString != null) {
            holder.formatBlob.setTextOrGone(program.temporalContextString)
        }
        // The resized URL loaded here is passed to the click tracking below.
        val caption = ImageLoader.getResizedUrl(program.images?.landscape?.url, screenWidth, imageHeight)
        ImageLoader.load(caption, holder.image, RequestOptions(), holder.image.context.getDrawable(R.drawable.placeholder_16_9))
        holder.channelLogo.setChannelBug(program)
        // The listener is replaced on every bind and captures this item and its URL, so a recycled
        // holder reports the item it currently shows.
        holder.itemView.setOnClickListener {
            listener.onProgramCategoryTracked(
                program,
                caption,
                gaTrackingName
            )
        }

    }

    /**
     * Returns a layout resource id rather than a small index, because onCreateViewHolder inflates
     * viewType directly. Only position 0 can get the top-feature layout, and only when
     * hasTopFeature is false.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0 && !hasTopFeature) {
            R.layout.startpage_item_top_feature_box
        } else {
            R.layout.startpage_item_feature_box
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeatureBoxViewHolder {
        return FeatureBoxViewHolder(
            LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        )
    }

    class FeatureBoxViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {

        val image: ImageView = rootView.findViewById<ImageView>(R.id.feature_box_image)

        val channelLogo: ImageView = rootView.findViewById<ImageView>(R.id.channel_logo)

        val title: TextView = rootView.findViewById<TextView>(R.id.feature_box_title)

        val subtitle: TextView = rootView.findViewById<TextView>(R.id.feature_box_subtitle)

        val liveBadge: LinearLayout = rootView.findViewById<LinearLayout>(R.id.feature_box_live)

        val blobText: TextView = rootView.findViewById<TextView>(R.id.feature_box_blob)

        /**
         * Declared nullable so that a layout without this id still yields a holder.
         */
        val formatBlob: StartPageBlob? = rootView.findViewById<StartPageBlob?>(R.id.featurebox_format_blob)

        /**
         * Starts hidden; onBindViewHolder decides per item whether to show it.
         */
        init {
            liveBadge.visibility = View.GONE
        }
    }
}
