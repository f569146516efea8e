/*
 * Most public methods are aliases that forward to d, i, w, e or log(tag, Throwable), so changing
 * one of those changes all its aliases. Messages with arguments are formatted with String.format
 * using DateFormatter.LOCALE. The Throwable overloads are not formatted.
 */
package com.quanero.android.core.logging;

import android.util.Log;

/**
 * The app's log. A message with arguments is a format string; one without is logged as it is.
 */
public final class Logger {
    private Logger() {
    }

    private static String format(String message, Object... args) {
        // For example, ("opened: %s", "Home") gives "opened: Home". With no arguments, a message
        // containing "%" is logged unchanged. With arguments, a malformed format string throws
        // from String.format.
        return args == null || args.length == 0 ? message : String.format(DateFormatter.LOCALE, message, args);
    }

    public static void d(String tag, String message, Object... args) {
        Log.d(tag, format(message, args));
    }

    public static void debug(String tag, String message, Object... args) {
        d(tag, message, args);
    }

    public static void log(String tag, String message, Object... args) {
        d(tag, message, args);
    }

    /**
     * This is the only method that logs at verbose level.
     */
    public static void logDetails(String tag, String message, Object... args) {
        Log.v(tag, format(message, args));
    }

    public static void logFormat(String tag, String message, Object... args) {
        d(tag, message, args);
    }

    public static void logFormatted(String tag, String message, Object... args) {
        d(tag, message, args);
    }

    public static void i(String tag, String message, Object... args) {
        Log.i(tag, format(message, args));
    }

    public static void info(String tag, String message, Object... args) {
        i(tag, message, args);
    }

    public static void w(String tag, String message, Object... args) {
        Log.w(tag, format(message, args));
    }

    public static void warn(String tag, String message, Object... args) {
        w(tag, message, args);
    }

    /**
     * The message here is logged as it is, with no formatting.
     */
    public static void e(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    /**
     * The log text is taken from the throwable's own message.
     */
    public static void e(String tag, Throwable error) {
        log(tag, error);
    }

    public static void error(String tag, String message, Throwable error) {
        e(tag, message, error);
    }

    public static void log(String tag, Throwable error) {
        // String.valueOf turns a null message into the text "null". A null error throws a
        // NullPointerException here.
        Log.e(tag, String.valueOf(error.getMessage()), error);
    }

    public static void logError(String tag, Throwable error) {
        log(tag, error);
    }

    public static void logException(String tag, Throwable error) {
        log(tag, error);
    }
}
