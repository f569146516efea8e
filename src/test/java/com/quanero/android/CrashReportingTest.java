package com.quanero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.crashlytics.android.core.CrashlyticsCore;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Crash reporting as the app starts it: the keys Crashlytics gets (its stand-in keeps them) and the time of a crash in the previous run. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportingTest {
    /** The keys of the Crashlytics core that the latest start set up. */
    @SuppressWarnings("unchecked")
    private static Map<String, String> keys() throws ReflectiveOperationException {
        Field active = CrashlyticsCore.class.getDeclaredField("active");
        active.setAccessible(true);
        Field keys = CrashlyticsCore.class.getDeclaredField("keys");
        keys.setAccessible(true);
        return (Map<String, String>) keys.get(active.get(null));
    }

    @Test
    public void startSetsTheDeviceAndConnectionKeysAndStoresWhenThePreviousRunCrashed() throws ReflectiveOperationException {
        QuaneRoApplication app = QuaneRoApplication.getInstance();
        Map<String, String> keys = keys();
        assertEquals("false", keys.get("is_tablet"));
        assertEquals("false", keys.get("is_tv"));
        assertEquals("true", keys.get("is_connected"));
        assertTrue(app.getTimeSinceLastCrash() > 24 * 60 * 60 * 1000L);

        // The app crashes; the next start, offline, finds the crash and stores when it found it.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.enableCrashlytics();
        assertTrue(app.getTimeSinceLastCrash() < 60_000);
        assertEquals("false", keys().get("is_connected"));
    }
}
