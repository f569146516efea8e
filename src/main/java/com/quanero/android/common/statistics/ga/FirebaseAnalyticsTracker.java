/*
 * Turns each tracking call into Firebase Analytics events built from a Bundle of string
 * parameters, where null values are left out rather than stored. Some calls log straight through
 * logFirebaseEvent, which stamps the platform and refreshes the userId user property before each
 * event. Calls tied to a video first load that video's custom dimensions through ContentRepository
 * and log only when the load succeeds, so those events arrive later and are dropped on failure.
 * logAnalyticsEvent adds the remote-config test values to stream-start and ad-view events, and
 * sign-up and login responses are also sent to Answers.
 */
package com.quanero.android.common.statistics.ga;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.crashlytics.android.answers.SignUpEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.quanero.android.common.data.rest.dto.ProgramObject;
import com.quanero.android.common.models.User;
import com.quanero.android.core.analytics.screen.ScreenTracker;
import com.quanero.android.core.data.repository.content.ContentRepository;
import com.quanero.android.core.logging.DateFormatter;
import com.quanero.android.core.logging.DeviceUtils;
import com.quanero.android.core.logging.Logger;
import com.quanero.android.core.logging.RemoteConfigHelper;
import com.quanero.android.core.user.UserService;

import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FirebaseAnalyticsTracker implements AnalyticsTracker {

    private static final String TAG = FirebaseAnalyticsTracker.class.getSimpleName();

    private Context context;
    private ContentRepository contentRepository;
    /**
     * Read on every logged event to set or clear the userId property, and in addDimensions for
     * login state, gender and age.
     */
    private UserService userSession;
    /**
     * Its getAllTestValues string is attached as testVariant to format clicks that carry a format,
     * to dimensioned video events, and to streamStart and adView events.
     */
    private RemoteConfigHelper abTestManager;

    public FirebaseAnalyticsTracker(Context context, ContentRepository contentRepository, UserService userSession,
                                    RemoteConfigHelper abTestManager) {
        this.context = context;
        this.contentRepository = contentRepository;
        this.userSession = userSession;
        this.abTestManager = abTestManager;
    }

    /**
     * Sends two events: a formatClick with parameters, then a parameterless event whose name
     * embeds the label.
     */
    @Override
    public void trackFormatClick(String action, String label) {
        Bundle bundle = new Bundle();
        putIfNotNull(bundle, "category", "click");
        putIfNotNull(bundle, "action", action);
        putIfNotNull(bundle, "label", label);
        logFirebaseEvent("formatClick", bundle);
        // The label becomes part of the event name, e.g. label "news" gives "formatClick_news"; a
        // null label gives "formatClick_null" through string concatenation.
        trackEvent("formatClick_" + label);
    }

    /**
     * Same two events as trackFormatClick, but the formatClick bundle also carries value "0".
     */
    @Override
    public void trackFormatClickWithValue(String action, String label) {
        Bundle bundle = new Bundle();
        putIfNotNull(bundle, "category", "click");
        putIfNotNull(bundle, "action", action);
        putIfNotNull(bundle, "label", label);
        putIfNotNull(bundle, "value", "0");
        logFirebaseEvent("formatClick", bundle);
        trackEvent("formatClick_" + label);
    }

    /**
     * Has no label or value; the event is only logged once the video's dimensions load.
     */
    @Override
    public void trackVideoInteraction(String videoId, String action) {
        Bundle bundle = new Bundle();
        putIfNotNull(bundle, "category", "video");
        putIfNotNull(bundle, "action", action);
        logWithDimensions("videoPlayerInteraction", videoId, bundle);
    }

    /**
     * Goes through logAnalyticsEvent, so the names "streamStart" and "adView" also get
     * testVariant; every other name is logged with only platformApp.
     */
    @Override
    public void trackEvent(String eventName) {
        logAnalyticsEvent(eventName, new Bundle());
    }

    @Override
    public void trackFavouritesUpsell(String label) {
        Bundle bundle = new Bundle();
        putIfNotNull(bundle, "category", "click");
        putIfNotNull(bundle, "action", "favourites upsell");
        putIfNotNull(bundle, "label", label);
        putIfNotNull(bundle, "value", "0");
        logFirebaseEvent("clickEvent", bundle);
    }

    /**
     * The label and the derived event name both embed the channel, e.g. "sport" gives label
     * "channel filter-sport" and event "clickEvent_filter_sport".
     */
    @Override
    public void trackChannelFilter(String channelName) {
        Bundle bundle = new Bundle();
        putIfNotNull(bundle, "category", "click");
        putIfNotNull(bundle, "action", "all programs");
        putIfNotNull(bundle, "label", "channel filter-" + channelName);
        putIfNotNull(bundle, "value", "0");
        logFirebaseEvent("clickEvent", bundle);
        trackEvent("clickEvent_filter_" + channelName);
    }

    /**
     * The country parameter is the fixed string "no"; the screen is reported to ScreenTracker
     * after the Firebase event is logged.
     */
    @Override
    public void trackScreenOpened(String screenName) {
        Bundle bundle = new Bundle();
        putIfNotNull(bundle, "screenName", screenName);
        putIfNotNull(bundle, "country", "no");
        logFirebaseEvent("openScreen", bundle);
        ScreenTracker.onScreenOpened(screenName);
    }

    /**
     * Unlike trackAuthentication, which uses category "click", this marks the outcome with
     * category "response".
     */
    @Override
    public void trackAuthenticationResponse(String action, String label) {
        Bundle bundle = new Bundle();
        putIfNotNull(bundle, "category", "response");
        putIfNotNull(bundle, "action", action);
        putIfNotNull(bundle, "label", label);
        putIfNotNull(bundle, "value", "0");
        logFirebaseEvent("authenticationEvent", bundle);
        // sign up / login are also reported to Answers
        boolean isSuccess = TextUtils.equals(label, "success");
        // Both action spellings map to one sign-up event; actions other than these three produce
        // only the Firebase event.
        if (TextUtils.equals(action, "signed up") || TextUtils.equals(action, "sign up")) {
            Answers.getInstance().logSignUp(new SignUpEvent().putSuccess(isSuccess));
        } else if (TextUtils.equals(action, "logged in")) {
            Answers.getInstance().logLogin(new LoginEvent().putSuccess(isSuccess));
        }
    }

    @Override
    public void trackReferral(String label) {
        Bundle bundle = new Bundle();
        putIfNotNull(bundle, "category", "click");
        putIfNotNull(bundle, "action", "referral");
        putIfNotNull(bundle, "label", label);
        putIfNotNull(bundle, "value", "0");
        logFirebaseEvent("referral", bundle);
    }

    @Override
    public void trackAuthentication(String action, String label) {
        Bundle bundle = new Bundle();
        putIfNotNull(bundle, "category", "click");
        putIfNotNull(bundle, "action", action);
        putIfNotNull(bundle, "label", label);
        putIfNotNull(bundle, "value", "0");
        logFirebaseEvent("authenticationEvent", bundle);
    }

    /**
     * Category comes from the caller, and the null value leaves the key out.
     */
    @Override
    public void trackVideoPlayerNotification(String category, String action, String label) {
        Bundle bundle = new Bundle();
        putIfNotNull(bundle, "category", category);
        putIfNotNull(bundle, "action", action);
        putIfNotNull(bundle, "label", label);
        putIfNotNull(bundle, "value", null);
        logFirebaseEvent("videoPlayerNotification", bundle);
    }

    /**
     * Adds the video format and the current test values to the formatClick bundle, then sends the
     * derived name event as trackFormatClick does.
     */
    @Override
    public void trackFormatClickWithFormat(String action, String label, String videoFormat) {
        Bundle bundle = new Bundle();
        putIfNotNull(bundle, "category", "click");
        putIfNotNull(bundle, "action", action);
        putIfNotNull(bundle, "label", label);
        putIfNotNull(bundle, "value", null);
        putIfNotNull(bundle, "videoFormat", videoFormat);
        putIfNotNull(bundle, "testVariant", abTestManager.getAllTestValues());
        logFirebaseEvent("formatClick", bundle);
        trackEvent("formatClick_" + label);
    }

    /**
     * Called before every logged event, so the userId property follows login and logout as of the
     * most recent event; logged-out users get it cleared with null. Relies on getUser returning a
     * user whenever isLoggedIn is true.
     */
    private FirebaseAnalytics getFirebaseAnalytics() {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        if (userSession.isLoggedIn()) {
            firebaseAnalytics.setUserProperty("userId", userSession.getUser().getUserId());
        } else {
            firebaseAnalytics.setUserProperty("userId", null);
        }
        return firebaseAnalytics;
    }

    /**
     * Shares the event name videoClick with trackPlayClick, but this one waits for the video's
     * dimensions and is lost if they fail to load.
     */
    @Override
    public void trackVideoClick(String videoId, String action, String label) {
        Bundle bundle = new Bundle();
        putIfNotNull(bundle, "category", "click");
        putIfNotNull(bundle, "action", action);
        putIfNotNull(bundle, "label", label);
        putIfNotNull(bundle, "value", "0");
        logWithDimensions("videoClick", videoId, bundle);
    }

    @Override
    public void trackClickEvent(String category, String action, String label) {
        Bundle bundle = new Bundle();
        putIfNotNull(bundle, "category", category);
        putIfNotNull(bundle, "action", action);
        putIfNotNull(bundle, "label", label);
        putIfNotNull(bundle, "value", "0");
        logFirebaseEvent("clickEvent", bundle);
    }

    @Override
    public void trackMandatoryLogin(String label) {
        Bundle bundle = new Bundle();
        putIfNotNull(bundle, "category", "click");
        putIfNotNull(bundle, "action", "mandatory login");
        putIfNotNull(bundle, "label", label);
        putIfNotNull(bundle, "value", "0");
        logFirebaseEvent("clickEvent", bundle);
    }

    /**
     * Same shape as trackChannelFilter, e.g. label "kids" gives "category filter-kids" and event
     * "clickEvent_filter_kids".
     */
    @Override
    public void trackCategoryFilter(String label) {
        Bundle bundle = new Bundle();
        putIfNotNull(bundle, "category", "click");
        putIfNotNull(bundle, "action", "all programs");
        putIfNotNull(bundle, "label", "category filter-" + label);
        putIfNotNull(bundle, "value", "0");
        logFirebaseEvent("clickEvent", bundle);
        trackEvent("clickEvent_filter_" + label);
    }

    /**
     * The numeric id goes through the callback-based loadContentById rather than the Rx load used
     * for string ids.
     */
    @Override
    public void trackVideoMessage(long videoId, String label) {
        Bundle bundle = new Bundle();
        putIfNotNull(bundle, "category", "video");
        putIfNotNull(bundle, "action", "message");
        putIfNotNull(bundle, "label", label);
        logWithDimensionsById("videoPlayerMessage", videoId, bundle);
    }

    /**
     * program must be non-null, since its type and video id are read unconditionally.
     */
    @Override
    public void trackVideoProgress(ProgramObject program, String progressPercentage, String progressSeconds) {
        // Compares without a null check failing; a null percentage is treated as a normal progress
        // report.
        boolean isVideoViews0 = (progressPercentage != null && progressPercentage.equals("0"));
        // One type-only bundle serves the three milestone events; at most one of them fires per
        // call because their percentages differ.
        Bundle typeBundle = new Bundle();
        if (program.getType() != null) {
            typeBundle.putString("type", program.getType());
        }
        if (isVideoViews0) {
            logAnalyticsEvent("videoViews", typeBundle);
        }

        Bundle bundle = new Bundle();
        putIfNotNull(bundle, "category", "video");
        putIfNotNull(bundle, "action", "video playing");
        // E.g. percentage "0" logs videoViews and label "video views" with value "0"; percentage
        // "50" with seconds "120" logs only the dimensioned event with label "50" and value "120".
        putIfNotNull(bundle, "label", isVideoViews0 ? "video views" : progressPercentage);
        putIfNotNull(bundle, "value", isVideoViews0 ? "0" : progressSeconds);

        // "5" and "95" each add their own milestone event before the dimensioned notification;
        // TextUtils.equals tolerates null.
        if (TextUtils.equals(progressPercentage, "5")) {
            logAnalyticsEvent("videoViews_5", typeBundle);
        } else if (TextUtils.equals(progressPercentage, "95")) {
            logAnalyticsEvent("videoViews_95", typeBundle);
        }
        logWithDimensions("videoPlayerNotification", program.getVideoId(), bundle);
    }

    /**
     * streamStart goes through logAnalyticsEvent so it carries testVariant and updates the
     * testVariant user property before the dimensioned notification is sent.
     */
    @Override
    public void trackStreamStart(ProgramObject program, String isFree, String latestFormat) {
        logAnalyticsEvent("streamStart", new Bundle());

        Bundle bundle = new Bundle();
        putIfNotNull(bundle, "category", "video");
        putIfNotNull(bundle, "action", "stream start");
        // Null label and value leave both keys out of this event.
        putIfNotNull(bundle, "label", null);
        putIfNotNull(bundle, "value", null);

        logWithDimensions("videoPlayerNotification", program.getVideoId(), bundle);
    }

    /**
     * The label "resume video", sent by VideoProgressTracker.onResumeVideo, adds a separate
     * videoResume event before the dimensioned one.
     */
    @Override
    public void trackVideoNotification(String videoId, String category, String action, String label) {
        Bundle resumeBundle = new Bundle();
        if (TextUtils.equals(label, "resume video")) {
            logAnalyticsEvent("videoResume", resumeBundle);
        }

        Bundle bundle = new Bundle();
        putIfNotNull(bundle, "category", category);
        putIfNotNull(bundle, "action", action);
        putIfNotNull(bundle, "label", label);
        putIfNotNull(bundle, "value", null);
        logWithDimensions("videoPlayerNotification", videoId, bundle);
    }

    /**
     * Unlike most click events here, this one carries no value key.
     */
    @Override
    public void trackRatingPopup(String label) {
        Bundle bundle = new Bundle();
        putIfNotNull(bundle, "category", "click");
        putIfNotNull(bundle, "action", "rating popup");
        putIfNotNull(bundle, "label", label);
        putIfNotNull(bundle, "value", null);
        logFirebaseEvent("clickEvent", bundle);
    }

    /**
     * Defaults the category to "click" and logs a clickEvent through the three-argument overload.
     */
    @Override
    public void trackEvent(String action, String label) {
        trackEvent("click", action, label);
    }

    /**
     * Shares the clickEvent name with several other methods; only the parameters tell them apart.
     */
    @Override
    public void trackEvent(String category, String action, String label) {
        Bundle bundle = new Bundle();
        putIfNotNull(bundle, "category", category);
        putIfNotNull(bundle, "action", action);
        putIfNotNull(bundle, "label", label);
        putIfNotNull(bundle, "value", "0");
        logFirebaseEvent("clickEvent", bundle);
    }

    @Override
    public void trackLoginUpsell(String label) {
        Bundle bundle = new Bundle();
        putIfNotNull(bundle, "category", "click");
        putIfNotNull(bundle, "action", "login upsell");
        putIfNotNull(bundle, "label", label);
        putIfNotNull(bundle, "value", "0");
        logFirebaseEvent("clickEvent", bundle);
    }

    /**
     * The series title is stored under the videoFormat key, and no derived formatClick_ event is
     * sent, unlike trackFormatClick.
     */
    @Override
    public void trackSeriesClick(String action, String label, String seriesTitle) {
        Bundle bundle = new Bundle();
        putIfNotNull(bundle, "category", "click");
        putIfNotNull(bundle, "action", action);
        putIfNotNull(bundle, "label", label);
        putIfNotNull(bundle, "value", "0");
        putIfNotNull(bundle, "videoFormat", seriesTitle);
        logFirebaseEvent("formatClick", bundle);
    }

    @Override
    public void trackPlayClick(String videoUrl, String action, String label) {
        // The video is known here by its link only, so no custom dimensions are loaded.
        Bundle bundle = new Bundle();
        putIfNotNull(bundle, "category", "click");
        putIfNotNull(bundle, "action", action);
        putIfNotNull(bundle, "label", label);
        putIfNotNull(bundle, "value", "0");
        // The link is the only video reference in this event, which separates it from
        // trackVideoClick's dimensioned videoClick.
        putIfNotNull(bundle, "videoUrl", videoUrl);
        logFirebaseEvent("videoClick", bundle);
    }

    @Override
    public void trackCategoryClick(String action, String label) {
        Bundle bundle = new Bundle();
        putIfNotNull(bundle, "category", "click");
        putIfNotNull(bundle, "action", action);
        putIfNotNull(bundle, "label", label);
        putIfNotNull(bundle, "value", "0");
        logFirebaseEvent("clickEvent", bundle);
    }

    /**
     * Delegates so playback start and stream start produce identical events.
     */
    @Override
    public void trackPlaybackStart(ProgramObject program, String casting, String format) {
        trackStreamStart(program, casting, format);
    }

    /**
     * Mutates the caller's bundle by adding platformApp, so a bundle reused after this call
     * already carries that key.
     */
    public void logFirebaseEvent(String event, Bundle params) {
        // A null bundle gets no platform key and is passed to Firebase as is.
        if (params != null) {
            putIfNotNull(params, "platformApp",
                    DeviceUtils.isTv(context) ? TV_PLATFORM : PHONE_PLATFORM);
        }
        FirebaseAnalytics firebaseAnalytics = getFirebaseAnalytics();
        firebaseAnalytics.logEvent(event, params);
    }

    /**
     * Resolves the program's video id and delegates; mProgram must be non-null.
     */
    @Override
    public void trackVideoNotification(ProgramObject mProgram, String category, String action, String label) {
        trackVideoNotification(mProgram.getVideoId(), category, action, label);
    }

    /**
     * The label encodes the ad position, e.g. position 0 gives "ad views" and position 2 gives
     * "2"; the value is the ad length as text.
     */
    @Override
    public void trackAdPlaying(String adId, String assetId, String adType, int adPosition, int adLength, ProgramObject currentProgram) {
        Bundle bundle = new Bundle();
        putIfNotNull(bundle, "category", "video");
        putIfNotNull(bundle, "action", "ad playing");

        putIfNotNull(bundle, "label", adPosition == 0 ?
                "ad views" : String.valueOf(adPosition));
        putIfNotNull(bundle, "value", String.valueOf(adLength));
        putIfNotNull(bundle, "adId", adId);
        putIfNotNull(bundle, "assetId", assetId);
        putIfNotNull(bundle, "adType", adType);
        if (currentProgram != null) {
            putIfNotNull(bundle, "videoType", currentProgram.getType());
        }
        // Position 0 also sends adView. The same bundle object is passed on, so the testVariant
        // and platformApp that logAnalyticsEvent adds here are also present in the dimensioned
        // event.
        if (adPosition == 0) {
            logAnalyticsEvent("adView", bundle);
        }
        // With no program there is no video to load dimensions for, so only adView (at position 0)
        // is logged.
        if (currentProgram != null) {
            logWithDimensions("videoPlayerNotification", currentProgram.getVideoId(), bundle);
        }
    }

    /**
     * The asset id is used as the label, and currentProgram must be non-null.
     */
    @Override
    public void trackAdPlayingWithType(String assetId, String adType, ProgramObject currentProgram) {
        Bundle bundle = new Bundle();
        putIfNotNull(bundle, "category", "video");
        putIfNotNull(bundle, "action", "ad playing");
        putIfNotNull(bundle, "label", assetId);
        putIfNotNull(bundle, "value", "0");
        putIfNotNull(bundle, "adType", adType);
        logWithDimensions("videoPlayerNotification", currentProgram.getVideoId(), bundle);
    }

    /**
     * The viewable flag only chooses the label; the event name and action match the other ad
     * events.
     */
    @Override
    public void trackViewableImpression(String adId, String assetId, String adType, ProgramObject currentProgram, boolean viewable) {
        Bundle bundle = new Bundle();
        putIfNotNull(bundle, "category", "video");
        putIfNotNull(bundle, "action", "ad playing");
        putIfNotNull(bundle, "label", viewable ? "viewable impression" : "not viewable impression");
        putIfNotNull(bundle, "value", null);
        putIfNotNull(bundle, "adId", adId);
        putIfNotNull(bundle, "assetId", assetId);
        putIfNotNull(bundle, "adType", adType);
        logWithDimensions("videoPlayerNotification", currentProgram.getVideoId(), bundle);
    }

    /**
     * Stores the current date as six digits of two-digit year, month and day; getFirebaseAnalytics
     * also refreshes userId on the way.
     */
    @Override
    public void reportLastSeen() {
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd", DateFormatter.LOCALE);
        String lastSeen = format.format(new Date());
        FirebaseAnalytics firebaseAnalytics = getFirebaseAnalytics();
        firebaseAnalytics.setUserProperty("last_seen", lastSeen);
    }

    /**
     * Loads dimensions for the id on the io scheduler and logs the event only on success. A
     * failure is logged locally and the event is lost. The bundle is still filled after this
     * returns.
     */
    private void logWithDimensions(String event, String videoId, Bundle bundle) {
        // No observeOn is applied, so the success and error handlers run on whichever thread the
        // load emits on, not the caller's.
        contentRepository.loadContent(videoId, CustomDimensionResponse.class, false)
                .subscribeOn(Schedulers.io())
                .subscribe((customDimensionResponse -> {
                            // A null dimensions object still leads to the event being logged, just
                            // without dimension keys.
                            CustomDimensions customDimensions = customDimensionResponse.getCustomDimensions();

                            addDimensions(bundle, customDimensions);

                            logFirebaseEvent(event, bundle);
                        }),
                        (error) -> Logger.log(TAG, "Failed to get custom dimensions"));
    }

    /**
     * Same flow as logWithDimensions but through a callback; the thread the callbacks run on is
     * decided by ContentRepository.
     */
    private void logWithDimensionsById(String event, long videoId, Bundle bundle) {
        contentRepository.loadContentById(videoId, new ContentRepository.ContentCallback<CustomDimensionResponse>() {
            @Override
            public void onSuccess(CustomDimensionResponse customDimensionResponse) {
                CustomDimensions customDimensions = customDimensionResponse.getCustomDimensions();

                addDimensions(bundle, customDimensions);

                logFirebaseEvent(event, bundle);
            }

            @Override
            public void onError(Throwable throwable) {
                // The error is only logged, so the event built by the caller is never sent.
                Logger.log(TAG, "Failed to get custom dimensions");
            }
        });
    }

    /**
     * Adds the video's metadata and the user's profile to the bundle; keys whose getter returns
     * null are left out.
     */
    private void addDimensions(Bundle bundle, CustomDimensions customDimensions) {
        if (customDimensions == null) {
            Logger.logFormatted(TAG, "Custom dimensions null");
            return;
        }

        // Login state is read once and used for the three user keys below, so they stay consistent
        // within one event.
        boolean isAuthenticated = userSession.isLoggedIn();
        User user = userSession.getUser();

        // Bundle.putString replaces an existing key, so a videoType from the dimensions overwrites
        // the program type put earlier by trackAdPlaying.
        putIfNotNull(bundle, "videoType", customDimensions.getVideoType());
        putIfNotNull(bundle, "videoTitle", customDimensions.getVideoTitle());
        putIfNotNull(bundle, "publishDate", customDimensions.getPublishDate());
        putIfNotNull(bundle, "videoFormat", customDimensions.getVideoFormat());
        putIfNotNull(bundle, "season", customDimensions.getSeason());
        putIfNotNull(bundle, "episode", customDimensions.getEpisode());
        putIfNotNull(bundle, "videoCategory", customDimensions.getVideoCategory());
        putIfNotNull(bundle, "productionType", customDimensions.getProductionType());
        putIfNotNull(bundle, "rights", customDimensions.getRights());
        putIfNotNull(bundle, "channel", customDimensions.getChannel());
        putIfNotNull(bundle, "country", customDimensions.getCountry());
        putIfNotNull(bundle, "daysOnPlay", customDimensions.getDaysOnPlay());
        putIfNotNull(bundle, "clipLabel", customDimensions.getClipLabel());
        putIfNotNull(bundle, "contentOwner", customDimensions.getContentOwner());
        putIfNotNull(bundle, "videoLength", customDimensions.getVideoLength());
        putIfNotNull(bundle, "casting", customDimensions.getCasting());
        putIfNotNull(bundle, "webExclusive", customDimensions.getWebExclusive());
        // String concatenation makes this key always present, unlike the other dimension keys, and
        // gives "null" if the getter returns null.
        putIfNotNull(bundle, "cuepoints", customDimensions.getCuepoints() + "");
        putIfNotNull(bundle, "isAuthenticated", isAuthenticated ? "yes" : "no");
        // Logged-out users and users with no gender both get "N/A".
        putIfNotNull(bundle, "gender", (isAuthenticated && user.getGender() != null ? user.getGender().name() : "N/A"));
        // Age is computed against the current calendar time at the moment the dimensions arrive.
        putIfNotNull(bundle, "age", (isAuthenticated ? user.getAge(Calendar.getInstance()) + "" : "N/A"));
        putIfNotNull(bundle, "testVariant", abTestManager.getAllTestValues());
    }

    /**
     * Only streamStart and adView get the test values, both as a bundle parameter and as a user
     * property that stays on later events.
     */
    public void logAnalyticsEvent(String event, Bundle bundle) {
        if (TextUtils.equals(event, "streamStart") || TextUtils.equals(event, "adView")) {
            String testValues = abTestManager.getAllTestValues();
            putIfNotNull(bundle, "testVariant", testValues);
            getFirebaseAnalytics().setUserProperty("testVariant", testValues);
        }
        // A null bundle is replaced with an empty one, so logFirebaseEvent can still add
        // platformApp.
        logFirebaseEvent(event, bundle != null ? bundle : new Bundle());
    }

    /**
     * Skipping null keeps absent values out of the event entirely rather than storing a null
     * entry; an empty string is still stored.
     */
    private void putIfNotNull(Bundle bundle, String key, String value) {
        if (value == null) {
            return;
        }
        bundle.putString(key, value);
    }
}
