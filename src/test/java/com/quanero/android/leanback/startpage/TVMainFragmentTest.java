/*
 * Robolectric tests of the television start screen in a landscape, TV-sized configuration. Each
 * test starts the TV activity through the TvTests helpers, waits for rows or grids that load
 * asynchronously, clicks items and checks the screen that starts next. Click results are read as
 * strings that TvTests.playerOf and pageOf build from the next started intent. Those strings are
 * compared against URLs under TvTests.SERVER. Before every test, setUp prepares the environment
 * through TvTests.television.
 */
package com.quanero.android.leanback.startpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.leanback.app.VerticalGridSupportFragment;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import com.quanero.android.TestApp;
import com.quanero.android.common.data.rest.dto.ProgramObject;
import com.quanero.android.leanback.ContentBrowseFragment;
import com.quanero.android.leanback.TVActivity;
import com.quanero.android.leanback.TvTests;
import com.quanero.android.leanback.allprograms.TVAllProgramsFragment;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-television")
public class TVMainFragmentTest {
    /**
     * Base of the series page URLs; the expected value is this plus a series id, e.g. SERIES +
     * "102".
     */
    private static final String SERIES = TvTests.SERVER + "/page/series/";

    @Before
    public void setUp() {
        TvTests.television();
    }

    @Test
    public void cardClicksPlayTheProgramOpenItsSeriesOrOpenTheCategoryGrid() {
        Activity tv = TvTests.startTv().get();
        TVContentPageFragment start = (TVContentPageFragment) ((TVMainFragment) TvTests.page(tv)).getMainFragment();
        ObjectAdapter rows = start.getAdapter();
        // The start page fills its rows asynchronously, so the test waits until exactly six rows
        // exist before reaching into rows 1, 3 and 4 by index.
        assertTrue(TestApp.waitFor(() -> rows.size() == 6));

        List<Object> latest = TvTests.items(((ListRow) rows.get(1)).getAdapter());
        // Picks the first program in the second row that has neither a parental rating nor labels.
        // The assertion below expects clicking it to start ExoPlayerActivity for that program's
        // id.
        int playable = indexWhere(latest, (ProgramObject p) -> p.getParentalRating() == null && p.getLabels().isEmpty());
        TvTests.clickInRow(start, 1, playable);
        assertEquals("ExoPlayerActivity " + TvTests.SERVER + "/page/player/" + ((ProgramObject) latest.get(playable)).getId(),
                TvTests.playerOf(TvTests.nextStarted()));

        List<Object> chosen = TvTests.items(((ListRow) rows.get(3)).getAdapter());
        // indexWhere throws AssertionError if no card has this title, so a changed row fails here
        // instead of clicking the wrong card.
        int kitchen = indexWhere(chosen, (ProgramObject p) -> "Kjøkkenkamp".equals(p.getTitle()));
        TvTests.clickInRow(start, 3, kitchen);
        assertEquals("SERIES_PAGE " + SERIES + "102", TvTests.pageOf(TvTests.nextStarted()));

        // The first card of the fifth row opens another TVActivity, whose page must be a
        // ContentBrowseFragment grid that ends up holding two items.
        TvTests.clickInRow(start, 4, 0);
        TVActivity drama = TvTests.openNext();
        VerticalGridSupportFragment grid = TvTests.page(drama);
        assertEquals(ContentBrowseFragment.class, grid.getClass());
        assertTrue(TestApp.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().size() == 2));
        // Clicking grid position 1 must open the series page of the item at adapter index 1, so
        // the expected id is read from the grid rather than written out.
        TvTests.click(TvTests.grid(grid.getView()), 1);
        assertEquals("SERIES_PAGE " + SERIES + ((ProgramObject) grid.getAdapter().get(1)).getId(), TvTests.pageOf(TvTests.nextStarted()));
    }

    @Test
    public void allProgramsSectionListsEveryProgramAndOpensItsSeries() {
        Activity tv = TvTests.startTv().get();
        TVAllProgramsFragment all = TvTests.showSection(tv, TVMainFragment.Section.ALL_PROGRAMS);
        assertTrue(TestApp.waitFor(() -> all.getAdapter() != null && all.getAdapter().size() == 5));
        TvTests.click(TvTests.grid(all.getView()), 2);
        assertEquals("SERIES_PAGE " + SERIES + "103", TvTests.pageOf(TvTests.nextStarted()));
    }

    @Test
    public void settingsSectionOffersLoginAndThenLogout() {
        ActivityController<? extends Activity> tv = TvTests.startTv();
        TvTests.logIn(tv, "ola@example.com", "secret2");
        SettingsFragment settings = (SettingsFragment) ((TVMainFragment) TvTests.page(tv.get())).getMainFragment();
        assertTrue(TestApp.waitFor(() -> TestApp.visibleTexts(settings.getView()).contains("ola@example.com")));
        TvTests.clickText(settings.getView(), "Logg ut");
        assertTrue(TestApp.waitFor(() -> TestApp.visibleTexts(settings.getView()).contains("Logg inn")));
    }

    @SuppressWarnings("unchecked")
    private static <T> int indexWhere(List<Object> items, java.util.function.Predicate<T> test) {
        for (int i = 0; i < items.size(); i++) {
            if (test.test((T) items.get(i))) {
                return i;
            }
        }
        throw new AssertionError("no such item in " + items);
    }
}
