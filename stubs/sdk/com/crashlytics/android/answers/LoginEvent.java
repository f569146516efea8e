/*
 * Stand-in for Answers' LoginEvent (the Crashlytics SDK is not served).
 */
package com.crashlytics.android.answers;

public class LoginEvent {
    private boolean success;

    public LoginEvent putSuccess(boolean success) {
        this.success = success;
        return this;
    }

    @Override
    public String toString() {
        return "login{success=" + success + "}";
    }
}
