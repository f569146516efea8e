/*
 * Checks that the start page shows no technical notice, and that the sport page, reached through
 * the bottom navigation, shows one whose action opens an external page. setUp resets startup state
 * and starts the server before each test, in that order.
 */
package com.quanero.android.notifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quanero.android.TestApp;
import com.quanero.android.main.MainActivity;
import com.quanero.android.contentpage.ContentPages;

import no.quanero.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TechNotifierFragmentTest {
    private static final String NOTICE = "Forsinkelser i direktesendingene";

    @Before
    public void setUp() {
        TestApp.resetStartup();
        TestApp.startServer();
    }

    @Test
    public void theSportPageShowsItsTechNoticeWithALinkAndTheStartPageNone() {
        Activity main = TestApp.startApp().get();
        View screen = main.getWindow().getDecorView();
        ContentPages.rows(main);
        // A fixed 500 ms wait, with a never-true condition, lets the start page load. The absence
        // check that follows then means something.
        TestApp.waitFor(() -> false, 500);
        assertFalse(TestApp.visibleTexts(screen).contains(NOTICE));

        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_sports_page);
        // The notice arrives asynchronously after the tab switch, so it is polled for rather than
        // checked at once.
        assertTrue(TestApp.waitFor(() -> TestApp.visibleTexts(screen).contains(NOTICE)));
        TestApp.clickText(screen, main.getString(R.string.tech_notification_action));
        // The intent started by the notice's action must be a plain ACTION_VIEW on the status
        // page's address.
        Intent link = ContentPages.nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://status.example.com/direkte", link.getDataString());
    }
}
