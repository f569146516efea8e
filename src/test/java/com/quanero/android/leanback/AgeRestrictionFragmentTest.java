/*
 * Checks the TV age question: a program with a parental rating opens a question screen instead of
 * the player. "Ja" starts the player with the program's link and closes the question, while "Nei"
 * closes it and starts nothing. The program is taken from the start page's second row, the first
 * one there with a rating.
 */
package com.quanero.android.leanback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.leanback.widget.ListRow;

import com.quanero.android.TestApp;
import com.quanero.android.common.data.rest.dto.ProgramObject;
import com.quanero.android.leanback.startpage.TVContentPageFragment;
import com.quanero.android.leanback.startpage.TVMainFragment;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-television")
public class AgeRestrictionFragmentTest {
    @Before
    public void setUp() {
        // Prepares the television setup before each test, alongside the television qualifier in
        // the Config above.
        TvTests.television();
    }

    @Test
    public void ageRestrictedProgramAsksTheAgeAndYesPlaysItWhileNoClosesTheQuestion() {
        Activity tv = TvTests.startTv().get();
        TVContentPageFragment start = (TVContentPageFragment) ((TVMainFragment) TvTests.page(tv)).getMainFragment();
        // Waits until row 1 exists in the start page's adapter.
        assertTrue(TestApp.waitFor(() -> start.getAdapter().size() > 1));
        List<Object> latest = TvTests.items(((ListRow) start.getAdapter().get(1)).getAdapter());
        int index = 0;
        // Scans the row for the first program with a parental rating; a row without one ends the
        // loop with an IndexOutOfBoundsException.
        while (((ProgramObject) latest.get(index)).getParentalRating() == null) {
            index++;
        }
        ProgramObject program = (ProgramObject) latest.get(index);

        TvTests.clickInRow(start, 1, index);
        // The click does not play at once but opens the question screen, taken here as the next
        // started activity.
        Activity question = TvTests.openNext();
        assertTrue(TestApp.visibleTexts(question.getWindow().getDecorView())
                .contains("Dette programmet har aldersgrense 18 år. Er du 18 år eller eldre?"));
        TvTests.clickText(question.getWindow().getDecorView(), "Ja");
        // "Ja" starts ExoPlayerActivity with the program's play link and finishes the question.
        assertEquals("ExoPlayerActivity " + TvTests.SERVER + "/page/player/" + program.getId(), TvTests.playerOf(TvTests.nextStarted()));
        assertTrue(question.isFinishing());

        // The same card is clicked again to answer "Nei" this time; the question finishes and
        // nextStarted returns null because no other activity was started.
        TvTests.clickInRow(start, 1, index);
        Activity again = TvTests.openNext();
        TvTests.clickText(again.getWindow().getDecorView(), "Nei");
        assertTrue(again.isFinishing());
        assertNull(TvTests.nextStarted());
    }
}
