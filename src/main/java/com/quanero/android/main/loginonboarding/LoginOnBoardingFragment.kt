/*
 * Two buttons forward their clicks to a Listener that the host must supply through setListener.
 * The fragment starts nothing itself and keeps no state besides that listener.
 */
package com.quanero.android.main.loginonboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import no.quanero.android.R

/**
 * Shown over the app on its first start: log in ("finished") or create an account ("cancelled").
 */
class LoginOnBoardingFragment : Fragment() {
    /**
     * Held only in a field, so a fragment the system recreates has no listener until the host sets
     * it again, and clicks before then do nothing.
     */
    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_login_onboarding, container, false)
        // With !!, a layout missing either button id fails in onCreateView.
        view.findViewById<View>(R.id.login_onboarding_finish)!!.setOnClickListener { listener?.onLoginOnBoardingFinished() }
        view.findViewById<View>(R.id.login_onboarding_create_account)!!.setOnClickListener { listener?.onLoginOnBoardingCancelled() }
        return view
    }

    interface Listener {
        fun onLoginOnBoardingFinished()

        fun onLoginOnBoardingCancelled()
    }
}
