package com.quanero.android.core;

/**
 * Actions that need a logged-in user.
 */
public final class LoginFlow {
    private LoginFlow() {
    }

    /**
     * Runs once the user is logged in, at once when already logged in.
     */
    public interface PostLoginAction {
        void run();
    }
}
