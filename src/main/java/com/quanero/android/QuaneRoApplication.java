/*
 * Holds process-wide app state in a single Application subclass. onCreate sets up the following in
 * a fixed order: crash reporting, the default time zone, build type and market, the dependency
 * component, Facebook, casting and the HTTP clients. It then hands off to the subclass through
 * setupDependencies. Most settings live in default SharedPreferences and are read on each call
 * with a fallback default. Content items, environment, config, content URLs and channels sit in
 * static fields, and URLs and channels are mirrored to preferences as Gson JSON so they reload
 * lazily after a restart.
 */
package com.quanero.android;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import androidx.appcompat.app.AppCompatDelegate;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.crashlytics.android.core.CrashlyticsListener;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanero.android.chromecast.ChromecastHandler;
import com.quanero.android.common.data.rest.dto.ApiConfig;
import com.quanero.android.common.data.rest.dto.CategoryChannel;
import com.quanero.android.common.data.rest.dto.StaticPagesResponse;
import com.quanero.android.common.models.ApiEnvironment;
import com.quanero.android.common.models.ApiKeyEnvironment;
import com.quanero.android.common.models.Market;
import com.quanero.android.common.statistics.ga.AnalyticsTracker;
import com.quanero.android.common.statistics.ga.FirebaseAnalyticsTracker;
import com.quanero.android.core.DenmarkSetup;
import com.quanero.android.analytics.SegmentTracker;
import com.quanero.android.auth.account.AccountSessionManager;
import com.quanero.android.injection.ActivityInjector;
import com.quanero.android.injection.AppModule;
import com.quanero.android.injection.ApplicationComponent;
import com.quanero.android.core.logging.AdvertisingIdTask;
import com.quanero.android.core.logging.DateFormatter;
import com.quanero.android.core.logging.DeviceUtils;
import com.quanero.android.core.logging.Logger;
import com.quanero.android.core.logging.Navigator;
import com.quanero.android.core.logging.RemoteConfigHelper;
import com.quanero.android.network.api.ApiRepository;
import com.quanero.android.leanback.recommendation.subscriptions.Subscription;

import okhttp3.OkHttpClient;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Subclasses supply setupDependencies and may override the hooks and feature switches below.
 */
public abstract class QuaneRoApplication extends MultiDexApplication {
    public enum BuildType {DEBUG, PREVIEW, RELEASE}

    private static final String TAG = QuaneRoApplication.class.getSimpleName();
    /**
     * Assigned first thing in onCreate, so getInstance returns null until the Application has been
     * created.
     */
    protected static QuaneRoApplication instance;

    /**
     * Both start as empty immutable lists so findItemById, findItemByNumber and getVisibleItems
     * work before setAllItems runs; setAllItems replaces them together.
     */
    private static List<StaticPagesResponse.ContentItem> allItems = Collections.emptyList();
    private static List<StaticPagesResponse.ContentItem> visibleItems = Collections.emptyList();

    /**
     * Lazily resolved and cached by getApiEnvironment; setApiEnvironment overwrites it along with
     * its stored ordinal.
     */
    private static ApiEnvironment apiEnvironment;
    private static ApiConfig apiConfig;
    /**
     * Null means not yet loaded; getContentApiUrls and getChannel fill these from preferences JSON
     * on first read.
     */
    private static Map<String, String> contentApiUrls;
    private static Map<String, CategoryChannel> channelList;
    /**
     * Both are set once in onCreate before initComponent and stay null until then.
     */
    private static BuildType buildType;
    private static Market market;

    /**
     * One Gson instance serves every JSON read and write of preferences below.
     */
    private static final Gson gson = new Gson();
    private ActivityInjector component;
    private SegmentTracker appSession;
    private AnalyticsTracker analyticsTracker;

    private String advertisingId;


    public static QuaneRoApplication getInstance() {
        return instance;
    }

    public static Market getMarket() {
        return market;
    }

    public static BuildType getBuildType() {
        return buildType;
    }

