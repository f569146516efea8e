/*
 * Checks PlaybackPersistence against the Robolectric application context. The test saves progress
 * for two programs, overwrites one, tries a program without an id, then reads back the values and
 * clears one.
 */
package com.quanero.android.videoplayer.persistance;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.Gson;
import com.quanero.android.common.data.rest.dto.ProgramObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Where each program was left, kept until the program is cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackPersistenceTest {

    private static ProgramObject program(String json) {
        return new Gson().fromJson(json, ProgramObject.class);
    }

    @Test
    public void progressIsKeptPerProgramUntilCleared() {
        Context context = RuntimeEnvironment.getApplication();
        // Program 2001 is saved twice, and the later 9500 must replace the earlier 8000.
        PlaybackPersistence.saveProgress(context, program("{\"id\": \"2001\"}"), null, 8_000, false);
        PlaybackPersistence.saveProgress(context, program("{\"id\": \"2002\"}"), null, 3_000, true);
        PlaybackPersistence.saveProgress(context, program("{\"id\": \"2001\"}"), null, 9_500, false);
        // A program without an id has nothing to be kept under.
        PlaybackPersistence.saveProgress(context, program("{}"), null, 1_000, false);
        assertEquals(9_500, PlaybackPersistence.getProgress(context, "2001"));
        // The id-less save left 2002's value untouched.
        assertEquals(3_000, PlaybackPersistence.getProgress(context, "2002"));

        PlaybackPersistence.clearProgress(context, "2001");
        // Clearing 2001 makes it read as 0, while 2002 keeps its 3000.
        assertEquals(0, PlaybackPersistence.getProgress(context, "2001"));
        assertEquals(3_000, PlaybackPersistence.getProgress(context, "2002"));
    }
}
