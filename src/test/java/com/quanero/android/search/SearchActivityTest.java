/*
 * Drives search from the main screen's toolbar. Clicking the search menu item starts
 * SearchActivity; its query field, result list and empty-text view are then checked for a term
 * with no hits and for a term that matches one program. Tracking is recorded only just before the
 * result tap, so the event list holds only what that tap sends. The tap must start the series page
 * of the matched program.
 */
package com.quanero.android.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.quanero.android.TestApp;
import com.quanero.android.seriespage.SeriesActivity;

import java.util.Arrays;
import java.util.List;

import no.quanero.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Before
    public void setUp() {
        TestApp.resetStartup();
        TestApp.startServer();
    }

    @Test
    public void toolbarSearchFindsAProgramByAWordOfItsTitleAndOpensIt() {
        Activity main = TestApp.startApp().get();
        shadowOf(main).clickMenuItem(R.id.action_search);
        // getNextStartedActivity returns the intent the menu click started; follow turns it into a
        // running activity.
        Activity search = TestApp.follow(shadowOf(main).getNextStartedActivity()).get();
        assertEquals(SearchActivity.class, search.getClass());
        SearchView field = search.findViewById(R.id.search_view);
        RecyclerView results = search.findViewById(R.id.discover_recyclerview);
        TextView empty = search.findViewById(R.id.search_empty_text);

        // submit is false, yet results arrive. This shows the activity searches as the query text
        // changes.
        field.setQuery("ingenting", false);
        assertTrue(TestApp.waitFor(() -> empty.getVisibility() == View.VISIBLE));
        assertEquals(search.getString(R.string.search_no_result), empty.getText().toString());
        // With no hits, the adapter stays at zero items while the empty text is shown.
        assertEquals(0, results.getAdapter().getItemCount());

        field.setQuery("fjell", false);
        // The test waits on laid-out children rather than the adapter count, because clickText
        // needs the row's views to exist.
        assertTrue(TestApp.waitFor(() -> results.getChildCount() > 0));
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(1, results.getAdapter().getItemCount());
        // The returned list fills as tracking calls happen, so it is checked after the click.
        List<String> events = TestApp.recordTracking(search);
        TestApp.clickText(results, "Fjellet");
        assertEquals(Arrays.asList("trackFormatClickWithValue[search, formats]"), events);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(SeriesActivity.class.getName(), next.getComponent().getClassName());
        // Only the path end is compared, since the server base comes before it.
        assertTrue(next.getStringExtra("SERIES_PAGE_URL").endsWith("/page/series/101"));
    }
}
