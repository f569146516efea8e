/*
 * Keeps at most one active SpringStreams measurement stream, held in currentStream. The
 * constructor gets the SpringStreams instance and builds two adapters over the same
 * TrackingProvider: one reads main playback and one reads ad playback. onVideoStarted and
 * onAdStarted each stop any current stream before tracking a new one, so video and ad sessions
 * never overlap. The stop methods and release close the stream, and release also unloads the
 * library instance.
 */
package com.quanero.android.analytics.tracker.spring;

import android.content.Context;
import android.text.TextUtils;

import com.quanero.android.core.logging.Logger;

import de.ixravan.mobile.SpringStreams;
import de.ixravan.mobile.Stream;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SpringTracker {
    private static final String logTag = SpringTracker.class.getSimpleName();

    private SpringStreams springStreams;
    private Stream currentStream;
    private Context context;
    private FreewheelStreamAdapter videoAdapter;
    private FreewheelStreamAdapter adAdapter;

    public SpringTracker(Context context, String channel, String playerName, String streamName, TrackingProvider provider) {
        Logger.log(logTag, "Initialize");

        if (springStreams == null) {
            springStreams = SpringStreams.getInstance(streamName, channel, context.getApplicationContext());
            springStreams.setTimeout(10);
        }

        // The application context is stored and passed to both adapters, which read screen metrics
        // from it.
        this.context = context.getApplicationContext();
        this.videoAdapter = new FreewheelStreamAdapter(this.context, playerName, new FreewheelStreamAdapter.PlaybackProvider() {
            @Override
            public int getPosition() {
                return provider.getPlaybackPosition();
            }

            @Override
            public int getDuration() {
                // Live streams report duration 0. On-demand content reports the provider's
                // duration.
                return provider.isLive() ? 0 : provider.getPlaybackDuration();
            }
        });

        this.adAdapter = new FreewheelStreamAdapter(this.context, playerName, new FreewheelStreamAdapter.PlaybackProvider() {
            @Override
            public int getPosition() {
                return provider.getAdPlaybackPosition();
            }

            @Override
            public int getDuration() {
                return provider.getAdPlaybackDuration();
            }
        });
    }

    public void onAdStarted(String cq, String ct, String videoStream) {
        // getDuration here calls through to the provider's ad duration.
        Logger.log(logTag, "onAdStarted, cq: " + cq + ", ct: " + ct + ", duration: " + this.adAdapter.getDuration());

        // For example, "a/b/c/d" becomes "a/b/c/ads". A null videoStream throws from split.
        String adStream = toAdPath(videoStream);
        Map<String, Object> meta = new HashMap<>();
        meta.put("stream", adStream);
        // A null cq is replaced by a fixed fallback code. The video path has no such default.
        meta.put("cq", cq != null ? cq : "UKJENT9999N1");
        meta.put("ct", ct);

        // The previous stream, video or ad, is stopped first, so only one is ever tracked.
        if (currentStream != null) {
            currentStream.stop();
            currentStream = null;
        }

        // Keeps the handle returned by track so the stop methods and release can end this session
        // later.
        currentStream = springStreams.track(this.adAdapter, meta);
    }

    public void onVideoStarted(String stream, String cq, String ct) {
        Logger.log(logTag, "onVideoStarted, stream: " + stream + ", cq: " + cq + ", ct: " + ct + ", duration: " + this.videoAdapter.getDuration());

        Map<String, Object> meta = new HashMap<>();
        meta.put("stream", stream);
        meta.put("cq", cq);
        meta.put("ct", ct);

        if (currentStream != null) {
            currentStream.stop();
            currentStream = null;
        }

        this.currentStream = springStreams.track(this.videoAdapter, meta);
    }

    public void release() {
        Logger.log(logTag, "Release");

        // The stream is stopped before the library is unloaded. Clearing both fields makes a
        // second release call do nothing.
        if (currentStream != null) {
            currentStream.stop();
            currentStream = null;
        }

        if (springStreams != null) {
            springStreams.unload();
            springStreams = null;
        }
    }

    public void onVideoStopped() {
        Logger.log(logTag, "onVideoStopped");

        // Does nothing if no stream is being tracked.
        if (currentStream != null) {
            currentStream.stop();
            currentStream = null;
        }
    }

    // Keeps the first three path segments of the video stream and appends "/ads".
    private String toAdPath(String videoStream) {
        // A leading slash gives an empty first segment: "/a/b/c" splits to ["", "a", "b", "c"] and
        // yields "/a/b/ads".
        String[] parts = videoStream.split("/");
        if (parts.length >= 3) {
            return TextUtils.join("/", Arrays.copyOf(parts, 3)) + "/ads";
        } else {
            // With fewer than three segments, such as "a/b", the path is returned unchanged, with
            // no "/ads" suffix.
            return videoStream;
        }
    }

    /**
     * Stops whichever stream is current, video or ad, exactly as onVideoStopped does.
     */
    public void onAdStopped() {
        Logger.log(logTag, "onAdStopped");

        if (currentStream != null) {
            currentStream.stop();
            currentStream = null;
        }
    }

    public interface TrackingProvider {
        int getPlaybackPosition();

        int getPlaybackDuration();

        int getAdPlaybackPosition();

        int getAdPlaybackDuration();

        boolean isLive();
    }
}
