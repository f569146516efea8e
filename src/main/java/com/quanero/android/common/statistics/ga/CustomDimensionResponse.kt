/*
 * Holds a Gson-parsed response whose custom dimensions can arrive either at the top level under
 * "dimensions" or nested under "_embedded". The customDimensions accessor resolves these two
 * sources into a single value.
 */
package com.quanero.android.common.statistics.ga

import com.google.gson.annotations.SerializedName

class CustomDimensionResponse {
    @SerializedName("dimensions")
    private var dimensions: CustomDimensions? = null

    @SerializedName("_embedded")
    private var embeddedTrackings: EmbeddedTrackings? = null

    // Falls back to the dimensions wrapped in the embedded trackings
    val customDimensions: CustomDimensions?
        get() {
            // The top-level value wins even when the embedded path also carries one. A null at any
            // step of the embedded chain makes the result null.
            if (dimensions != null) {
                return dimensions
            }
            return embeddedTrackings?.wrappedCustomDimensions?.customDimensions
        }

    /**
     * Compares the raw fields, not the resolved customDimensions, so two responses that reach
     * equal dimensions by different paths are not equal.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || (other is CustomDimensionResponse
                && this.dimensions == other.dimensions
                && this.embeddedTrackings == other.embeddedTrackings)
    }

    override fun hashCode(): Int {
        var result = dimensions?.hashCode() ?: 0
        result = 31 * result + (embeddedTrackings?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CustomDimensionResponse(customDimensions=$dimensions, embeddedDimension=$embeddedTrackings)"
    }
}
