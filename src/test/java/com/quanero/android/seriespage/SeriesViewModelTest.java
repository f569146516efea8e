/*
 * Tests what SeriesViewModel exposes once a series page URL is set, without any screen. It covers
 * the header, the active episode group, the other groups, the one-off flag, the episode with the
 * newest progress, and the favourite flag. load attaches a no-op observer to each LiveData it
 * reads, then sets the season URL, which starts loading, and waits for the header and groups. User
 * data is written to the server over HTTP before loading, and login adds the account to the user
 * service.
 */
package com.quanero.android.seriespage;

import static com.quanero.android.seriespage.SeriesPageTest.SERVER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quanero.android.TestApp;
import com.quanero.android.common.data.rest.dto.ContentBlock;
import com.quanero.android.content.repository.model.Resource;
import com.quanero.android.login.model.UserLoginResponse;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What SeriesViewModel derives from a series page and the user's data on the content server. */
@RunWith(RobolectricTestRunner.class)
public class SeriesViewModelTest {
    @Before
    public void setUp() {
        TestApp.loadStartup();
    }

    /** A view model as the series page holds it, observed, with the page of one series loaded. */
    private static SeriesViewModel load(String seriesId) {
        SeriesViewModel model = new SeriesViewModel(RuntimeEnvironment.getApplication());
        // Every LiveData gets an observer before the URL is set. A LiveData derived from others
        // does not update while nothing observes it.
        model.getHeaderLiveData().observeForever(block -> { });
        model.getEpisodesLiveData().observeForever(block -> { });
        model.getGroupsLiveData().observeForever(blocks -> { });
        model.getResultLiveData().observeForever(result -> { });
        model.getLatestEpisodeLiveData().observeForever(pair -> { });
        // Setting the season URL is what starts the page load.
        model.getSeasonUrlLiveData().setValue(SERVER + "/page/series/" + seriesId);
        // Waits for both header and groups, because the tests read them right after load returns.
        assertTrue(TestApp.waitFor(() -> model.getHeaderLiveData().getValue() != null && model.getGroupsLiveData().getValue() != null));
        return model;
    }

    @Test
    public void headerActiveGroupAndOneOffFlagComeFromThePage() {
        SeriesViewModel fjellet = load("101");
        assertEquals("Fjellet", fjellet.getHeaderLiveData().getValue().getSeries().getTitle());
        ContentBlock group = fjellet.getEpisodesLiveData().getValue();
        assertEquals("groups", group.getType());
        // The episodes block is of type groups and holds group-episodes, then group-1.
        assertEquals(List.of("group-episodes", "group-1"), group.getContent().getBlocks().stream().map(ContentBlock::getType).collect(Collectors.toList()));
        // The other groups hold only the similar block.
        assertEquals(List.of("similar"), fjellet.getGroupsLiveData().getValue().stream().map(ContentBlock::getType).collect(Collectors.toList()));
        assertFalse(fjellet.isOneOffLiveData().getValue());

        // Series 105 is a one-off.
        assertTrue(load("105").isOneOffLiveData().getValue());
    }

    @Test
    public void latestEpisodeIsTheOneWithTheNewestProgress() throws Exception {
        String[] user = login(TestApp.signUp(false));
        // Writes progress for 2003, then 2002, then 2051, in that order.
        TestApp.http("PUT", "/users/" + user[0] + "/progress/2003", "{\"position\": 900, \"duration\": 2700}", user[1]);
        // The short sleeps keep the three writes' times apart, so newest is well defined.
        Thread.sleep(5);
        TestApp.http("PUT", "/users/" + user[0] + "/progress/2002", "{\"position\": 100, \"duration\": 2580}", user[1]);
        Thread.sleep(5);
        TestApp.http("PUT", "/users/" + user[0] + "/progress/2051", "{\"position\": 10, \"duration\": 185}", user[1]);

        SeriesViewModel model = load("101");
        assertTrue(TestApp.waitFor(() -> model.getLatestEpisodeLiveData().getValue() != null));
        // Although 2051 is written last, the expected episode is 2002, with its position of 100.
        assertEquals("2002", model.getLatestEpisodeLiveData().getValue().getSecond().getId());
        assertEquals(100L, (long) model.getLatestEpisodeLiveData().getValue().getFirst().getPosition());
    }

    @Test
    public void favouriteFlagIsLoadedWhenTheUserLogsIn() throws Exception {
        UserLoginResponse account = TestApp.signUp(false);
        TestApp.http("PUT", "/users/" + account.getUser().getUserId() + "/favourites/101", null, account.getAuthToken());

        SeriesViewModel model = load("101");
        // A fixed 300 ms wait. While no user is logged in, the favourite result must stay null.
        TestApp.waitFor(() -> false, 300);
        assertNull(model.getResultLiveData().getValue());

        login(account);
        // Logging in must trigger the favourite load on the model that already exists.
        assertTrue(TestApp.waitFor(() -> model.getResultLiveData().getValue() != null));
        assertEquals(Resource.Status.SUCCESS, model.getResultLiveData().getValue().getStatus());
        // getData is true because favourite 101 was stored before loading.
        assertTrue(model.getResultLiveData().getValue().getData());
    }

    private static String[] login(UserLoginResponse account) {
        // Adding the account to the user service is what counts as logging in for the model.
        TestApp.userService().addAccount(account);
        return new String[] {account.getUser().getUserId(), account.getAuthToken()};
    }
}
