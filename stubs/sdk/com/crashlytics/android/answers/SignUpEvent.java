/*
 * Stand-in for Answers' SignUpEvent (the Crashlytics SDK is not served).
 */
package com.crashlytics.android.answers;

public class SignUpEvent {
    private boolean success;

    public SignUpEvent putSuccess(boolean success) {
        this.success = success;
        return this;
    }

    @Override
    public String toString() {
        return "signUp{success=" + success + "}";
    }
}
