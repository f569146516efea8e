/*
 * Shows one category's content page on phones: launch puts the category name, page URL and
 * tracking name into the intent, and onCreate reads them back to set up the toolbar and title and
 * place a ContentPageFragment in the content frame. The tracking name doubles as the fragment tag,
 * so a fragment that the fragment manager already holds under that tag is reused rather than
 * rebuilt.
 */
package com.quanero.android.categorydetails

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.appcompat.widget.Toolbar
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView

import com.quanero.android.contentpage.ContentPageFragment
import com.quanero.android.core.logging.DeviceUtils
import com.quanero.android.core.BaseActivity

import no.quanero.android.R

class CategoryDetailsActivity : BaseActivity() {

    @BindView(R.id.category_title)
    protected lateinit var categoryTitle: TextView
    @BindView(R.id.category_logo)
    protected lateinit var categoryLogo: ImageView
    @BindView(R.id.content_fragment_frame)
    protected lateinit var contentLayout: FrameLayout

    override protected fun getLayoutResId(): Int {
        return R.layout.activity_content_page
    }

    override protected fun getBackgroundColorResId(): Int {
        return R.color.offwhite
    }

    override protected fun hasToolbar(): Boolean {
        return true
    }

    override fun getScreenName(): String {
        return CategoryDetailsActivity::class.java.simpleName
    }

    /**
     * Reads the same extra that onCreate uses as the fragment tag, so tracking and fragment lookup
     * share one value.
     */
    override fun getTrackingName(): String? {
        return intent.getStringExtra(EXTRA_TRACKING_NAME)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        val trackingName = intent.getStringExtra(EXTRA_TRACKING_NAME)
        val categoryName = intent.getStringExtra(EXTRA_CATEGORY_NAME)
        // The logo is hidden here; only the category name from the intent is shown as the title.
        categoryLogo.visibility = View.GONE
        categoryTitle.text = categoryName
        // Find or create content fragment
        val fragment: Fragment?
        if (supportFragmentManager.findFragmentByTag(trackingName) != null) {
            fragment = supportFragmentManager.findFragmentByTag(trackingName)
        } else {
            val contentUrl = intent.getStringExtra(EXTRA_PAGE_URL)
            fragment = ContentPageFragment.newInstance(contentUrl, trackingName)
        }
        contentLayout.setPadding(0, 0, 0, 0)
        val ft = supportFragmentManager.beginTransaction()
        // Replacing with the tracking name as the tag lets the lookup above find this fragment
        // next time.
        ft.replace(R.id.content_fragment_frame, fragment!!, trackingName)
        ft.commit()
    }

    companion object {

        private val EXTRA_CATEGORY_NAME = "EXTRA_CATEGORY_NAME"
        private val EXTRA_PAGE_URL = "EXTRA_PAGE_URL"
        private val EXTRA_TRACKING_NAME = "EXTRA_TRACKING_NAME"

        fun launch(context: Context,
                   name: String,
                   url: String,
                   trackingName: String) {
            // Nothing is launched for an empty URL or on a tablet, and the caller gets no signal
            // in either case.
            if (TextUtils.isEmpty(url)) {
                return
            }
            if (DeviceUtils.isTablet(context)) {
                return
            }
            val intent = Intent(context,
                CategoryDetailsActivity::class.java)
            intent.putExtra(EXTRA_PAGE_URL, url)
            intent.putExtra(EXTRA_TRACKING_NAME, trackingName)
            intent.putExtra(EXTRA_CATEGORY_NAME, name)
            context.startActivity(intent)
        }
    }
}
