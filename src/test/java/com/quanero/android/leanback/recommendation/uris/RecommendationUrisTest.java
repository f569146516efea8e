/*
 * On a tablet-sized screen without television mode, starting the app must publish dynamic
 * shortcuts from its start page. Following the first shortcut opens a TVActivity on the series
 * details page, which then shows the shortcut's short label.
 */
package com.quanero.android.leanback.recommendation.uris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

import com.quanero.android.TestApp;
import com.quanero.android.leanback.TvTests;
import com.quanero.android.leanback.formatpage.SeriesDetailsFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw720dp-w1280dp-h800dp")
public class RecommendationUrisTest {
    @Test
    public void tabletStartPagePublishesItsFeatureBoxAsShortcutsThatOpenTheSeriesPage() {
        TestApp.resetStartup();
        TestApp.startServer();
        Activity main = TestApp.startApp().get();
        // The shortcuts appear only after the start page has loaded, so the test waits until any
        // exist.
        assertTrue(TestApp.waitFor(() -> !ShortcutManagerCompat.getDynamicShortcuts(main).isEmpty()));
        List<ShortcutInfoCompat> shortcuts = ShortcutManagerCompat.getDynamicShortcuts(main);
        String title = shortcuts.get(0).getShortLabel().toString();

        // The shortcut's intent is followed directly, as a launcher would start it.
        Activity series = TestApp.follow(shortcuts.get(0).getIntent()).get();
        assertEquals(SeriesDetailsFragment.class, TvTests.page(series).getClass());
        assertTrue(title, TestApp.waitFor(() -> TestApp.visibleTexts(series.getWindow().getDecorView()).contains(title)));
    }
}
