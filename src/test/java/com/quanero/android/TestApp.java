package com.quanero.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import contentserver.ContentServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app as a user starts it under Robolectric, against the content server stand-in on the port
 * the app's settings name.
 */
public final class TestApp {
    private static ContentServer server;

    private TestApp() {
    }

    /** Starts the server once per test JVM; one already listening on the port is used as it is. */
    public static synchronized void startServer() {
        if (server == null) {
            try {
                server = ContentServer.start(8310);
            } catch (IOException alreadyRunning) {
                return;
            }
        }
    }

    public static synchronized void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Forgets the config that an earlier start left in the app's static fields, so the next start loads it again. */
    public static void resetStartup() {
        try {
            for (String field : new String[] {"apiConfig", "contentApiUrls", "channelList", "apiEnvironment"}) {
                java.lang.reflect.Field f = QuaneRoApplication.class.getDeclaredField(field);
                f.setAccessible(true);
                f.set(null, null);
            }
            QuaneRoApplication.setAllItems(java.util.Collections.emptyList());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper and lets background work go on until the condition holds (or 20 s pass). */
    public static boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, 20_000);
    }

    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }

    /** Starts the launcher activity and follows the app to the activity it opens next. */
    public static ActivityController<? extends Activity> startApp() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                || splash.get().findViewById(no.quanero.android.R.id.splash_error).getVisibility() == View.VISIBLE);
        if (next[0] == null) {
            return splash;
        }
        return follow(next[0]);
    }

    /** Builds and shows the activity an intent names. */
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> follow(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the visible text views under a view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
