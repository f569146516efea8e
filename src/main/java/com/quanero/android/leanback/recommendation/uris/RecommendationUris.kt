package com.quanero.android.leanback.recommendation.uris

import android.net.Uri

object RecommendationUris {

    /**
     * Returns null when the path has no segment at index.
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

    fun buildPageUri(pageUrl: String, page: String): Uri {
        return Uri.parse("tvrecommendation://tvapp.example")
                .buildUpon()
                .appendPath(pageUrl)
                .appendPath(page)
                .build()
    }
}
