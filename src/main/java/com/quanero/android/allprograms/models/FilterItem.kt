package com.quanero.android.allprograms.models

/**
 * One category or channel the all-programs list can be filtered by; id -1 stands for all.
 */
data class FilterItem(val id: Long, val name: String?)
