/*
 * Checks how RemoteConfigHelper summarises the experiment values stored in FirebaseRemoteConfig,
 * setting them through defaults rather than a fetch. Because defaults are applied asynchronously,
 * each check of a change waits until the summary reflects it.
 */
package com.quanero.android.core.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.quanero.android.TestApp;

/** The A/B test values that analytics and the startup read from Firebase Remote Config. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigHelperTest {
    /**
     * A new helper per test; it reads the shared FirebaseRemoteConfig instance, so the values one
     * test sets would leak into the next without tearDown.
     */
    private final RemoteConfigHelper helper = new RemoteConfigHelper();

    @After
    public void tearDown() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.emptyMap());
        // Waits until the cleared defaults have taken effect, so the next test starts from the
        // "default" summary.
        TestApp.waitFor(() -> helper.getAbTestSummary().equals("default"));
    }

    @Test
    public void theExperimentsValuesAreSortedAndTheSeriesTestIsAddedOrMarkedUnset() {
        // Nothing set: the summary says "default", the series test is not available.
        assertEquals("default", helper.getAbTestSummary());
        // When unset, the series test still appears, with the value "N/A".
        assertEquals("android_search_and_series_test-N/A", helper.getAllTestValues());

        Map<String, Object> config = new HashMap<>();
        // "empty_test" is listed but has no value, so it is left out of the summary.
        config.put("android_multiple_ab_tests", "player_test,menu_test,empty_test");
        config.put("player_test", "player_b");
        config.put("menu_test", "menu_a");
        config.put("android_search_and_series_test", "search-and-series_variant-series");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(config);
        // The values are sorted: menu_a comes before player_b even though player_test is listed
        // first.
        assertTrue(TestApp.waitFor(() -> helper.getAbTestSummary().equals("menu_a,player_b")));
        // Only the full list appends the series test, as its name, a hyphen and its value.
        assertEquals("menu_a,player_b,android_search_and_series_test-search-and-series_variant-series", helper.getAllTestValues());
        assertTrue(helper.isSearchAndSeriesVariant());
    }
}
