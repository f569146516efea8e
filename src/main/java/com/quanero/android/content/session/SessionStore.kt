package com.quanero.android.content.session

import com.quanero.android.content.service.QuaneroContentService

/**
 * The session holder that the repositories which store the user's data (favourites) are given.
 */
class SessionStore(contentService: QuaneroContentService) : SessionHolder(contentService)
