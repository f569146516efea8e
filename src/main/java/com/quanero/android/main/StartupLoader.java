/*
 * Runs app startup as a chain of steps, each filling one missing piece of application state:
 * playback config, content URLs, the channel map and the static pages. continueStartup checks
 * these in that order and starts the load for the first one missing. A successful load stores its
 * result on the application and calls continueStartup again, while a failure reports
 * onStartupFailed. Once everything is present, it checks for forced and optional updates and for
 * an upgrade from an old version, then reports completion and drops the listener. Launch and
 * version history are kept in the default SharedPreferences.
 */
package com.quanero.android.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.quanero.android.QuaneRoApplication;
import com.quanero.android.common.data.rest.dto.ApiConfig;
import com.quanero.android.common.data.rest.dto.CategoryChannel;
import com.quanero.android.common.data.rest.dto.ConfigKey;
import com.quanero.android.common.data.rest.dto.ContentBlock;
import com.quanero.android.common.data.rest.dto.ContentConfigEntry;
import com.quanero.android.common.data.rest.dto.ContentConfigResponse;
import com.quanero.android.common.data.rest.dto.StaticPagesResponse;
import com.quanero.android.core.data.remote.api.ContentRepository;
import com.quanero.android.core.logging.DeviceUtils;
import com.quanero.android.core.logging.Logger;
import com.quanero.android.core.logging.RemoteConfigHelper;

import java.util.HashMap;
import java.util.Map;

public class StartupLoader {

    private static final String logTag = StartupLoader.class.getSimpleName();

    /**
     * Both fields stay null until continueStartup asks the application's component to inject this
     * object; the load methods are only reached after that call.
     */
    protected ContentRepository api;
    protected RemoteConfigHelper abTestConfig;

    private QuaneRoApplication app;
    /**
     * False only on the first launch, when no first-open time was stored; isUpgrade uses it to
     * tell a new install from an older install that never stored a version.
     */
    private boolean wasOpenedBefore;
    /**
     * Set to null after onStartupComplete, which makes later continueStartup calls and pending
     * callbacks return without reporting anything.
     */
    private StartupListener listener;

