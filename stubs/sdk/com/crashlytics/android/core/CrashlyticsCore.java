/*
 * Stand-in for Crashlytics' CrashlyticsCore (the Crashlytics SDK is not served). Custom keys are
 * kept in memory. When started it tells the listener about a crash in the previous run, then
 * records an uncaught exception, with the keys, in a file so the next run can tell.
 */
package com.crashlytics.android.core;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps custom keys in memory and, once started, writes only an uncaught exception's string form
 * (no stack trace) and those keys to a local file, which the next start deletes after telling the
 * listener. Unlike Crashlytics, which uploads crash reports with stack traces to its servers, this
 * class sends nothing anywhere.
 */
public class CrashlyticsCore {
    private static final String TAG = "CrashlyticsCore";
    private static final String CRASH_FILE = "crashlytics_last_crash.txt";
    private static CrashlyticsCore active;
    private static boolean handlerInstalled;

    private final CrashlyticsListener listener;
    private final boolean disabled;
    private final Map<String, String> keys = new ConcurrentHashMap<>();
    private File crashFile;

    private CrashlyticsCore(Builder builder) {
        this.listener = builder.listener;
        this.disabled = builder.disabled;
    }

    public void setBool(String key, boolean value) {
        keys.put(key, String.valueOf(value));
    }

    public void setString(String key, String value) {
        keys.put(key, String.valueOf(value));
    }

    /**
     * Starts crash reporting; called when Fabric starts the Crashlytics kit.
     */
    public void start(Context context) {
        if (disabled) {
            return;
        }
        crashFile = new File(context.getFilesDir(), CRASH_FILE);
        if (crashFile.exists()) {
            crashFile.delete();
            if (listener != null) {
                listener.crashlyticsDidDetectCrashDuringPreviousExecution();
            }
        }
        synchronized (CrashlyticsCore.class) {
            active = this;
            if (!handlerInstalled) {
                handlerInstalled = true;
                final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
                    CrashlyticsCore core = active;
                    if (core != null) {
                        core.recordCrash(throwable);
                    }
                    if (previous != null) {
                        previous.uncaughtException(thread, throwable);
                    }
                });
            }
        }
    }

    private void recordCrash(Throwable throwable) {
        try (Writer writer = new FileWriter(crashFile)) {
            writer.write(throwable + "\n" + keys + "\n");
        } catch (IOException e) {
            Log.e(TAG, "could not record crash", e);
        }
    }

    public static class Builder {
        private CrashlyticsListener listener;
        private boolean disabled;

        public Builder listener(CrashlyticsListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder disabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(this);
        }
    }
}
