/*
 * Compares the start page rows against the server's page for a logged-out viewer and for a
 * logged-in one with seeded progress and a favourite. describe() turns each row into one string:
 * row class, header name, card presenter class and first card title. A whole page is then checked
 * with one list comparison.
 */
package com.quanero.android.leanback.startpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Row;

import com.google.gson.JsonObject;
import com.quanero.android.TestApp;
import com.quanero.android.common.data.rest.dto.ProgramObject;
import com.quanero.android.leanback.TvTests;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-television")
public class TVContentPageFragmentTest {
    @Before
    public void setUp() {
        TvTests.television();
    }

    @Test
    public void startPageShowsItsBlocksAsRowsWithoutPersonalRowsWhenLoggedOut() {
        ObjectAdapter rows = startRows(TvTests.startTv().get());
        // Six rows: the feature box header and five list rows, with no personal rows while logged
        // out.
        assertTrue(TestApp.waitFor(() -> rows.size() == 6));
        assertEquals(Arrays.asList(
                "HeaderRow null TVFeatureBoxCardPresenter Fjellet",
                "ListRow Nye episoder TVSeriesCardPresenter Derby",
                "ListRow Vinterkos VideoCardPresenter Fjellet",
                "ListRow Redaksjonen anbefaler VideoCardPresenter Fjellet",
                "ListRow Kategorier CategoryCardPresenter Drama",
                "ListRow Kanaler CategoryCardPresenter Quanero"), describe(rows));
    }

    @Test
    public void personalRowsGoAtTheirPagePositionsForALoggedInUser() {
        String email = "tv-rows-" + System.nanoTime() + "@example.com";
        JsonObject user = TvTests.newUser(email, "pw");
        // Progress on episode 2002 and favourite 102 seed the personal rows Fortsett å se and Mine
        // favoritter.
        TvTests.callAs(user, "PUT", "/progress/2002", "{\"position\":600,\"duration\":2580}");
        TvTests.callAs(user, "PUT", "/favourites/102", null);
        ActivityController<? extends Activity> tv = TvTests.startTv();
        TvTests.logIn(tv, email, "pw");
        // Logging in leaves the browse screen on the settings section, so the start page is
        // selected again and the page it then shows is read.
        ObjectAdapter rows = ((TVContentPageFragment) TvTests.showSection(tv.get(), TVMainFragment.Section.START_PAGE)).getAdapter();

        // Nine rows: the six public rows plus three personal rows, each placed at its own position
        // among them.
        assertTrue(TestApp.waitFor(() -> rows.size() == 9));
        assertEquals(Arrays.asList(
                "HeaderRow null TVFeatureBoxCardPresenter Fjellet",
                "SeriesRow Fortsett å se VideoCardPresenter Raset",
                "ListRow Nye episoder TVSeriesCardPresenter Derby",
                "ProgramRow Mine favoritter TVSeriesCardPresenter Kjøkkenkamp",
                "ListRow Vinterkos VideoCardPresenter Fjellet",
                "RecommendationsRow Anbefalt for deg TVSeriesCardPresenter Fjellet",
                "ListRow Redaksjonen anbefaler VideoCardPresenter Fjellet",
                "ListRow Kategorier CategoryCardPresenter Drama",
                "ListRow Kanaler CategoryCardPresenter Quanero"), describe(rows));
        // Index 3 is the favourites row, holding only the one favourite seeded above; index 5 is
        // the recommendations row.
        assertEquals(1, ((ListRow) rows.get(3)).getAdapter().size());
        assertEquals(4, ((ListRow) rows.get(5)).getAdapter().size());
    }

    private static ObjectAdapter startRows(Activity tv) {
        TVMainFragment main = TvTests.page(tv);
        // Waits until the main fragment is the content page, since the cast below needs it.
        assertTrue(TestApp.waitFor(() -> main.getMainFragment() instanceof TVContentPageFragment));
        return ((TVContentPageFragment) main.getMainFragment()).getAdapter();
    }

    /** Each row: its class, header, card presenter and first card's title. */
    private static List<String> describe(ObjectAdapter rows) {
        List<String> out = new ArrayList<>();
        for (Object item : TvTests.items(rows)) {
            ListRow row = (ListRow) item;
            // An empty row gives a null first card, which appears as the text null in the
            // description.
            Object first = row.getAdapter().size() == 0 ? null : row.getAdapter().get(0);
            // Programs and categories give their title; any other card is described by
            // String.valueOf.
            String title = first instanceof ProgramObject ? ((ProgramObject) first).getTitle()
                    : first instanceof com.quanero.android.common.data.rest.dto.CategoryChannel
                    ? ((com.quanero.android.common.data.rest.dto.CategoryChannel) first).getTitle() : String.valueOf(first);
            out.add(row.getClass().getSimpleName() + " " + (((Row) row).getHeaderItem() == null ? null : row.getHeaderItem().getName())
                    + " " + row.getAdapter().getPresenter(first).getClass().getSimpleName() + " " + title);
        }
        return out;
    }
}
