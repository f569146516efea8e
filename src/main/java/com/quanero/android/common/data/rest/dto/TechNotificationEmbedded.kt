package com.quanero.android.common.data.rest.dto

/**
 * The notifications of a tech notice response. Only the first one is shown.
 */
data class TechNotificationEmbedded(
    val notifications: List<Notification> = emptyList()
) {
    data class Notification(
        val content: Content? = null,
        val info: Info? = null
    )

    data class Content(
        val message: Message? = null
    )

    data class Message(
        val text: String? = null
    )

    data class Info(
        val type: String? = null,
        val description: String? = null
    )
}
