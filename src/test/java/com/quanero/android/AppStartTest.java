package com.quanero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quanero.android.leanback.TVActivity;
import com.quanero.android.main.MainActivity;

import no.quanero.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Before
    public void setUp() {
        TestApp.resetStartup();
        TestApp.startServer();
    }

    @Test
    public void phoneStartLoadsTheConfigAndShowsTheStartTab() {
        Activity screen = TestApp.startApp().get();
        assertEquals(MainActivity.class, screen.getClass());
        BottomNavigationView tabs = screen.findViewById(R.id.bottom_navigation);
        assertEquals(R.id.nav_start_page, tabs.getSelectedItemId());
        assertEquals(4, tabs.getMenu().size());
        RecyclerView rows = screen.findViewById(R.id.contentpage_root_list);
        // The list is filled only after the startup's requests answer; waitFor runs the main
        // looper for up to 20 s until the adapter has rows.
        assertTrue(TestApp.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0));
        assertTrue(QuaneRoApplication.getInstance().getChannel("tv1") != null || !QuaneRoApplication.getInstance().getContentApiUrls().isEmpty());
    }

    @Test
    @Config(qualifiers = "television")
    public void televisionStartOpensTheTvScreen() {
        // Besides the resource qualifier, sets the mode type that UiModeManager reports.
        shadowOf((UiModeManager) RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        assertEquals(TVActivity.class, TestApp.startApp().get().getClass());
    }

    @Test
    public void startWithoutTheServerShowsTheFailureMessage() {
        TestApp.stopServer();
        try {
            Activity screen = TestApp.startApp().get();
            // startApp returns the splash controller itself when no activity was started and the
            // error view became visible.
            assertEquals(SplashActivity.class, screen.getClass());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.splash_error).getVisibility());
        } finally {
            // The server is static for the whole JVM, so it is restarted even when an assertion
            // fails, or later tests would find it stopped.
            TestApp.startServer();
        }
    }
}
