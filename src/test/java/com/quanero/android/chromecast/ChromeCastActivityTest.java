package com.quanero.android.chromecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.framework.CastSession;
import com.google.gson.Gson;
import com.quanero.android.QuaneRoApplication;
import com.quanero.android.TestApp;
import com.quanero.android.common.data.rest.dto.ProgramObject;
import com.quanero.android.episodepage.EpisodeActivity;
import com.quanero.android.main.MainActivity;

import java.util.List;
import java.util.Map;

import no.quanero.android.R;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Casting with a cast device on the network (CastDeviceStandIn, which this package's
 * robolectric.properties installs), against the content server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChromeCastActivityTest {
    @Before
    public void setUp() {
        // Runs before every test, so each one starts from reset startup state with the server
        // running.
        TestApp.resetStartup();
        TestApp.startServer();
    }

    /**
     * Returns null if the toolbar menu has no media route item, which the casting-off check allows
     * for.
     */
    private static MenuItem castButton(Activity screen) {
        // The condition never holds, so this waits out the whole timeout of 300 before the menu is
        // read.
        TestApp.waitFor(() -> false, 300);
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        return toolbar.getMenu().findItem(R.id.media_route_menu_item);
    }

    @Test
    public void castButtonShowsInTheMainSeriesAndEpisodeMenusWhenTheConfigEnablesCasting() {
        MainActivity main = (MainActivity) TestApp.startApp().get();
        assertTrue(castButton(main).isVisible());
        // Selecting program 101 starts the series screen, which is then followed as the next
        // started activity.
        main.onProgramSelected(101, "", 0);
        Activity series = TestApp.follow(shadowOf(main).getNextStartedActivity()).get();
        assertTrue(castButton(series).isVisible());
        RecyclerView episodes = series.findViewById(R.id.episode_list_recyclerview);
        // The list must have rows before the first one is clicked, or getChildAt(0) would return
        // null.
        assertTrue(TestApp.waitFor(() -> episodes.getChildCount() > 0));
        episodes.getChildAt(0).performClick();
        Activity episode = TestApp.follow(shadowOf(series).getNextStartedActivity()).get();
        assertTrue(castButton(episode).isVisible());

        // A config without casting leaves the button out.
        QuaneRoApplication.getInstance().setChromecastEnabled(false);
        // Makes the activity rebuild its options menu; without it the menu built with casting on
        // would still be checked.
        main.invalidateOptionsMenu();
        assertTrue(castButton(main) == null || !castButton(main).isVisible());
    }

    @Test
    public void playTappedWhileConnectedCastsFromTheStoredProgressWithTheUsersData() throws JSONException {
        TestApp.loadStartup();
        // The nanoTime suffix gives each run a new email, so the signup does not clash with an
        // account already on the server.
        String email = "caster" + System.nanoTime() + "@example.com";
        TestApp.http("POST", "/auth/signup", "{\"email\": \"" + email + "\", \"password\": \"secret\"}", null);
        TestApp.login(email, "secret");
        String user = TestApp.userService().getUser().getUserId();
        // Stores 754000 of 2700000 as this user's position for program 2003; the load options
        // asserted below must carry that same 754000.
        TestApp.http("PUT", "/users/" + user + "/progress/2003", "{\"position\": 754000, \"duration\": 2700000}", TestApp.userService().getAuthToken());
        // Taken before connecting, so the connection event can be looked for in it.
        List<Map.Entry<String, Bundle>> events = TestApp.firebaseEvents();

        // The user picks the cast device; the app reports the connection.
        CastSession session = CastDeviceStandIn.connect();
        assertTrue(TestApp.waitFor(() -> events.stream().anyMatch(e -> e.getKey().equals("chromecast_connected"))));

        // Play on the episode page opens the cast screen instead of the player.
        ProgramObject episode = new Gson().fromJson(TestApp.http("GET", "/programs/2003", null, null), ProgramObject.class);
        // The episode page is opened straight from the program the server returns, with no series
        // screen in between.
        Activity page = TestApp.follow(EpisodeActivity.createIntent(RuntimeEnvironment.getApplication(), episode, null, false)).get();
        page.findViewById(R.id.video_image_play_button).performClick();
        Intent cast = shadowOf(page).getNextStartedActivity();
        assertEquals(ChromeCastActivity.class.getName(), cast.getComponent().getClassName());
        Activity screen = TestApp.follow(cast).get();

        // The device loads the video at the position the server stored, with the user's data.
        CastDeviceStandIn.ShadowRemoteMediaClient device = CastDeviceStandIn.receiver(session);
        assertTrue(TestApp.waitFor(() -> device.getMedia() != null));
        assertEquals(episode.getLinks().getLink().getUrl(), device.getMedia().getContentId());
        MediaLoadOptions options = device.getOptions();
        assertEquals(754000, options.getPlayPosition());
        assertTrue(options.getAutoplay());
        assertEquals(user, options.getCustomData().getString("userId"));
        assertEquals(TestApp.userService().getRefreshToken(), options.getCustomData().getString("refreshToken"));
        // The custom data carries the user id, the refresh token and the country code "no".
        assertEquals("no", options.getCustomData().getString("countryCode"));

        // Once it plays, the expanded controls take over.
        assertTrue(TestApp.waitFor(screen::isFinishing));
        // The screen's next started activity, read after it finishes, must be the expanded
        // controls.
        assertEquals(ExpandedControlsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
