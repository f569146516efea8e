/*
 * Checks DateFormatter's three outputs: the time left until a date, given in minutes, hours or
 * days, or as a plain date once it has passed; a day label relative to now; and a duration in
 * minutes and seconds.
 */
package com.quanero.android.core.logging;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import org.robolectric.RuntimeEnvironment;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateFormatterTest {
    private static final long MINUTE = 60_000L;
    private final Context context = RuntimeEnvironment.getApplication();

    private static Date inMinutes(long minutes) {
        // Half a minute is added so the few milliseconds between building the date and formatting
        // it cannot drop it below the whole minute: inMinutes(30) is 30.5 minutes ahead and still
        // reads as 30.
        return new Date(System.currentTimeMillis() + minutes * MINUTE + MINUTE / 2);
    }

    @Test
    public void timeUntilPicksMinutesHoursDaysOrDate() {
        assertEquals("30 minutter igjen", DateFormatter.formatTimeUntil(context, inMinutes(30)));
        assertEquals("1 minutt igjen", DateFormatter.formatTimeUntil(context, inMinutes(1)));
        // 90 minutes gives one hour, so partial hours are dropped; 310 minutes gives 5 hours.
        assertEquals("1 time igjen", DateFormatter.formatTimeUntil(context, inMinutes(90)));
        assertEquals("5 timer igjen", DateFormatter.formatTimeUntil(context, inMinutes(5 * 60 + 10)));
        // 25 hours already counts as one day, and 3 days and 10 minutes as three days.
        assertEquals("1 dag igjen", DateFormatter.formatTimeUntil(context, inMinutes(25 * 60)));
        assertEquals("3 dager igjen", DateFormatter.formatTimeUntil(context, inMinutes(3 * 24 * 60 + 10)));
        Date past = inMinutes(-10);
        // A time in the past is shown as a day, month and time in DateFormatter.LOCALE instead of
        // a countdown.
        assertEquals(new java.text.SimpleDateFormat("d MMM HH:mm", DateFormatter.LOCALE).format(past),
                DateFormatter.formatTimeUntil(context, past));
    }

    @Test
    public void dateLabelNamesEarlierTodayAndNeighbourDays() {
        Date now = new Date();
        // The framework's clock under Robolectric starts at its own time; DateUtils.isToday reads it.
        SystemClock.setCurrentTimeMillis(now.getTime());
        // A date equal to now gets the earlier label, and 24 hours either side gets the tomorrow
        // and yesterday labels.
        assertEquals("Tidligere", DateFormatter.formatDateLabel(context, now, now));
        assertEquals("I morgen", DateFormatter.formatDateLabel(context, new Date(now.getTime() + 24 * 60 * MINUTE), now));
        assertEquals("I går", DateFormatter.formatDateLabel(context, new Date(now.getTime() - 24 * 60 * MINUTE), now));
        Date inTenDays = new Date(now.getTime() + 10 * 24 * 60 * MINUTE);
        // Ten days ahead has no label and falls back to the short month and day.
        assertEquals(new java.text.SimpleDateFormat("MMM d", DateFormatter.LOCALE).format(inTenDays),
                DateFormatter.formatDateLabel(context, inTenDays, now));
    }

    @Test
    public void durationKeepsMinutesPastAnHour() {
        // 3,725,000 ms is 3725 s, 62 minutes and 5 seconds, shown as "62:05" with no hour field.
        assertEquals("62:05", DateFormatter.formatDuration(3_725_000L));
    }
}
