/*
 * Exercises the series details page for a logged-in viewer, a logged-out viewer and a series that
 * fails to load. The logged-in case seeds stream progress on the server, logs in through the
 * settings section and then uses the action buttons to play, mark a favourite and switch season.
 * open() starts the page and waits for its rows. episodes() and labels() flatten the episode row
 * and the action row into lists for the assertions.
 */
package com.quanero.android.leanback.formatpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import com.google.gson.JsonObject;
import com.quanero.android.TestApp;
import com.quanero.android.common.data.rest.dto.ProgramObject;
import com.quanero.android.common.data.rest.dto.StreamProgress;
import com.quanero.android.leanback.ErrorDialogFragment;
import com.quanero.android.leanback.TVActivity;
import com.quanero.android.leanback.TvTests;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import no.quanero.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-television")
public class SeriesDetailsFragmentTest {
    private static final String FJELLET = TvTests.SERVER + "/page/series/101";

    @Before
    public void setUp() {
        TvTests.television();
    }

    @Test
    public void loggedInUserPlaysTheLatestEpisodePicksASeasonAndKeepsTheSeriesAsFavourite() {
        // A nanoTime suffix gives each run its own address, so the signup uses an address no
        // earlier run used.
        String email = "tv-series-" + System.nanoTime() + "@example.com";
        JsonObject user = TvTests.newUser(email, "pw");
        // Stores progress 645 of 2580 on episode 2002 before the app starts, so the page can show
        // it and offer to play that episode.
        TvTests.callAs(user, "PUT", "/progress/2002", "{\"position\":645,\"duration\":2580}");
        ActivityController<? extends Activity> main = TvTests.startTv();
        TvTests.logIn(main, email, "pw");
        Activity tv = main.get();
        SeriesDetailsFragment details = open(tv, FJELLET);
        ObjectAdapter rows = details.getAdapter();
        ObjectAdapter actions = ((DetailsOverviewRow) rows.get(1)).getActionsAdapter();
        // Actions, rows and the second episode's progress arrive separately, so all three are
        // awaited together before any check.
        assertTrue(TestApp.waitFor(() -> actions.size() == 3 && rows.size() == 5 && episodes(rows).get(1).getSecond() != null));

        assertEquals("Fjellet", ((TVSeriesPageTitleRow) rows.get(0)).getTitle());
        assertEquals("[Spill av Raset, Sesong 1, Favoritt]", labels(actions).toString());
        // Worked check: 645 * 100 / 2580 = 25, the seeded progress as a percentage.
        assertEquals(25, ((StreamProgress) episodes(rows).get(1).getSecond()).getPosition() * 100 / 2580);
        assertEquals("Lignende serier", ((ListRow) rows.get(rows.size() - 1)).getHeaderItem().getName());

        // Buttons in this grid are clicked by index: 0 plays, 1 opens the season picker and 2
        // toggles the favourite.
        HorizontalGridView buttons = details.getView().findViewById(R.id.details_overview_actions);
        TvTests.click(buttons, 0);
        assertEquals("ExoPlayerActivity " + TvTests.SERVER + "/page/player/2002", TvTests.playerOf(TvTests.nextStarted()));

        TvTests.click(buttons, 2);
        // Drawables are compared by ConstantState because each load yields a new instance; the
        // same state means the solid heart is shown.
        assertTrue(TestApp.waitFor(() -> ((Action) actions.get(2)).getIcon().getConstantState()
                == AppCompatResources.getDrawable(tv, R.drawable.ic_tv_heart_solid).getConstantState()));
        assertEquals("101", TvTests.callAs(user, "GET", "/favourites", null).getAsJsonObject("container")
                .getAsJsonArray("items").get(0).getAsJsonObject().get("id").getAsString());

        TvTests.click(buttons, 1);
        AlertDialog seasons = ShadowAlertDialog.getLatestAlertDialog();
        // Dialog item 1 is the second season; the episode row reloads with 2011 first, and the
        // season action's label changes.
        shadowOf(seasons).clickOnItem(1);
        assertTrue(TestApp.waitFor(() -> "2011".equals(episodes(rows).get(0).getFirst().getId())));
        assertEquals("Sesong: 2", labels(actions).get(1));
    }

    @Test
    public void loggedOutUserPlaysAnEpisodeAndIsSentToLoginForAFavourite() {
        Activity tv = TvTests.startTv().get();
        SeriesDetailsFragment details = open(tv, FJELLET);
        ObjectAdapter rows = details.getAdapter();
        assertTrue(TestApp.waitFor(() -> rows.size() == 5));
        ObjectAdapter actions = ((DetailsOverviewRow) rows.get(1)).getActionsAdapter();
        // Logged out, only the favourite action appears, and the series image must become the
        // window background.
        assertEquals("[Favoritt]", labels(actions).toString());
        assertTrue("series image as background", TestApp.waitFor(() -> BackgroundManager.getInstance(details.getActivity()).getDrawable() != null));

        TvTests.clickInRow(details.getRowsSupportFragment(), 2, 0);
        assertEquals("ExoPlayerActivity " + TvTests.SERVER + "/page/player/2001", TvTests.playerOf(TvTests.nextStarted()));
        // Logged out, the favourite action sits at index 0 and opens the login page, which carries
        // no page URL, hence the null.
        TvTests.click(details.getView().findViewById(R.id.details_overview_actions), 0);
        assertEquals("LOGIN null", TvTests.pageOf(TvTests.nextStarted()));
    }

    @Test
    public void aSeriesPageThatFailsToLoadShowsTheErrorDialog() {
        Activity tv = TvTests.startTv().get();
        // A series id the server does not know makes the page load fail.
        TVActivity.Navigator.showSeriesPage(tv, TvTests.SERVER + "/page/series/none");
        Activity page = TvTests.openNext();
        assertTrue(TestApp.waitFor(() -> TvTests.page(page) instanceof ErrorDialogFragment));
        assertTrue(TestApp.visibleTexts(TvTests.page(page).getView()).contains(page.getString(R.string.unknown_error)));
        TvTests.clickText(TvTests.page(page).getView(), page.getString(R.string.tv_dialog_dismiss));
        // A condition that never holds lets the wait run out its 200 limit, giving the dismissal
        // time to take effect before the check.
        TestApp.waitFor(() -> false, 200);
        assertFalse(TvTests.page(page) instanceof ErrorDialogFragment);
    }

    private static SeriesDetailsFragment open(Activity tv, String url) {
        TVActivity.Navigator.showSeriesPage(tv, url);
        SeriesDetailsFragment details = TvTests.page(TvTests.openNext());
        // More than two rows means the episode row at index 2, which episodes() reads, exists.
        assertTrue(TestApp.waitFor(() -> details.getAdapter().size() > 2));
        return details;
    }

    @SuppressWarnings("unchecked")
    private static List<Pair<ProgramObject, Object>> episodes(ObjectAdapter rows) {
        List<Pair<ProgramObject, Object>> out = new ArrayList<>();
        for (Object item : TvTests.items(((ListRow) rows.get(2)).getAdapter())) {
            out.add(item instanceof Pair ? (Pair<ProgramObject, Object>) item : new Pair<>((ProgramObject) item, null));
        }
        return out;
    }

    private static List<String> labels(ObjectAdapter actions) {
        List<String> out = new ArrayList<>();
        for (Object action : TvTests.items(actions)) {
            out.add(String.valueOf(((Action) action).getLabel1()));
        }
        return out;
    }
}
