/*
 * Null, empty, or text that fails Android's email pattern after trimming counts as invalid.
 */
package com.quanero.android.core.logging;

import android.text.TextUtils;
import android.util.Patterns;

public final class EmailValidator {
    private EmailValidator() {
    }

    public static boolean isValid(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }
}
