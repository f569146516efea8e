/*
 * Shows ProgramObject items as full-width feature boxes with a landscape image, title, series
 * title, a live marker or time label, and the series description. The adapter's init reads the
 * screen width once and derives a 16:9 image height and a black overlay height of 40% of it.
 * Binding, holder creation and click handling all use these three fields. Each holder sizes its
 * black view once when created, onBindViewHolder fills in each item, and a tap builds a resized
 * image URL with the same sizes and sends it with the item to onProgramCategoryTracked.
 */
package com.quanero.android.contentpage.adapters

import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.quanero.android.AQuaneRoApplication
import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.contentpage.ContentPageAdapter
import com.quanero.android.core.logging.ImageLoader
import com.quanero.android.core.logging.temporalContextString
import com.quanero.android.core.logging.DateFormatter
import com.quanero.android.core.logging.loadImage
import com.quanero.android.core.logging.setTextOrGone
import no.quanero.android.R

class FeatureBoxBlockVariantBAdapter (
        listener: ContentPageAdapter.BlockListener) :
        BaseContentAdapter<FeatureBoxBlockVariantBAdapter.FeatureBoxVariantBViewHolder, ProgramObject>(listener) {

    private val screenWidth: Int
    private val imageHeight: Int
    private val blackViewHeight: Int

    inner class FeatureBoxVariantBViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        @BindView(R.id.feature_box_image)
        lateinit var seriesImageView: ImageView

        @BindView(R.id.feature_box_title)
        lateinit var featureBoxTitleTextView: TextView

        @BindView(R.id.feature_box_subtitle)
        lateinit var featureBoxSubTitleTextView: TextView

        @BindView(R.id.label_textView)
        lateinit var labelTextView: TextView

        @BindView(R.id.feature_box_live)
        lateinit var liveTextView: LinearLayout

        @BindView(R.id.feature_box_blob)
        lateinit var blobTextView: TextView

        @BindView(R.id.black_view)
        lateinit var blackView: View

        init {
            ButterKnife.bind(this, itemView)

            itemView.setOnClickListener(this)

            // The params are read, changed and set again so the new height takes effect. It is
            // fixed per holder because blackViewHeight never changes after the adapter is built.
            val layoutParams = blackView.layoutParams
            layoutParams.height = blackViewHeight
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            blackView.layoutParams = layoutParams
        }

        override fun onClick(v: View) {
            val data = items[adapterPosition] as ProgramObject
            val img = data.images?.landscape?.url
            // Uses the same width and height as onBindViewHolder, so the listener gets a URL sized
            // like the loaded image.
            val url = ImageLoader.getResizedUrl(img, screenWidth, imageHeight)

            listener.onProgramCategoryTracked(data, url, gaTrackingName)
        }
    }

    init {

        val application = AQuaneRoApplication.getApplication()
        val resources = application.resources
        screenWidth = resources.displayMetrics.widthPixels
        // 0.5625 is 9/16, so a 1080 px wide screen gives 607 px (607.5 truncated).
        imageHeight = (screenWidth * 0.5625f).toInt()
        val ratio = 0.4 // 40%
        // Continuing the example, 607 × 0.4 = 242.8, which is truncated to 242 px.
        this.blackViewHeight = ((imageHeight.toDouble()) * ratio).toInt()
    }

    override fun onBindViewHolder(holder: FeatureBoxVariantBViewHolder, position: Int) {
        val data = items[position] as ProgramObject

        holder.seriesImageView.loadImage(data.images?.landscape?.url, screenWidth, imageHeight)
        holder.featureBoxTitleTextView.setTextOrGone(data.title)
        holder.featureBoxSubTitleTextView.setTextOrGone(data.series?.title)

        when {
            // An item counts as live only once its broadcast has started. A live item with a
            // future start time falls to the else branch and shows its time label instead.
            data.isLive && !DateFormatter.isInFuture(data.broadcast?.startTime) -> {
                // Take care of live shows
                holder.liveTextView.visibility = View.VISIBLE
                holder.labelTextView.visibility = View.GONE
            }
            else -> {
                // Take care of upcoming shows and other
                holder.liveTextView.visibility = View.GONE
                // Both views are set on every bind because holders are recycled. A null context
                // string is passed on as null because of the safe call.
                holder.labelTextView.setTextOrGone(data.temporalContextString?.toUpperCase())
            }
        }

        holder.blobTextView.setTextOrGone(data.series?.description)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeatureBoxVariantBViewHolder {
        // attachToRoot is false because RecyclerView adds the view when the holder is laid out.
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.featurebox_item, parent, false)
        return FeatureBoxVariantBViewHolder(itemView)
    }
}
