/*
 * Extension helpers that classify content blocks and programs from their type, labels and tags,
 * and show or hide views depending on whether they have text or a logo. Images go through
 * ImageLoader, which builds a resized URL and loads it into the view. Channel logos are looked up
 * through the application instance. openVideo sends a play request to one of four places in a
 * fixed order: the age page, the login page, the cast screen or the local player.
 * filterPublishingMargins removes programs that are outside their availability window from the
 * blocks' own program lists.
 */
package com.quanero.android.core.logging

import androidx.appcompat.content.res.AppCompatResources
import android.app.Activity
import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.leanback.widget.ObjectAdapter
import androidx.fragment.app.FragmentActivity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastState
import com.quanero.android.QuaneRoApplication
import com.quanero.android.chromecast.ChromeCastActivity
import com.quanero.android.common.data.rest.dto.ContentBlock
import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.common.models.PlaybackMode
import com.quanero.android.common.statistics.ga.AnalyticsTracker
import com.quanero.android.core.BaseActivity
import com.quanero.android.leanback.TVActivity
import com.quanero.android.startpage.StartPageBlob
import com.quanero.android.videoplayer.exoplayer.ExoPlayerActivity
import no.quanero.android.R
import java.util.Calendar

fun TextView.setTextOrGone(sequence: CharSequence?) {
	// TextUtils.isEmpty is true for both null and "", so either hides the view.
	if (TextUtils.isEmpty(sequence)) {
		visibility = View.GONE
	} else {
		visibility = View.VISIBLE
		text = sequence
	}
}

val ContentBlock.isCategoryHeader: Boolean
	get() {
		return (type == "category-header" || type == "channel-header")
	}

val ContentBlock.isUserContent: Boolean
	get() {
		return TextUtils.equals(source, "userContent")
	}

val ProgramObject.temporalContextString: String?
	get() {
		// The labels are checked only when some tag's name starts with temporal_context and its
		// value is "2". one_off is checked before new_series, so a program with both labels gets
		// the new-on text. Any other program gets the new-season text.
		if (tags?.firstOrNull { it.name.startsWith("temporal_context") && it.value == "2" } != null) {
			return when {
				isOneOff -> QuaneRoApplication.getInstance().getString(R.string.startpage_temporal_context_new_on_quanero)
				isNewSeries -> QuaneRoApplication.getInstance().getString(R.string.startpage_temporal_context_new_series)
				else -> QuaneRoApplication.getInstance().getString(R.string.startpage_temporal_context_new_season)
			}
		} else {
			return null
		}
	}

val ProgramObject.isLiveType: Boolean
	get() {
		return (type == "live")
	}

val ProgramObject.isLoginRequired: Boolean
	get() {
		// A null labels list counts as not having the label. The label checks below work the same
		// way.
		return (labels?.contains("login_required") ?: false)
	}

val ProgramObject.isNewSeries: Boolean
	get() {
		return (labels?.contains("new_series") ?: false)
	}

val ProgramObject.isOneOff: Boolean
	get() {
		return (labels?.contains("one_off") ?: false)
	}

val ProgramObject.isQuaneroExclusive: Boolean
	get() {
		return (labels?.contains("is_quanero_exclusive") ?: false)
	}

val ProgramObject.showChannelBug: Boolean
	get() {
		return (labels?.contains("show_thumbnail_channelbug") ?: false)
	}

// Any age restriction is treated as an 18 limit
val ProgramObject.ageLimit: Int?
	get() {
		return if (ageRestriction == null) null else 18
	}

val ProgramObject.loginUpsellImageUrl: String?
	get() {
		return video?.loginRequired?.image?.url
	}

val ProgramObject.loginUpsellText: String?
	get() {
		return video?.loginRequired?.text
	}

/**
 * The cast is unchecked, so choosing the wrong T fails with ClassCastException only where action
 * uses the item.
 */
fun <T> ObjectAdapter.forEach(action: (T) -> Unit) {
	val size = size()
	for (i in 0 until size) {
		@Suppress("UNCHECKED_CAST")
		action(get(i) as T)
	}
}

fun StartPageBlob.setTextOrGone(sequence: CharSequence?) {
	if (TextUtils.isEmpty(sequence)) {
		visibility = View.GONE
	} else {
		visibility = View.VISIBLE
		setText(sequence.toString())
	}
}

val ContentBlock.hasContent: Boolean
	get() {
		// A null content makes all three checks empty, so the result is false. Any one non-empty
		// list makes it true.
		return !content?.programs.isNullOrEmpty()
				|| !content?.channels.isNullOrEmpty()
				|| !content?.categories.isNullOrEmpty()
	}

fun ImageView.setChannelBug(channelId: Int?, useAlternativeLogo: Boolean) {
	setChannelBug(channelId?.toString(), useAlternativeLogo)
}

fun ImageView.setChannelBug(channelId: String?, useAlternativeLogo: Boolean) {
	// Visibility depends only on the id being non-null. An id with no matching channel leaves the
	// view visible, with its current image unchanged.
	visibility = if (channelId != null) View.VISIBLE else View.GONE
	val channel = QuaneRoApplication.getInstance().getChannel(channelId)
	if (channel != null) {
		val alternativeLogoUrl = channel.images?.alternativeLogo?.url
		val logoUrl = channel.images?.logo?.url
		// The alternative URL is taken whenever the flag is set, even if it is null. The logo is
		// requested at the view's current height, with width 0.
		loadImage(pick(useAlternativeLogo, alternativeLogoUrl, logoUrl), 0, height)
	}
}

