/*
 * Decides whether a program counts as available. It compares the seconds until the program's
 * availableFrom time, read as epoch seconds, with its normalized duration plus 60 seconds.
 */
package com.quanero.android.core.logging;

import com.quanero.android.common.data.rest.dto.ProgramObject;

public class ProgramAvailabilityChecker {

    public static boolean isAvailable(ProgramObject video, long currentTimeMillis) {
        int untilAvailableSecond = (int) (video.getAvailableFrom() - (currentTimeMillis / 1000));

        int programLengthInSeconds = normalizeDuration(video.getDuration());

        // For example, 100 s until start with a duration of 45 passes, since 100 <= 105. A start
        // already in the past gives a negative value and passes.
        boolean running = untilAvailableSecond <= (programLengthInSeconds + 60);
        return running;
    }

    /**
     * A duration of -1 becomes 30, and anything under 10 becomes 10, so 5 gives 10.
     */
    private static int normalizeDuration(int duration) {
        return duration == -1 ? 30 : (duration < 10 ? 10 : duration);
    }
}
