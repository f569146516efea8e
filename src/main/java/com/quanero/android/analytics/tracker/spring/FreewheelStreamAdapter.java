/*
 * Implements the measurement library's StreamAdapter for one playback source. Position and
 * duration are read from a PlaybackProvider on every call, so they follow live playback. Screen
 * size is captured once at construction, and the player name is fixed by the caller. SpringTracker
 * builds one instance for main video and one for ads.
 */
package com.quanero.android.analytics.tracker.spring;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import de.ixravan.mobile.StreamAdapter;

public class FreewheelStreamAdapter implements StreamAdapter {
    private final PlaybackProvider playback;
    private final String overridePlayerName;
    private int height;
    private int width;
    private final int screenWidth;
    private final int screenHeight;

    public FreewheelStreamAdapter(Context context, String overridePlayerName, PlaybackProvider playback) {
        this.overridePlayerName = overridePlayerName;
        this.playback = playback;

        // Screen size is read once here, so a later rotation or display change is not reflected in
        // getMeta.
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    @Override
    public boolean isCasting() {
        // Always reports that playback is not being cast.
        return false;
    }

    @Override
    public int getDuration() {
        return this.playback.getDuration();
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public Meta getMeta() {
        // A new Meta is built on each call, but every value it returns comes from fields set in
        // the constructor.
        return new Meta() {
            @Override
            public String getPlayerName() {
                return overridePlayerName;
            }

            @Override
            public int getScreenHeight() {
                return screenHeight;
            }

            @Override
            public int getScreenWidth() {
                return screenWidth;
            }

            @Override
            public String getPlayerVersion() {
                return "4.5.2";
            }
        };
    }

    @Override
    public int getPosition() {
        return this.playback.getPosition();
    }

    @Override
    public int getWidth() {
        return width;
    }

    /**
     * Lets the same adapter class read either main video or ad playback, depending on which
     * callbacks are passed in.
     */
    public interface PlaybackProvider {
        int getPosition();

        int getDuration();
    }
}
