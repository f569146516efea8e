/*
 * Wires the TV login form to contentRepository.login and handles both outcomes. A click hides the
 * old error, shows progress and disables the button until the result arrives. On success the
 * account is stored through mUserService. On failure the button is restored and the error view is
 * shown.
 */
package com.quanero.android.leanback

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.core.BaseFragment
import com.quanero.android.core.data.remote.api.ContentRepository
import com.quanero.android.core.logging.openVideo
import com.quanero.android.login.model.UserLoginResponse
import no.quanero.android.R

/**
 * TV login with email and password. On success the account is stored; the program in
 * EXTRA_PLAY_PROGRAM, if any, is opened again and the page closes.
 */
class LoginFragment : BaseFragment() {

    override fun getLayoutResId(): Int = R.layout.fragment_tv_login

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        // The !! operator throws NullPointerException at once if the layout lacks any of these
        // ids.
        val emailView = view.findViewById<EditText>(R.id.tv_login_email)!!
        val passwordView = view.findViewById<EditText>(R.id.tv_login_password)!!
        val errorView = view.findViewById<TextView>(R.id.tv_login_error)!!
        val progressBar = view.findViewById<ProgressBar>(R.id.tv_login_progress)!!
        val loginButton = view.findViewById<Button>(R.id.tv_login_button)!!

        loginButton.setOnClickListener {
            errorView.visibility = View.GONE
            progressBar.visibility = View.VISIBLE
            loginButton.isEnabled = false
            // Only the email is trimmed: an email typed with a trailing space is sent without it,
            // while spaces in the password are kept.
            contentRepository.login(emailView.text.toString().trim(), passwordView.text.toString(),
                    object : ContentRepository.ContentCallback<UserLoginResponse> {
                        override fun onSuccess(result: UserLoginResponse) {
                            // The account is stored before the activity check, so the login holds
                            // even if the fragment has already left its activity.
                            mUserService.addAccount(result)
                            // When the fragment is detached, nothing else happens and the progress
                            // bar stays visible.
                            val activity = activity ?: return
                            arguments?.getParcelable<ProgramObject>(TVActivity.EXTRA_PLAY_PROGRAM)
                                    ?.openVideo(activity, mUserService.isLoggedIn, tracker)
                            activity.finish()
                        }

                        override fun onError(error: Throwable) {
                            progressBar.visibility = View.GONE
                            // The button is re-enabled only here, because after a success the page
                            // closes instead.
                            loginButton.isEnabled = true
                            errorView.visibility = View.VISIBLE
                        }
                    })
        }
    }
}
