/*
 * Drives the all-programs tab of the main screen under Robolectric, against the server that setUp
 * starts. Each test first calls openTab, which picks the tab through the bottom navigation and
 * waits until the list view exists. It then checks the list's contents and spinner, the load-error
 * toast, the filter chips and their bold summary, tracking and navigation on a tap, and how the
 * app bar reacts to scrolling. The titles helper reads the adapter, not the child views, so it
 * also sees programs scrolled off screen. Chips are tapped with real touch events so the chip
 * list's own touch handling runs.
 */
package com.quanero.android.allprograms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quanero.android.TestApp;
import com.quanero.android.common.data.rest.dto.ProgramObject;
import com.quanero.android.main.MainActivity;
import com.quanero.android.seriespage.SeriesActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import no.quanero.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AllProgramsFragmentTest {
    /**
     * The main activity, started fresh for each test; openTab and the assertions look up its views
     * by id.
     */
    private MainActivity screen;

    @Before
    public void setUp() {
        TestApp.resetStartup();
        TestApp.startServer();
        // The cast to MainActivity assumes startApp launches that activity; the reset and the
        // server come first so the launch loads from this test's server.
        screen = (MainActivity) TestApp.startApp().get();
    }

    /**
     * Selecting the menu item acts like a user tap on the tab. The list only exists once the tab's
     * fragment is attached, so the lookup follows the wait; the list may still be empty of items
     * when returned.
     */
    private ListView openTab() {
        ((BottomNavigationView) screen.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_all_programs);
        TestApp.waitFor(() -> screen.findViewById(R.id.all_programs_list) != null);
        return screen.findViewById(R.id.all_programs_list);
    }

    /**
     * Collects every adapter item's title in adapter order, casting each item to ProgramObject; an
     * item of any other type would throw ClassCastException.
     */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((ProgramObject) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    /** Taps a filter chip as a finger does: down and up over it. */
    private static void tapChip(RecyclerView chips, String name) {
        // Chips are laid out after the data arrives, so the search waits for at least one child.
        TestApp.waitFor(() -> chips.getChildCount() > 0);
        for (int i = 0; i < chips.getChildCount(); i++) {
            View chip = chips.getChildAt(i);
            // A chip matches when one of its visible texts equals the name exactly; only attached
            // children are searched, so a chip scrolled out of the list is not found.
            if (TestApp.visibleTexts(chip).contains(name)) {
                long now = SystemClock.uptimeMillis();
                // The chip's centre in the parent's coordinates: a chip with left 100 and width 80
                // gives x = 100 + 40 = 140. The events go to the RecyclerView, which routes them
                // to the child under that point.
                float x = chip.getLeft() + chip.getWidth() / 2f, y = chip.getTop() + chip.getHeight() / 2f;
                chips.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                // The up event comes 50 ms after the down, well under the long-press timeout, so
                // it counts as a tap.
                chips.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                TestApp.waitFor(() -> true);
                return;
            }
        }
        // Reaching here means no attached chip showed the name, which fails the test.
        throw new AssertionError("no chip " + name);
    }

    @Test
    public void tabListsEveryProgramAToZAndStopsTheSpinner() {
        ListView list = openTab();
        // The count is polled rather than read once, because the items arrive after the request.
        // The expected list holds all five programs in title order.
        assertTrue(TestApp.waitFor(() -> list.getAdapter().getCount() > 0));
        assertEquals(Arrays.asList("Fjellet", "Fotballkveld", "Kjøkkenkamp", "Nattevakt", "Nordlys"), titles(list));
        assertEquals(View.GONE, screen.findViewById(R.id.allprograms_progressbar).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void loadErrorStopsTheSpinnerAndSaysTheContentIsUnavailable() {
        // Stopping the server makes the load fail; the finally block restarts it so later tests in
        // the same process still have one.
        TestApp.stopServer();
        try {
            openTab();
            String message = RuntimeEnvironment.getApplication().getString(R.string.error_content_unavailable);
            // The failure shows as a toast with the app's unavailable-content string, so the
            // latest toast is polled until it matches.
            assertTrue(TestApp.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast())));
            assertEquals(View.GONE, screen.findViewById(R.id.allprograms_progressbar).getVisibility());
        } finally {
            TestApp.startServer();
        }
    }

    @Test
    public void filtersNarrowTheListShowTheirNamesInBoldAndClearWithAll() {
        ListView list = openTab();
        TestApp.waitFor(() -> list.getAdapter().getCount() > 0);
        View section = screen.findViewById(R.id.allprograms_filter_section);
        View toggle = screen.findViewById(R.id.allprograms_filter_button_container);
        ImageView arrow = screen.findViewById(R.id.allprograms_filter_icon);
        // Opening the filter section turns the arrow to the up icon; the second click at the end
        // closes the section and turns it back down.
        toggle.performClick();
        assertEquals(View.VISIBLE, section.getVisibility());
        assertEquals(R.drawable.ic_arrow_up, shadowOf(arrow.getDrawable()).getCreatedFromResId());

        // The Drama category leaves two of the five programs. Adding the channel-2 chip then
        // leaves none, so the no-content text shows.
        tapChip(screen.findViewById(R.id.allprograms_category_list), "Drama");
        assertEquals(Arrays.asList("Fjellet", "Nattevakt"), titles(list));
        tapChip(screen.findViewById(R.id.allprograms_channel_list), "Quanero 2");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_content_textview).getVisibility());
        TextView summary = screen.findViewById(R.id.allprograms_filter_text);
        assertEquals("Kategori: Drama, Kanal: Quanero 2", summary.getText().toString());
        // Collects the text under each bold span: only the chosen values may be bold, not the
        // labels in front of them.
        List<String> bold = new ArrayList<>();
        Spanned text = (Spanned) summary.getText();
        for (StyleSpan span : text.getSpans(0, text.length(), StyleSpan.class)) {
            if (span.getStyle() == Typeface.BOLD) {
                bold.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
            }
        }
        assertEquals(Arrays.asList("Drama", "Quanero 2"), bold);

        // Alle clears only the category; the channel filter still holds and leaves that channel's
        // two programs.
        tapChip(screen.findViewById(R.id.allprograms_category_list), "Alle");
        assertEquals(Arrays.asList("Kjøkkenkamp", "Nordlys"), titles(list));
        toggle.performClick();
        assertEquals(View.GONE, section.getVisibility());
        assertEquals(R.drawable.ic_arrow_down, shadowOf(arrow.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void programTapIsTrackedThenOpensItsSeriesPage() {
        ListView list = openTab();
        TestApp.waitFor(() -> list.getAdapter().getCount() > 0);
        // Recording starts on the fragment in the main container only after the list has loaded,
        // so the event list holds just what the tap causes.
        List<String> events = TestApp.recordTracking(screen.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container));
        TestApp.clickText(list, "Fjellet");
        assertEquals(Arrays.asList("trackFormatClickWithValue[all programs, formats]"), events);
        // The tap also starts the series activity, with a page URL extra that ends in the
        // program's series id.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SeriesActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("SERIES_PAGE_URL").endsWith("/page/series/101"));
    }

    @Test
    public void scrollingTheListSlidesTheAppBarAwayAndBack() {
        ListView list = openTab();
        TestApp.waitFor(() -> list.getAdapter().getCount() > 0);
        View appBar = screen.findViewById(R.id.app_bar_layout);
        // A 30 px scroll down moves the app bar and the fragment container up by 30 and the bottom
        // bars down by 30; scrolling back returns the app bar to 0. The 0.5 px tolerance allows
        // for rounding.
        list.scrollListBy(30);
        assertEquals(-30f, appBar.getTranslationY(), 0.5f);
        assertEquals(-30f, screen.findViewById(R.id.main_fragment_container).getTranslationY(), 0.5f);
        assertEquals(30f, screen.findViewById(R.id.main_bottom_bars_wrapper).getTranslationY(), 0.5f);
        list.scrollListBy(-30);
        assertEquals(0f, appBar.getTranslationY(), 0.5f);
    }
}
