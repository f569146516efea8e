package com.quanero.android.chromecast

import android.content.Context

import com.google.android.gms.cast.framework.CastContext
import com.quanero.android.QuaneRoApplication
import com.quanero.android.core.logging.Logger

/**
 * Handles a cast device connecting anywhere in the app: the connection is logged and reported to
 * analytics.
 */
class ChromecastHandler {

    fun onConnected(context: Context) {
        val device = CastContext.getSharedInstance(context).sessionManager.currentCastSession?.castDevice?.friendlyName
        Logger.d(TAG, "cast device connected: %s", device)
        (context.applicationContext as QuaneRoApplication).analyticsTracker.trackEvent("chromecast_connected")
    }

    companion object {
        private const val TAG = "ChromecastHandler"
    }
}
