/*
 * Checks, without any UI, that loading the start page while logged in keeps all nine blocks, and
 * that the view model records the index of the favourites, continue-watching and recommendations
 * blocks along with the first two rows' titles.
 */
package com.quanero.android.contentpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quanero.android.AQuaneRoApplication;
import com.quanero.android.TestApp;
import com.quanero.android.common.data.rest.dto.ContentBlock;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentPageViewModelTest {
    @Test
    public void loggedInEveryRowStaysAndThePersonalRowsPlacesAndTitlesAreKept() {
        TestApp.loadStartup();
        TestApp.signUp(true);
        ContentPageViewModel model = new ContentPageViewModel(RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda observer store the emitted list, since a lambda may
        // only capture effectively final locals.
        Object[] rows = new Object[1];
        model.getContentList().observeForever(list -> rows[0] = list);
        // The start page URL is read from the startup's content API map under "startPage", so
        // loadStartup runs before this line.
        model.loadPage(AQuaneRoApplication.getApplication().getContentApiUrls().get("startPage"), true);
        assertTrue(TestApp.waitFor(() -> rows[0] != null));
        assertEquals(9, ((List<?>) rows[0]).size());
        // Each index the model reports must point at the block of the matching type in the emitted
        // list.
        assertEquals("favorites", ((List<ContentBlock>) rows[0]).get(model.getFavoritesIndex()).getType());
        assertEquals("Mine favoritter", model.getFavoritesTitle());
        assertEquals("continueWatching", ((List<ContentBlock>) rows[0]).get(model.getContinueWatchingIndex()).getType());
        assertEquals("Fortsett å se", model.getContinueWatchingTitle());
        assertEquals("recommendations-user-specific", ((List<ContentBlock>) rows[0]).get(model.getRecommendationsIndex()).getType());
    }
}
