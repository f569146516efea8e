/*
 * Hosts the TVSearchFragment declared in the layout and routes D-pad and search-key input to it.
 * Every handler dereferences searchFragment with !!, so they rely on onCreate having found the
 * fragment. onResume logs the screen as opened.
 */
package com.quanero.android.leanback.search

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import android.view.KeyEvent
import com.quanero.android.AQuaneRoApplication
import com.quanero.android.common.statistics.ga.AnalyticsTracker
import javax.inject.Inject
import no.quanero.android.R

class TVSearchActivity: FragmentActivity() {

    @Inject
    protected lateinit var googleAnalyticsHelper: AnalyticsTracker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AQuaneRoApplication.getApplication().component.inject(this)
        setContentView(R.layout.fragment_tv_search)
        // The cast throws if the view with this id is not a TVSearchFragment.
        searchFragment = supportFragmentManager.findFragmentById(R.id.search_fragment) as TVSearchFragment

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Focus is moved to the search bar only while the fragment shows no rows. The key event
        // still goes on to super.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (!searchFragment!!.hasResults()) {
                searchFragment!!.focusSearchBar()
            }
        }

        return super.onKeyDown(keyCode, event)
    }


    private var searchFragment: TVSearchFragment? = null

    /**
     * With rows on screen, a new search activity is started on top. Otherwise voice recognition
     * starts in place. Returning true marks the request as handled.
     */
    override fun onSearchRequested(): Boolean {
        if (searchFragment!!.hasResults()) {
            val intent = Intent(this, TVSearchActivity::class.java)
            startActivity(intent)
        } else {
            searchFragment!!.startRecognition()
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        googleAnalyticsHelper.trackScreenOpened("search page")
    }

}
