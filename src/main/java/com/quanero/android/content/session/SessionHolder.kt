package com.quanero.android.content.session

import com.quanero.android.content.service.QuaneroContentService

/**
 * Holds the content service of the current API environment for the repositories that read.
 */
open class SessionHolder(val contentService: QuaneroContentService)
