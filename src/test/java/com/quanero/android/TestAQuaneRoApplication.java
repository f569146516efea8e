package com.quanero.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.FirebaseApp;

import java.lang.reflect.Field;

/**
 * The app under Robolectric, which uses this class in place of the manifest's one. On a device
 * Firebase starts from the provider that the library manifests add; Robolectric creates no
 * providers, so the host starts Firebase here, before the app's own start. A device also grants
 * the manifest's normal permissions at install; Robolectric grants none unless told.
 */
public class TestAQuaneRoApplication extends AQuaneRoApplication {
    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        FirebaseApp.initializeApp(this);
        try {
            Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
