package com.quanero.android;

import com.google.firebase.FirebaseApp;

/**
 * The app under Robolectric, which uses this class in place of the manifest's one. On a device
 * Firebase starts from the provider that the library manifests add; Robolectric creates no
 * providers, so the host starts Firebase here, before the app's own start.
 */
public class TestAQuaneRoApplication extends AQuaneRoApplication {
    @Override
    public void onCreate() {
        FirebaseApp.initializeApp(this);
        super.onCreate();
    }
}
