/*
 * One activity serves three account forms, chosen by the "mode" extra: login (also used when the
 * extra is missing), signup, and reset. onCreate relabels and hides views for the chosen form.
 * submit checks the email except in reset mode, records the attempt, and calls the matching
 * restApi endpoint with one shared callback. On success that callback stores the response as an
 * account, returns RESULT_OK and closes the screen, for a reset as well. The companion's open
 * builds every intent, so the mode and token extras are always set there.
 */
package com.quanero.android.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.quanero.android.core.BaseActivity
import com.quanero.android.core.data.remote.api.ContentRepository
import com.quanero.android.core.logging.EmailValidator
import com.quanero.android.login.model.UserLoginResponse
import com.quanero.android.login.restorepassword.RestorePasswordActivity
import no.quanero.android.R

/**
 * The account screens: log in, create an account, or set a new password from a reset link. A
 * login or a new account is stored as the app's account and closes the screen.
 */
class LoginActivityContainer : BaseActivity() {
    /**
     * Read from the intent on every access rather than cached.
     */
    private val mode: String
        get() = intent.getStringExtra(EXTRA_MODE) ?: MODE_LOGIN

    private lateinit var email: EditText
    private lateinit var password: EditText
    private lateinit var error: TextView

    override fun getLayoutResId(): Int = R.layout.activity_login

    override fun hasToolbar(): Boolean = true

    /**
     * The mode becomes part of the screen name, for example "login signup".
     */
    override fun getTrackingName(): String = "login $mode"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With !!, a layout missing these ids fails in onCreate.
        email = findViewById(R.id.login_email)!!
        password = findViewById(R.id.login_password)!!
        error = findViewById(R.id.login_error)!!
        val submit = findViewById<Button>(R.id.login_submit)!!
        val other = findViewById<Button>(R.id.login_other)!!
        val forgot = findViewById<Button>(R.id.login_forgot_password)!!
        when (mode) {
            MODE_SIGNUP -> {
                setTitle(R.string.login_create_account)
                submit.setText(R.string.login_create_account)
                other.setText(R.string.login_login)
                // Switching forms starts a new instance and finishes this one, so Back does not
                // return to the other form.
                other.setOnClickListener { startLogin(this); finish() }
                forgot.visibility = View.GONE
            }
            MODE_RESET -> {
                setTitle(R.string.login_new_password)
                submit.setText(R.string.login_save_password)
                // The email field is hidden, but submit still reads its text; validation is
                // skipped for this mode.
                email.visibility = View.GONE
                other.visibility = View.GONE
                forgot.visibility = View.GONE
            }
            else -> {
                setTitle(R.string.login_login)
                submit.setText(R.string.login_login)
                other.setText(R.string.login_create_account)
                other.setOnClickListener { startSignup(this); finish() }
                // The restore screen opens without finishing this one, so Back returns to the
                // login form.
                forgot.setOnClickListener { startActivity(Intent(this, RestorePasswordActivity::class.java)) }
            }
        }
        submit.setOnClickListener { submit() }
    }

    private fun submit() {
        // Clears any earlier message before each attempt.
        error.visibility = View.GONE
        val address = email.text.toString().trim()
        // A bad address returns before tracking, so only attempts that reach the network are
        // recorded as "submit".
        if (mode != MODE_RESET && !EmailValidator.isValid(address)) {
            showLoginError(R.string.user_details_error_invalid_email)
            return
        }
        tracker.trackAuthentication(mode, "submit")
        // The same callback serves all three endpoints, so a successful password reset also adds
        // the account and closes the screen.
        val callback = object : ContentRepository.ContentCallback<UserLoginResponse> {
            override fun onSuccess(result: UserLoginResponse) {
                tracker.trackAuthenticationResponse(mode, "success")
                mUserService.addAccount(result)
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onError(error: Throwable) {
                tracker.trackAuthenticationResponse(mode, "failure")
                // Only login mode gets the wrong-password message; signup and reset failures get
                // the generic one.
                showLoginError(if (mode == MODE_LOGIN) R.string.login_error_wrong_password else R.string.login_error_failed)
            }
        }
        when (mode) {
            MODE_SIGNUP -> restApi.signup(address, password.text.toString(), callback)
            // The token is whatever was passed to startResetPassword and may be null.
            MODE_RESET -> restApi.resetPassword(intent.getStringExtra(EXTRA_TOKEN), password.text.toString(), callback)
            else -> restApi.login(address, password.text.toString(), callback)
        }
    }

    private fun showLoginError(message: Int) {
        error.setText(message)
        error.visibility = View.VISIBLE
    }

    companion object {
        private const val EXTRA_MODE = "mode"
        private const val EXTRA_TOKEN = "token"
        private const val MODE_LOGIN = "login"
        private const val MODE_SIGNUP = "signup"
        private const val MODE_RESET = "reset"

        /**
         * A null activity opens nothing; the token extra is added even when it is null.
         */
        private fun open(activity: Activity?, mode: String, token: String? = null) {
            activity?.startActivity(Intent(activity, LoginActivityContainer::class.java)
                    .putExtra(EXTRA_MODE, mode).putExtra(EXTRA_TOKEN, token))
        }

        @JvmStatic
        fun start(activity: Activity?) = open(activity, MODE_LOGIN)

        /**
         * Same as start; startSignup and startCreateAccount are likewise identical.
         */
        @JvmStatic
        fun startLogin(activity: Activity?) = open(activity, MODE_LOGIN)

        @JvmStatic
        fun startSignup(activity: Activity?) = open(activity, MODE_SIGNUP)

        @JvmStatic
        fun startCreateAccount(activity: Activity?) = open(activity, MODE_SIGNUP)

        @JvmStatic
        fun startResetPassword(activity: Activity?, token: String?) = open(activity, MODE_RESET, token)
    }
}
