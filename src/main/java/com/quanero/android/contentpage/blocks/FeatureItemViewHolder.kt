/*
 * Shows the first program of a content block as a feature card: an image sized to the screen
 * width, a title, a promo header and a competition label, plus a click that reports the program.
 * All of it is filled in by bind. Factory.create inflates the layout and builds the holder.
 */
package com.quanero.android.contentpage.blocks

import androidx.constraintlayout.widget.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.quanero.android.common.data.rest.dto.ContentBlock
import com.quanero.android.contentpage.ContentItemViewHolder
import com.quanero.android.contentpage.ContentPageAdapter
import com.quanero.android.core.logging.DateFormatter
import com.quanero.android.core.logging.DeviceUtils
import com.quanero.android.core.logging.ImageLoader
import com.quanero.android.core.logging.setTextOrGone
import com.quanero.android.core.logging.loadImage

import no.quanero.android.R

class FeatureItemViewHolder(rootView: View, listener: ContentPageAdapter.BlockListener) : ContentItemViewHolder(rootView, listener) {
	private val imageView = rootView.findViewById<ImageView>(R.id.feature_item_image)
	private val titleView = rootView.findViewById<TextView>(R.id.feature_item_title)
	private val promoHeaderView = rootView.findViewById<TextView>(R.id.feature_item_subtitle)
	private val competitionView = rootView.findViewById<TextView>(R.id.feature_item_competition)

	/**
	 * Fixed at 0 for every feature item.
	 */
	override val layoutType: Int
		get() = 0

	override fun bind(block: ContentBlock, position: Int) {
		// Only the first program is used. Missing content, a missing program list or an empty list
		// leaves program null, so the text fields get null and a click does nothing.
		val program = block.content?.programs?.firstOrNull()

		val context = imageView.getContext()
		val screenWidth = context.resources.displayMetrics.widthPixels

		// Image height follows the "width:height" dimension ratio set on the layout
		val imageRatioFormat = (imageView.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio
		val ratios = imageRatioFormat.split(":")
		// The height in pixels is the ratio's second part times the screen width, divided by its
		// first part. Multiplying first means integer division loses less. For "16:9" on a
		// 1080-pixel screen this gives 9*1080/16 = 607. A ratio that does not split into two parts
		// gives 0.
		val imageRatio = if (ratios.size == 2) ratios[1].toInt() * screenWidth / ratios[0].toInt() else 0
		// The returned value is kept so the click callback can pass the same image reference on.
		val imageUrl = imageView.loadImage(program?.images?.imageUrl?.url, screenWidth, imageRatio)

		val isSeries = program?.isSeries == true
		// A series shows the title of its latest video instead of the program's own title.
		titleView.text = if (isSeries) program?.series?.latestVideo?.title else program?.title
		promoHeaderView.text = program?.series?.name

		var promoHeader = program?.series?.name
		// For a series with a broadcast start time, the header becomes a formatted live date.
		// Otherwise the series name, possibly null, stays.
		if (isSeries) {
			val live = program?.broadcast?.startTime
			if (live != null) {
				promoHeader = itemView.context.getString(R.string.videoplayer_live_date, DateFormatter.formatCapitalizedDate(itemView.context, live, false))
			}
		}
		promoHeaderView.text = promoHeader

		val competition = program?.tags?.firstOrNull()?.name
		// Tablets always assign the text, even when the tag is missing. Phones hand it to
		// setTextOrGone instead.
		if (DeviceUtils.isTablet(itemView.context)) {
			competitionView.text = competition
		} else {
			competitionView.setTextOrGone(competition)
		}

		// The lambda captures this bind's program, image value and tracking name. With no program
		// or no actions, a click does nothing.
		itemView.setOnClickListener { program?.let { actions?.onProgramCategoryTracked(it, imageUrl, block.trackingName) } }
	}

	companion object Factory {
		/**
		 * attachToRoot is false because the RecyclerView attaches the holder's view itself.
		 */
		fun create(parent: ViewGroup?, listener: ContentPageAdapter.BlockListener): FeatureItemViewHolder = FeatureItemViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.content_feature_item, parent, false), listener)
	}
}
