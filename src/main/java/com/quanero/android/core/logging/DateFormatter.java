/*
 * Turns dates into Norwegian display strings for relative times, countdowns, durations and day
 * labels. Most methods read the current time from a CalendarProvider, so now, today and yesterday
 * come from the same source. isInFuture, isAfter and formatDateLabel call Calendar or DateUtils
 * directly instead. Each formatter builds new SimpleDateFormat instances per call in the shared
 * LOCALE. It checks cases in order from nearest to farthest and returns at the first match.
 * Several results are capitalized by upper-casing only their first character.
 */
package com.quanero.android.core.logging;

import android.content.Context;
import android.os.Build;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import no.quanero.android.R;

public class DateFormatter {
    /**
     * Norwegian locale used by every formatter here: the "no" language tag on API 21 and later,
     * and the "nb" locale before that.
     */
    public static final Locale LOCALE = defaultLocale();

    /**
     * Source of the current time for the provider-based methods; by default it returns a fresh
     * Calendar.getInstance() on each call.
     */
    private static CalendarProvider calendarProvider = Calendar::getInstance;

    private static Locale defaultLocale() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Locale.forLanguageTag("no") : new Locale("nb");
    }

    /**
     * Returns the first matching bucket. Under 60 minutes old gives minutes ago; then come same
     * day, yesterday, and within the past week (weekday and time). After that, the same year gives
     * weekday, day and month, and anything older gives month and year. A future date gives
     * negative minutes, which are also under 60, so it lands in the first bucket.
     */
    public static String formatRelativeDate(Context context, Date date) {
        if (date == null) {
            return null;
        }

        Calendar now = calendarProvider.getCalendar();
        Calendar target = calendarProvider.getCalendar();
        target.setTime(date);

        long millis = date.getTime();
        // Minutes are kept as a fraction, and the later int cast truncates them, so 59.9 minutes
        // shows as 59 and 30 seconds shows as 0.
        double timeInMinutes = (now.getTimeInMillis() - millis) / 1000.0 / 60.0;

        if (timeInMinutes < 60) {
            return context.getString(R.string.common_minutes_ago, String.valueOf((int) timeInMinutes));
        } else if (isSameDay(now, target)) {
            return context.getString(R.string.common_today, new SimpleDateFormat("HH:mm", LOCALE).format(date));
        }

        Calendar yesterday = calendarProvider.getCalendar();
        // DAY_OF_MONTH arithmetic rolls across month and year boundaries, so on 1 March, yesterday
        // is the last day of February.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        if (isSameDay(yesterday, target)) {
            return context.getString(R.string.common_yesterday, new SimpleDateFormat("HH:mm", LOCALE).format(date));
        }

        Calendar oneWeekAgo = calendarProvider.getCalendar();
        oneWeekAgo.add(Calendar.DAY_OF_MONTH, -7);

        // The date must be strictly after the moment exactly seven days ago. The three remaining
        // branches differ only in their pattern.
        if (oneWeekAgo.before(target)) {
            SimpleDateFormat dataFormat = new SimpleDateFormat("E HH:mm", LOCALE);
            dataFormat.setTimeZone(TimeZone.getDefault());
            String result = dataFormat.format(date);

            // Capitalizes only the first character, so a weekday abbreviation that starts
            // lowercase gains an uppercase initial.
            return result.substring(0, 1).toUpperCase() + result.substring(1);
        } else if (isSameYear(now, target)) {
            SimpleDateFormat dataFormat = new SimpleDateFormat("E d MMM", LOCALE);
            dataFormat.setTimeZone(TimeZone.getDefault());
            String result = dataFormat.format(date);

            return result.substring(0, 1).toUpperCase() + result.substring(1);
        } else {
            SimpleDateFormat dataFormat = new SimpleDateFormat("MMM y", LOCALE);
            dataFormat.setTimeZone(TimeZone.getDefault());
            String result = dataFormat.format(date);

            return result.substring(0, 1).toUpperCase() + result.substring(1);
        }
    }

    /**
     * Same day and yesterday give the localized label with HH:mm. Otherwise the result is a
     * day-month date with time in the current year, or a day-month date with the year for other
     * years. Unlike formatRelativeDate, there is no minutes bucket or weekday form, and a future
     * date falls through to the date formats unless it is today.
     */
    public static String formatDateOrTime(Context context, Date date) {
        if (date == null) return null;

        Calendar now = calendarProvider.getCalendar();
        Calendar target = calendarProvider.getCalendar();
        target.setTime(date);

        if (isSameDay(now, target)) {
            return context.getString(R.string.common_today, new SimpleDateFormat("HH:mm", LOCALE).format(date));
        }

        Calendar yesterday = calendarProvider.getCalendar();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        if (isSameDay(yesterday, target)) {
            return context.getString(R.string.common_yesterday, new SimpleDateFormat("HH:mm", LOCALE).format(date));
        }

        if (isSameYear(now, target)) {
            SimpleDateFormat dataFormat = new SimpleDateFormat("d MMMM HH:mm", LOCALE);
            dataFormat.setTimeZone(TimeZone.getDefault());
            return dataFormat.format(date);
        } else {
            SimpleDateFormat dataFormat = new SimpleDateFormat("d MMMM y", LOCALE);
            dataFormat.setTimeZone(TimeZone.getDefault());
            return dataFormat.format(date);
        }
    }

    /**
     * A null date passes through as null. Otherwise only the case of the first character is
     * changed, using LOCALE.
     */
    public static String formatCapitalizedDate(Context context, Date date, boolean capitalized) {
        String result = formatDateOrTime(context, date);
        if (result == null) return null;

        if (capitalized) {
            return result.substring(0, 1).toUpperCase(LOCALE) + result.substring(1);
        } else {
            return result.substring(0, 1).toLowerCase(LOCALE) + result.substring(1);
        }
    }

    /**
     * Capitalized wins over uppercase when both are true. With neither flag, the relative string
     * is returned unchanged.
     */
    public static String formatRelativeDateCase(Context context, Date date, boolean capitalized, boolean uppercase) {
        String result = formatRelativeDate(context, date);
        if (result == null) return null;

        if (capitalized) {
            return result.substring(0, 1).toUpperCase(LOCALE) + result.substring(1);
        } else if (uppercase) {
            return result.toUpperCase(LOCALE);
        } else {
            return result;
        }
    }

    /**
     * Chooses by whole days left, from daysUntil. A past date or 30 or more days gives day, month
     * and time. Under one day counts floored hours, then minutes, and one day or more uses the day
     * strings. For example, 90 minutes ahead gives daysLeft 0 and 1.5 hours floored to 1, so the
     * singular hour string. The date must not be null.
     */
    public static String formatTimeUntil(Context context, Date date) {
        long now = calendarProvider.getCalendar().getTimeInMillis();
        double timeInMinutes = (date.getTime() - now)  / 1000.0 / 60.0;
        double timeInHours = timeInMinutes / 60.0;

        String result = null;
        int daysLeft = daysUntil(date);
        if (daysLeft < 0 || daysLeft >= 30) {
            SimpleDateFormat dataFormat = new SimpleDateFormat("d MMM HH:mm", LOCALE);
            dataFormat.setTimeZone(TimeZone.getDefault());
            result = dataFormat.format(date);
        } else if (daysLeft < 1) {
            int hoursLeft = (int) Math.floor(timeInHours);
            if (hoursLeft > 1) {
                result = context.getString(R.string.startpage_hours_left_plural, hoursLeft);
            } else if (hoursLeft == 1) {
                result = context.getString(R.string.startpage_hours_left_singular);
            } else {
                // Reached with under one hour left. Values of 0 and 1 minute both use the singular
                // minute string.
                int minutesLeft = (int) Math.floor(timeInMinutes);
                if (minutesLeft > 1) {
                    result = context.getString(R.string.startpage_minutes_left_plural, minutesLeft);
                } else {
                    result = context.getString(R.string.startpage_minutes_left_singular);
                }
            }
        } else if (daysLeft == 1) {
            result = context.getString(R.string.startpage_days_left_singular);
        } else {
            result = context.getString(R.string.startpage_days_left_plural, daysLeft);
        }

        return result;
    }

    /**
     * Compares against the system clock, not calendarProvider. Null counts as not in the future.
     */
    public static boolean isInFuture(Date date) {
        if (date == null) return false;

        Calendar now = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        target.setTime(date);

        return target.after(now);
    }

    /**
     * Minutes are not capped at 60, so 3,725,000 ms (62 min 5 s) gives "62:05". The seconds are
     * the remainder after whole minutes.
     */
    public static String formatDuration(long millis) {
        return String.format(LOCALE, "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * Floors the fractional day count, so 36 hours ahead gives 1 and 1 hour in the past gives -1.
     */
    public static int daysUntil(Date date) {
        long now = calendarProvider.getCalendar().getTimeInMillis();
        double timeInMillis = date.getTime() - now;
        double seconds = timeInMillis / 1000.0;
        double minutes = seconds / 60.0;
        double hours = minutes / 60.0;

        return (int) Math.floor(hours / 24);
    }

    private static boolean isSameYear(Calendar now, Calendar target) {
        return now.get(Calendar.YEAR) == target.get(Calendar.YEAR);
    }

    /**
     * Compares year, month and day-of-month as each calendar reports them, so any two times of day
     * on the same date match.
     */
    public static boolean isSameDay(Calendar now, Calendar target) {
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);
        return year == target.get(Calendar.YEAR) && month == target.get(Calendar.MONTH) && day == target.get(Calendar.DAY_OF_MONTH);
    }

    public static String formatTime(Date date) {
        return new SimpleDateFormat("HH:mm", LOCALE).format(date);
    }

    /**
     * Check if a date is after another date.
     *
     * @param time    the time
     * @param baseTime the other date to check if first date is after
     * @return true if time is after baseTime, false otherwise or if either date is null
     */
    public static boolean isAfter(Date time, Date baseTime) {
        if (time == null || baseTime == null) {
            return false;
        }

        Calendar baseCalendar = Calendar.getInstance();
        baseCalendar.setTime(baseTime);
        Calendar compareCalendar = Calendar.getInstance();
        compareCalendar.setTime(time);

        return compareCalendar.after(baseCalendar);
    }

    /**
     * Generates a user friendly text description for a given date, given the current date.
     * <p/>
     * <li>Returns the "earlier" label if date is on the current day but not after the current date.</li>
     * <li>Returns the "today" label if date is occurring on the current day.</li>
     * <li>Returns the "yesterday" label if date is occurring the day before.</li>
     * <li>Returns the "tomorrow" label if date is occurring the day after.</li>
     * <li>Returns name of week day if date is less than seven days away from the current date.</li>
     * <li>Returns date (e.g. Nov 10) format if date is occurring farther away.</li>
     *
     * @param context          the context
     * @param date             the date
     * @param currentServeDate the current date
     * @return a string with a given date formatted in a user friendly format, or null if either date is null
     */
    public static CharSequence formatDateLabel(Context context, Date date, Date currentServeDate) {
        if (date == null || currentServeDate == null) return null;

        CharSequence dateLabel;

        // The earlier check must come before the today check, since both require the date to be
        // today. A date today that is at or before currentServeDate gets the earlier label.
        if (DateUtils.isToday(date.getTime()) && !isAfter(date, currentServeDate)) {
            dateLabel = context.getString(R.string.date_earlier);
        } else if (DateUtils.isToday(date.getTime())) {
            dateLabel = context.getString(R.string.date_today);
        } else if (DateUtils.isToday(date.getTime() + DateUtils.DAY_IN_MILLIS)) {
            dateLabel = context.getString(R.string.date_yesterday);
        } else if (DateUtils.isToday(date.getTime() - DateUtils.DAY_IN_MILLIS)) {
            dateLabel = context.getString(R.string.date_tomorrow);
        } else {
            long diff = Math.abs(date.getTime() - currentServeDate.getTime());
            // The absolute difference is measured against currentServeDate, not the device clock,
            // and truncates to whole days. So 6 days 23 hours counts as 6 and still gets the full
            // weekday name.
            long daysDiff = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);

            if (daysDiff < 7) {
                SimpleDateFormat sdf = new SimpleDateFormat("EEEE", LOCALE);
                dateLabel = sdf.format(date);
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("MMM d", LOCALE);
                dateLabel = sdf.format(date);
            }
        }
        return dateLabel;
    }

    /**
     * Supplies the current time. getCalendar has to return a new calendar on each call, because
     * callers mutate the result with setTime and add.
     */
    protected interface CalendarProvider {
        Calendar getCalendar();
    }
}
