/*
 * Drives the TV login flow end to end. A start-page card labelled as needing login is clicked,
 * which opens the login page. A wrong password keeps that page open with its error shown. The
 * right password closes it, leaves a logged-in session and starts the player for the same program.
 */
package com.quanero.android.leanback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.leanback.widget.ListRow;

import com.quanero.android.TestApp;
import com.quanero.android.auth.account.AccountSessionManager;
import com.quanero.android.common.data.rest.dto.ProgramObject;
import com.quanero.android.leanback.startpage.TVContentPageFragment;
import com.quanero.android.leanback.startpage.TVMainFragment;

import java.util.List;

import no.quanero.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-television")
public class LoginFragmentTest {
    @Before
    public void setUp() {
        TvTests.television();
    }

    @Test
    public void programThatNeedsLoginOpensTheLoginPageWhichLogsInAndPlaysIt() {
        Activity tv = TvTests.startTv().get();
        TVContentPageFragment start = (TVContentPageFragment) ((TVMainFragment) TvTests.page(tv)).getMainFragment();
        // Row 1 is indexed below, so the wait needs at least two rows before reading it.
        assertTrue(TestApp.waitFor(() -> start.getAdapter().size() > 1));
        List<Object> latest = TvTests.items(((ListRow) start.getAdapter().get(1)).getAdapter());
        int index = 0;
        // Scans row 1 for the first card whose labels include login_required; if no card has it,
        // get throws IndexOutOfBoundsException and the test fails.
        while (!((ProgramObject) latest.get(index)).getLabels().contains("login_required")) {
            index++;
        }
        TvTests.clickInRow(start, 1, index);
        Activity login = TvTests.openNext();

        ((EditText) login.findViewById(R.id.tv_login_email)).setText("test@example.com");
        ((EditText) login.findViewById(R.id.tv_login_password)).setText("wrong");
        login.findViewById(R.id.tv_login_button).performClick();
        // A rejected login must show the error view and must not finish the page, so the user can
        // retry on the same screen.
        assertTrue(TestApp.waitFor(() -> login.findViewById(R.id.tv_login_error).getVisibility() == View.VISIBLE));
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.tv_login_password)).setText("secret1");
        login.findViewById(R.id.tv_login_button).performClick();
        // Only the right password finishes the login page, and the player it starts must carry the
        // id of the card clicked above.
        assertTrue(TestApp.waitFor(login::isFinishing));
        assertTrue(new AccountSessionManager(login).isLoggedIn());
        assertEquals("ExoPlayerActivity " + TvTests.SERVER + "/page/player/" + ((ProgramObject) latest.get(index)).getId(),
                TvTests.playerOf(TvTests.nextStarted()));
    }
}
