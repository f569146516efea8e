package com.quanero.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quanero.android.videoplayer.exoplayer.ExoPlayerFragment;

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

    /** The mails the server stand-in has "sent" (password reset links), oldest first. */
    public static List<String> mailbox() {
        return server.mailbox();
    }

    /** The measurement syncs posted to the server stand-in, oldest first. */
    public static List<com.google.gson.JsonObject> measurements() {
        return server.measurements();
    }

    /** A plain request to the server stand-in (JSON body or none, the user's "MTG-AT" token or none); its answer. */
    public static String http(String method, String path, String json, String token) {
        try {
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:8310" + path).openConnection();
            connection.setRequestMethod(method);
            if (token != null) {
                connection.setRequestProperty("Authorization", "MTG-AT " + token);
            }
            if (json != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            try (java.io.InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The events that reach Firebase Analytics from now on, each its name and parameters, in the order it logs them. */
    public static List<java.util.Map.Entry<String, android.os.Bundle>> firebaseEvents() {
        List<java.util.Map.Entry<String, android.os.Bundle>> events = java.util.Collections.synchronizedList(new ArrayList<>());
        com.google.android.gms.measurement.AppMeasurement.getInstance(RuntimeEnvironment.getApplication())
                .registerOnMeasurementEventListener((origin, name, params, timestamp) -> events.add(new java.util.AbstractMap.SimpleEntry<>(name, params)));
        return events;
    }

    /** Taps a program as the server lists it: the app's openVideo makes the player's intent, which is followed. */
    public static ActivityController<? extends Activity> openVideo(String programId) {
        loadStartup();
        com.quanero.android.common.data.rest.dto.ProgramObject program = new com.google.gson.Gson()
                .fromJson(http("GET", "/programs/" + programId, null, null), com.quanero.android.common.data.rest.dto.ProgramObject.class);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        com.quanero.android.core.logging.ProgramExtensionsKt.openVideo(program, from, userService().isLoggedIn(),
                QuaneRoApplication.getInstance().getAnalyticsTracker(), com.quanero.android.common.models.PlaybackMode.DEFAULT, false, -1, false);
        return follow(shadowOf(from).getNextStartedActivity());
    }

    /** Watches a program in the player, ads skipped, until it has played untilMillis, then leaves the player. */
    public static void watch(String programId, long untilMillis) {
        QuaneRoApplication.getInstance().setVideoPlayerSkipAds(true);
        ActivityController<? extends Activity> player = openVideo(programId);
        if (!playUntil(playedTo(player, untilMillis), 40_000)) {
            throw new AssertionError(programId + " does not play to " + untilMillis);
        }
        player.pause().stop().destroy();
    }

    /** Whether the player's video has played untilMillis, whatever time its loading took. */
    public static BooleanSupplier playedTo(ActivityController<? extends Activity> player, long untilMillis) {
        return () -> {
            ExoPlayerFragment video = (ExoPlayerFragment) ((FragmentActivity) player.get()).getSupportFragmentManager().findFragmentByTag("ExoPlayerFragment");
            return video != null && video.getPlayedPositionMillis() >= untilMillis;
        };
    }

    /** Runs the test clock, which the player and the ad stand-in go by, in 100 ms steps until the condition holds or maxMillis of it pass. */
    public static boolean playUntil(BooleanSupplier condition, long maxMillis) {
        for (long t = 0; t < maxMillis; t += 100) {
            if (condition.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(3);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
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
            // The view model factory keeps the first test's application (and its screen size) for the JVM's life.
            java.lang.reflect.Field factory = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
            factory.setAccessible(true);
            factory.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the app's startup against the server until it completes, so the content config is loaded. */
    public static void loadStartup() {
        resetStartup();
        startServer();
        boolean[] done = new boolean[1];
        new com.quanero.android.main.StartupLoader(RuntimeEnvironment.getApplication(), new com.quanero.android.main.StartupLoader.StartupListener() {
            @Override
            public void onStartupComplete() {
                done[0] = true;
            }

            @Override
            public void onStartupFailed() {
                throw new IllegalStateException("startup failed");
            }

            @Override
            public void onUpgrade() {
            }

            @Override
            public void onUpdateAvailable(boolean optional, com.quanero.android.common.data.rest.dto.ApiConfig apiConfig) {
            }
        }).continueStartup();
        if (!waitFor(() -> done[0])) {
            throw new IllegalStateException("startup did not complete");
        }
    }

    /** The app's own user session, as the DI hands it to the screens. */
    public static com.quanero.android.core.user.UserService userService() {
        return new com.quanero.android.deeplink.DeepLinkViewModel(RuntimeEnvironment.getApplication()).userSession;
    }

    /** Logs a test user in through the content API, as the login screen does. */
    public static void login(String email, String password) {
        userService().addAccount(account((api, callback) -> api.login(email, password, callback)));
    }

    /** Makes one account call of the content API, as the login screens do, and waits for its answer. */
    private static com.quanero.android.login.model.UserLoginResponse account(java.util.function.BiConsumer<com.quanero.android.network.api.ApiRepository,
            com.quanero.android.core.data.remote.api.ContentRepository.ContentCallback<com.quanero.android.login.model.UserLoginResponse>> call) {
        com.quanero.android.login.model.UserLoginResponse[] answer = new com.quanero.android.login.model.UserLoginResponse[1];
        call.accept(new com.quanero.android.network.api.ApiRepository(RuntimeEnvironment.getApplication(), null, QuaneRoApplication.getInstance().getApiEnvironment()),
                new com.quanero.android.core.data.remote.api.ContentRepository.ContentCallback<com.quanero.android.login.model.UserLoginResponse>() {
                    @Override
                    public void onSuccess(com.quanero.android.login.model.UserLoginResponse result) {
                        answer[0] = result;
                    }

                    @Override
                    public void onError(Throwable error) {
                        throw new IllegalStateException(error);
                    }
                });
        if (!waitFor(() -> answer[0] != null)) {
            throw new AssertionError("the account call got no answer");
        }
        return answer[0];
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
        return startApp(null);
    }

    /** Starts the launcher activity as the system does for a link (none when null), and follows the app to the activity it opens next. */
    public static ActivityController<? extends Activity> startApp(String link) {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                link == null ? null : new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link))).setup();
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

    /** Signs a new user up on the server, as the signup screen does; the session is kept when logIn is set. */
    public static com.quanero.android.login.model.UserLoginResponse signUp(boolean logIn) {
        com.quanero.android.login.model.UserLoginResponse account = account((api, callback) -> api.signup(java.util.UUID.randomUUID() + "@example.com", "secret", callback));
        if (logIn) {
            userService().addAccount(account);
        }
        return account;
    }

    /** Clicks the visible text view with that text, or the nearest clickable view around it (a list row). */
    public static void clickText(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("no visible \"" + text + "\" in " + visibleTexts(root));
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Records the analytics events a screen (an activity or fragment with the base classes' tracker) sends
     * from now on, as "method[arguments]", and still hands each one to the app's own tracker.
     */
    public static List<String> recordTracking(Object screen) {
        List<String> events = new ArrayList<>();
        try {
            Class<?> type = screen.getClass();
            while (java.util.Arrays.stream(type.getDeclaredFields()).noneMatch(f -> f.getName().equals("tracker"))) {
                type = type.getSuperclass();
            }
            java.lang.reflect.Field field = type.getDeclaredField("tracker");
            field.setAccessible(true);
            Object tracker = field.get(screen);
            field.set(screen, java.lang.reflect.Proxy.newProxyInstance(TestApp.class.getClassLoader(), new Class<?>[] {field.getType()}, (proxy, method, args) -> {
                events.add(method.getName() + (args == null ? "" : java.util.Arrays.toString(args)));
                try {
                    return method.invoke(tracker, args);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    throw e.getCause();
                }
            }));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return events;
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
