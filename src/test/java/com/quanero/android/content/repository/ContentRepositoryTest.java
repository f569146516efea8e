package com.quanero.android.content.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LiveData;

import com.quanero.android.QuaneRoApplication;
import com.quanero.android.TestApp;
import com.quanero.android.common.data.rest.dto.ContentBlock;
import com.quanero.android.common.data.rest.dto.ProgramObject;
import com.quanero.android.content.repository.model.Resource;
import com.quanero.android.deeplink.DeepLinkViewModel;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentRepositoryTest {
    private ContentRepository repository;

    @Before
    public void setUp() {
        // Startup data is loaded before the repository is taken from the view model.
        TestApp.loadStartup();
        repository = new DeepLinkViewModel(RuntimeEnvironment.getApplication()).repository;
    }

    /**
     * An observer must be attached for the LiveData to become active and load; the empty lambda
     * does only that.
     */
    private static <T> T load(LiveData<Resource<T>> call) {
        call.observeForever(resource -> { });
        // Polls until a value exists and its status is no longer LOADING. A FAILED status then
        // fails the assertion below.
        TestApp.waitFor(() -> call.getValue() != null && call.getValue().getStatus() != Resource.Status.LOADING);
        assertEquals(Resource.Status.SUCCESS, call.getValue().getStatus());
        return call.getValue().getData();
    }

    @Test
    public void startPageAndSearchComeFromTheServer() {
        List<ContentBlock> rows = load(repository.getItems(QuaneRoApplication.getInstance().getContentApiUrls().get("startPage"), true));
        assertFalse(rows.isEmpty());
        List<ProgramObject> found = load(repository.searchPrograms("fjell"));
        assertFalse(found.isEmpty());
        for (ProgramObject program : found) {
            // Every result must contain "fjell" in its title, ignoring case.
            assertTrue(program.getTitle().toLowerCase().contains("fjell"));
        }
        // A term with no match yields SUCCESS with an empty list, not an error.
        assertTrue(load(repository.searchPrograms("ingenting")).isEmpty());
    }

    @Test
    public void favouritesAndProgressAreTheLoggedInUsers() throws Exception {
        TestApp.login("ola@example.com", "secret2");
        String userId = TestApp.userService().getUser().getUserId();
        // The identity repository gets fresh executors, the session store from an ApiRepository
        // for the app's API environment, and the logged-in user service.
        IdentityRepository identity = new IdentityRepository(new com.quanero.android.content.repository.executor.AppExecutors(),
                ((com.quanero.android.core.data.content.source.ContentRepository) new com.quanero.android.network.api.ApiRepository(
                        RuntimeEnvironment.getApplication(), null, QuaneRoApplication.getInstance().getApiEnvironment())).getSessionStore(),
                TestApp.userService());
        // Add yields true and remove yields false, each matching the state isFavorite reports
        // afterwards.
        assertTrue(load(identity.addFavorite("102")));
        assertTrue(load(repository.isFavorite("102")));
        assertFalse(load(identity.removeFavorite("102")));
        assertFalse(load(repository.isFavorite("102")));

        HttpURLConnection put = (HttpURLConnection) new URL("http://127.0.0.1:8310/users/" + userId + "/progress/2011").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.setRequestProperty("Authorization", "MTG-AT " + TestApp.userService().getAuthToken());
        try (OutputStream out = put.getOutputStream()) {
            out.write("{\"position\": 42000, \"duration\": 90000}".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, put.getResponseCode());
        // The repository must return the 42000 written above.
        assertEquals(Long.valueOf(42000), load(repository.getStreamProgress("2011")));
    }
}
