/*
 * Hosts the app's main screen: bottom navigation tabs that swap one fragment container, plus a
 * toolbar and app bar that slide with scrolling. Each tab fragment is created on first selection,
 * cached in a field, and found again by tag after the activity is recreated. A tab tap goes from
 * the navigation listener through a select method to switchToFragment and replaceFragment.
 * replaceFragment sets overrideSelectedTab before it changes the selected tab, so the listener's
 * second call does nothing. Deep links from the intent data or a "url" extra go to
 * DeepLinkViewModel, and its result opens a tab or another screen. The activity also runs the Play
 * Services security provider install and shows a one-time login onboarding overlay.
 */
package com.quanero.android.main

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.appcompat.widget.Toolbar
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.FrameLayout

import butterknife.BindView

import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.security.ProviderInstaller
import com.quanero.android.QuaneRoApplication
import com.quanero.android.allprograms.AllProgramsFragment
import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.content.repository.model.Resource
import com.quanero.android.common.custom_views.RateUsDialogHelper
import com.quanero.android.contentpage.ContentPageFragment
import com.quanero.android.contentpage.ThemePageActivity
import com.quanero.android.core.logging.openVideo
import com.quanero.android.core.logging.Logger
import com.quanero.android.deeplink.DeepLinkTarget
import com.quanero.android.deeplink.DeepLinkViewModel
import com.quanero.android.login.LoginActivityContainer
import com.quanero.android.main.loginonboarding.LoginOnBoardingFragment
import com.quanero.android.main.loginonboarding.LoginOnBoardingTags
import com.quanero.android.myviafree.MyQuaneroFragment
import com.quanero.android.core.BaseActivity
import com.quanero.android.core.BaseFragment
import com.quanero.android.base.PostLoginHandler
import com.quanero.android.search.SearchActivity
import com.quanero.android.seriespage.SeriesActivity

import no.quanero.android.R

/**
 * Implements the callback interfaces of its child fragments and of ProviderInstaller. The
 * LoginOnBoardingFragment listener is attached in onAttachFragment rather than here.
 */
