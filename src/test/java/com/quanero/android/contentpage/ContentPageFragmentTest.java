/*
 * Robolectric UI tests that start the app against the test server and check what the content
 * page's RecyclerView shows on the start and sport tabs. They check which view holder class fills
 * each row, which texts are visible, how the personal rows change with login, favourites and watch
 * progress, and which activity and extras each tap launches. Rows are read through ContentPages,
 * which waits for the adapter to have items and lays the list out on one tall screen so every row
 * is bound. Each tap is followed by its own nextStarted call, which takes one intent from
 * Robolectric's record of started activities.
 */
package com.quanero.android.contentpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quanero.android.TestApp;
import com.quanero.android.categorydetails.CategoryDetailsActivity;
import com.quanero.android.contentpage.blocks.BigItemBlockViewHolder;
import com.quanero.android.contentpage.blocks.CategoryBlockViewHolder;
import com.quanero.android.contentpage.blocks.ContentBlockViewHolder;
import com.quanero.android.contentpage.blocks.EmptyBlockViewHolder;
import com.quanero.android.contentpage.blocks.FeatureBoxBlockVariantBViewHolder;
import com.quanero.android.contentpage.blocks.FeatureItemViewHolder;
import com.quanero.android.contentpage.blocks.ProgramListBlockViewHolder;
import com.quanero.android.contentpage.blocks.UpsellBlockViewHolder;
import com.quanero.android.login.LoginActivityContainer;
import com.quanero.android.main.MainActivity;
import com.quanero.android.seriespage.SeriesActivity;
import com.quanero.android.seriespage.SeriesPageTest;
import com.quanero.android.videoplayer.exoplayer.ExoPlayerActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import no.quanero.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ContentPageFragmentTest {
    /**
     * Prefix of every page link the tests expect in the extras of launched intents.
     */
    private static final String SERVER = "http://127.0.0.1:8310";

    @Before
    public void setUp() {
        // Runs before each test, so every test starts from a reset startup with the server already
        // running, then starts the app itself.
        TestApp.resetStartup();
        TestApp.startServer();
    }

    /**
     * Maps each row to its runtime class, so a whole row order can be checked with one
     * assertEquals against a list of classes; no rows gives an empty list.
     */
    private static List<Class<?>> holderTypes(List<ContentItemViewHolder> rows) {
        List<Class<?>> types = new ArrayList<>();
        for (ContentItemViewHolder row : rows) {
            types.add(row.getClass());
        }
        return types;
    }

    /**
     * A row's cards live in a nested RecyclerView with id block_list inside the row's item view;
     * findViewById gives null when a row has no such list.
     */
    private static RecyclerView cards(ContentItemViewHolder row) {
        return row.itemView.findViewById(R.id.block_list);
    }

    @Test
    public void startTabShowsTheStartPageRowsWithTitlesAndCards() {
        Activity main = TestApp.startApp().get();
        // Logged out on a phone the page has seven rows; the same page on a tablet or logged in
        // gives a different count.
        List<ContentItemViewHolder> rows = ContentPages.rows(main);
        // Logged out on a phone: the continue-watching row is the login upsell, the other personal rows are left out.
        assertEquals(Arrays.asList(FeatureBoxBlockVariantBViewHolder.class, UpsellBlockViewHolder.class, ContentBlockViewHolder.class,
                ContentBlockViewHolder.class, ContentBlockViewHolder.class, CategoryBlockViewHolder.class, CategoryBlockViewHolder.class), holderTypes(rows));
        // Texts are gathered over the whole root list, so row titles and card titles are checked
        // together rather than row by row.
        List<String> texts = TestApp.visibleTexts(main.findViewById(R.id.contentpage_root_list));
        for (String shown : new String[] {"Fjellet", "Nye episoder", "Derby", "Vinterkos", "Se alle", "Redaksjonen anbefaler", "Nordlys", "Kategorier", "Drama", "Kanaler"}) {
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }
        // The page's progress bar must be gone once rows are shown.
        assertEquals(View.GONE, main.findViewById(R.id.contentpage_progressbar).getVisibility());
    }

    /**
     * The qualifiers give a 720dp smallest width, a tablet layout, where row 0 becomes a
     * ProgramListBlockViewHolder and the upsell row is dropped, so seven phone rows become six.
     */
    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp")
    public void tabletStartTabShowsTheWideFeatureBoxAndLeavesThePersonalRowsOutWhenLoggedOut() {
        List<ContentItemViewHolder> rows = ContentPages.rows(TestApp.startApp().get());
        assertEquals(Arrays.asList(ProgramListBlockViewHolder.class, ContentBlockViewHolder.class, ContentBlockViewHolder.class,
                ContentBlockViewHolder.class, CategoryBlockViewHolder.class, CategoryBlockViewHolder.class), holderTypes(rows));
        // The wide first row shows its own program title.
        assertTrue(TestApp.visibleTexts(rows.get(0).itemView).contains("Kjøkkenkamp"));
    }

    @Test
    public void sportTabShowsTheSportRowsWithTheLiveRowAtTheLiveMatch() {
        Activity main = TestApp.startApp().get();
        // Waits for the start page's rows first, so the tab switch happens after the first page
        // has loaded.
        ContentPages.rows(main);
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_sports_page);
        // Until the visible fragment reports the "sport" tracking name, rows(main) could still
        // return the start page's rows.
        TestApp.waitFor(() -> ContentPages.page(main).getPageTrackingName().equals("sport"));
        List<ContentItemViewHolder> rows = ContentPages.rows(main);
        // Five rows: a feature item, the live row at index 1, two big item rows and one more
        // content row.
        assertEquals(Arrays.asList(FeatureItemViewHolder.class, ContentBlockViewHolder.class, BigItemBlockViewHolder.class,
                BigItemBlockViewHolder.class, ContentBlockViewHolder.class), holderTypes(rows));
        List<String> texts = TestApp.visibleTexts(main.findViewById(R.id.contentpage_root_list));
        for (String shown : new String[] {"Klipp", "Alle målene fra runde 1", "Flere klipp", "Sportsprogrammer", "Høydepunkter og analyse fra Eliteserien."}) {
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }
        // The live match is the third of the live row: the row starts there, with yesterday's match scrolled away.
        RecyclerView live = cards(rows.get(1));
        // The condition is never true, so this simply waits the full 100 ms, letting the live row
        // move to its starting card before its visible texts are read.
        TestApp.waitFor(() -> false, 100);
        List<String> liveTexts = TestApp.visibleTexts(live);
        // The live match is on screen and the earlier match to its left is not, which shows the
        // row is scrolled to its start position.
        assertTrue(liveTexts.toString(), liveTexts.contains("Eliteserien: Brann – Rosenborg") && !liveTexts.contains("Eliteserien: Sarpsborg – Bodø/Glimt"));
        // Adapter position 2 is the third card, the live match; its first visible text must be the
        // player's live label.
        assertEquals(main.getString(R.string.videoplayer_live), TestApp.visibleTexts(live.findViewHolderForAdapterPosition(2).itemView).get(0));
    }

    @Test
    public void theSportTabShowsTheServersTechNoticeForItsSection() {
        Activity main = TestApp.startApp().get();
        View screen = main.getWindow().getDecorView();
        ContentPages.rows(main);
        // A never-true wait of 500 ms gives any notice time to appear, so the absence check below
        // means the start tab truly has none.
        TestApp.waitFor(() -> false, 500);
        assertTrue(!TestApp.visibleTexts(screen).contains("Forsinkelser i direktesendingene"));
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_sports_page);
        // The notice appears only once the sport tab is selected; waitFor returns true as soon as
        // the text is visible.
        assertTrue(TestApp.waitFor(() -> TestApp.visibleTexts(screen).contains("Forsinkelser i direktesendingene")));
        // The action reads on the bar: their colours differ.
        TextView action = screen.findViewById(R.id.snackbar_action);
        // The action's parent's parent is the bar whose background is read as a ColorDrawable; any
        // other background type makes this cast throw. The bar colour and the action's text colour
        // must differ.
        assertNotEquals(((ColorDrawable) ((View) action.getParent().getParent()).getBackground()).getColor(), action.getCurrentTextColor());
        // Tapping the notice's action starts an intent whose data is the server's status link.
        TestApp.clickText(screen, main.getString(R.string.tech_notification_action));
        assertEquals("https://status.example.com/direkte", ContentPages.nextStarted().getDataString());
    }

    @Test
    public void personalRowsFollowTheLoginFavouritesAndProgress() {
        // The controller is kept so the activity can later be paused, stopped and restarted around
        // playback.
        ActivityController<? extends Activity> start = TestApp.startApp();
        Activity main = start.get();
        // Logged out, row 1 is the login upsell.
        assertTrue(ContentPages.rows(main).get(1) instanceof UpsellBlockViewHolder);
        // After a visit to the My tab, the login broadcast brings the user's rows: nothing watched, no favourites yet, and recommendations.
        BottomNavigationView tabs = main.findViewById(R.id.bottom_navigation);
        // The My tab is visited and the start tab shown again, each waited for until its list
        // exists, before signing up.
        tabs.setSelectedItemId(R.id.nav_my_quanero);
        assertTrue(TestApp.waitFor(() -> main.findViewById(R.id.my_quanero_list) != null));
        tabs.setSelectedItemId(R.id.nav_start_page);
        assertTrue(TestApp.waitFor(() -> main.findViewById(R.id.contentpage_root_list) != null));
        TestApp.signUp(true);
        // Logged in, the page grows from seven rows to nine; row 1, continue watching, is an empty
        // block since nothing has been watched yet.
        assertTrue(TestApp.waitFor(() -> ContentPages.rows(main).size() == 9 && ContentPages.rows(main).get(1) instanceof EmptyBlockViewHolder));
        // Row 3, favourites, is also empty before any favourite is made.
        assertTrue(ContentPages.rows(main).get(3) instanceof EmptyBlockViewHolder);
        assertTrue(TestApp.visibleTexts(ContentPages.row(main, "Anbefalt for deg").itemView).contains("Fjellet"));

        // Fjellet made a favourite on its series page.
        View favourite = SeriesPageTest.openSeries((MainActivity) main, 101, "Fjellet").findViewById(R.id.series_favorite_toggle);
        favourite.performClick();
        // The toggle shows as selected once the change has gone through; only then is the start
        // page's favourites row checked.
        assertTrue(TestApp.waitFor(favourite::isSelected));
        // With one favourite, row 3 turns from an empty block into a content block whose first two
        // texts are its title and the program.
        assertTrue(TestApp.waitFor(() -> ContentPages.rows(main).get(3) instanceof ContentBlockViewHolder));
        assertEquals(Arrays.asList("Mine favoritter", "Fjellet"), TestApp.visibleTexts(ContentPages.rows(main).get(3).itemView).subList(0, 2));

        // Half of an episode watched in the player, and back on the start tab.
        start.pause().stop();
        TestApp.watch("2002", 15_000);
        start.restart().resume();
        // Row 1 now shows the watched episode instead of the empty block.
        assertTrue(TestApp.waitFor(() -> TestApp.visibleTexts(ContentPages.rows(main).get(1).itemView).contains("Raset")));
        View card = cards(ContentPages.rows(main).get(1)).getChildAt(0);
        int progress = ((ProgressBar) card.findViewById(R.id.startpage_video_progress)).getProgress();
        // 15,000 ms watched is about half of the episode, so the bar must read between 50 and 59,
        // which leaves room for rounding.
        assertTrue("progress " + progress, progress >= 50 && progress < 60);
        // After being watched, Fjellet is no longer offered in the recommendations row.
        assertTrue(!TestApp.visibleTexts(ContentPages.row(main, "Anbefalt for deg").itemView).contains("Fjellet"));

        // Removing the only program leaves the continue-watching row empty.
        card.findViewById(R.id.startpage_video_remove).performClick();
        assertTrue(TestApp.waitFor(() -> ContentPages.rows(main).get(1) instanceof EmptyBlockViewHolder));
    }

    @Test
    public void cardTapsOpenTheSeriesPageThePlayerACategoryAThemeOrTheSignup() {
        Activity main = TestApp.startApp().get();
        List<ContentItemViewHolder> rows = ContentPages.rows(main);
        // The first card of the feature box at row 0 opens the series page, with the series link
        // as its extra.
        cards(rows.get(0)).getChildAt(0).performClick();
        Intent series = ContentPages.nextStarted();
        assertEquals(SeriesActivity.class.getName(), series.getComponent().getClassName());
        assertEquals(SERVER + "/page/series/101", series.getStringExtra("SERIES_PAGE_URL"));

        // A card in the new-episodes row goes straight to the player with a play link.
        cards(ContentPages.row(main, "Nye episoder")).getChildAt(0).performClick();
        Intent player = ContentPages.nextStarted();
        assertEquals(ExoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(SERVER + "/page/player/2312", player.getStringExtra("PLAY_LINK"));

        // Row 5 is the first category row; tapping a category opens its details with both the page
        // link and the name as extras.
        TestApp.clickText(rows.get(5).itemView, "Drama");
        Intent category = ContentPages.nextStarted();
        assertEquals(CategoryDetailsActivity.class.getName(), category.getComponent().getClassName());
        assertEquals(SERVER + "/page/category/10", category.getStringExtra("EXTRA_PAGE_URL"));
        assertEquals("Drama", category.getStringExtra("EXTRA_CATEGORY_NAME"));

        // Row 3 is the theme row; its "Se alle" link opens the theme page.
        TestApp.clickText(rows.get(3).itemView, "Se alle");
        Intent theme = ContentPages.nextStarted();
        assertEquals(ThemePageActivity.class.getName(), theme.getComponent().getClassName());
        assertEquals(SERVER + "/page/theme/vinterkos", theme.getStringExtra("EXTRA_PAGE_URL"));

        // Row 1 is still the upsell here, since the user is logged out, and its create-account
        // button opens login in signup mode.
        rows.get(1).itemView.findViewById(R.id.startpage_login_create_account_button).performClick();
        Intent signup = ContentPages.nextStarted();
        assertEquals(LoginActivityContainer.class.getName(), signup.getComponent().getClassName());
        assertEquals("signup", signup.getStringExtra("mode"));

        // On the sport tab a clip and a live match play.
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_sports_page);
        TestApp.waitFor(() -> ContentPages.page(main).getPageTrackingName().equals("sport"));
        // On the sport tab both a clip and, in row 1, the live match start the player, each with
        // its own program id in the play link.
        TestApp.clickText(ContentPages.row(main, "Klipp").itemView, "Alle målene fra runde 1");
        assertEquals(SERVER + "/page/player/2351", ContentPages.nextStarted().getStringExtra("PLAY_LINK"));
        TestApp.clickText(ContentPages.rows(main).get(1).itemView, "Eliteserien: Brann – Rosenborg");
        assertEquals(SERVER + "/page/player/3001", ContentPages.nextStarted().getStringExtra("PLAY_LINK"));
    }
}
