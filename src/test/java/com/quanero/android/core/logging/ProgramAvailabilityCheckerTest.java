/*
 * Checks ProgramAvailabilityChecker.isAvailable's rule: a program counts as available once its
 * start is no later than now plus its length plus 60 seconds. With a length of 120, a start 180 s
 * ahead passes and 181 s fails. An unknown length of -1 counts as 30 s, so the limit is 90, and a
 * length of 3 counts as 10 s, so the limit is 70.
 */
package com.quanero.android.core.logging;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.quanero.android.common.data.rest.dto.ProgramObject;

import org.junit.Test;

public class ProgramAvailabilityCheckerTest {
    /**
     * A fixed clock in milliseconds keeps the results independent of the real time.
     */
    private static final long NOW = 1_800_000_000_000L;

    private static ProgramObject program(long startsInSeconds, int duration) {
        // availableFrom is written in seconds, so NOW is divided by 1000 before the offset is
        // added.
        return new Gson().fromJson("{\"availableFrom\": " + (NOW / 1000 + startsInSeconds) + ", \"duration\": " + duration + "}", ProgramObject.class);
    }

    @Test
    public void availableFromItsLengthPlusAMinuteBeforeTheStart() {
        assertTrue(ProgramAvailabilityChecker.isAvailable(program(-600, 120), NOW));
        assertTrue(ProgramAvailabilityChecker.isAvailable(program(180, 120), NOW));
        assertFalse(ProgramAvailabilityChecker.isAvailable(program(181, 120), NOW));
    }

    @Test
    public void unknownAndShortLengthsCountAsThirtyAndTenSeconds() {
        assertTrue(ProgramAvailabilityChecker.isAvailable(program(90, -1), NOW));
        assertFalse(ProgramAvailabilityChecker.isAvailable(program(91, -1), NOW));
        assertTrue(ProgramAvailabilityChecker.isAvailable(program(70, 3), NOW));
        assertFalse(ProgramAvailabilityChecker.isAvailable(program(71, 3), NOW));
    }
}
