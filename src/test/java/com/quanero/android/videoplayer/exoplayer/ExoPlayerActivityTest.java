/*
 * Robolectric tests that drive ExoPlayerActivity end to end. Each test opens a program through
 * PlayerTestSupport as a tap would, moves the test clock with play or playUntil, and checks what
 * the player fragment, the ad fragment and the activity's views show. setUp starts the content
 * server, which answers program lookups, streams, errors and user calls. Several tests turn on the
 * application's skip-ads setting before opening, and one test logs in, so some state lives in the
 * application singleton rather than in the test. Small helpers read the ad countdown, tell content
 * from ads, read the next-episode label, find the pause ad, and send taps and key presses.
 */
package com.quanero.android.videoplayer.exoplayer;

import static com.quanero.android.videoplayer.exoplayer.PlayerTestSupport.ads;
import static com.quanero.android.videoplayer.exoplayer.PlayerTestSupport.open;
import static com.quanero.android.videoplayer.exoplayer.PlayerTestSupport.openPlaying;
import static com.quanero.android.videoplayer.exoplayer.PlayerTestSupport.play;
import static com.quanero.android.videoplayer.exoplayer.PlayerTestSupport.player;
import static com.quanero.android.videoplayer.exoplayer.PlayerTestSupport.playUntil;
import static com.quanero.android.videoplayer.exoplayer.PlayerTestSupport.position;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quanero.android.QuaneRoApplication;
import com.quanero.android.TestApp;
import com.quanero.android.common.models.PlaybackMode;
import com.quanero.android.videoplayer.ad.PauseAdFragment;
import com.quanero.android.videoplayer.persistance.PlaybackPersistence;
import com.quanero.android.videoplayer.video.CustomSeekBar;

import java.time.Duration;

import no.quanero.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * The player as a tap on a clip or an episode opens it, against the content server and the ad
 * stand-in. The clip the server streams is 30 s long.
 */
@RunWith(RobolectricTestRunner.class)
public class ExoPlayerActivityTest {

    @Before
    public void setUp() {
        // Every open call fetches the program JSON and stream from this server, so it has to be
        // running before any test body runs.
        TestApp.startServer();
    }

    private static String adCountdown(ExoPlayerActivity activity) {
        // ads(activity) returns null until the ad fragment is added, so callers must check for it
        // first, or getView() is called on null.
        return ((TextView) ads(activity).getView().findViewById(R.id.ad_count_text)).getText().toString();
    }

