/*
 * Unit tests of StartupLoader's decisions, using a fake repository that answers synchronously, so
 * continueStartup reports through the listener before it returns. Each listener callback appends a
 * word to events, and tests compare the whole sequence, which also shows what was not reported.
 * Before each test, setUp resets startup state and stores an installed version code of 148 in the
 * default preferences.
 */
package com.quanero.android.main;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import com.quanero.android.TestApp;
import com.quanero.android.common.data.rest.dto.ApiConfig;
import com.quanero.android.common.data.rest.dto.CategoryChannel;
import com.quanero.android.common.data.rest.dto.ContentBlock;
import com.quanero.android.common.data.rest.dto.ContentConfigEntry;
import com.quanero.android.common.data.rest.dto.ContentConfigResponse;
import com.quanero.android.common.data.rest.dto.StaticPagesResponse;
import com.quanero.android.core.data.remote.api.ContentRepository;
import com.quanero.android.core.logging.RemoteConfigHelper;
import com.quanero.android.login.model.UserLoginResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartupLoaderTest {
    /**
     * The seven content config keys. With all of them startup completes, and dropping the last
     * one, "channels", makes it fail.
     */
    private static final String[] ALL_KEYS = {"startPage", "sportPage", "playapiAdInfo", "playerPage", "pathResolver", "searchPage", "channels"};

    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        TestApp.resetStartup();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("appVersionCode", 148).apply();
    }

    /**
     * Builds a loader whose listener records events, then replaces its api and abTestConfig fields
     * directly. This must happen before continueStartup, so no real repository is reached.
     */
    private StartupLoader loader(ApiConfig config, String... keys) {
        StartupLoader loader = new StartupLoader(RuntimeEnvironment.getApplication(), new StartupLoader.StartupListener() {
            @Override
            public void onStartupComplete() {
                events.add("complete");
            }

            @Override
            public void onStartupFailed() {
                events.add("failed");
            }

            @Override
            public void onUpgrade() {
                events.add("upgrade");
            }

            @Override
            public void onUpdateAvailable(boolean optional, ApiConfig apiConfig) {
                events.add(optional ? "optional update" : "forced update");
            }
        });
        loader.api = new Answers(config, keys);
        loader.abTestConfig = new RemoteConfigHelper();
        return loader;
    }

    /**
     * Only the force and optional update versions vary across these tests; the two booleans stay
     * false.
     */
    private static ApiConfig config(String forceUpdate, String optionalUpdate) {
        return new ApiConfig(false, false, forceUpdate, optionalUpdate);
    }

    @Test
    public void everyContentConfigKeyLoadedCompletesStartup() {
        loader(config("0", "0"), ALL_KEYS).continueStartup();
        assertEquals(Collections.singletonList("complete"), events);
    }

    @Test
    public void missingContentConfigKeyFailsStartup() {
        loader(config("0", "0"), Arrays.copyOf(ALL_KEYS, ALL_KEYS.length - 1)).continueStartup();
        assertEquals(Collections.singletonList("failed"), events);
    }

    /**
     * First run: force 999 and optional 999 both exceed 148, and only "forced update" is reported,
     * with no completion. After resetStartup, force 999 with optional 0 completes without asking
     * again, so the forced prompt is remembered past the reset.
     */
    @Test
    public void forcedUpdateWinsOverOptionalAndIsAskedOnce() {
        loader(config("999", "999"), ALL_KEYS).continueStartup();
        TestApp.resetStartup();
        loader(config("999", "0"), ALL_KEYS).continueStartup();
        assertEquals(Arrays.asList("forced update", "complete"), events);
    }

    @Test
    public void optionalUpdateAboveTheInstalledVersionIsOffered() {
        // 149 is one above the stored 148, so the optional update is offered and completion is not
        // reported.
        loader(config("0", "149"), ALL_KEYS).continueStartup();
        assertEquals(Collections.singletonList("optional update"), events);
    }

    @Test
    public void upgradeFromVersion89OrOlderIsAnnouncedOnce() {
        // A stored version of 85 is at or below 89. The first run reports only the upgrade, and
        // the second completes without announcing it again.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("appVersionCode", 85).apply();
        loader(config("0", "0"), ALL_KEYS).continueStartup();
        loader(config("0", "0"), ALL_KEYS).continueStartup();
        assertEquals(Arrays.asList("upgrade", "complete"), events);
    }

    /** Answers startup's calls at once, with the given config and content config keys. */
    private static final class Answers implements ContentRepository {
        private final ApiConfig config;
        private final String[] keys;

        Answers(ApiConfig config, String[] keys) {
            this.config = config;
            this.keys = keys;
        }

        @Override
        public void getApiConfig(ContentCallback<ApiConfig> callback) {
            callback.onSuccess(config);
        }

        @Override
        public void getContentConfig(String url, ContentCallback<ContentConfigResponse> callback) {
            List<ContentConfigEntry> entries = new ArrayList<>();
            for (String key : keys) {
                entries.add(new ContentConfigEntry(key, "http://127.0.0.1/" + key + "/{guid}"));
            }
            callback.onSuccess(new ContentConfigResponse(entries));
        }

        @Override
        public void getChannels(String url, ContentCallback<ContentBlock> callback) {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            // Parses a minimal JSON block holding a single channel with id "tv1".
            callback.onSuccess(gson.fromJson("{\"content\":{\"channels\":[{\"id\":\"tv1\"}]}}", ContentBlock.class));
        }

        @Override
        public void getStaticPages(ContentCallback<StaticPagesResponse> callback) {
            // Answers with a single static page entry.
            callback.onSuccess(new StaticPagesResponse(Collections.singletonList(new StaticPagesResponse.ContentItem(1, 1, false, "Om", "http://127.0.0.1/om"))));
        }

        @Override
        public void restorePassword(String email, ContentCallback<Object> callback) {
        }

        @Override
        public void login(String email, String password, ContentCallback<UserLoginResponse> callback) {
        }

        @Override
        public void signup(String email, String password, ContentCallback<UserLoginResponse> callback) {
        }

        @Override
        public void resetPassword(String token, String password, ContentCallback<UserLoginResponse> callback) {
        }
    }
}