    public StartupLoader(Context context, StartupListener listener) {
        this.app = (QuaneRoApplication) context.getApplicationContext();
        this.listener = listener;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.app);
        // A value of -1 means the key is absent, so this launch records the current time and
        // counts as the first open.
        long time = preferences.getLong("firstTimeOpened", -1);
        if (time == -1) {
            long now = System.currentTimeMillis();
            preferences.edit().putLong("firstTimeOpened", now).apply();
            this.wasOpenedBefore = false;
        } else {
            this.wasOpenedBefore = true;
        }
    }

    /**
     * @return the currently running versionCode of the app.
     */
    private int getVersionCode() {
        // A failed lookup of the app's own package turns the checked exception into an
        // IllegalStateException.
        try {
            PackageInfo pinfo = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            return pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Must have version code");
        }
    }

    private void loadChannels() {
        // The channels URL comes from the content config saved earlier, and its "{guid}"
        // placeholder is removed, so a URL ending in "/{guid}" ends in "/".
        String channelsUrl = QuaneRoApplication.getInstance().getContentApiUrls().get(ConfigKey.CHANNELS.getValue()).replace("{guid}", "");
        api.getChannels(channelsUrl, new ContentRepository.ContentCallback<ContentBlock>() {
            @Override
            public void onError(Throwable e) {
                if (listener == null) {
                    return;
                }

                listener.onStartupFailed();
            }

            @Override
            public void onSuccess(ContentBlock contentBlockResponse) {

                Map<String,CategoryChannel> channelList = new HashMap<String, CategoryChannel>();

                // Startup fails if the response has no content or no channels.
                if (contentBlockResponse.getContent() == null || contentBlockResponse.getContent().getChannels() == null || contentBlockResponse.getContent().getChannels().size() == 0) {
                    if (listener == null) {
                        return;
                    }
                    listener.onStartupFailed();
                    return;
                }

                // Channels without an id are skipped, and a repeated id keeps the later channel
                // because put replaces the earlier one.
                for(CategoryChannel channel: contentBlockResponse.getContent().getChannels()){
                    if (channel.getId() == null) {
                        continue;
                    }
                    channelList.put(channel.getId(), channel);
                }

                app.setChannelList(channelList);

                continueStartup();
            }
        });
    }

    private void loadContentConfig() {
        // Selects the config variant: "androidtv" on TV devices, otherwise "android".
        final String deviceName = DeviceUtils.isTv(QuaneRoApplication.getInstance()) ? "androidtv" : "android";

        // Joins the content base URL, the fixed "no" path segment, the device name and the A/B
        // test summary; device "android" with summary "a1" gives
        // ".../v1/no/config?device=android&testVariant=a1".
        final String contentApiUrl =
                String.format(
                        "%s/quanero-content/v1/%s/config?device=%s&testVariant=%s",
                        QuaneRoApplication.getInstance().getApiEnvironment().getQuaneroContentBaseUrl(),
                        "no",
                        deviceName,
                        abTestConfig.getAbTestSummary());

        api.getContentConfig(contentApiUrl, new ContentRepository.ContentCallback<ContentConfigResponse>() {
            @Override
            public void onSuccess(ContentConfigResponse contentConfigResponse) {
                Map<String, String> configMap = new HashMap<String, String>();

                // Fills in each entry's URL template: lazy becomes "false", the test variant and
                // device are substituted, and referrer and embed are emptied. A repeated key keeps
                // the last entry.
                for (ContentConfigEntry contentConfigEntry : contentConfigResponse.getEntries()) {
                    String deviceName = DeviceUtils.isTv(QuaneRoApplication.getInstance()) ? "androidtv" : "android";
                    configMap.put(contentConfigEntry.getKey(),
                            contentConfigEntry.getUrl()
                                    .replace("{lazy}", "false")
                                    .replace("{testVariant}", abTestConfig.getAbTestSummary())
                                    .replace("{referrer}", "")
                                    .replace("{embed}", "")
                                    .replace("{device}", deviceName));
                }

                // All seven keys are required. If any is missing, nothing is saved and startup
                // fails, which is why loadChannels can look up the channels key without a check.
                if(!configMap.containsKey(ConfigKey.START_PAGE.getValue()) ||
                        !configMap.containsKey(ConfigKey.SPORT_PAGE.getValue()) ||
                        !configMap.containsKey(ConfigKey.PLAYAPI_AD_INFO.getValue()) ||
                        !configMap.containsKey(ConfigKey.PLAYER_PAGE.getValue()) ||
                        !configMap.containsKey(ConfigKey.PATH_RESOLVER.getValue()) ||
                        !configMap.containsKey(ConfigKey.SEARCH_PAGE.getValue()) ||
                        !configMap.containsKey(ConfigKey.CHANNELS.getValue())) {

                    if (listener == null) {
                        return;
                    }
                    listener.onStartupFailed();

                    return;
                }
                app.saveContentConfig(configMap);
                continueStartup();
            }

            @Override
            public void onError(Throwable e) {
                Logger.debug(logTag, "Failed to get content config");
                if (listener == null) {
                    return;
                }

                listener.onStartupFailed();
            }
        });
    }

    private void loadPlaybackConfig() {
        api.getApiConfig(new ContentRepository.ContentCallback<ApiConfig>() {
            @Override
            public void onError(Throwable e) {
                Logger.debug(logTag, "Failed to get playback config");
                if (listener == null) {
                    return;
                }

                listener.onStartupFailed();
            }

            @Override
            public void onSuccess(ApiConfig apiConfig) {
                app.setApiConfig(apiConfig);
                continueStartup();
            }
        });
    }

    private void loadStaticPages() {
        Logger.debug(logTag, "loadStaticPages() called");
        api.getStaticPages(new ContentRepository.ContentCallback<StaticPagesResponse>() {
            @Override
            public void onError(Throwable e) {
                Logger.debug(logTag, "Failed to get static pages");
                if (listener == null) {
                    return;
                }

                listener.onStartupFailed();
            }

            @Override
            public void onSuccess(StaticPagesResponse pages) {
                // If the visible items are still empty after this, the next continueStartup call
                // loads the pages again.
                QuaneRoApplication.setAllItems(pages.getItems());
                continueStartup();
            }
        });
    }

    /**
     * Stores the current version code and returns true only when upgrading from version 89 or older.
     */
    private boolean isUpgrade() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(app);

        // Opened before without a stored version code: treat it as version 89.
        int versionCode = pref.getInt("appVersionCode", -1);
        if(versionCode == -1 && wasOpenedBefore) {
            pref.edit().putInt("appVersionCode", 89).apply();
            versionCode = 89;
        }

        // Every branch stores 148, so the next run takes this branch. Traced: stored 89 gives
        // true; stored 120 logs an upgrade but gives false; stored -1 on a first open gives false;
        // stored 200 is overwritten and gives false.
        if (148 == versionCode) {
            Logger.debug(logTag, "This is a normal run");
            pref.edit().putInt("appVersionCode", 148).apply();
            return false;
        } else if(versionCode == -1){
            Logger.debug(logTag, "This is a new install");
            pref.edit().putInt("appVersionCode", 148).apply();
            return false;
        } else if(148 > versionCode) {
            Logger.debug(logTag, "This is an upgrade");
            pref.edit().putInt("appVersionCode", 148).apply();
            if(versionCode <= 89) {
                return true;
            } else {
                return false;
            }

        } else {
            pref.edit().putInt("appVersionCode", 148).apply();
            return false;
        }
    }

    /**
     * Called again after each successful load, so it returns right after starting a load; a single
     * call therefore starts at most one request.
     */
    public void continueStartup() {
        if(listener == null) {
            return;
        }

        // Injection happens on the first call, before any load uses api.
        if (api == null) {
            app.getComponent().inject(this);
        }

        ApiConfig apiConfig = app.getApiConfig();
        if (apiConfig == null) {
            loadPlaybackConfig();
            return;
        }

        if (!app.hasContentApiUrls()) {
            loadContentConfig();
            return;
        }

        if (!app.hasChannelList()) {
            loadChannels();
            return;
        }

        if(QuaneRoApplication.getVisibleItems().isEmpty()) {
            loadStaticPages();
            return;
        }

        // A forced update is checked first, so it is never offered as an optional one.
        if (isForceUpdateRequired(apiConfig)) {
            // The flag is "optional", so false marks the update as forced.
            listener.onUpdateAvailable(false, apiConfig);
            return;
        }

        if (isOptionalUpdateAvailable(apiConfig)) {
            listener.onUpdateAvailable(true, apiConfig);
            return;
        }

        // Reached only when no update prompt fired; an upgrade ends the call without completing,
        // and the listener stays set.
        if (isUpgrade()) {
            listener.onUpgrade();
            return;
        }
        listener.onStartupComplete();
        // Clearing the listener turns every later call and callback into a no-op.
        listener = null;
    }

    public boolean isForceUpdateRequired(ApiConfig apiConfig) {
        // A null forced version counts as -1, and a non-numeric string makes parseInt throw
        // NumberFormatException.
        int latest = -1;
        if (apiConfig.getForceUpdateVersion() != null) {
            latest = Integer.parseInt(apiConfig.getForceUpdateVersion());
        }
        int latestHandled = app.getCheckedUpdateVersion();

        boolean showUpdate = false;
        // Example: forced version "150", stored checked version 140 and running version 145 store
        // 150 and return true. The next check finds 150 not above 150 and returns false, so
        // calling continueStartup again moves past the forced prompt.
        if (latest > latestHandled) {
            // It's not yet handled. Write the latest version, so that we can warn the user once per new version
            app.setCheckedUpdateVersion(latest);
            showUpdate = latest > getVersionCode();
        }
        return showUpdate;
    }

    public boolean isOptionalUpdateAvailable(ApiConfig apiConfig) {
        int latest = -1;
        if (apiConfig.getOptionalUpdateVersion() != null) {
            latest = Integer.parseInt(apiConfig.getOptionalUpdateVersion());
        }
        // Nothing is stored here, so an optional update is offered on every check while its
        // version exceeds the running one; a null version counts as -1.
        return latest > getVersionCode();

    }

    /**
     * Receives startup results; a single continueStartup call reports at most one of these, and
     * reports none when it starts a load instead.
     */
    public interface StartupListener {
        void onStartupComplete();

        void onStartupFailed();

        void onUpgrade();

        void onUpdateAvailable(boolean optional, ApiConfig apiConfig);
    }
}
