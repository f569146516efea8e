/*
 * Declares every analytics call the app makes for screens, clicks, sign-in, video playback,
 * progress and ads, together with two platform name constants. An implementation turns each call
 * into one or more events. FirebaseAnalyticsTracker writes one of the two constants into each
 * event bundle it logs, choosing by whether the device is a TV.
 */
package com.quanero.android.common.statistics.ga;

import com.quanero.android.common.data.rest.dto.ProgramObject;

public interface AnalyticsTracker {
    /**
     * Because the initialiser is a method call rather than a literal, this is not a compile-time
     * constant, so reading classes see it at run time instead of an inlined copy.
     */
    String PHONE_PLATFORM = phonePlatform();

    static String phonePlatform() {
        return "android";
    }

    /**
     * Used in place of PHONE_PLATFORM when DeviceUtils.isTv reports a TV device.
     */
    String TV_PLATFORM = tvPlatform();

    static String tvPlatform() {
        return "androidtv";
    }

    void reportLastSeen();

    void trackVideoMessage(long videoId, String label);

    /**
     * VideoProgressTracker passes the watched percentage and the seconds since its previous
     * report, both as decimal strings; "0", "5" and "95" trigger extra events in the Firebase
     * implementation.
     */
    void trackVideoProgress(ProgramObject program, String progressPercentage, String progressSeconds);

    void trackStreamStart(ProgramObject program, String casting, String format);

    void trackVideoNotification(ProgramObject mProgram, String category, String action, String label);

    void trackVideoNotification(String videoId, String category, String action, String label);

    void trackAdPlaying(String adId, String assetId, String adType, int adPosition, int adLength, ProgramObject currentProgram);

    void trackAdPlayingWithType(String assetId, String adType, ProgramObject currentProgram);

    void trackViewableImpression(String adId, String assetId, String adType, ProgramObject currentProgram, boolean viewable);

    void trackScreenOpened(String screenName);

    void trackEvent(String eventName);

    void trackAuthentication(String action, String label);

    void trackAuthenticationResponse(String action, String label);

    void trackVideoPlayerNotification(String category, String action, String label);

    void trackReferral(String label);

    void trackMandatoryLogin(String label);

    void trackClickEvent(String category, String action, String label);

    void trackChannelFilter(String channelName);

    void trackCategoryFilter(String label);

    void trackFavouritesUpsell(String label);

    void trackVideoInteraction(String videoId, String action);

    void trackVideoClick(String videoId, String action, String label);

    void trackFormatClick(String action, String label);

    void trackFormatClickWithValue(String action, String label);

    void trackFormatClickWithFormat(String action, String label, String videoFormat);

    void trackRatingPopup(String label);

    void trackEvent(String action, String label);

    void trackEvent(String category, String action, String label);

    void trackLoginUpsell(String label);

    void trackSeriesClick(String action, String label, String seriesTitle);

    void trackPlayClick(String videoUrl, String action, String label);

    void trackCategoryClick(String action, String label);

    /**
     * In the Firebase implementation this delegates unchanged to trackStreamStart, so both produce
     * the same events.
     */
    void trackPlaybackStart(ProgramObject program, String casting, String format);
}
