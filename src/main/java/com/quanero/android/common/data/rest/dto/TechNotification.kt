/*
 * Wraps a Gson-parsed notification list and reads only its first entry: the message text, the
 * description, and whether its info type equals "techError".
 */
package com.quanero.android.common.data.rest.dto

import com.google.gson.annotations.SerializedName

data class TechNotification(
    @SerializedName("embedded") private val embedded: TechNotificationEmbedded = TechNotificationEmbedded()
) {

    /**
     * Returns an empty string when the list is empty or any nullable link in the chain is null.
     */
    fun getMessage(): String {
        embedded.notifications.firstOrNull()?.content?.message?.text?.let { return it }
        return ""
    }

    fun getDescription(): String {
        embedded.notifications.firstOrNull()?.info?.description?.let { return it }
        return ""
    }

    fun isTechError() = embedded.notifications.firstOrNull()?.info?.type == "techError"
}
