/*
 * Connects the restore-password activity's view fields to views in a layout. The constructor looks
 * up each id under the source view and assigns the result, and unbind clears those fields again.
 */
package com.quanero.android.login.restorepassword;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.quanero.android.R;

public class RestorePasswordActivity_ViewBinding implements Unbinder {
  private RestorePasswordActivity target;

  /**
   * Each lookup is required, so a missing id or a view of the wrong type makes the constructor
   * throw instead of leaving a field null.
   */
  public RestorePasswordActivity_ViewBinding(RestorePasswordActivity target, View source) {
    this.target = target;

    target.mInstructionsTextView = Utils.findRequiredViewAsType(source, R.id.restore_password_text, "field 'mInstructionsTextView'", TextView.class);
    target.mFailedTextView = Utils.findRequiredViewAsType(source, R.id.restore_password_failed, "field 'mFailedTextView'", TextView.class);
    target.mEmailEditText = Utils.findRequiredViewAsType(source, R.id.restore_password_email, "field 'mEmailEditText'", EditText.class);
    target.mSendEmailButton = Utils.findRequiredViewAsType(source, R.id.restore_password_button, "field 'mSendEmailButton'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.restore_password_progressbar, "field 'mProgressBar'", ProgressBar.class);
    target.mSubmitButtonContainer = Utils.findRequiredView(source, R.id.restore_password_submit_button_container, "field 'mSubmitButtonContainer'");
  }

  @Override
  public void unbind() {
    // The target is dropped first, so unbind works only once: a second call finds null and throws
    // before any field is touched.
    RestorePasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInstructionsTextView = null;
    target.mFailedTextView = null;
    target.mEmailEditText = null;
    target.mSendEmailButton = null;
    target.mProgressBar = null;
    target.mSubmitButtonContainer = null;
  }
}
