package com.quanero.android.leanback

import androidx.leanback.widget.Presenter

/**
 * The cards of one series page row: programs, or programs paired with their stream progress once
 * the progress is loaded.
 */
class TVSimpleArrayObjectAdapter(items: List<Any?>, presenter: Presenter) : ProgramListAdapter(items, presenter)
