/*
 * Builds a single-row settings list for the TV start screen and reacts to clicks on its item.
 * onCreate injects the services, wraps settingsAdapter in the outer row adapter and installs the
 * click handler. showSettings() then refills settingsAdapter with one item chosen by the login
 * state; it is called from onResume and right after a logout.
 */
package com.quanero.android.leanback.startpage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import com.quanero.android.AQuaneRoApplication
import com.quanero.android.common.statistics.ga.AnalyticsTracker
import com.quanero.android.core.logging.setTextOrGone
import com.quanero.android.core.user.UserService
import com.quanero.android.leanback.SettingItem
import com.quanero.android.leanback.TVActivity
import javax.inject.Inject
import no.quanero.android.R

/**
 * The settings page of the TV start screen: one account row that offers login, or logout with
 * the logged-in email. The row is rebuilt on resume, so it follows a login made meanwhile.
 */
class SettingsFragment : RowsSupportFragment() {

    @Inject
    protected lateinit var userService: UserService

    @Inject
    protected lateinit var googleAnalyticsHelper: AnalyticsTracker

    enum class SettingType {
        LOGIN,
        LOGOUT
    }

    /**
     * Kept as a field because the outer ListRow holds this same adapter, so clearing and adding
     * here updates the visible row.
     */
    private val settingsAdapter = ArrayObjectAdapter(SettingItemPresenter())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before onResume, which reads both injected fields through showSettings() and
        // trackScreenOpened.
        AQuaneRoApplication.getApplication().component.inject(this)

        adapter = ArrayObjectAdapter(ListRowPresenter()).apply {
            add(ListRow(HeaderItem(getString(R.string.tv_settings_account)), settingsAdapter))
        }
        setOnItemViewClickedListener(OnItemViewClickedListener { _, item, _, _ ->
            when ((item as SettingItem).type) {
                // Only opens the login page; the row changes when this fragment resumes again.
                SettingType.LOGIN -> TVActivity.showLoginPage(requireContext())
                SettingType.LOGOUT -> {
                    userService.logout(requireActivity())
                    // The fragment stays resumed here, so the row is rebuilt by hand to swap the
                    // LOGOUT item for a LOGIN item.
                    showSettings()
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        showSettings()
        googleAnalyticsHelper.trackScreenOpened("settings")
    }

    private fun showSettings() {
        // Clearing first keeps the row at exactly one item, however often this runs.
        settingsAdapter.clear()
        if (userService.isLoggedIn) {
            // The email is null when no user is stored, and it is passed on as extraData
            // unchanged.
            settingsAdapter.add(SettingItem(SettingType.LOGOUT, getString(R.string.tv_settings_logout), userService.user?.email))
        } else {
            settingsAdapter.add(SettingItem(SettingType.LOGIN, getString(R.string.tv_settings_login)))
        }
    }

    private class SettingItemPresenter : Presenter() {
        override fun onCreateViewHolder(parent: ViewGroup?): Presenter.ViewHolder {
            // attachToRoot is false because the row attaches the view itself.
            return Presenter.ViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.tv_setting_item, parent, false))
        }

        override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?) {
            val settingItem = item as SettingItem
            viewHolder?.view?.findViewById<TextView>(R.id.tv_setting_item_title)?.text = settingItem.title
            // extraData is cast to String?, so a value that is not a string throws
            // ClassCastException.
            viewHolder?.view?.findViewById<TextView>(R.id.tv_setting_item_detail)?.setTextOrGone(settingItem.extraData as String?)
        }

        override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder?) {
        }
    }
}
