/*
 * Runs the forgotten-password screen. The user types an email, and a tap on the submit area checks
 * it and asks the remote API to send a reset email. On success the screen switches to a sent state
 * whose button closes the activity. One flag, emailSent, decides what the tap does and is saved
 * across recreation so the sent state can be rebuilt. While a request runs, setLoading swaps the
 * label for a spinner and disables the submit area, so no second request starts before the first
 * answers.
 */
package com.quanero.android.login.restorepassword;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.quanero.android.core.BaseActivity;
import com.quanero.android.core.data.remote.api.ContentRepository;
import com.quanero.android.core.logging.EmailValidator;
import com.quanero.android.core.logging.Logger;

import no.quanero.android.R;

public class RestorePasswordActivity extends BaseActivity {

    private static final String logTag = RestorePasswordActivity.class.getSimpleName();

    /**
     * Bundle key for emailSent: onSaveInstanceState writes it and onCreate reads it back.
     */
    private static final String SAVED_INSTANCE_IS_DONE = "SAVED_INSTANCE_IS_DONE";

    @BindView(R.id.restore_password_text)
    protected TextView mInstructionsTextView;
    @BindView(R.id.restore_password_failed)
    protected TextView mFailedTextView;
    @BindView(R.id.restore_password_email)
    protected EditText mEmailEditText;
    @BindView(R.id.restore_password_button)
    protected TextView mSendEmailButton;
    @BindView(R.id.restore_password_progressbar)
    protected ProgressBar mProgressBar;
    @BindView(R.id.restore_password_submit_button_container)
    protected View mSubmitButtonContainer;

    /**
     * Stays false until the reset request succeeds; once true, the submit tap finishes the
     * activity instead of sending again.
     */
    private boolean emailSent = false;


    @Override
    protected String getLogTag() {
        return logTag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String title = getString(R.string.change_password_restore_title);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(title);


        if (savedInstanceState != null) {
            emailSent = savedInstanceState.getBoolean(SAVED_INSTANCE_IS_DONE);
        }

        mSubmitButtonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tracker.trackEvent("reset password page", "reset password");
                // The same tap does two jobs: it sends while no email has gone out and closes the
                // screen once one has.
                if (emailSent){
                    finish();
                } else {
                    sendResetEmail();
                }
            }
        });

        if (emailSent) {
            // The sent state is posted rather than applied inline, so it runs after onCreate
            // returns and reads whatever text the email field holds by then.
            mEmailEditText.post(() -> showEmailSentState(mEmailEditText.getText().toString()));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(SAVED_INSTANCE_IS_DONE, emailSent);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected String getSubtitle() {
        return null;
    }

    @Override
    protected boolean isSearchEnabled() {
        return false;
    }

    /**
     * Makes the error line visible with the given string; sendResetEmail hides it again at the
     * start of each new attempt.
     */
    protected void showError(@StringRes int resId) {
        mFailedTextView.setVisibility(View.VISIBLE);
        mFailedTextView.setText(resId);
    }

    /**
     * Turns the form into its done state: the instructions name the address the email went to, the
     * button reads as done, and both the field and the error line leave the layout.
     */
    private void showEmailSentState(String email) {
        String message = getString(R.string.change_password_restore_sent_email_text, email);
        String buttonTitle = getString(R.string.change_password_restore_button_title_done);
        hideKeyboard(getApplicationContext(), mEmailEditText);
        mInstructionsTextView.setText(message);
        mSendEmailButton.setText(buttonTitle);
        mEmailEditText.setVisibility(View.GONE);
        mFailedTextView.setVisibility(View.GONE);
    }

    /**
     * Passing true shows the spinner, greys and disables the submit area and hides the label;
     * passing false reverses each of those steps.
     */
    private void setLoading(boolean loading) {
        mProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        mSubmitButtonContainer.setBackgroundResource(loading ? R.drawable.rounded_dark_widget_bg_inactive : R.drawable.rounded_dark_widget_bg);
        mSubmitButtonContainer.setClickable(!loading);
        mSubmitButtonContainer.setEnabled(!loading);
        mSendEmailButton.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    private void sendResetEmail() {
        // INVISIBLE, unlike GONE, keeps the error line's space, so the form does not shift between
        // attempts.
        mFailedTextView.setVisibility(View.INVISIBLE);
        final String email = mEmailEditText.getText().toString();
        // An invalid address stops here with an error, before any loading state or request starts.
        if (!EmailValidator.isValid(email)) {
            Logger.warn(logTag, "Email is not valid: " + email);
            showError(R.string.user_details_error_invalid_email);
            return;
        }

        setLoading(true);

        // Loading stops either way; a failure shows an error and leaves the form for another try.
        restApi.restorePassword(email, new ContentRepository.ContentCallback<Object>() {
            @Override
            public void onError(Throwable e) {
                setLoading(false);
                showError(R.string.change_password_restore_failed);
            }

            @Override
            public void onSuccess(Object o) {
                setLoading(false);
                emailSent = true;
                showEmailSentState(email);
            }
        });
    }

    private static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_restore_password;
    }

    @Override
    protected int getBackgroundColorResId() {
        return R.color.jumbo_dark_tone;
    }
}