fun ImageView.setChannelBug(program: ProgramObject?) {
	// A null program leaves the view's visibility and image as they were.
	if (program != null) {
		if (program.showChannelBug) {
			val application = QuaneRoApplication.getInstance()
			// showChannelBug is checked before the exclusive label. A null at any step of this
			// chain, such as no channels or an unknown channel name, hides the view.
			application.getChannel(program.channels?.firstOrNull()?.name)?.images?.logo?.url?.let { logoUrl ->
				visibility = View.VISIBLE
				loadImage(logoUrl, height = layoutParams.height)
			} ?: run {
				visibility = View.GONE
			}
		} else if (program.isQuaneroExclusive) {
			visibility = View.VISIBLE
			setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_featurebox_quanero_exclusive))
		} else {
			visibility = View.GONE
		}
	}
}

fun ProgramObject.openVideo(activity: Activity,
							isUserLoggedIn: Boolean,
							googleAnalyticsHelper: AnalyticsTracker,
							playerInitiator: PlaybackMode = PlaybackMode.DEFAULT,
							openChromecastView: Boolean = (activity as? BaseActivity)?.isCastAvailable() == true && CastContext.getSharedInstance(activity).castState == CastState.CONNECTED,
							offsetMs: Long = -1,
							skipAgeCheck: Boolean = false) {
	// A program that is not playable does nothing here.
	if (isPlayable) {
		// The age check runs first. For example, a program with an age restriction and
		// skipAgeCheck false shows the age page even to a logged-in user.
		if (!skipAgeCheck && (ageLimit ?: 0) > 0) {
			TVActivity.showAgeRestrictionPage(activity, this)
		} else if (isLoginRequired && !isUserLoggedIn) {
			TVActivity.showLoginPage(activity, this)
		} else if(openChromecastView){
			googleAnalyticsHelper.trackEvent("openVideo_click")
			googleAnalyticsHelper.trackEvent("castView_from_videoClick")

			// Both analytics events are sent before this point, so a missing URL records the click
			// but launches nothing.
			links?.link?.url?.let { videoUrl ->
				ChromeCastActivity.launch(activity, videoUrl, id, 0)
			}
		}else {
			googleAnalyticsHelper.trackEvent("openVideo_click")
			googleAnalyticsHelper.trackEvent("playerView_from_videoClick")

			// The default offset of -1 is still put into the intent as the start-offset extra.
			activity.startActivity(ExoPlayerActivity.createIntent(activity, links?.link?.url, -1, playerInitiator, 0).putExtra(ExoPlayerActivity.EXTRA_START_OFFSET_MS, offsetMs))
		}
	}
}

fun ImageView.loadImage(url: String?, width: Int = 0, height: Int = 0): String? {
	// The resized URL is returned so callers can keep it. A width or height of 0 is passed to
	// getResizedUrl unchanged.
	val resizedUrl = ImageLoader.getResizedUrl(url, width, height)
	ImageLoader.load(resizedUrl, this)
	return resizedUrl
}

fun ImageView.loadImageWithCircleTransformation(url: String?, width: Int, height: Int, placeholder: Drawable?): String? {
	val resizedUrl = ImageLoader.getResizedUrl(url, width, height)
	ImageLoader.load(resizedUrl, this, RequestOptions.circleCropTransform(), placeholder)
	return resizedUrl
}

fun runIfNotFinishing(activity: FragmentActivity?, block: () -> Unit) {
	// A null activity or one that is finishing skips the block.
	if (activity != null && !activity.isFinishing) {
		block()
	}
}

/**
 * Returns the first matching item, or null when no item matches or the adapter is empty.
 */
fun <T> ObjectAdapter.firstOrNull(predicate: (T) -> Boolean): T? {
	val size = size()
	for (i in 0 until size) {
		@Suppress("UNCHECKED_CAST")
		val item = get(i) as T
		if (predicate(item)) {
			return item
		}
	}
	return null
}

fun runIfElse(condition: Boolean, actionIsTrue: () -> Unit = {}, actionIsFalse: () -> Unit = {}) {
	if (condition) {
		actionIsTrue()
	} else {
		actionIsFalse()
	}
}

// Removes programs outside their availability window from blocks whose first program has a video
fun List<ContentBlock>.filterPublishingMargins() {
	// The filter builds a temporary list of qualifying blocks. Programs are removed from each
	// block's own list, and the receiver list itself is not changed.
	filter {
		val content = it.content
		content?.programs != null && content.programs?.firstOrNull()?.video != null
	}.forEach { block ->
		val iterator = block.content?.programs?.iterator()
		while (iterator != null && iterator.hasNext()) {
			val program = iterator.next()
			if (program.availability?.start != null) {
				// A start that is not before now is removed, so a start equal to now is removed
				// too. continue skips the end check for a program that was already removed.
				if (!DateUtils.isBefore(program.availability.start, Calendar.getInstance().time)) {
					iterator.remove()
					continue
				}
			}
			if (program.availability?.end != null) {
				// An end equal to the current time is kept; only an end already in the past is
				// removed.
				if (DateUtils.isBefore(program.availability.end, Calendar.getInstance().time)) {
					iterator.remove()
				}
			}
		}
	}
}

fun <T> pick(condition: Boolean, ifTrue: T, ifFalse: T): T {
	// Both values are evaluated before the call, whatever the condition.
	return if (!condition) ifFalse else ifTrue
}

// A background image is asked for at the size of the screen
fun getBackgroundImageSize(url: String, resources: Resources): String? {
	return ImageLoader.getResizedUrl(url, resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels)
}
