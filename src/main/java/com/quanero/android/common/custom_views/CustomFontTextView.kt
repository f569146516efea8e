/*
 * Each instance gets the semi-bold font at construction through getTypeface, which loads it once
 * with the application context and then reuses it. setOdudaBoldTypeface and loadTypeface load the
 * bold font again on each call.
 */
package com.quanero.android.common.custom_views

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import no.quanero.android.R

/**
 * A TextView in the app's typeface.
 */
class CustomFontTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    init {
        typeface = getTypeface(context)
    }

    /**
     * A null context leaves the current typeface as it is.
     */
    fun setOdudaBoldTypeface(context: Context?) {
        if (context != null) {
            typeface = ResourcesCompat.getFont(context, R.font.oduda_bold)
        }
    }

    companion object {
        private var cachedTypeface: Typeface? = null

        /**
         * The semi-bold typeface, loaded once and kept for the app's life.
         */
        @JvmStatic
        fun getTypeface(context: Context): Typeface? {
            if (cachedTypeface == null) {
                // The application context keeps the cached font from holding an activity. If
                // loading returns null, the next call tries again.
                cachedTypeface = ResourcesCompat.getFont(context.applicationContext, R.font.oduda_semi_bold)
            }
            return cachedTypeface
        }

        /**
         * The bold typeface.
         */
        @JvmStatic
        fun loadTypeface(context: Context): Typeface? = ResourcesCompat.getFont(context, R.font.oduda_bold)
    }
}
