/*
 * Stand-in for the FreeWheel ad SDK's Logger (the SDK is not served): the SDK's log level, used by
 * the stand-in's own log lines.
 */
package tv.freewheel.utils;

import android.util.Log;

public class Logger {
    private static int logLevel = Log.WARN;

    /**
     * Levels as android.util.Log's: lines below the level are not written.
     */
    public static void setLogLevel(int level) {
        logLevel = level;
    }

    static boolean isLoggable(int level) {
        return level >= logLevel;
    }

    public static void log(int level, String tag, String message) {
        if (isLoggable(level)) {
            Log.println(level, tag, message);
        }
    }
}
