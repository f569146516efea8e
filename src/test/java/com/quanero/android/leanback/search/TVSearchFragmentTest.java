/*
 * Opens search from the browse screen's title orb and checks the search page. With no results the
 * search key starts speech input. An unmatched query shows one empty row, a matched query shows
 * one row of matches, and clicking a match starts its series page.
 */
package com.quanero.android.leanback.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.speech.RecognizerIntent;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import com.quanero.android.TestApp;
import com.quanero.android.common.data.rest.dto.ProgramObject;
import com.quanero.android.leanback.TvTests;

import no.quanero.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-television")
public class TVSearchFragmentTest {
    @Before
    public void setUp() {
        TvTests.television();
    }

    @Test
    public void typedQueryShowsItsResultsOrTheNoResultRowAndAResultOpensItsProgram() {
        Activity tv = TvTests.startTv().get();
        tv.findViewById(R.id.title_orb).performClick();
        // The recorded search intent is followed to get the search activity and its fragment.
        TVSearchActivity search = (TVSearchActivity) TestApp.follow(TvTests.nextStarted()).get();
        TVSearchFragment fragment = (TVSearchFragment) search.getSupportFragmentManager().findFragmentById(R.id.search_fragment);
        ObjectAdapter rows = fragment.getResultsAdapter();

        // With no results the search key starts speech input here rather than a new search screen.
        search.onSearchRequested();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, TvTests.nextStarted().getAction());

        // The false argument sets the query without submitting it, yet the result rows must still
        // update.
        fragment.setSearchQuery("zzz", false);
        assertTrue(TestApp.waitFor(() -> rows.size() == 1));
        assertEquals("Ingen treff", ((ListRow) rows.get(0)).getHeaderItem().getName());
        // The no-result row stays in place but holds no cards.
        assertEquals(0, ((ListRow) rows.get(0)).getAdapter().size());

        fragment.setSearchQuery("fjell", false);
        assertTrue(TestApp.waitFor(() -> rows.size() == 1 && ((ListRow) rows.get(0)).getAdapter().size() == 1));
        assertEquals("Treff for «fjell»", ((ListRow) rows.get(0)).getHeaderItem().getName());
        assertEquals("Fjellet", ((ProgramObject) ((ListRow) rows.get(0)).getAdapter().get(0)).getTitle());

        TvTests.clickInRow(fragment.getRowsSupportFragment(), 0, 0);
        // pageOf joins the page kind and the page URL of the started intent; the single match is
        // series 101.
        assertEquals("SERIES_PAGE " + TvTests.SERVER + "/page/series/101", TvTests.pageOf(TvTests.nextStarted()));
    }
}
