/*
 * Hides the built-in collapsing title and instead ties the toolbar's title color and a swoosh
 * view's opacity to the scrim state. The title is white while the scrims are shown and transparent
 * otherwise, and the swoosh fades out as the scrims appear.
 */
package com.quanero.android.common.custom_views

import android.content.Context
import android.graphics.Color
import com.google.android.material.appbar.CollapsingToolbarLayout
import androidx.appcompat.widget.Toolbar
import android.util.AttributeSet
import no.quanero.android.R

class ExpandedTitleCollapsingToolbarLayout(context: Context, attrs: AttributeSet) : CollapsingToolbarLayout(context, attrs) {
    private var scrimsShown: Boolean = false

    private var toolbar: Toolbar? = null

    init {
        setTitleEnabled(false)
    }

    override fun setScrimsShown(shown: Boolean, animate: Boolean) {
        super.setScrimsShown(shown, animate)

        // A lookup that returns null is retried on later calls until the toolbar is found.
        if (toolbar == null) {
            toolbar = findViewById(R.id.toolbar)
        }

        toolbar?.setTitleTextColor(if (shown) Color.WHITE else Color.TRANSPARENT)

        // Animates only when the state changes, so that repeated calls with the same value do not
        // restart the fade.
        if (scrimsShown != shown) {
            findViewById<Swoosh>(R.id.swoosh)?.animate()?.alpha(if (shown) 0f else 1f)?.setDuration(scrimAnimationDuration)

            scrimsShown = shown
        }
    }
}
