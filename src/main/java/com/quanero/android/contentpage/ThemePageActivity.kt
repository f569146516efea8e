/*
 * Shows a content page fragment for a theme URL below a collapsing app bar and animates the
 * theme's logo as that bar collapses. launch starts the activity with the page URL and tracking
 * name as extras. onCreate reuses a fragment already tagged with the tracking name, or creates
 * one. When the fragment reports a theme, onThemeChanged either shows the title as text or sizes
 * the app bar to the logo. In the logo case it also registers for offset changes, which drive
 * onOffsetChanged. The pixel sizes used there are read once and then kept in fields.
 */
package com.quanero.android.contentpage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.android.material.appbar.AppBarLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.appcompat.widget.Toolbar
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView

import com.quanero.android.common.data.rest.dto.Theme
import com.quanero.android.core.BaseActivity
import com.quanero.android.core.logging.DeviceUtils
import com.quanero.android.core.logging.loadImage

import no.quanero.android.R

class ThemePageActivity : BaseActivity(), ContentPageFragment.ThemeListener, AppBarLayout.OnOffsetChangedListener {

    @BindView(R.id.category_logo)
    protected lateinit var categoryLogo: ImageView

    @BindView(R.id.category_title)
    protected lateinit var categoryTitle: TextView

    @BindView(R.id.app_bar_layout)
    protected lateinit var appBarLayout: View

    @BindView(R.id.app_bar_layout_space_height)
    protected lateinit var appBarSpace: View

    private var toolbarHeight: Float = 0f

    /**
     * Pixel sizes are filled lazily on the first handled offset change. A logoHeight of 0 means
     * they have not been read yet.
     */
    private var logoHeight: Float = 0f

    private var logoWidth: Float = 0f

    private var logoStartX: Float = 0f

    private var logoTargetMargin: Int = 0

    /**
     * Screen width in pixels. It is used to center the logo before the bar collapses.
     */
    private var screenWidth: Int = 0

    /**
     * Starts at -1 so that the first callback, usually at offset 0, is not skipped as a repeat.
     */
    private var lastOffset: Float = -1f


    override fun getLayoutResId(): Int
        = R.layout.activity_content_page

    override fun getBackgroundColorResId(): Int
        = R.color.offwhite

    override fun getScreenName(): String {
        return ThemePageActivity::class.java.simpleName
    }

    override fun getTrackingName(): String? {
        // The tracking name extra also serves as the fragment tag in onCreate.
        return intent.getStringExtra(EXTRA_TRACKING_NAME)
    }

    override fun hasToolbar(): Boolean
        = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        screenWidth = applicationContext.resources.displayMetrics.widthPixels

        val trackingName = intent.getStringExtra(EXTRA_TRACKING_NAME)
        // Looking up the fragment by its tag reuses the one restored after recreation, so a second
        // copy is not created. replace below uses the same tag.
        val fragment = supportFragmentManager.findFragmentByTag(trackingName)
            ?: ContentPageFragment.newInstance(intent.getStringExtra(EXTRA_PAGE_URL), trackingName)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.content_fragment_frame, fragment, trackingName)
        transaction.commit()
    }

    override fun onThemeChanged(theme: Theme) {
        // A null or empty result from loadImage counts as no logo. The logo view is then hidden
        // and the theme title is shown as text.
        val imageLoaded = categoryLogo.loadImage(theme.logoUrl,
            height = Math.round(resources.getDimension(R.dimen.category_logo_height)))
        if (imageLoaded.isNullOrEmpty()) {
            categoryLogo.visibility = View.GONE
            categoryTitle.text = theme.title
        } else {
            // Only when a logo is loaded does the activity follow app bar offsets. Both the app
            // bar and its spacer are then set to the logo height.
            findViewById<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener(this)
            val layoutSpaceParams = appBarSpace.layoutParams as AppBarLayout.LayoutParams
            val layoutParams = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
            val themeDimension = resources.getDimension(R.dimen.category_logo_height).toInt()
            layoutParams.height = themeDimension
            layoutSpaceParams.height = themeDimension
            appBarSpace.layoutParams = layoutSpaceParams
            appBarLayout.layoutParams = layoutParams
        }
    }

    // Shrinks the logo toward the toolbar height and slides it to the start margin as the app bar collapses.
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val offsetF = verticalOffset.toFloat()
        // Repeated callbacks with an unchanged offset are ignored, so the logo is not laid out
        // again for no change.
        if (offsetF != lastOffset) {
            lastOffset = offsetF
            val availableRange = (appBarLayout.totalScrollRange).toFloat()
            // delta is the collapsed fraction, from 0 when expanded to 1 when fully collapsed. For
            // example, an offset of -150 with a scroll range of 300 gives 0.5.
            val delta = Math.abs(verticalOffset) / availableRange
            // These values are read on the first handled offset, after the theme and resources are
            // available, and reused from then on.
            if (logoHeight == 0f) {
                val typedValue = TypedValue()
                theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)
                toolbarHeight = TypedValue.complexToDimension(typedValue.data, resources.displayMetrics)
                logoHeight = resources.getDimension(R.dimen.category_logo_height)
                logoWidth = resources.getDimension(R.dimen.category_logo_width)
                // Centers the logo horizontally. For example, a width of 1080 and a logo of 400
                // gives 540 - 200 = 340.
                logoStartX = screenWidth / 2 - logoWidth / 2
                logoTargetMargin = resources.getDimension(R.dimen.category_logo_target_margin).toInt()
            }

            val layoutParams = categoryLogo.layoutParams as Toolbar.LayoutParams
            val heightDiff = toolbarHeight - logoHeight
            // The height moves linearly from logoHeight to toolbarHeight. With a logo of 200, a
            // toolbar of 56 and a delta of 0.5, it is 128. The width keeps the aspect ratio, so a
            // 400-wide logo becomes 256.
            val newHeight = (heightDiff * delta + logoHeight).toInt()
            val newWidth = (logoWidth * (newHeight / logoHeight)).toInt()
            layoutParams.height = newHeight
            layoutParams.width = newWidth
            categoryLogo.layoutParams = layoutParams
            val margTargetWithOffset = logoTargetMargin - logoStartX
            // x moves linearly from the centered start to the target margin. With a start of 340,
            // a margin of 16 and a delta of 0.5, x is 178.
            categoryLogo.x = logoStartX + margTargetWithOffset * delta


            categoryLogo.requestLayout()
        }
    }

    companion object {
        private const val EXTRA_PAGE_URL = "EXTRA_PAGE_URL"
        private const val EXTRA_TRACKING_NAME = "EXTRA_TRACKING_NAME"

        /**
         * Does nothing when the URL is empty or DeviceUtils reports navigation as blocked.
         * trackingName defaults to an empty string.
         */
        fun launch(context: Context, url: String, trackingName: String? = "") {
            if (!TextUtils.isEmpty(url) && !DeviceUtils.isNavigationBlocked(context)) {
                val intent = Intent(context, ThemePageActivity::class.java)
                intent.putExtra(EXTRA_PAGE_URL, url)
                intent.putExtra(EXTRA_TRACKING_NAME, trackingName)

                context.startActivity(intent)
            }
        }
    }
}
