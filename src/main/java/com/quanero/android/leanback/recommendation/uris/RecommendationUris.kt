package com.quanero.android.leanback.recommendation.uris

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.leanback.TVActivity

object RecommendationUris {

    /**
     * Returns null when index is past the last segment. For example, a URI with one path segment
     * gives null for index 1.
     */
    private fun segmentAt(uri: Uri, index: Int): String? {
        val segments = uri.pathSegments
        return if (segments.isNotEmpty() && segments.size > index) {
            segments[index]
        } else
            null
    }

    fun getFirstSegment(uri: Uri): String? {
        return segmentAt(uri, 0)
    }

    fun getSecondSegment(uri: Uri): String? {
        return segmentAt(uri, 1)
    }

    /**
     * appendPath encodes each argument as a single segment, so a pageUrl that contains slashes
     * stays at index 0. getFirstSegment reads it back decoded, and getSecondSegment reads page.
     */
    fun buildPageUri(pageUrl: String, page: String): Uri {
        return Uri.parse("tvrecommendation://tvapp.example")
                .buildUpon()
                .appendPath(pageUrl)
                .appendPath(page)
                .build()
    }

    /**
     * Publishes the feature-box items as the app's launcher shortcuts, replacing the earlier ones.
     * Each opens the item's series page in TVActivity through a page URI; items without a series
     * link or a title are left out.
     */
    fun updateFeatureBox(context: Context, items: List<ProgramObject>?) {
        // The list is capped at the platform's per-activity shortcut limit.
        val shortcuts = items.orEmpty()
                .filter { it.links?.series?.href != null && !it.title.isNullOrEmpty() }
                .take(ShortcutManagerCompat.getMaxShortcutCountPerActivity(context))
                .map { program ->
                    val uri = buildPageUri(program.links?.series?.href!!, TVActivity.TVPage.SERIES_PAGE.name.lowercase())
                    // The URI string is the shortcut id, so items that share a series href get the
                    // same id.
                    ShortcutInfoCompat.Builder(context, uri.toString())
                            .setShortLabel(program.title!!)
                            .setIntent(Intent(Intent.ACTION_VIEW, uri, context, TVActivity::class.java))
                            .build()
                }
        // Old shortcuts are removed before the new ones are added, so the published set matches
        // exactly the filtered items.
        ShortcutManagerCompat.removeAllDynamicShortcuts(context)
        ShortcutManagerCompat.addDynamicShortcuts(context, shortcuts)
    }
}
