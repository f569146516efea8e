/*
 * Stand-in for Crashlytics Answers (the Crashlytics SDK is not served): the logged events are kept
 * in memory.
 */
package com.crashlytics.android.answers;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Answers {
    private static final String TAG = "Answers";
    private static final Answers instance = new Answers();

    private final List<Object> events = new ArrayList<>();

    public static Answers getInstance() {
        return instance;
    }

    public synchronized void logSignUp(SignUpEvent event) {
        log(event);
    }

    public synchronized void logLogin(LoginEvent event) {
        log(event);
    }

    private void log(Object event) {
        events.add(event);
        Log.d(TAG, "event " + event);
    }
}
