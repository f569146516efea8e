package com.quanero.android.myviafree;

/**
 * What the settings list asks of its host.
 */
public interface SettingsContract {

    interface LoginSignupListener {
        void onLoginClicked();

        void onCreateAccountClicked();
    }
}
