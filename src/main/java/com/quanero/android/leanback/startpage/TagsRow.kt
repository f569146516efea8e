package com.quanero.android.leanback.startpage

import androidx.leanback.widget.Row

/**
 * A start page row of tags. Selecting it keeps the collapsed top margin of the browse container.
 */
class TagsRow : Row()
