/*
 * Builds a FreeWheel ad context for a series page, requests its ads and tells the callback whether
 * a sponsor slot was found. load() stores the new context in adContext and registers a fresh
 * FrameLayout as the display base. The request-complete listener then either plays the sponsor
 * slot into that layout and passes the layout on, or passes null. release() disposes whatever
 * context load() stored last.
 */
package com.quanero.android.formatpage

import android.app.Activity
import android.widget.FrameLayout
import com.quanero.android.videoplayer.ad.models.Freewheel
import tv.freewheel.ad.AdManager
import tv.freewheel.ad.interfaces.IAdContext
import tv.freewheel.ad.interfaces.IConstants
import tv.freewheel.ad.interfaces.IEventListener
import tv.freewheel.ad.interfaces.ISlot
import tv.freewheel.ad.request.config.AdRequestConfiguration
import tv.freewheel.ad.request.config.KeyValueConfiguration
import tv.freewheel.ad.request.config.SiteSectionConfiguration
import tv.freewheel.ad.request.config.utils.Size

/**
 * Asks FreeWheel for a series page's ads and shows the sponsor ad (an ad whose rolltype parameter
 * is "spons") in a view of its own. release() ends the ad context once the view is in place.
 */
class SponsorLogoLoader {
    /**
     * Set by load(), and disposed and cleared by release().
     */
    private var adContext: IAdContext? = null

    fun load(activity: Activity?, freewheel: Freewheel?, callback: SponsorLogo.SponsorLogoCallback) {
        // A null networkId or one such as "abc" gives null here, and load() then answers null at
        // once without touching FreeWheel.
        val networkId = freewheel?.networkId?.toIntOrNull()
        if (activity == null || freewheel == null || networkId == null) {
            callback.onLoaded(null)
            return
        }
        val adManager = AdManager.getInstance(activity)
        adManager.setNetwork(networkId)
        val context = adManager.newContext()
        adContext = context
        context.setActivity(activity)
        // The sponsor ad is drawn into this view
        val logoView = FrameLayout(activity)
        context.registerVideoDisplayBase(logoView)

        val metrics = activity.resources.displayMetrics
        val request = AdRequestConfiguration(freewheel.serverUrl, freewheel.profileId,
                Size((metrics.widthPixels / metrics.density).toInt(), (metrics.heightPixels / metrics.density).toInt()))
        request.setSiteSectionConfiguration(SiteSectionConfiguration(freewheel.siteSectionId, IConstants.IdType.CUSTOM))
        freewheel.keyValues?.forEach { (key, value) -> request.addKeyValueConfiguration(KeyValueConfiguration(key, value)) }

        val constants = context.constants
        context.addEventListener(constants.EVENT_REQUEST_COMPLETE(), IEventListener { event ->
            val sponsorSlot = if (event.data[constants.INFO_KEY_SUCCESS()] == "true") findSponsorSlot(context) else null
            if (sponsorSlot != null) {
                sponsorSlot.play()
                callback.onLoaded(logoView)
            } else {
                callback.onLoaded(null)
            }
        })
        context.submitRequestWithConfiguration(request, 5.0)
    }

    private fun findSponsorSlot(context: IAdContext): ISlot? {
        // Walks every time position class in enum order and returns the first slot that has at
        // least one ad instance whose rolltype is "spons", or null when none matches.
        return IConstants.TimePositionClass.values()
                .flatMap { context.getSlotsByTimePositionClass(it) }
                .firstOrNull { slot -> slot.adInstances.any { it.getParameter("rolltype") == "spons" } }
    }

    fun release() {
        adContext?.dispose()
        adContext = null
    }
}