    private static boolean playingContent(ExoPlayerActivity activity) {
        // The ad check comes first, and the null check keeps isPlaying from being called before
        // the player fragment exists.
        return !activity.isPlayingAd() && player(activity) != null && player(activity).isPlaying();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void clipPlaysPrerollMidrollAtItsCuePointAndPostrollThenSuggestions() {
        // The trailer has one cue point, at 5 s.
        ExoPlayerActivity activity = open("2052", -1).get();

        // The && keeps adCountdown from running before the ad fragment exists. The countdown
        // prefix is what tells the preroll apart from the midroll and postroll prefixes that later
        // steps wait for.
        assertTrue(playUntil(() -> ads(activity) != null && adCountdown(activity).startsWith("Programmet starter om"), 20_000));
        // The ad's link opens the advertiser's page; pausing the ad stops its countdown.
        ads(activity).getView().findViewById(R.id.ad_link_text).performClick();
        // Robolectric records a started activity instead of launching it, so the link's
        // click-through intent can be read back here.
        Intent clickThrough = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, clickThrough.getAction());
        assertTrue(clickThrough.getDataString().startsWith("https://ads.example.com/click/"));
        ads(activity).getView().findViewById(R.id.videocontroller_pause).performClick();
        play(1_000);
        // The countdown is sampled 1 s after pausing and again 3 s later. Equal texts show that
        // the paused ad's timer stood still.
        String paused = adCountdown(activity);
        play(3_000);
        assertEquals(paused, adCountdown(activity));
        ads(activity).getView().findViewById(R.id.videocontroller_play).performClick();

        assertTrue(playUntil(() -> playingContent(activity), 15_000));
        // Content first seen below 2 s shows that it starts from the beginning after the preroll,
        // not at the cue point.
        assertTrue(position(activity) < 2_000);
        // The midroll interrupts the content at its cue point.
        assertTrue(playUntil(activity::isPlayingAd, 8_000));
        // Once an ad plays, its countdown prefix marks it as the midroll and not the postroll.
        assertTrue(playUntil(() -> adCountdown(activity).startsWith("Programmet fortsetter om"), 2_000));
        long atMidroll = position(activity);
        // The content position is read while the midroll plays. With the cue at 5 s, the range
        // 5000 to 6499 ms allows for the clock's 100 ms steps around the switch to the ad.
        assertTrue("midroll at " + atMidroll, atMidroll >= 5_000 && atMidroll < 6_500);
        assertTrue(playUntil(() -> playingContent(activity), 15_000));
        // After the break, the content goes on within 1.5 s of where it stopped, so the midroll
        // neither skipped ahead nor replayed content.
        assertTrue(position(activity) - atMidroll < 1_500);

        // Its marker on the seek bar is drawn as seen, and going back before it does not play it again.
        CustomSeekBar seekBar = activity.findViewById(R.id.exo_midroll_seekbar);
        // In LEGACY graphics mode, ShadowLegacyCanvas records draw calls on this 400×40 canvas
        // instead of rendering them, so the paint of each line can be inspected.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 40, Bitmap.Config.ARGB_8888));
        seekBar.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        int seen = ContextCompat.getColor(activity, R.color.progress_seen_midroll);
        // The test takes the last line painted as the midroll marker. It must carry the
        // seen-midroll color because that break has already played.
        assertEquals(seen, drawn.getDrawnLine(drawn.getLinePaintHistoryCount() - 1).paint.getColor());
        activity.findViewById(R.id.exo_rew).performClick();
        play(200);
        // Rewind must land before the 5 s cue point so the cue is crossed again on the way
        // forward.
        assertTrue(position(activity) < 5_000);
        assertTrue(playUntil(() -> activity.isPlayingAd() || position(activity) > 7_000, 10_000));
        // The wait stops at whichever comes first, an ad or 7 s of content. It must be the
        // content, so a watched midroll is not replayed.
        assertFalse(activity.isPlayingAd());

        // The postroll follows the content, then the suggestions open over the hidden player.
        assertTrue(playUntil(() -> activity.isPlayingAd() && adCountdown(activity).startsWith("Reklamen slutter om"), 30_000));
        View sheet = activity.findViewById(R.id.related_shows_peek);
        // The suggestions sheet must reach STATE_EXPANDED, not just peek, and the player container
        // behind it must be GONE.
        assertTrue(playUntil(() -> BottomSheetBehavior.from(sheet).getState() == BottomSheetBehavior.STATE_EXPANDED, 10_000));
        assertEquals("Mer å se", ((TextView) activity.findViewById(R.id.related_shows_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.video_player_container).getVisibility());
    }

    @Test
    public void adCutOffByTheNetworkGoesOnAfterARetry() {
        ExoPlayerActivity activity = open("2051", -1).get();
        assertTrue(playUntil(() -> ads(activity) != null && adCountdown(activity).startsWith("Programmet starter om"), 20_000));
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Setting the active network to null makes the system report no connection. The original
        // info is kept in network so it can be restored.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        play(1_000);
        View root = activity.getWindow().getDecorView();
        // visibleTexts gathers the texts shown under the decor view, where the no-network message
        // appears. The ad must still be current, not skipped.
        assertTrue(TestApp.visibleTexts(root).contains("Ingen nettverkstilkobling"));
        assertTrue(activity.isPlayingAd());

        // Back online, the retry plays the rest of the break and then the content.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The snackbar's action is the retry. The network is restored first so that the retry can
        // succeed.
        root.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertTrue(playUntil(() -> playingContent(activity), 15_000));
    }

    @Test
    public void openingAClipLoadsItsStreamOrShowsTheServersError() {
        ExoPlayerActivity activity = open("2051", -1).get();
        // Page, program and stream URL lead to the server's 30 s clip.
        assertTrue(playUntil(() -> player(activity) != null && player(activity).getDurationMillis() == 30_000, 20_000));
        assertEquals("Fjellet: Bak kamera", player(activity).getProgram().getTitle());

        // 403 (geo-blocked), 500 and any other answer each have their message.
        open("2361", -1);
        assertTrue(TestApp.waitFor(() -> "Dette innholdet er ikke tilgjengelig der du er".equals(ShadowToast.getTextOfLatestToast())));
        open("2352", -1);
        assertTrue(TestApp.waitFor(() -> "Ingen nettverkstilkobling".equals(ShadowToast.getTextOfLatestToast())));
        // Page 9999 is opened through createIntent directly, with no program fetched first. Its
        // answer falls into the "any other" branch.
        TestApp.follow(ExoPlayerActivity.createIntent(RuntimeEnvironment.getApplication(), PlayerTestSupport.SERVER + "/page/player/9999", -1, PlaybackMode.DEFAULT, 0));
        assertTrue(TestApp.waitFor(() -> "Innholdet er ikke tilgjengelig nå".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void vodPlaysFullscreenAndSeeksByDoubleTap() {
        // The settings' "skip ads" leaves the ads out.
        QuaneRoApplication.getInstance().setVideoPlayerSkipAds(true);
        ExoPlayerActivity activity = openPlaying("2051");
        assertNull(ads(activity));
        int immersive = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // The mask keeps only the fullscreen and immersive-sticky bits, so other system UI flags
        // do not affect the comparison.
        assertEquals(immersive, activity.getWindow().getDecorView().getSystemUiVisibility() & immersive);

        // A single tap shows the controls; a double tap on the right half skips ahead, on the left half back.
        CustomPlayerView playerView = activity.findViewById(R.id.exoplayer_player_view);
        // Hiding the controls first lets the following single tap be seen to show them.
        playerView.hideController();
        tap(playerView, 10);
        play(1_000);
        assertTrue(player(activity).isControllerVisible());
        long before = position(activity);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // Three quarters of the screen width lies in the right half. Two quick taps there must
        // move the position at least 15 s forward.
        tap(playerView, width * 3 / 4);
        tap(playerView, width * 3 / 4);
        play(200);
        assertTrue(position(activity) >= before + 15_000);
        long ahead = position(activity);
        // x = 10 is in the left half. Two taps there must go back at least 4 s from the position
        // after the forward skip.
        tap(playerView, 10);
        tap(playerView, 10);
        play(200);
        assertTrue(position(activity) <= ahead - 4_000);
        // Seeking by double tap must not pause playback.
        assertTrue(player(activity).isPlaying());
    }

    /** One tap on the player view; a second one soon after makes it a double tap. */
    private static void tap(View view, int x) {
        long now = SystemClock.uptimeMillis();
        // The up event reuses the down time and comes 20 ms after it, which makes a short press at
        // the given x.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, 50, 0));
        // The clock moves 100 ms after each tap. Two calls in a row are therefore 100 ms apart, a
        // gap the test relies on to count as a double tap.
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
    }

    @Test
    public void liveProgramCountsDownToItsStartThenPlays() {
        ExoPlayerActivity activity = open("3002", -1).get();
        // The countdown view exists only once the live program's data has loaded, so waitFor polls
        // for it.
        assertTrue(TestApp.waitFor(() -> activity.findViewById(R.id.livecountdown_time) != null));
        // It starts an hour after the server did: the countdown runs from the server's time to the start.
        String[] left = ((TextView) activity.findViewById(R.id.livecountdown_time)).getText().toString().split(":");
        // The label is read as H:MM:SS. For example, "0:58:20" gives 0×3600 + 58×60 + 20 = 3500 s,
        // which falls inside (3000, 3600].
        int seconds = Integer.parseInt(left[0]) * 3600 + Integer.parseInt(left[1]) * 60 + Integer.parseInt(left[2]);
        assertTrue("countdown " + seconds, seconds > 3000 && seconds <= 3600);
        // During the countdown, no player fragment exists yet.
        assertNull(player(activity));

        // The main looper is idled one simulated second at a time. The loop runs for at most the
        // countdown plus 2 s and stops early once the player fragment appears.
        for (int i = 0; i < seconds + 2 && player(activity) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // The countdown view is removed from the hierarchy, not just hidden.
        assertNull(activity.findViewById(R.id.livecountdown_time));
        assertTrue(playUntil(() -> !activity.isPlayingAd() && player(activity).isPlaying(), 30_000));
    }

    @Test
    public void episodeOffersTheNextOneAndAutoplaysItAfterACountdown() {
        QuaneRoApplication.getInstance().setVideoPlayerSkipAds(true);
        ExoPlayerActivity activity = openPlaying("2001");
        // Near the end the next episode is offered, at the end it starts after a countdown.
        assertTrue(playUntil(() -> nextVideoText(activity).startsWith("Neste episode om"), 20_000));
        assertTrue(playUntil(() -> nextVideoText(activity).startsWith("Neste episode starter om"), 25_000));
        // A one-element array lets the lambda keep the started intent for the checks after the
        // wait, because a lambda cannot assign a local variable.
        Intent[] next = new Intent[1];
        assertTrue(playUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 11_000));
        // The next episode is passed as the PLAY_LINK extra, which is the server address joined
        // with the next video's play link.
        assertEquals(PlayerTestSupport.SERVER + "/page/player/2002", next[0].getStringExtra("PLAY_LINK"));
        // The activity finishes itself, so the next episode's player replaces it.
        assertTrue(activity.isFinishing());
    }

    private static String nextVideoText(ExoPlayerActivity activity) {
        TextView countdown = activity.findViewById(R.id.next_video_countdown);
        // Returning an empty string while the view is missing or not VISIBLE makes the startsWith
        // checks fail quietly while the test waits.
        return countdown == null || countdown.getVisibility() != View.VISIBLE ? "" : countdown.getText().toString();
    }

    @Test
    @Config(qualifiers = "sw720dp-w1280dp-h800dp-land")
    public void tabletAsksWhetherTheUserStillWatchesThenShowsRelatedFormats() {
        QuaneRoApplication.getInstance().setVideoPlayerSkipAds(true);
        // The last key press was five hours ago, two autoplayed videos back.
        Intent intent = ExoPlayerActivity.createIntent(RuntimeEnvironment.getApplication(), PlayerTestSupport.SERVER + "/page/player/2051", -1,
                PlaybackMode.AUTOSTART, true, System.currentTimeMillis() - 5 * 3600_000L);
        // open() loads the startup data itself. This test follows its own intent, so it has to
        // load it here.
        TestApp.loadStartup();
        ExoPlayerActivity activity = (ExoPlayerActivity) TestApp.follow(intent).get();
        // With the last key press set five hours back, the player must ask its question within 30
        // s of clock.
        assertTrue(playUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 30_000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ser du fortsatt på?", shadowOf(dialog).getMessage().toString());
        // Playback is held while the question is open.
        assertFalse(player(activity).isPlaying());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Answering yes resumes playback within 2 s.
        assertTrue(playUntil(() -> player(activity).isPlaying(), 2_000));

        // Near the end the suggested series take the screen beside the minimized player.
        assertTrue(playUntil(() -> activity.findViewById(R.id.related_formats_title) != null, 30_000));
        assertEquals("Mer å se", ((TextView) activity.findViewById(R.id.related_formats_title)).getText().toString());
        // The related formats list must be filled, not just titled.
        assertTrue(((RecyclerView) activity.findViewById(R.id.related_formats_list)).getAdapter().getItemCount() > 0);
    }

    @Test
    public void pausingOnAPhoneShowsThePauseAd() {
        ExoPlayerActivity activity = openPlaying("2051");
        activity.findViewById(R.id.exo_pause).performClick();
        // The pause ad fragment is found by its tag. It has to be both added and visible.
        assertTrue(playUntil(() -> pauseAd(activity) != null && pauseAd(activity).isVisible(), 5_000));
        View pauseAd = pauseAd(activity).getView();
        assertEquals(View.VISIBLE, pauseAd.findViewById(R.id.pause_ad_link_text).getVisibility());
        assertEquals("Fjellet", ((TextView) pauseAd.findViewById(R.id.video_title)).getText().toString());
        assertFalse(player(activity).isPlaying());

        // Its play button takes the user back to the playing video.
        pauseAd.findViewById(R.id.pause_ad_button_play_pause).performClick();
        play(500);
        // Play removes the pause ad fragment rather than hiding it, so the lookup returns null.
        assertNull(pauseAd(activity));
        assertTrue(player(activity).isPlaying());
    }

    private static Fragment pauseAd(ExoPlayerActivity activity) {
        // Looks the fragment up by the simple name of PauseAdFragment, the tag that the checks
        // above expect.
        return activity.getSupportFragmentManager().findFragmentByTag(PauseAdFragment.class.getSimpleName());
    }

    @Test
    public void progressIsKeptOnPauseClearedAtTheEndAndSentToTheServerForLoggedInUsers() {
        QuaneRoApplication app = QuaneRoApplication.getInstance();
        app.setVideoPlayerSkipAds(true);
        ActivityController<ExoPlayerActivity> first = open("2051", -1);
        assertTrue(playUntil(() -> position(first.get()) >= 8_000, 30_000));
        // pause() and stop() on the controller run the lifecycle steps in which the position is
        // written.
        first.pause().stop();
        long saved = PlaybackPersistence.getProgress(app, "2051");
        // The range of 7 to 9 s brackets the 8 s reached before the pause, allowing for the 100 ms
        // clock steps.
        assertTrue("saved " + saved, saved >= 7_000 && saved <= 9_000);

        // Opened again it goes on from there, and at the end the progress is cleared and the watch counted.
        ActivityController<ExoPlayerActivity> second = open("2051", -1);
        assertTrue(playUntil(() -> player(second.get()) != null && player(second.get()).isPlaying(), 20_000));
        // The second open must resume at or after the saved position, not from 0.
        assertTrue(position(second.get()) >= saved);
        assertTrue(playUntil(() -> position(second.get()) >= 30_000, 30_000));
        // After the clip's 30 s end, another second lets the end be handled before the pause.
        // Progress then reads 0 and the program is counted as watched.
        play(1_000);
        second.pause();
        assertEquals(0, PlaybackPersistence.getProgress(app, "2051"));
        assertTrue(app.getRatingVideosWatched().contains("2051"));

        // A logged-in user's progress goes to the server.
        String email = "player" + System.nanoTime() + "@example.com";
        TestApp.http("POST", "/auth/signup", "{\"email\": \"" + email + "\", \"password\": \"secret3\"}", null);
        TestApp.login(email, "secret3");
        // The tap's start offset is where the player starts.
        ActivityController<ExoPlayerActivity> third = open("2052", 4_000);
        assertTrue(playUntil(() -> player(third.get()) != null && player(third.get()).isPlaying(), 20_000));
        // With a start offset of 4000 ms, the position must still be under 5.5 s when playback is
        // first seen.
        assertTrue(position(third.get()) >= 4_000 && position(third.get()) < 5_500);
        assertTrue(playUntil(() -> position(third.get()) >= 6_000, 30_000));
        // The pause is where the logged-in user's progress gets sent.
        third.pause();
        String userId = TestApp.userService().getUser().getUserId();
        String token = TestApp.userService().getAuthToken();
        String url = "/users/" + userId + "/progress?guids=2052";
        // waitFor repeats the authorised GET until the server lists progress for 2052.
        assertTrue(TestApp.waitFor(() -> TestApp.http("GET", url, null, token).contains("\"guid\":\"2052\"")));
        // The position is read from _embedded.items[0].position in the server's JSON. The range of
        // 5 to 7 s brackets the 6 s reached before the pause.
        long sent = new Gson().fromJson(TestApp.http("GET", url, null, token), JsonObject.class).getAsJsonObject("_embedded")
                .getAsJsonArray("items").get(0).getAsJsonObject().get("position").getAsLong();
        assertTrue("sent " + sent, sent >= 5_000 && sent <= 7_000);
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-television")
    public void tvRemoteKeysRewindAndPause() {
        // The UI mode manager is put into television mode, alongside the television resource
        // qualifier, so the activity sees a TV device.
        shadowOf((UiModeManager) RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        QuaneRoApplication.getInstance().setVideoPlayerSkipAds(true);
        ExoPlayerActivity activity = openPlaying("2051");
        assertTrue(playUntil(() -> position(activity) >= 7_000, 10_000));
        // With the controls hidden, left rewinds and the centre key pauses.
        player(activity).playerView.hideController();
        long before = position(activity);
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        // One left press must rewind at least 4 s.
        assertTrue(position(activity) <= before - 4_000);
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(player(activity).isPlaying());
        // The controls show while paused: the centre key on their focused play button plays on.
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(player(activity).isPlaying());
    }

    private static void press(ExoPlayerActivity activity, int keyCode) {
        // A down event and then an up event go through the activity, as a remote sends them. The
        // following 200 ms of clock lets the result take effect before the caller checks.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        play(200);
    }
}