    public static List<StaticPagesResponse.ContentItem> getVisibleItems() {
        return visibleItems;
    }

    public boolean isMandatoryLoginEnabled() {
        // Defaults to true when the key has never been written; setMandatoryLoginEnabled writes
        // the same key.
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("MandayoryLoginEnabled", true);
    }

    public boolean isAppSportsEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("AppSportsEnabled", true);
    }

    /**
     * Constant false here; subclasses can override these feature switches.
     */
    public boolean isAdsDisabled() {
        return false;
    }

    public boolean isOfflineModeEnabled() {
        return false;
    }

    public boolean isTabletLayoutEnabled() {
        return false;
    }

    protected void enableCrashlytics() {
        Log.i(TAG, "Enabling Crashlytics...");
        // The listener runs when the library detects that the previous run crashed and records the
        // current time under lastCrash, which getTimeSinceLastCrash later subtracts from the
        // clock.
        CrashlyticsCore core = new CrashlyticsCore.Builder()
                .listener(new CrashlyticsListener() {
                    @Override
                    public void crashlyticsDidDetectCrashDuringPreviousExecution() {
                        long crashTime = System.currentTimeMillis();
                        Logger.logFormat(TAG, "crashlyticsDidDetectCrashDuringPreviousExecution: setting last crash to %s", crashTime);
                        PreferenceManager.getDefaultSharedPreferences(QuaneRoApplication.this).edit().putLong("lastCrash", crashTime).apply();
                    }
                })
                .disabled(false)
                .build();

        Crashlytics crashlytics = new Crashlytics.Builder()
                .core(core)
                .build();

        Fabric.with(this, crashlytics);

        core.setBool("is_tablet", DeviceUtils.isTablet(this));
        core.setBool("is_tv", DeviceUtils.isTv(this));

        // Connection state is sampled once at startup; with no active network only
        // is_connected=false is recorded and connection_type is left unset.
        final ConnectivityManager cm = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
        final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) {
            core.setBool("is_connected", activeNetwork.isConnected());
            // On Wi-Fi the type name is stored, otherwise the subtype name of the active network.
            core.setString("connection_type", (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) ? activeNetwork.getTypeName() : activeNetwork.getSubtypeName());
        } else {
            core.setBool("is_connected", false);
        }

    }

    /**
     * No-op hooks; subclasses override the ones they need.
     */
    public void onResumeHook() {
    }

    public void onPauseHook() {
    }

    public void onBootHook() {
    }

    public void onNetworkChangeHook(boolean connected) {
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Runs after super so the base context is already attached when MultiDex.install is called.
        super.attachBaseContext(base);

        MultiDex.install(this);
    }

    public void setCheckedUpdateVersion(int version) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("CheckedUpdateVersion", version).apply();
    }

    public void setChromecastEnabled(boolean chromecastEnabled) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("ChromecastEnabled", chromecastEnabled).apply();
    }

    public int getCheckedUpdateVersion() {
        // Returns -1 until setCheckedUpdateVersion has stored a version.
        return PreferenceManager.getDefaultSharedPreferences(this).getInt("CheckedUpdateVersion", -1);
    }

    public String getChromecastToken() {
        // Release builds use the production key token regardless of any selected environment;
        // other builds take the token from the environment getApiEnvironment resolves.
        if (buildType == BuildType.RELEASE) {
            return ApiKeyEnvironment.PRODUCTION.getToken();
        }
        return getApiEnvironment().getChromecastToken();
    }

    public ApiEnvironment getApiEnvironment() {
        // Resolved once and cached. Release builds are pinned to PRODUCTION. Other builds accept
        // the stored ordinal only when it indexes an existing constant, so -1 (nothing stored) or
        // an ordinal past the last constant falls back to PRODUCTION. Called before onCreate sets
        // buildType, a null buildType takes the non-release path.
        if (apiEnvironment == null) {
            if (buildType == BuildType.RELEASE) {
                apiEnvironment = ApiEnvironment.PRODUCTION;
            } else {
                final int index = PreferenceManager.getDefaultSharedPreferences(this).getInt("ApiEnvironment", -1);
                if (index >= 0 && index < ApiEnvironment.values().length) {
                    apiEnvironment = ApiEnvironment.values()[index];
                }
                if (apiEnvironment == null) {
                    apiEnvironment = ApiEnvironment.PRODUCTION;
                }
            }
        }

        return apiEnvironment;
    }

    public void setMandatoryLoginEnabled(boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("MandayoryLoginEnabled", enabled).apply();
    }

    public void setVideoPlayerDebugEnabled(boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("VideoPlayerDebugEnabled", enabled).apply();
    }

    public void setVideoPlayerSkipAds(boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("VideoPlayerSkipAds", enabled).apply();
    }

    public boolean isVideoPlayerDebugEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("VideoPlayerDebugEnabled", false);
    }

    public boolean isVideoPlayerSkipAds() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("VideoPlayerSkipAds", false);
    }

    public void setAppSportsEnabled(boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("AppSportsEnabled", enabled).apply();
    }

    public Subscription getSubscription() {
        // setSubscription stores the object as Gson JSON under this key; this parses it back.
        return gson.fromJson(PreferenceManager.getDefaultSharedPreferences(this).getString("Subscription", ""), Subscription.class);
    }

    public long getTimeSinceFirstOpened() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // With nothing stored, the default -1 makes the result now + 1 ms, so an unset time reads
        // as very long ago; the two methods below behave the same way.
        return System.currentTimeMillis() - prefs.getLong("firstTimeOpened", -1);
    }

    public long getTimeSinceLastCrash() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return System.currentTimeMillis() - prefs.getLong("lastCrash", -1);
    }

    public long getTimeSinceRatingDialogShown() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return System.currentTimeMillis() - prefs.getLong("timeSinceRatingDialogShown", -1);
    }

    public ActivityInjector getComponent() {
        // Builds the component on first use if onCreate has not done so yet; later calls return
        // the same object.
        if (component == null) {
            initComponent();
        }
        return component;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so code reached from the steps below can call getInstance.
        instance = this;

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        try {
            // Updates the security provider through Play Services; failures are only printed, so
            // startup continues without it.
            ProviderInstaller.installIfNeeded(this);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
        // Started early so the remaining startup steps run with crash reporting active.
        enableCrashlytics();

        // Sets the process-wide default zone, so later date handling that relies on the default
        // zone uses Europe/Oslo time whatever the device setting is.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Oslo"));

        // Each string must name an existing constant, or valueOf throws and startup fails. As
        // written this yields RELEASE and NO, so the Denmark setup below does not run. Set before
        // initComponent, so a release build caches the PRODUCTION environment.
        buildType = Enum.valueOf(BuildType.class, "release".toUpperCase());
        market = Enum.valueOf(Market.class, "no".toUpperCase());
        initComponent();

        // Runs after initComponent with buildType already set, so getApiEnvironment gives the same
        // environment the component was built with; the Facebook ids come from it.
        FacebookSdk.setApplicationId(getApiEnvironment().getFacebookAppId());
        FacebookSdk.setClientToken(getApiEnvironment().getFacebookClientToken());
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Log App Open Event
        AppEventsLogger.activateApp(this);

        // Starts the fetch early with no callback so later loadAdvertisingId calls can reuse the
        // cached value.
        loadAdvertisingId(null);

        appSession = new SegmentTracker(getApplicationContext());

        final UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        // Casting is set up only when the device is not in television UI mode (or the mode service
        // is missing) and Play Services report SUCCESS; each transition to CONNECTED notifies a
        // new ChromecastHandler.
        if ((null == uiModeManager || uiModeManager.getCurrentModeType() != Configuration.UI_MODE_TYPE_TELEVISION) && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            try {
                final CastContext castContext = CastContext.getSharedInstance(QuaneRoApplication.this);
                castContext.addCastStateListener(newState -> {
                    if (newState == CastState.CONNECTED) {
                        new ChromecastHandler().onConnected(getApplicationContext());
                    }
                });
            } catch (final RuntimeException ex) {
                // Errors from obtaining the shared CastContext are logged and startup goes on
                // without casting.
                Logger.logError(TAG, ex);
            }
        }

        // Subclass setup runs after the component exists and before reportLastSeen.
        setupDependencies();

        // analyticsTracker is created in initComponent, so this must stay after that call.
        analyticsTracker.reportLastSeen();

        // createHttpDataSourceFactory depends on these; before this point the clients and user
        // agent are null. The cached client gets its settings from ApiRepository.configureCache,
        // while the plain one uses OkHttp defaults.
        userAgent = Util.getUserAgent(this, "QuaneRo Android App");
        httpClient = new OkHttpClient.Builder().build();
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        ApiRepository.configureCache(builder);
        httpClientWithCache = builder.build();

        if (market == Market.DK) {
            new DenmarkSetup().run();
        }

        onStartupComplete();
    }

    protected abstract void setupDependencies();

    public List<String> getRatingVideosWatched() {
        // Stored as a JSON array of ids defaulting to "[]", so a fresh install yields an empty
        // ArrayList that saveWatchedVideoForRatingDialog can append to.
        final String prefString = PreferenceManager.getDefaultSharedPreferences(this).getString("ratingVideosWatched", "[]");
        Type collectionType = new TypeToken<ArrayList<String>>() {
        }.getType();
        return gson.fromJson(prefString, collectionType);
    }

    public boolean hasChannelList() {
        // True once the channel list has been set or loaded from preferences, even if it loaded
        // empty.
        return null != channelList;
    }

    public boolean hasContentApiUrls() {
        return null != contentApiUrls;
    }

    protected void initComponent() {
        // The environment is read once here and handed to the ApiRepository; setApiEnvironment
        // does not rerun this method.
        ApiEnvironment env = getApiEnvironment();
        if (env == null) {
            throw new IllegalStateException("Trying to initiate UtilComponent, but Current api environment is not set");
        }
        // The same AccountSessionManager, ApiRepository and RemoteConfigHelper instances are
        // passed both to the analytics tracker and to AppModule.
        final AccountSessionManager accountSessionManager = new AccountSessionManager(this);
        final ApiRepository apiRepository = new ApiRepository(getApplicationContext(), accountSessionManager, env);
        final RemoteConfigHelper configHelper = new RemoteConfigHelper();
        // Each rebuild of the component replaces analyticsTracker.
        analyticsTracker = new FirebaseAnalyticsTracker(getApplicationContext(), apiRepository, accountSessionManager, configHelper);
        final DateFormatter dateFormatter = new DateFormatter();
        final Navigator navigator = new Navigator();
        final ApplicationComponent.Builder appComponentBuilder = ApplicationComponent.builder();
        AppModule appModule = new AppModule(
                apiRepository,
                apiRepository,
                analyticsTracker,
                dateFormatter,
                accountSessionManager,
                navigator,
                configHelper);
        appComponentBuilder.appModule(appModule);
        component = appComponentBuilder.build();
    }

    public boolean isAppAgeCheckEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("AppAgeCheckEnabled", true);
    }

    public boolean isAppRatingEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("AppRatingEnabled", false);
    }

    public boolean isChromecastEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("ChromecastEnabled", false);
    }

    public boolean isClientStreamEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("ClientStreamEnabled", true);
    }

    public boolean isLoginOnBoardingShown() {
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isLoginOnBoardingShown", false);
    }

    public void loadAdvertisingId(final AdvertisingIdTask.Callback callback) {
        // Only a completed fetch is cached. A null id from the task is stored as an empty string
        // so it is not fetched again; a call made while a fetch is still running starts another
        // task, because advertisingId is still null.
        if (advertisingId == null) {
            new AdvertisingIdTask(getApplicationContext(), adId -> {
                advertisingId = adId != null ? adId : "";
                if (callback != null) callback.onAdvertisingIdFetched(advertisingId);
            }).execute();
        } else if (callback != null) {
            callback.onAdvertisingIdFetched(advertisingId);
        }
    }

    public void setFcmPushToken(String fcmPushToken) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("FCMPushToken", fcmPushToken).apply();
    }

    public void saveWatchedVideoForRatingDialog(String videoId) {
        // Reads the list, appends the id only if absent, and writes the whole list back as JSON.
        // For example, with ["a"] stored, saving "b" writes ["a","b"], and saving "a" again writes
        // nothing.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        List<String> watchedVideoIds = getRatingVideosWatched();
        if (!watchedVideoIds.contains(videoId)) {
            watchedVideoIds.add(videoId);
            Type collectionType = new TypeToken<ArrayList<String>>() {
            }.getType();
            String jsonIds = gson.toJson(watchedVideoIds, collectionType);
            prefs.edit().putString("ratingVideosWatched", jsonIds).apply();
            Logger.log(TAG, "saveWatchedVideoForRatingDialog: " + videoId);
        }
    }

    public void setClientStreamEnabled(boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("ClientStreamEnabled", enabled).apply();
    }

    public void setLoginOnBoardingShown(boolean shown) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isLoginOnBoardingShown", shown).apply();
    }

    public String getFcmPushToken() {
        // Returns null until setFcmPushToken has stored a token.
        return PreferenceManager.getDefaultSharedPreferences(this).getString("FCMPushToken", null);
    }


    public SegmentTracker getAppSession() {
        return appSession;
    }

    public AnalyticsTracker getAnalyticsTracker() {
        return analyticsTracker;
    }

    public ApiConfig getApiConfig() {
        return apiConfig;
    }

    public String getSubtitlePreference() {
        // Defaults to "no" when no subtitle preference is stored.
        return PreferenceManager.getDefaultSharedPreferences(this).getString("PrefSubtitles", "no");
    }

    public void setAppRatingEnabled(boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("AppRatingEnabled", enabled).apply();
    }

    public void setSubtitlePreference(String prefSubs) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("PrefSubtitles", prefSubs).apply();
    }

    public static StaticPagesResponse.ContentItem findItemById(int id) {
        // Linear scan returning the first match, or null when nothing matches or setAllItems has
        // not run; findItemByNumber works the same way on getNumber.
        for (StaticPagesResponse.ContentItem item : allItems) {
            if (item.getId() == id) return item;
        }

        return null;
    }

    public void clearWatchedVideos() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Writes an empty JSON array under the key getRatingVideosWatched reads, so that method
        // then returns an empty list; the element type makes no difference for an empty array.
        ArrayList<Long> newList = new ArrayList<Long>();

        Type collectionType = new TypeToken<ArrayList<Long>>() {
        }.getType();
        String jsonIds = gson.toJson(newList, collectionType);
        prefs.edit().putString("ratingVideosWatched", jsonIds).apply();
    }

    public void setApiEnvironment(ApiEnvironment env) {
        apiEnvironment = env;
        // Persists the ordinal, which getApiEnvironment bounds-checks on later starts. A null env
        // throws after the static field has already been cleared.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("ApiEnvironment", env.ordinal()).apply();
    }

    public static StaticPagesResponse.ContentItem findItemByNumber(int number) {
        for (StaticPagesResponse.ContentItem item : allItems) {
            if (item.getNumber() == number) return item;
        }

        return null;
    }

    public void setAppAgeCheckEnabled(boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("AppAgeCheckEnabled", enabled).apply();
    }

    public void saveContentConfig(Map<String, String> urls) {
        // Updates the in-memory map first, then mirrors it to preferences so getContentApiUrls can
        // reload it after a restart.
        contentApiUrls = urls;

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Type collectionType = new TypeToken<Map<String, String>>() {
        }.getType();
        String json = gson.toJson(urls, collectionType);
        prefs.edit().putString("contentApiUrls", json).apply();
        Logger.log(TAG, "saveContentConfig: " + urls);
    }

    public void setTimeSinceRatingDialogShown(long time) {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("timeSinceRatingDialogShown", time).apply();
    }

    public Map<String, String> getContentApiUrls() {
        // Loads from preferences only when nothing is cached. With nothing stored, the default
        // "{}" parses to an empty map, which is then cached, so hasContentApiUrls turns true.
        if (!hasContentApiUrls()) {
            String json = PreferenceManager.getDefaultSharedPreferences(this).getString("contentApiUrls", Collections.emptyMap().toString());
            Type collectionType = new TypeToken<Map<String, String>>() {
            }.getType();
            contentApiUrls = gson.fromJson(json, collectionType);
        }
        return contentApiUrls;
    }

    public static void setAllItems(List<StaticPagesResponse.ContentItem> items) {
        // allItems keeps the given list, and visibleItems is rebuilt as a new list of the
        // non-hidden items in the same order. For example, items 1, 2, 3 with 2 hidden give
        // visibleItems 1, 3. A null list throws in the loop after allItems has already been
        // replaced.
        allItems = items;
        visibleItems = new ArrayList<>();
        for (StaticPagesResponse.ContentItem item : items) {
            if (!item.isHidden()) {
                visibleItems.add(item);
            }
        }
    }

    public HttpDataSource.Factory createHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter, boolean potentialCache) {
        // potentialCache selects the client configured by ApiRepository.configureCache, otherwise
        // the plain client; both send the userAgent built in onCreate.
        if (potentialCache) {
            return new OkHttpDataSourceFactory(httpClientWithCache, userAgent, bandwidthMeter);
        }
        return new OkHttpDataSourceFactory(httpClient, userAgent, bandwidthMeter);
    }

    public void setApiConfig(ApiConfig config) {
        apiConfig = config;
        // Also persists the chromecast and app rating flags from the config. A null config throws
        // after apiConfig is already cleared.
        setChromecastEnabled(config.isChromecastEnabled());
        setAppRatingEnabled(config.isAppRatingEnabled());
    }

    public void setChannelList(Map<String, CategoryChannel> ch) {
        // Cached first, then mirrored to preferences as JSON so getChannel can reload it after a
        // restart.
        channelList = ch;
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Type collectionType = new TypeToken<Map<String, CategoryChannel>>() {
        }.getType();
        String json = gson.toJson(ch, collectionType);
        prefs.edit().putString("channelList", json).apply();
    }

    public CategoryChannel getChannel(String channel) {
        // When nothing is cached, the stored JSON (or "{}" by default) is parsed and cached, and
        // the lookup runs on that result; a null parse result leaves the cache empty and returns
        // null. Once the map is cached, an unknown channel also returns null.
        if (!hasChannelList()) {
            String json = PreferenceManager.getDefaultSharedPreferences(this).getString("channelList", Collections.emptyMap().toString());
            Type collectionType = new TypeToken<Map<String, CategoryChannel>>() {
            }.getType();
            channelList = gson.fromJson(json, collectionType);
            if (channelList != null) {
                return channelList.get(channel);
            }
        } else if (channelList.containsKey(channel)) {
            return channelList.get(channel);
        }

        return null;
    }

    public DataSource.Factory createDataSourceFactory(DefaultBandwidthMeter bandwidthMeter, boolean potentialCache) {
        // Wraps the HTTP factory chosen by potentialCache in a DefaultDataSourceFactory, which
        // also serves non-HTTP URIs such as local files.
        return new DefaultDataSourceFactory(this, bandwidthMeter, createHttpDataSourceFactory(bandwidthMeter, potentialCache));
    }

    public void setSubscription(Subscription sub) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Stored as Gson JSON under the Subscription key, which getSubscription parses.
        prefs.edit().putString("Subscription", gson.toJson(sub)).apply();
    }

    /**
     * Built in onCreate and used only through createHttpDataSourceFactory.
     */
    private OkHttpClient httpClientWithCache;
    private OkHttpClient httpClient;
    protected String userAgent;

    /**
     * Called as the last step of onCreate; empty here.
     */
    private void onStartupComplete() {
    }
}
