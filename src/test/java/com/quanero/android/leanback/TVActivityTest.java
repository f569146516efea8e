/*
 * Checks how the TV activity chooses its page. A launcher start shows the browse screen with four
 * side sections and a search orb. Each Navigator call starts a new TVActivity whose page fragment
 * and page URL argument match the call. Recommendation URIs and app links lead to a series page,
 * the player or back to the browse screen. Pages the app opens are followed through the next
 * started intent.
 */
package com.quanero.android.leanback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.ObjectAdapter;

import com.quanero.android.TestApp;
import com.quanero.android.common.data.rest.dto.ProgramObject;
import com.quanero.android.leanback.formatpage.SeriesDetailsFragment;
import com.quanero.android.leanback.recommendation.uris.RecommendationUris;
import com.quanero.android.leanback.search.TVSearchActivity;
import com.quanero.android.leanback.startpage.TVContentPageFragment;
import com.quanero.android.leanback.startpage.TVMainFragment;

import java.util.Arrays;

import no.quanero.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-television")
public class TVActivityTest {
    private static final String FJELLET = TvTests.SERVER + "/page/series/101";

    @Before
    public void setUp() {
        TvTests.television();
    }

    @Test
    public void launcherOpensTheBrowseScreenWithItsSectionsAndSearch() {
        Activity tv = TvTests.startTv().get();
        TVMainFragment main = TvTests.page(tv);
        assertEquals(Arrays.asList("Forside", "Sport", "Alle programmer", "Innstillinger"),
                TestApp.visibleTexts(main.getHeadersSupportFragment().getView()));
        // The wait needs both the content fragment type and at least one row before the search orb
        // is tried.
        assertTrue(TestApp.waitFor(() -> main.getMainFragment() instanceof TVContentPageFragment
                && ((TVContentPageFragment) main.getMainFragment()).getAdapter().size() > 0));

        // Clicking the title orb only records a start of the search activity, which is then
        // checked by its class name.
        tv.findViewById(R.id.title_orb).performClick();
        assertEquals(TVSearchActivity.class.getName(), TvTests.nextStarted().getComponent().getClassName());
    }

    @Test
    public void onCreateOpensThePageThatItsIntentNames() {
        Activity tv = TvTests.startTv().get();
        ObjectAdapter latest = ((TVContentPageFragment) ((TVMainFragment) TvTests.page(tv)).getMainFragment()).getAdapter();
        TestApp.waitFor(() -> latest.size() > 1);
        // The first card of row 1 serves as the program handed to the login and age-restriction
        // pages.
        ProgramObject episode = (ProgramObject) ((androidx.leanback.widget.ListRow) latest.get(1)).getAdapter().get(0);

        // Each Navigator call records one intent that assertPage follows, so calls and checks must
        // alternate; otherwise the next intent read would belong to an earlier call.
        TVActivity.Navigator.showSeriesPage(tv, FJELLET);
        assertPage(SeriesDetailsFragment.class, FJELLET);
        TVActivity.Navigator.showCategoryDetailsPage(tv, TvTests.SERVER + "/page/category/10");
        assertPage(ContentBrowseFragment.class, TvTests.SERVER + "/page/category/10");
        TVActivity.Navigator.showLoginPage(tv, episode);
        // The login page gets no URL; its program travels as a parcelable argument, and only the
        // ids are compared.
        assertEquals(episode.getId(), ((ProgramObject) assertPage(LoginFragment.class, null).getArguments()
                .getParcelable(TVActivity.EXTRA_PLAY_PROGRAM)).getId());
        TVActivity.Navigator.showAgeRestrictionPage(tv, episode);
        assertPage(AgeRestrictionFragment.class, null);

        // A recommendation URI names the page URL and the page in its path.
        Intent recommendation = new Intent(Intent.ACTION_VIEW, RecommendationUris.INSTANCE.buildPageUri(FJELLET, "series_page"), tv, TVActivity.class);
        Activity series = TestApp.follow(recommendation).get();
        assertEquals(FJELLET, TvTests.page(series).getArguments().getString(TVActivity.EXTRA_PAGE_URL));
        assertTrue(TestApp.waitFor(() -> TestApp.visibleTexts(series.getWindow().getDecorView()).contains("Fjellet")));

        // A recommendation URI with no page in its path falls back to the browse screen.
        Intent noPage = new Intent(Intent.ACTION_VIEW, Uri.parse("tvrecommendation://tvapp.example"), tv, TVActivity.class);
        assertTrue(TvTests.page(TestApp.follow(noPage).get()) instanceof TVMainFragment);
    }

    @Test
    public void linksStartTheAppOnTheirSeriesPageOrPlayTheirProgram() {
        Activity linked = TvTests.startTv("quanero://open/serier/fjellet").get();
        assertTrue(TvTests.page(linked) instanceof TVMainFragment);
        // The link first shows the browse screen and starts the series page after that, so the
        // test waits for that start before following it.
        assertTrue(TestApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Activity series = TvTests.openNext();
        assertEquals(FJELLET, TvTests.page(series).getArguments().getString(TVActivity.EXTRA_PAGE_URL));
        assertTrue(TestApp.waitFor(() -> TestApp.visibleTexts(series.getWindow().getDecorView()).contains("Fjellet")));

        TvTests.startTv("quanero://open/programmer/fjellet/2001");
        // A one-element array lets the lambda keep the intent it polled, since captured locals
        // must be effectively final.
        Intent[] next = new Intent[1];
        assertTrue(TestApp.waitFor(() -> (next[0] = TvTests.nextStarted()) != null));
        assertEquals("ExoPlayerActivity " + TvTests.SERVER + "/page/player/2001", TvTests.playerOf(next[0]));
    }

    /**
     * Follows the next started intent and asserts the page fragment's exact class. When url is
     * non-null it also asserts the page URL argument, then returns the fragment for further
     * checks.
     */
    private static Fragment assertPage(Class<? extends Fragment> type, String url) {
        Fragment page = TvTests.page(TvTests.openNext());
        assertEquals(type, page.getClass());
        if (url != null) {
            assertEquals(url, page.getArguments().getString(TVActivity.EXTRA_PAGE_URL));
        }
        return page;
    }
}
