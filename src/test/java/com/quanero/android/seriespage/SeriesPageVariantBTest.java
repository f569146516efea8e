/*
 * Runs series page tests under variant B, which RemoteConfigHelper reports once the Firebase
 * Remote Config default for the search-and-series key names the series variant. setUp sets that
 * default and waits until the helper sees it. tearDown clears the defaults and waits until the
 * helper no longer reports the variant. The tests reuse SeriesPageTest's helpers to check the
 * variant header, the bottom-sheet season picker, and the variant show-all list, which returns the
 * chosen tab under its own extra key.
 */
package com.quanero.android.seriespage;

import static com.quanero.android.seriespage.SeriesPageTest.openSeries;
import static com.quanero.android.seriespage.SeriesPageTest.startApp;
import static com.quanero.android.seriespage.SeriesPageTest.texts;
import static com.quanero.android.seriespage.SeriesPageTest.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.quanero.android.TestApp;
import com.quanero.android.core.logging.RemoteConfigHelper;
import com.quanero.android.formatpage.EpisodeListVariantBActivity;

import java.util.Collections;
import java.util.List;

import no.quanero.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The series page's variant B, which the remote config's search-and-series test selects. */
@RunWith(RobolectricTestRunner.class)
public class SeriesPageVariantBTest {
    @Before
    public void setUp() {
        TestApp.resetStartup();
        TestApp.startServer();
        // setDefaultsAsync completes later, so the next line polls until the helper reports the
        // variant.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("android_search_and_series_test", "search-and-series_variant-series"));
        assertTrue(TestApp.waitFor(() -> new RemoteConfigHelper().isSearchAndSeriesVariant()));
    }

    @After
    public void tearDown() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.emptyMap());
        // The wait's result is not checked, so teardown does not fail if the flag takes too long
        // to clear.
        TestApp.waitFor(() -> !new RemoteConfigHelper().isSearchAndSeriesVariant());
    }

    @Test
    public void headerShowsTheSeriesAndTheBottomSheetPicksASeason() {
        Activity page = openSeries(startApp(), 101, "Fjellet");
        // The contextual label carries the season name, and the description here has no season
        // name appended.
        assertEquals("Sesong 1", ((TextView) page.findViewById(R.id.contextual_label)).getText().toString());
        assertEquals("Et lite fjellsamfunn skjuler en gammel hemmelighet.", ((TextView) page.findViewById(R.id.format_description)).getText().toString());

        assertEquals("Sesong 1", ((TextView) page.findViewById(R.id.season_text)).getText().toString());

        // The tap shows SeasonSelectDialog under the tag BottomSheetDialog; a fixed 100 ms wait
        // lets the fragment transaction run.
        page.findViewById(R.id.layout_select_season).performClick();
        TestApp.waitFor(() -> false, 100);
        SeasonSelectDialog sheet = (SeasonSelectDialog) ((FragmentActivity) page).getSupportFragmentManager().findFragmentByTag("BottomSheetDialog");
        assertTrue(sheet.getDialog().isShowing());
        // Reads the sheet's recyclerView field directly to reach its season rows.
        RecyclerView seasons = sheet.recyclerView;
        assertEquals(List.of("Sesong 1", "Sesong 2"), TestApp.visibleTexts(seasons));
        // Picking the second season must reload the page with that season's episodes.
        seasons.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(waitForText(page, "Vinteren kommer"));
        assertFalse(texts(page).contains("Ankomst"));
        // After the pick, the sheet's dialog is either released or hidden.
        assertTrue(sheet.getDialog() == null || !sheet.getDialog().isShowing());
    }

    @Test
    public void showAllOpensTheVariantListWhichReturnsTheChosenTab() {
        Activity page = openSeries(startApp(), 101, "Fjellet");
        RecyclerView list = page.findViewById(R.id.episode_list_recyclerview);
        assertEquals(5, list.getAdapter().getItemCount());
        page.findViewById(R.id.episode_list_show_all).performClick();

        Intent showAll = shadowOf(page).getNextStartedActivityForResult().intent;
        // The variant page starts EpisodeListVariantBActivity for a result instead of the default
        // list.
        assertEquals(EpisodeListVariantBActivity.class.getName(), showAll.getComponent().getClassName());
        Activity all = TestApp.follow(showAll).get();
        assertTrue(waitForText(all, "Avskjeden"));
        ((TabLayout) all.findViewById(R.id.format_clip_tabs)).getTabAt(1).select();
        // The chosen tab comes back under RESULT_TAB_SELECTED_VARIANT_B, not the default key.
        assertEquals("Klipp", shadowOf(all).getResultIntent().getStringExtra("RESULT_TAB_SELECTED_VARIANT_B"));

        // The result the list activity set is handed back to the series page explicitly with
        // receiveResult.
        shadowOf(page).receiveResult(showAll, shadowOf(all).getResultCode(), shadowOf(all).getResultIntent());
        TestApp.waitFor(() -> false, 100);
        assertEquals(1, ((TabLayout) page.findViewById(R.id.format_clip_tabs)).getSelectedTabPosition());
        assertTrue(list.getAdapter() instanceof ContestantAdapter);
        assertTrue(texts(page).contains("Fjellet: Bak kamera"));
        // Back from the episode tab, the clips are a grid again.
        ((TabLayout) page.findViewById(R.id.format_clip_tabs)).getTabAt(0).select();
        ((TabLayout) page.findViewById(R.id.format_clip_tabs)).getTabAt(1).select();
        // After leaving for tab 0 and returning to tab 1, the clips use a grid again.
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
    }
}
