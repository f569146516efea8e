/*
 * Builds a dialog asking the user to rate the app and reports the choice to analytics. Both
 * buttons store the current time as the moment the dialog was shown and clear the list of watched
 * videos. This restarts the waiting period and the video count that RateUsDialogHelper checks
 * before showing the dialog again.
 */
package com.quanero.android.common.custom_views

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.quanero.android.QuaneRoApplication
import com.quanero.android.common.statistics.ga.AnalyticsTracker
import no.quanero.android.R

/**
 * A customized [android.app.AlertDialog] which prompts the user to rate the application.
 */
internal class RateUsAlertDialog(context: Context, private val analytics: AnalyticsTracker) : AlertDialog.Builder(context) {
    private val context: Context

    init {
        this.context = context

        // Because the dialog cannot be cancelled, it closes only through one of its two buttons.
        setCancelable(false)
        setMessage(context.getString(R.string.rate_us_dialog_title))

        // When rate us button is clicked, open play store
        setPositiveButton(context.getString(R.string.rate_us_dialog_yes)) { _, _ ->
            analytics.trackRatingPopup("rate")

            val appPackageName = context.getPackageName()

            QuaneRoApplication.getInstance().setTimeSinceRatingDialogShown(System.currentTimeMillis())
            QuaneRoApplication.getInstance().clearWatchedVideos()

            // The market scheme opens the store app, and when no activity handles it the same page
            // opens on the web instead.
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)))
            } catch (anfe: ActivityNotFoundException) {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(
                        "https://play.google.com/store/apps/details?id=" + appPackageName)))
            }
        }

        // When don't rate is pressed, record the choice and clear watched videos
        val negativeString = context.getString(R.string.rate_us_dialog_no)
        setNegativeButton(negativeString) { dialog, id ->
            analytics.trackRatingPopup("close")

            QuaneRoApplication.getInstance().setTimeSinceRatingDialogShown(System.currentTimeMillis())
            QuaneRoApplication.getInstance().clearWatchedVideos()
        }
    }
}
