/*
 * Robolectric tests of the series page against the content server at SERVER. They cover how the
 * page is reached (a start-tab card, a direct launch, or a program tap), what its header, season
 * list, tabs and episode rows show, and which screens and player links its taps start. Each test
 * resets startup state and starts the server, then starts MainActivity. The shared helpers open a
 * series and wait for it to settle, read rows and visible texts, force a layout pass, check that
 * the next started screen is the player for a program id, and sign up a user.
 * SeriesPageVariantBTest and SeriesViewModelTest reuse several of them.
 */
package com.quanero.android.seriespage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.quanero.android.TestApp;
import com.quanero.android.contentpage.ThemePageActivity;
import com.quanero.android.episodepage.EpisodeActivity;
import com.quanero.android.formatpage.EpisodeListActivity;
import com.quanero.android.login.LoginActivityContainer;
import com.quanero.android.login.model.UserLoginResponse;
import com.quanero.android.main.MainActivity;
import com.quanero.android.videoplayer.exoplayer.ExoPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import no.quanero.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The series page and what it opens, from the start tab or all programs, against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SeriesPageTest {
    /**
     * Package-private so the other series tests build the same expected URLs from one base.
     */
    static final String SERVER = "http://127.0.0.1:8310";

    @Before
    public void setUp() {
        TestApp.resetStartup();
        TestApp.startServer();
    }

    @Test
    public void startTabCardOpensItsSeriesPageWithSeasonsAndEpisodes() {
        MainActivity main = startApp();
        RecyclerView rows = main.findViewById(R.id.contentpage_root_list);
        // Waits until the start tab's adapter holds more than four rows before searching them.
        assertTrue(TestApp.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 4));
        View card = null;
        // Each position is scrolled into view first, because findViewHolderForAdapterPosition
        // returns null for a row that is not laid out. The loop stops at the first row titled as
        // wanted.
        for (int i = 0; card == null && i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            // A fixed 100 ms wait lets the scroll lay the row out.
            TestApp.waitFor(() -> false, 100);
            RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(i);
            TextView title = row == null ? null : row.itemView.findViewById(R.id.block_title);
            // contentEquals compares against the CharSequence from getText without converting it
            // to a String.
            if (title != null && "Redaksjonen anbefaler".contentEquals(title.getText())) {
                card = ((RecyclerView) row.itemView.findViewById(R.id.block_list)).getChildAt(0);
            }
        }
        // If no row carried that title, card is still null here and the click throws a
        // NullPointerException.
        card.performClick();

        Activity page = TestApp.follow(shadowOf(main).getNextStartedActivity()).get();
        assertTrue(waitForText(page, "Ankomst"));
        assertEquals("Fjellet", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());
        // The season list's visible texts must be exactly these two, in this order.
        assertEquals(List.of("Sesong 1", "Sesong 2"), TestApp.visibleTexts(page.findViewById(R.id.series_seasons_recyclerview)));
        TabLayout tabs = page.findViewById(R.id.format_clip_tabs);
        assertEquals("Sesong 1", tabs.getTabAt(0).getText().toString());
        assertEquals("Klipp", tabs.getTabAt(1).getText().toString());
        // The description is shown with the current season's name appended after a space and a
        // line break.
        assertEquals("Et lite fjellsamfunn skjuler en gammel hemmelighet. \nSesong 1",
                ((TextView) page.findViewById(R.id.format_description)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.series_channel_logo).getVisibility());

        // Tapping the theme logo must start ThemePageActivity with the theme page URL in
        // EXTRA_PAGE_URL.
        page.findViewById(R.id.format_theme_logo).performClick();
        Intent theme = shadowOf(page).getNextStartedActivity();
        assertEquals(ThemePageActivity.class.getName(), theme.getComponent().getClassName());
        assertEquals(SERVER + "/page/theme/vinterkos", theme.getStringExtra("EXTRA_PAGE_URL"));
    }

    @Test
    public void aPageTheServerCannotGiveShowsTheErrorSnackbar() {
        MainActivity main = startApp();
        // Launches a series id for which the server has no page, so the page must show the
        // unavailable-content error.
        SeriesActivity.launcher.launch(main, SERVER + "/page/series/999", "");
        Activity page = TestApp.follow(shadowOf(main).getNextStartedActivity()).get();
        assertTrue(waitForText(page, page.getString(R.string.error_content_unavailable)));
    }

    @Test
    public void pickingASeasonReloadsThePageWithTheSpinnerOnThePickedRow() {
        Activity page = openSeries(startApp(), 101, "Fjellet");
        RecyclerView seasons = page.findViewById(R.id.series_seasons_recyclerview);
        // Taps the second season, at adapter position 1.
        seasons.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The spinner change is bound only on the next layout pass, so the layout is forced before
        // the spinner is read.
        relayout(seasons);
        View spinner = seasons.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.season_item_loading);
        assertEquals(View.VISIBLE, spinner.getVisibility());

        // The reload swaps in the second season's episodes; the first season's episode title must
        // be gone.
        assertTrue(waitForText(page, "Vinteren kommer"));
        assertFalse(texts(page).contains("Ankomst"));
        // The row is looked up again after the reload, and its spinner must now be hidden.
        assertEquals(View.GONE, seasons.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.season_item_loading).getVisibility());
    }

    @Test
    public void showAllListsEveryEpisodeAndTheChosenTabComesBackAsTheClipGrid() {
        Activity page = openSeries(startApp(), 101, "Fjellet");
        RecyclerView list = page.findViewById(R.id.episode_list_recyclerview);
        // The page lists 5 episodes. The show-all list below must hold 6, one more than the page
        // shows.
        assertEquals(5, list.getAdapter().getItemCount());
        page.findViewById(R.id.episode_list_show_all).performClick();

        // Show-all is started for a result, so it is read with getNextStartedActivityForResult.
        Intent showAll = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(EpisodeListActivity.class.getName(), showAll.getComponent().getClassName());
        Activity all = TestApp.follow(showAll).get();
        assertTrue(waitForText(all, "Avskjeden"));
        assertEquals(6, ((RecyclerView) all.findViewById(R.id.episode_list_recyclerview)).getAdapter().getItemCount());
        ((TabLayout) all.findViewById(R.id.format_clip_tabs)).getTabAt(1).select();
        // Selecting tab 1 in the list sets result code 982 and the tab's name under
        // RESULT_TAB_SELECTED.
        assertEquals(982, shadowOf(all).getResultCode());
        assertEquals("Klipp", shadowOf(all).getResultIntent().getStringExtra("RESULT_TAB_SELECTED"));

        // The result the list activity set is handed back to the series page explicitly with
        // receiveResult.
        shadowOf(page).receiveResult(showAll, shadowOf(all).getResultCode(), shadowOf(all).getResultIntent());
        TestApp.waitFor(() -> false, 100);
        assertEquals(1, ((TabLayout) page.findViewById(R.id.format_clip_tabs)).getSelectedTabPosition());
        // The same RecyclerView now has a ContestantAdapter, after the page switched to tab 1.
        assertTrue(list.getAdapter() instanceof ContestantAdapter);
        // Back from the episode tab, the clips are a grid again.
        ((TabLayout) page.findViewById(R.id.format_clip_tabs)).getTabAt(0).select();
        ((TabLayout) page.findViewById(R.id.format_clip_tabs)).getTabAt(1).select();
        // After leaving for tab 0 and coming back to tab 1, the clip list uses a grid again.
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        relayout(list);
        assertTrue(texts(page).contains("Fjellet: Bak kamera"));
        TestApp.clickText(page.getWindow().getDecorView(), "Fjellet: Bak kamera");
        // Tapping the clip must start the player for program 2051.
        assertPlays(page, "2051");
    }

    @Test
    public void episodeRowsShowDurationsAndLiveUpcomingAndDaysLeftLabels() {
        MainActivity main = startApp();
        Activity fjellet = openSeries(main, 101, "Fjellet");
        RecyclerView list = fjellet.findViewById(R.id.episode_list_recyclerview);
        // Row 0 shows the duration 44:00 and no time label. Row 4 shows a label with non-empty
        // text.
        assertEquals("44:00", rowText(list, 0, R.id.formatpage_tab_clip_duration));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.formatpage_episode_time_label).getVisibility());
        assertEquals(View.VISIBLE, row(list, 4).findViewById(R.id.formatpage_episode_time_label).getVisibility());
        assertFalse(rowText(list, 4, R.id.live_textView).isEmpty());

        // Series 104 is a sports series whose rows carry live and upcoming labels.
        Activity sport = openSeries(main, 104, "Fotballkveld");
        RecyclerView events = sport.findViewById(R.id.episode_list_recyclerview);
        List<String> titles = new ArrayList<>(), labels = new ArrayList<>();
        // A hidden label is stored as an empty string, so titles and labels stay aligned by index.
        for (int i = 0; i < events.getAdapter().getItemCount(); i++) {
            titles.add(rowText(events, i, R.id.formatpage_episode_title));
            boolean labelShown = row(events, i).findViewById(R.id.formatpage_episode_time_label).getVisibility() == View.VISIBLE;
            labels.add(labelShown ? rowText(events, i, R.id.live_textView) : "");
        }
        // The row titled with this match must carry the videoplayer_live text.
        assertEquals(sport.getString(R.string.videoplayer_live), labels.get(titles.indexOf("Eliteserien: Brann – Rosenborg")));
        // At least one label must be some text, a space, then two digits, a colon or dot, and two
        // digits. The whole label list is the failure message.
        assertTrue(labels.toString(), labels.stream().anyMatch(label -> label.matches(".+ \\d\\d[:.]\\d\\d")));
    }

    @Test
    public void favouriteToggleOfALoggedInUserIsStoredOnTheServerAndReloaded() {
        MainActivity main = startApp();
        String[] user = signUp();
        // A one-element array serves as a counter the anonymous receiver can increase.
        int[] broadcasts = new int[1];
        // The receiver is registered before the page opens, so the broadcast sent by the toggle is
        // counted.
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts[0]++;
            }
        }, new IntentFilter("BROADCAST_FAVORITES_UPDATED"));

        Activity page = openSeries(main, 102, "Kjøkkenkamp");
        View toggle = page.findViewById(R.id.series_favorite_toggle);
        assertFalse(toggle.isSelected());
        toggle.performClick();
        assertTrue(TestApp.waitFor(toggle::isSelected));
        // Exactly one BROADCAST_FAVORITES_UPDATED broadcast per toggle.
        assertEquals(1, broadcasts[0]);
        // The server's favourites list, fetched with the user's token, must now contain the quoted
        // id 102.
        assertTrue(TestApp.http("GET", "/users/" + user[0] + "/favourites", null, user[1]).contains("\"102\""));

        // Opening the series again reads the favourite state back from the server.
        View reloaded = openSeries(main, 102, "Kjøkkenkamp").findViewById(R.id.series_favorite_toggle);
        assertTrue(TestApp.waitFor(reloaded::isSelected));
        reloaded.performClick();
        assertTrue(TestApp.waitFor(() -> !reloaded.isSelected()));
        // After the second toggle, the server must no longer list 102.
        assertFalse(TestApp.http("GET", "/users/" + user[0] + "/favourites", null, user[1]).contains("\"102\""));
    }

    @Test
    public void favouriteTapWhenLoggedOutOffersAccountCreationAndLogin() {
        Activity page = openSeries(startApp(), 101, "Fjellet");
        // The two arrays are paired by index: the positive button leads to mode signup, the
        // negative button to mode login.
        String[] buttons = {"signup", "login"};
        int[] which = {Dialog.BUTTON_POSITIVE, Dialog.BUTTON_NEGATIVE};
        for (int i = 0; i < 2; i++) {
            // The toggle is tapped in each round, because the previous round's dialog was closed
            // by its button.
            page.findViewById(R.id.series_favorite_toggle).performClick();
            androidx.appcompat.app.AlertDialog upsell = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(TestApp.visibleTexts(upsell.getWindow().getDecorView()).contains(page.getString(R.string.login_favourite_button_upsell_title)));
            upsell.getButton(which[i]).performClick();
            // Idling the main looper runs the work posted by the button click, so the login
            // screen's start has been recorded.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent login = shadowOf(page).getNextStartedActivity();
            assertEquals(LoginActivityContainer.class.getName(), login.getComponent().getClassName());
            assertEquals(buttons[i], login.getStringExtra("mode"));
        }
    }

    @Test
    public void continueWatchingShowsTheEpisodeWatchedInThePlayerAndPlaysIt() {
        MainActivity main = startApp();
        signUp();
        Activity page = openSeries(main, 101, "Fjellet");
        View overlay = page.findViewById(R.id.continue_watching_overlay_phone);
        // A new account has no progress yet, so the overlay must not be visible.
        assertTrue(overlay.getVisibility() != View.VISIBLE);

        // Half of Raset watched in the player, with the series page still open.
        TestApp.watch("2002", 15_000);
        // The overlay must appear on the page that is already open, without reopening it.
        assertTrue(TestApp.waitFor(() -> overlay.getVisibility() == View.VISIBLE));
        assertEquals("Raset", ((TextView) page.findViewById(R.id.format_page_next_episode)).getText().toString());
        RecyclerView list = page.findViewById(R.id.episode_list_recyclerview);
        relayout(list);
        // Row 1 is Raset; its progress bar must read between 50 and 59.
        int progress = ((ProgressBar) row(list, 1).findViewById(R.id.formatpage_episode_video_progress)).getProgress();
        assertTrue("progress " + progress, progress >= 50 && progress < 60);

        // The play image in the overlay must start the player for the episode that was watched.
        page.findViewById(R.id.format_play_image).performClick();
        assertPlays(page, "2002");
    }

    @Test
    public void oneOffPlayButtonPlaysTheProgram() {
        Activity page = openSeries(startApp(), 105, "Nordlys");
        View play = page.findViewById(R.id.oneoff_play_button);
        assertTrue(TestApp.waitFor(() -> play.getVisibility() == View.VISIBLE));
        // A one-off page must not add the fragment tagged SeriesContentFragment.
        assertNull(((FragmentActivity) page).getSupportFragmentManager().findFragmentByTag("SeriesContentFragment"));
        play.performClick();
        assertPlays(page, "2401");
    }

    @Test
    public void episodeTapOpensTheEpisodePageWhoseExtrasPlay() {
        Activity page = openSeries(startApp(), 101, "Fjellet");
        Activity episode = TestApp.follow(tapFirstEpisode(page)).get();
        assertTrue(waitForText(episode, "Fjellet: Bak kamera"));
        List<String> texts = texts(episode);
        assertTrue(texts.toString(), texts.containsAll(List.of("Ankomst", "Fjellet", "Quanero", "Ingrid kommer tilbake til bygda etter tjue år.")));
        // The published line must start with Publisert and contain the year.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("Publisert ") && t.contains("2025")));

        TestApp.clickText(episode.getWindow().getDecorView(), "Fjellet: Bak kamera");
        assertPlays(episode, "2051");
    }

    @Test
    public void subformatEpisodeShowAllOpensItsSeriesPage() {
        Activity page = openSeries(startApp(), 101, "Fjellet");
        Intent episode = tapFirstEpisode(page);
        // The default is true, so a false result means the extra is present and set to false.
        assertFalse(episode.getBooleanExtra("IS_SUBFORMAT", true));
        // Subformat mode is forced by setting the extra before starting the episode page.
        Activity subformat = TestApp.follow(episode.putExtra("IS_SUBFORMAT", true)).get();
        assertTrue(waitForText(subformat, "Se alt fra Fjellet"));
        subformat.findViewById(R.id.episode_subformat_show_all).performClick();
        Intent series = shadowOf(subformat).getNextStartedActivity();
        assertEquals(SeriesActivity.class.getName(), series.getComponent().getClassName());
        assertEquals(SERVER + "/page/series/101", series.getStringExtra("SERIES_PAGE_URL"));
    }

    @Test
    public void extrasRowsShowSimilarSeriesThatOpenTheirPages() {
        Activity page = openSeries(startApp(), 101, "Fjellet");
        // The extras list must show the similar-series heading together with Nattevakt.
        assertTrue(TestApp.visibleTexts(page.findViewById(R.id.recyclerview)).containsAll(List.of("Lignende serier", "Nattevakt")));
        TestApp.clickText(page.findViewById(R.id.recyclerview), "Nattevakt");
        Intent series = shadowOf(page).getNextStartedActivity();
        assertEquals(SeriesActivity.class.getName(), series.getComponent().getClassName());
        // Nattevakt has series id 103.
        assertEquals(SERVER + "/page/series/103", series.getStringExtra("SERIES_PAGE_URL"));
    }

    // --- helpers

    static MainActivity startApp() {
        // TestApp.startApp returns a controller of some Activity, so the result is cast to
        // MainActivity.
        return (MainActivity) TestApp.startApp().get();
    }

    /** Opens a series as a program tap in all programs does, and waits for its header. */
    public static Activity openSeries(MainActivity main, long seriesId, String title) {
        // The same entry point a program tap uses; a blank string and 0 are passed for its other
        // two arguments.
        main.onProgramSelected(seriesId, "", 0);
        Activity page = TestApp.follow(shadowOf(main).getNextStartedActivity()).get();
        // Waits until the title matches and the page has settled: it has no episode list, its list
        // has rows, or no fragment tagged with a SeriesContent prefix exists. The last case covers
        // one-off pages, whose list stays empty.
        assertTrue(TestApp.waitFor(() -> title.contentEquals(((TextView) page.findViewById(R.id.series_title)).getText())
                && (page.findViewById(R.id.episode_list_recyclerview) == null
                    || ((RecyclerView) page.findViewById(R.id.episode_list_recyclerview)).getChildCount() > 0
                    || !((FragmentActivity) page).getSupportFragmentManager().getFragments().stream().anyMatch(f -> f.getTag() != null && f.getTag().startsWith("SeriesContent")))));
        // A further fixed 200 ms wait lets bindings that arrive after the title settle.
        TestApp.waitFor(() -> false, 200);
        return page;
    }

    static Intent tapFirstEpisode(Activity page) {
        // Row 0 must already be laid out; if it is not, row throws a NullPointerException.
        row(page.findViewById(R.id.episode_list_recyclerview), 0).performClick();
        // Returns the started intent without starting it, so callers can change its extras first.
        Intent episode = shadowOf(page).getNextStartedActivity();
        assertEquals(EpisodeActivity.class.getName(), episode.getComponent().getClassName());
        return episode;
    }

    static List<String> texts(Activity activity) {
        return TestApp.visibleTexts(activity.getWindow().getDecorView());
    }

    static boolean waitForText(Activity activity, String text) {
        return TestApp.waitFor(() -> texts(activity).contains(text));
    }

    static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which
        // makes this throw.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** Lays a view out again at its size, as the next frame does, so pending adapter changes are bound. */
    static void relayout(View view) {
        // Measuring with EXACTLY at the view's current width and height keeps its size. Only the
        // pending adapter changes get bound.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    /** The next screen started is the player, for the program with that id. */
    static void assertPlays(Activity from, String programId) {
        // getNextStartedActivity removes the intent it returns. assertNotNull fails if the tap
        // started nothing.
        Intent play = shadowOf(from).getNextStartedActivity();
        assertNotNull(play);
        assertEquals(ExoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The player link is SERVER plus the player path and the program id.
        assertEquals(SERVER + "/page/player/" + programId, play.getStringExtra("PLAY_LINK"));
    }

    /** Creates a new account and logs it in, as the login screen does; returns its user id and token. */
    static String[] signUp() {
        UserLoginResponse account = TestApp.signUp(true);
        // Index 0 is the user id and index 1 the auth token; callers read them in that order.
        return new String[] {account.getUser().getUserId(), account.getAuthToken()};
    }
}
