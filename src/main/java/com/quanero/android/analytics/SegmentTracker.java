/*
 * Sends app-start and video-play page views to the Krux event aggregator, and subscribes the
 * device to Firebase Cloud Messaging topics chosen from the audience segments that Krux returns.
 * The constructor first injects the user service. It then initializes Krux with a callback that
 * stores the comma-split segments and runs subscribeToTopics straight away, and finally tracks the
 * app start. Both tracking paths wait for the advertising ID that the application loads, then
 * build a user bundle plus an event-specific bundle; the user bundle has full user fields when the
 * user is logged in. The segments field is the state shared between the Krux callback and the
 * topic mapping, and it reads as empty until the callback runs.
 */
package com.quanero.android.analytics;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessaging;
import com.krux.androidsdk.aggregator.KruxEventAggregator;
import com.quanero.android.QuaneRoApplication;
import com.quanero.android.common.data.rest.dto.ProgramObject;
import com.quanero.android.common.models.User;
import com.quanero.android.core.logging.Logger;
import com.quanero.android.core.user.UserService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SegmentTracker {
    private static final String TAG = SegmentTracker.class.getSimpleName();

    /**
     * Application context, cast to QuaneRoApplication each time the advertising ID is needed.
     */
    private Context context;
    /**
     * Raw segment ids from the latest Krux callback; null until then, and getSegments turns that
     * null into an empty array.
     */
    private String[] segments;

    /**
     * Package-private so the generated members injector can assign it. It is filled by
     * inject(this) in the constructor before any tracking runs.
     */
    UserService userSession;

    public SegmentTracker(Context context) {
        // The application context is kept so no Activity is held. It is cast to
        // QuaneRoApplication, so the context must belong to that application.
        this.context = context.getApplicationContext();
        ((QuaneRoApplication) this.context).getComponent().inject(this);

        // Injection above must come first, because both this callback and trackAppStart read
        // userSession. The callback's string is split on commas, so "a,b" gives two ids. Any later
        // callback replaces the stored array and subscribes again.
        KruxEventAggregator.initialize(context, "YOUR_KRUX_CONFIG_ID", segments -> {
            Logger.debug(TAG, "Krux segments: " + segments);
            this.segments = segments.split(",");

            subscribeToTopics();
        }, false);

        trackAppStart();
    }

    /**
     * Fills the bundle for a logged-in user with the user id, the lower-cased gender value, the
     * age computed against the current calendar, and the advertising fingerprint. Gender is put as
     * null when the user has none. getUser() must return a user, because it is dereferenced
     * without a check.
     */
    private void addUserParams(Bundle params, String fingerprint) {
        User user = userSession.getUser();

        params.putString("userId", user.getUserId());

        String gender = null;
        if (user.getGender() != null) {
            gender = user.getGender().getGenderValue().toLowerCase();
        }
        params.putString("gender", gender);

        // Age is stored as text, so an age of 34 goes in as "34".
        params.putString("age", String.valueOf(user.getAge(Calendar.getInstance())));
        params.putString("fingerprint", fingerprint);
    }

    /**
     * Translates each known Krux segment id into one messaging topic name. Ids not listed are
     * skipped, and a repeated id yields a repeated topic. With no segments yet, the list is empty.
     */
    private List<String> mapSegmentsToTopics() {
        List<String> topics = new ArrayList<>();

        for (String segment : getSegments()) {
            if(TextUtils.equals(segment, "tvt0wpdsf")) {
                topics.add("Reality_love_v2");
            }else if(TextUtils.equals(segment, "tvae5npeo")) {
                topics.add("Reality_party_v2_excluding_ph");
            }else if(TextUtils.equals(segment, "trgf45b94")) {
                topics.add("Paradise_hotel_v2");
            }else if(TextUtils.equals(segment, "trgfqhvwk")) {
                topics.add("Sport_v2");
            }else if(TextUtils.equals(segment, "trgeoxu52")) {
                topics.add("Crime_reality_v2");
            }else if(TextUtils.equals(segment, "trgdy4k8n")) {
                topics.add("Crime_drama_v2");
            }else if(TextUtils.equals(segment, "trgdirdr4")) {
                topics.add("Young_v2");
            }else if(TextUtils.equals(segment, "trgb9sskg")) {
                topics.add("Home_v2");
            }else if(TextUtils.equals(segment, "trgbmrj2i")) {
                topics.add("Food_v2");
            }else if(TextUtils.equals(segment, "trf7tuh8q")) {
                topics.add("Reality_family_v2");
            }else if(TextUtils.equals(segment, "trf7hz5ka")) {
                topics.add("Drama_v2");
            }else if(TextUtils.equals(segment, "trf45aw33")) {
                topics.add("Infotainment_v2");
            }
        }

        return topics;
    }

    /**
     * Tracks the "app_start" page view once the advertising ID arrives. Logged-out users send only
     * the fingerprint, and both cases add the authenticated flag. The device bundle carries the
     * manufacturer, the OS release string, the SDK level and a fixed app version string.
     */
    private void trackAppStart() {
        ((QuaneRoApplication) context).loadAdvertisingId(fingerprint -> {
            Bundle params = new Bundle();

            boolean authenticated = userSession.isLoggedIn();
            if (authenticated) {
                addUserParams(params, fingerprint);
            } else {
                params.putString("fingerprint", fingerprint);
            }

            params.putBoolean("authenticated", authenticated);

            Bundle deviceParams = new Bundle();
            deviceParams.putString("device_manufacturer", Build.MANUFACTURER);
            deviceParams.putString("os_name", Build.VERSION.RELEASE);
            deviceParams.putInt("os_version", Build.VERSION.SDK_INT);
            deviceParams.putString("app_version", "4.5.2");

            KruxEventAggregator.trackPageView("app_start", deviceParams, params);
        });
    }

    /**
     * Copies the program's title and format into a VideoEvent, plus its series fields when a
     * series is present. Without a series, every series-derived field becomes an empty string.
     * Channel gets an extra null check, so a series with no channel also yields an empty string;
     * the other series fields are passed through as returned.
     */
    public void trackVideoPlay(ProgramObject vo) {
        boolean isSerieAvailable = vo.getSeries() != null;

        VideoEvent.Builder builder = new VideoEvent.Builder();
        builder.setTitle(vo.getTitle());
        builder.setFormat(vo.getFormatTitle());
        builder.setEpisode(isSerieAvailable ? vo.getSeries().getEpisode() : "");
        builder.setSeason(isSerieAvailable ? vo.getSeries().getSeason() : "");
        builder.setChannel(isSerieAvailable && vo.getSeries().getChannel() != null ? vo.getSeries().getChannel() : "");
        builder.setCategory(isSerieAvailable ? vo.getSeries().getCategory() : "");
        builder.setSubcategory(isSerieAvailable ? vo.getSeries().getSubcategory() : "");
        builder.setProductionType(isSerieAvailable ? vo.getSeries().getProductionType() : "");
        builder.setVideoType(isSerieAvailable ? vo.getSeries().getVideoType() : "");


        logVideoPlay(builder.build());
    }

    /**
     * The video bundle is built synchronously, before the advertising ID is requested. Only the
     * user bundle is assembled inside the callback, and then both bundles are sent as a
     * "video_play" page view.
     */
    private void logVideoPlay(VideoEvent videoEvent) {
        Bundle videoParams = new Bundle();
        videoParams.putString("format", videoEvent.getFormat());
        videoParams.putString("season", videoEvent.getSeason());
        videoParams.putString("episode", videoEvent.getEpisode());
        videoParams.putString("video_type", videoEvent.getVideoType());
        videoParams.putString("video_title", videoEvent.getTitle());
        videoParams.putString("production_type", videoEvent.getProductionType());
        videoParams.putString("category", videoEvent.getCategory());
        videoParams.putString("subcategory", videoEvent.getSubcategory());
        videoParams.putString("video_tags", videoEvent.getTags());
        videoParams.putString("channel", videoEvent.getChannel());

        ((QuaneRoApplication) context).loadAdvertisingId(fingerprint -> {
            Bundle params = new Bundle();

            boolean authenticated = userSession.isLoggedIn();
            if (authenticated) {
                addUserParams(params, fingerprint);
            } else {
                params.putString("fingerprint", "0");
            }

            params.putBoolean("authenticated", authenticated);

            KruxEventAggregator.trackPageView("video_play", videoParams, params);
        });
    }

    /**
     * Each call maps the current segments and subscribes to each resulting topic. With no
     * segments, it does nothing.
     */
    public void subscribeToTopics() {
        List<String> subscribeTopics = mapSegmentsToTopics();

        for (String topic : subscribeTopics) {
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        }
    }

    /**
     * Returns an empty array instead of null, so callers can iterate before Krux has answered.
     */
    public String[] getSegments() {
        return segments == null ? new String[0] : segments;
    }
}
