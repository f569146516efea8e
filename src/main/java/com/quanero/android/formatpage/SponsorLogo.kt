package com.quanero.android.formatpage

import android.view.ViewGroup

/**
 * The sponsor logo shown on a series page.
 */
object SponsorLogo {
    interface SponsorLogoCallback {
        /**
         * The view showing the logo, or null when there is none.
         */
        fun onLoaded(viewGroup: ViewGroup?)
    }
}
