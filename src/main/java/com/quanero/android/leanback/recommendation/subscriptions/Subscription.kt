/*
 * Holds a subscription's display fields. loadedAt is declared in the body, so equals, hashCode,
 * toString and copy leave it out.
 */
package com.quanero.android.leanback.recommendation.subscriptions

data class Subscription(
        val name: String? = null,
        val description: String? = null,
        val appLinkIntentUri: String? = null,
        val channelLogo: Int = 0) {
    var loadedAt: Long = 0
}