class MainActivity : BaseActivity(), BaseFragment.Listener, AllProgramsFragment.ProgramsListener,
    ProviderInstaller.ProviderInstallListener, LoginOnBoardingFragment.Listener,
    ContentPageFragment.ContentPageListener {
    /**
     * These lateinit views are filled by ButterKnife binding. Reading one before binding throws
     * UninitializedPropertyAccessException.
     */
    @BindView(R.id.toolbar)
    protected lateinit var toolbar: Toolbar
    @BindView(R.id.main_fragment_container)
    protected lateinit var mainFragmentContainer: FrameLayout
    @BindView(R.id.main_bottom_bars_wrapper)
    protected lateinit var bottomBarsWrapper: ViewGroup
    @BindView(R.id.bottom_navigation)
    protected lateinit var bottomNavigation: BottomNavigationView
    @BindView(R.id.app_bar_layout)
    protected lateinit var appBarLayout: AppBarLayout
    /**
     * Cached tab fragments keep one instance per tab. Each is null until its tab is first selected
     * or restored by tag in onCreate.
     */
    private var startPageFragment: ContentPageFragment? = null
    private var allProgramsFragment: AllProgramsFragment? = null
    private var sportsPageFragment: ContentPageFragment? = null
    private var myQuaneroFragment: MyQuaneroFragment? = null
    private var loginOnBoardingFragment: LoginOnBoardingFragment? = null
    /**
     * Raised by replaceFragment right before it sets selectedItemId in code. The listener call
     * that follows sees it, skips the tab logic and lowers it again.
     */
    private var overrideSelectedTab: Boolean = false
    /**
     * Set in onActivityResult after the Play Services error dialog, and consumed once in
     * onPostResume.
     */
    private var retryProviderInstall: Boolean = false
    private lateinit var deepLinkViewModel: DeepLinkViewModel
    override fun getLayoutResId(): Int = R.layout.activity_main
    override fun getBackgroundColorResId(): Int = R.color.offwhite_dark_tone
    override fun getScreenName(): String = "MainActivity"
    override fun getTrackingName(): String? = null
    override fun hasToolbar(): Boolean = true
    /**
     * Read from the fragment manager on every access, so it reflects committed transactions only.
     * It is null until the first tab is shown.
     */
    private val currentFragment: Fragment?
        get() = supportFragmentManager.findFragmentById(R.id.main_fragment_container)
    /**
     * The Boolean result goes back to the navigation listener. True lets the tapped item show as
     * selected.
     */
    private fun selectAllProgramsTab(): Boolean {
        val fragment = allProgramsFragment ?: AllProgramsFragment().also { allProgramsFragment = it }
        return switchToFragment(fragment, fragment.fragmentTag, R.id.nav_all_programs)
    }
    private fun selectMyQuaneroTab(): Boolean {
        val fragment = myQuaneroFragment ?: MyQuaneroFragment().also { myQuaneroFragment = it }
        return switchToFragment(fragment, fragment.fragmentTag, R.id.nav_my_quanero)
    }
    private fun selectSportsTab(): Boolean {
        val fragment = sportsPageFragment
                ?: ContentPageFragment.newSportFragment().also { sportsPageFragment = it }
        return switchToFragment(fragment, fragment.fragmentTag, R.id.nav_sports_page)
    }
    private fun selectStartTab(): Boolean {
        val fragment = startPageFragment
                ?: ContentPageFragment.newStartFragment().also { startPageFragment = it }
        return switchToFragment(fragment, ContentPageFragment.startTag, R.id.nav_start_page)
    }
    /**
     * Returns false when the swap is deferred, so BottomNavigationView keeps the old item
     * highlighted. When the deferred action runs, replaceFragment selects the tab itself through
     * overrideTab. Reselecting the fragment already shown skips the PostLoginHandler check and
     * replaces it directly.
     */
    private fun switchToFragment(fragment: Fragment, tag: String, tabId: Int): Boolean {
        var handled = true
        val currentFragment = currentFragment
        if (currentFragment != fragment && currentFragment is PostLoginHandler) {
            // The current fragment decides when the switch may happen
            handled = false
            currentFragment.setPostLoginAction(object : PostLoginHandler.PostLoginAction {
                override fun execute() {
                    replaceFragment(fragment, tag, true, tabId)
                }
            })
        } else {
            replaceFragment(fragment, tag, true, tabId)
        }
        return handled
    }
    private fun setupBottomNavigation() {
        bottomNavigation.setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                // Selection made by replaceFragment itself, the fragment is already being shown
                if (overrideSelectedTab) {
                    overrideSelectedTab = false
                } else {
                    when (item.itemId) {
                        R.id.nav_my_quanero -> {
                            return selectMyQuaneroTab()
                        }
                        R.id.nav_all_programs -> {
                            return selectAllProgramsTab()
                        }
                        R.id.nav_sports_page -> {
                            return selectSportsTab()
                        }
                        R.id.nav_start_page -> {
                            return selectStartTab()
                        }
                        else -> {
                            // Unknown item ids are not handled, so the item is not marked
                            // selected.
                            return false
                        }
                    }
                }

                // Reached only on the override path, where true keeps the tab that replaceFragment
                // chose.
                return true
            }
        })

        val app = QuaneRoApplication.getInstance()
        // The sports item is removed when the app setting is off. Deep links to SPORT can still
        // call selectSportsTab directly.
        if (!app.isAppSportsEnabled) {
            bottomNavigation.menu.removeItem(R.id.nav_sports_page)
        }
        // Runs only on a fresh start. After recreation the fragment manager already holds a
        // restored tab. Setting selectedItemId fires the listener, which then runs selectStartTab.
        if (currentFragment == null) {
            bottomNavigation.selectedItemId = R.id.nav_start_page
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 is used by the Play Services error dialog
        if (requestCode == 1) {
            retryProviderInstall = true
        }
    }
    override fun onAttachFragment(fragment: Fragment?) {
        super.onAttachFragment(fragment)
        Logger.info(TAG, "onAttachFragment: $fragment")
        if (fragment is LoginOnBoardingFragment) {
            fragment.setListener(this)
        }
    }
    /**
     * Back from any other tab returns to the start tab, and only the start tab lets the activity
     * close. The start fragment is committed under ContentPageFragment.startTag. An empty
     * container gives a null tag, which also leads to the start tab.
     */
    public override fun onBackPressed() {
        if (!TextUtils.equals(currentFragment?.tag, ContentPageFragment.startTag))
            bottomNavigation.selectedItemId = R.id.nav_start_page
        else
            super.onBackPressed()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The result arrives in onProviderInstalled or onProviderInstallFailed.
        ProviderInstaller.installIfNeededAsync(this, this)
        deepLinkViewModel = ViewModelProviders.of(this).get(DeepLinkViewModel::class.java)
        toolbar.setLogo(R.drawable.quanero_logo_horizontal)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            // The offset is 0 or negative while the app bar collapses. Negating it slides the
            // bottom bars down by the same distance. All programs is skipped, so its bottom bars
            // stay in place.
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                if (currentFragment !is AllProgramsFragment) {
                    bottomBarsWrapper
                        .translationY = (verticalOffset * -1).toFloat()
                }
            }
        })
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(loginStateReceiver, IntentFilter("broadcast.login.state_changed"))
        if (savedInstanceState != null) {
            // After recreation the cached fields are refilled by tag, so the select methods reuse
            // the restored fragments instead of adding duplicates.
            startPageFragment = supportFragmentManager.findFragmentByTag(ContentPageFragment.startTag) as ContentPageFragment?
            allProgramsFragment = supportFragmentManager.findFragmentByTag(AllProgramsFragment.TAG) as AllProgramsFragment?
            sportsPageFragment = supportFragmentManager.findFragmentByTag(ContentPageFragment.sportTag) as ContentPageFragment?
            myQuaneroFragment = supportFragmentManager.findFragmentByTag(MyQuaneroFragment.TAG) as MyQuaneroFragment?
            loginOnBoardingFragment = supportFragmentManager.findFragmentByTag(LoginOnBoardingTags.tag()) as LoginOnBoardingFragment?
            if(intent.hasExtra("url")) {
                // The extra is dropped so that handleDeepLinkIntent, run when the start page
                // reports in, does not act on this link again after recreation.
                intent.removeExtra("url")
            }
        }
        setupBottomNavigation()
        // The onboarding shows at most once per app process flag. A logged-in user marks it as
        // shown without seeing it.
        if (mUserService.isLoggedIn || QuaneRoApplication.getInstance().isLoginOnBoardingShown) {
            QuaneRoApplication.getInstance().isLoginOnBoardingShown = true
        } else {
            val fragment = loginOnBoardingFragment ?: LoginOnBoardingFragment().also { loginOnBoardingFragment = it }
            supportFragmentManager.beginTransaction().apply {
                // The overlay goes into the root content container above the activity layout. Its
                // tag lets onCreate find it again after recreation.
                replace(android.R.id.content, fragment, LoginOnBoardingTags.tag())
                commit()
            }
        }
        // Only SUCCESS results are acted on, and other statuses are ignored. Each branch opens at
        // most one destination for the resolved target.
        deepLinkViewModel.destinations.observe(this, object: Observer<Resource<out DeepLinkTarget>>{
            override fun onChanged(resource: Resource<out DeepLinkTarget>?) {
                if(resource?.status == Resource.Status.SUCCESS){
                    val target = resource.data
                    // The url comes from the Bundle held by the target. A null target or a missing
                    // key gives an empty string.
                    val url = target?.value?.getString("bundle_link_key", "")?: ""
                    when(target){
                        DeepLinkTarget.SPORT ->{
                            selectSportsTab()
                        }
                        DeepLinkTarget.THEME ->{
                            ThemePageActivity.launch(this@MainActivity, url)
                        }
                        DeepLinkTarget.PLAYER ->{
                            // The program is read from the PLAYER constant's bundle. A missing
                            // program is only logged.
                            val program = DeepLinkTarget.PLAYER.value.getParcelable<ProgramObject>("bundle_program_key")
                            if(program != null) {
                                program.openVideo(this@MainActivity, this@MainActivity.mUserService.isLoggedIn, this@MainActivity.tracker)
                            } else{
                                Logger.info(TAG, "Deeplink to player did not work for link %s", url)
                            }
                        }
                        DeepLinkTarget.SERIES->{
                            SeriesActivity.launch(this@MainActivity, url)
                        }
                        DeepLinkTarget.SIGNUP->{
                            // Sign-up opens only for a logged-out user.
                            if(!mUserService.isLoggedIn) {
                                LoginActivityContainer.startSignup(this@MainActivity)
                            }
                        }
                        DeepLinkTarget.RESETPASS->{
                            LoginActivityContainer.startResetPassword(this@MainActivity, url)
                        }
                        else -> {
                            Logger.warn(TAG, "do nothing! we couldn't resolve the deeplink")
                        }
                    }
                }
            }
        }
    )}
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.main, menu)
        // The cast button is added only when casting is enabled. It is visible only when the app's
        // Chromecast setting is on.
        if (isCastEnabled) {
            val mediaRouteMenuItem = CastButtonFactory.setUpMediaRouteButton(applicationContext, menu, R.id.media_route_menu_item)
            mediaRouteMenuItem.isVisible = QuaneRoApplication.getInstance().isChromecastEnabled
        }
        return true
    }
    override fun onDestroy() {
        super.onDestroy()
        QuaneRoApplication.getInstance().onPauseHook()
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginStateReceiver)
    }
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A new intent is handled at once, not only when the start page reports in.
        Logger.info(TAG, "onNewIntent: " + intent?.getData())
        if (intent != null) {
            handleDeepLinkIntent(intent)
        }
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_search) {
            // The search screen slides in from the right. The call still falls through to super,
            // whose result is returned.
            startActivity(Intent(this, SearchActivity::class.java))
            overridePendingTransition(R.anim.slide_in_right, R.anim.stay)
        }
        return super.onOptionsItemSelected(item)
    }
    override fun onResume() {
        super.onResume()
        // A finished video returns here: the rate-us dialog shows when its rules hold.
        RateUsDialogHelper.showIfEligible(this, tracker)
    }
    override fun onPostResume() {
        super.onPostResume()
        // The retry runs once per dialog result and then clears the flag.
        if (retryProviderInstall) {
            ProviderInstaller.installIfNeededAsync(this, this)
            retryProviderInstall = false
        }
    }
    override fun onProgramSelected(programId: Long, programImageUrl: String, playAfter: Long) {
        SeriesActivity.launchBySeriesId(this, programId, programImageUrl)
    }
    override fun onProviderInstallFailed(errorCode: Int, intent: Intent?) {
        Logger.info(TAG, "onProviderInstallFailed: errorCode: $errorCode")
        val availability = GoogleApiAvailability.getInstance()
        if (availability.isUserResolvableError(errorCode)) {
            // Resolvable errors show the Play Services dialog with request code 1, which returns
            // through onActivityResult. Dismissing the dialog is logged by the shared cancel
            // listener.
            availability.getErrorDialog(this, errorCode, 1, ProviderInstallCancelListener.instance)?.show()
        } else {
            Logger.warn(TAG, "onProviderInstallerNotAvailable")
        }
    }
    override fun onProviderInstalled() {
        Logger.info(TAG, "onProviderInstalled: Provider is up-to-date, app can make secure network calls.")
    }
    /**
     * Keeps the app bar offset between minus its height and 0, and moves the container with it and
     * the bottom bars the opposite way. Example: with height 150, translationY -100 and scroll
     * -80, the sum is -180, clamped to -150, and the bottom bars get 150. From -10 with scroll 30,
     * the sum is 20, clamped to 0.
     */
    override fun onScrollPositionChanged(scrollPosition: Int) {
        var newValue = appBarLayout.translationY + scrollPosition
        if (newValue <= appBarLayout.height * -1) {
            newValue = (appBarLayout.height * -1).toFloat()
        } else if (newValue > 0) {
            newValue = 0f
        }
        appBarLayout.translationY = newValue
        mainFragmentContainer.translationY = newValue
        bottomBarsWrapper.translationY = newValue * -1
    }
    /**
     * A tab change is honoured only when the requesting tag matches the fragment shown now. This
     * needs the container to hold a BaseFragment.
     */
    override fun onTabRequested(fragmentTag: String, tabId: Int) {
        val currentFragment = currentFragment as BaseFragment
        if (currentFragment.fragmentTag == fragmentTag) {
            bottomNavigation.selectedItemId = tabId
        }
    }
    /**
     * Before the swap, the app bar, container and bottom bars animate back to offset 0 and the app
     * bar expands, so every tab opens with its bars fully shown. The commit runs asynchronously,
     * so currentFragment updates only after it executes.
     */
    private fun replaceFragment(fragment: Fragment, tag: String, overrideTab: Boolean, tabId: Int) {
        Logger.info(TAG, "onnew replaceFragment: overrideSelectedTab %s", overrideTab)
        if (overrideTab) {
            overrideSelectedTab = true
            bottomNavigation.selectedItemId = tabId
        }
        appBarLayout.animate().translationY(0f)
        mainFragmentContainer.animate().translationY(0f)
        bottomBarsWrapper.animate().translationY(0f)
        appBarLayout.setExpanded(true)
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.main_fragment_container, fragment, tag)
                .commit()
    }

    private val loginStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The refresh only happens if the My Quanero tab has been created.
            myQuaneroFragment?.refreshLoginState()
        }
    }
    /**
     * Uses the cached reference, which onCreate sets whenever the overlay is shown. Setting the
     * app flag keeps it from showing again.
     */
    override fun onLoginOnBoardingFinished() {
        supportFragmentManager.beginTransaction().apply {
            remove(loginOnBoardingFragment!!)
            commit()
        }
        QuaneRoApplication.getInstance().isLoginOnBoardingShown = true
    }
    override fun onLoginOnBoardingCancelled() {
        // Sign-up is launched before the overlay is removed, and the flag is still set, so a
        // cancel also counts as shown.
        LoginActivityContainer.startSignup(this)
        supportFragmentManager.beginTransaction().apply {
            remove(loginOnBoardingFragment!!)
            commit()
        }
        QuaneRoApplication.getInstance().isLoginOnBoardingShown = true
    }
    override fun onPageChanged(pageType: ContentPageFragment.PageType) {
        // Deep links wait until the start page reports in, so the main screen exists first. The
        // intent can be null here because handleDeepLinkIntent may have cleared it with
        // setIntent(null).
        if(pageType == ContentPageFragment.PageType.START){
            if(intent != null) {
                handleDeepLinkIntent(intent)
            }
        }
    }
    /**
     * Logs only. A single shared instance serves every error dialog.
     */
    private class ProviderInstallCancelListener : DialogInterface.OnCancelListener {
        override fun onCancel(dialog: DialogInterface) {
            Logger.warn(TAG, "onProviderInstallFailed: User chose not to take the recovery action")
        }
        companion object {
            val instance = ProviderInstallCancelListener()
        }
    }
    /**
     * Intent data takes priority over the "url" extra, and each is consumed before the view model
     * sees it. That way a later START page change finds nothing left to replay. For data, the
     * activity intent is cleared entirely. For the extra, the intent stays without it.
     */
    private fun handleDeepLinkIntent(intent: Intent){
        val uri = intent.data
        if(uri != null){
            intent.data = null
            setIntent(null)
            deepLinkViewModel.handleUri(uri)
        } else if(intent.hasExtra("url")){
            val uri = Uri.parse(intent.getStringExtra("url"))
            intent.removeExtra("url")
            setIntent(intent)
            deepLinkViewModel.handleUri(uri)
        }
    }

    companion object {
        private const val TAG = "MainActivity"
    }
}
