package com.quanero.android.myviafree

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quanero.android.base.PostLoginHandler
import com.quanero.android.common.models.User
import com.quanero.android.common.statistics.ga.AnalyticsTracker
import com.quanero.android.core.BaseFragment
import com.quanero.android.core.logging.DeviceUtils
import com.quanero.android.login.LoginActivityContainer
import com.quanero.android.login.restorepassword.RestorePasswordActivity
import no.quanero.android.R

/**
 * The "My QuaneRo" tab: the user's account rows when logged in, login and signup when not, then
 * the static pages, licences and version. An action that needs a login waits for it.
 */
class MyQuaneroFragment : BaseFragment(), MyQuaneRoSettingsAdapter.SettingsListener, PostLoginHandler {
    private var adapter: MyQuaneRoSettingsAdapter? = null
    private var loginStarted = false
    private var pendingLoginAction: PostLoginHandler.PostLoginAction? = null
    private var pendingTabAction: PostLoginHandler.PostLoginAction? = null

    override fun getLayoutResId(): Int = R.layout.fragment_my_quanero

    override fun getFragmentTag(): String = TAG

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<RecyclerView>(R.id.my_quanero_list)!!
        list.layoutManager = LinearLayoutManager(context)
        adapter = MyQuaneRoSettingsAdapter(requireContext(), DeviceUtils.isTablet(requireContext()), this)
        list.adapter = adapter
    }

    /**
     * Back from a login screen opened here: a held row action runs if the user logged in, a held
     * tab switch happens either way.
     */
    override fun onResume() {
        super.onResume()
        tracker.trackScreenOpened("my quanero")
        if (loginStarted) {
            loginStarted = false
            if (isLoggedIn) pendingLoginAction?.execute()
            pendingTabAction?.execute()
            pendingLoginAction = null
            pendingTabAction = null
        }
    }

    /**
     * Called on every login or logout.
     */
    fun refreshLoginState() {
        adapter?.rebuildItems()
    }

    /**
     * A tab switch waits while a login started here is going on, and happens at once otherwise.
     */
    override fun setPostLoginAction(action: PostLoginHandler.PostLoginAction) {
        if (loginStarted && !isLoggedIn) pendingTabAction = action else action.execute()
    }

    override fun isLoggedIn(): Boolean = mUserService.isLoggedIn

    override fun getUser(): User? = mUserService.user

    override fun getAnalyticsTracker(): AnalyticsTracker = tracker

    override fun runAfterLogin(postLoginAction: PostLoginHandler.PostLoginAction) {
        if (isLoggedIn) {
            postLoginAction.execute()
        } else {
            pendingLoginAction = postLoginAction
            onLoginClicked()
        }
    }

    override fun onLoginClicked() {
        loginStarted = true
        LoginActivityContainer.startLogin(activity)
    }

    override fun onCreateAccountClicked() {
        loginStarted = true
        LoginActivityContainer.startCreateAccount(activity)
    }

    override fun openLoginSignup() {
        loginStarted = true
        LoginActivityContainer.start(activity)
    }

    override fun openChangePassword() {
        startActivity(Intent(activity, RestorePasswordActivity::class.java))
    }

    override fun openUserDetails() = showUser(R.string.user_details_title)

    override fun openLoggedInStatus() = showUser(R.string.my_quanero_logged_in_as)

    override fun openChangeEmail() = showUser(R.string.change_email_title)

    private fun showUser(title: Int) {
        val user = user ?: return
        AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setMessage(listOfNotNull(user.displayName, user.email).joinToString("\n"))
                .setPositiveButton(android.R.string.ok, null)
                .show()
    }

    override fun logout() {
        mUserService.logout(activity as Activity)
    }

    /**
     * Web pages open in the browser; the licences row gives its text in place of a URL.
     */
    override fun openStaticPage(title: String?, url: String?) {
        if (url != null && url.startsWith("http")) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } else {
            AlertDialog.Builder(requireContext()).setTitle(title).setMessage(url).setPositiveButton(android.R.string.ok, null).show()
        }
    }

    // No row of the list offers these two.
    override fun openUsabilityRecruitment() {}

    override fun openCustomerSupport() {}

    companion object {
        const val TAG = "MyQuaneroFragment"
    }
}
