package com.quanero.android.videoplayer.persistance;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quanero.android.common.data.rest.dto.ProgramObject;
import com.quanero.android.videoplayer.ad.models.Freewheel;

import java.util.List;

/**
 * Local store of where each program was left off, and of the midroll times of a client-stream
 * session. Kept in its own shared preferences.
 */
public class PlaybackPersistence {
    private static final String PREFERENCES = "playback_persistence";
    private static final String KEY_PROGRESS = "progress_";
    private static final String KEY_MIDROLLS = "midrolls_";

    /**
     * Loads the store, so the first save does not wait for it.
     */
    public static void initialize(Context context) {
        get(context);
    }

    private static SharedPreferences get(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Stores the position the program was left at. The ads are requested again when it is played
     * next, so neither they nor whether one was playing are kept.
     */
    public static void saveProgress(Context context, ProgramObject program, Freewheel freewheel, long positionMs, boolean playingAd) {
        if (program == null || program.getId() == null) {
            return;
        }
        get(context).edit().putLong(KEY_PROGRESS + program.getId(), positionMs).apply();
    }

    /**
     * The position the program was left at, 0 when none is stored.
     */
    public static long getProgress(Context context, String programId) {
        return programId != null ? get(context).getLong(KEY_PROGRESS + programId, 0) : 0;
    }

    public static void clearProgress(Context context, String programId) {
        if (programId == null) {
            return;
        }
        get(context).edit().remove(KEY_PROGRESS + programId).apply();
    }

    /**
     * Midroll times in seconds, stored under the session and program, e.g. "900,300".
     */
    public static void saveMidrolls(Context context, String sessionId, String programId, List<Long> midrollTimes) {
        get(context).edit()
                .putString(KEY_MIDROLLS + sessionId + "_" + programId, TextUtils.join(",", midrollTimes))
                .apply();
    }
}
