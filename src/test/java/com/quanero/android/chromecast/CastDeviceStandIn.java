/*
 * Replaces the cast framework's calls into Play services with Robolectric shadows, so the app sees
 * one enabled cast route and, after connect(), one session. The shadows share state through
 * Shadow.extract. ShadowCastContext holds the single CastContext, its cast state listeners and one
 * SessionManager. ShadowSessionManager holds the current session and the session listeners.
 * ShadowCastSession lazily makes one RemoteMediaClient, whose shadow records each load.
 * getCastState is worked out from whether a session is current, so it reads CONNECTED only once
 * connect() has run.
 */
package com.quanero.android.chromecast;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;

/**
 * The host's part for casting under Robolectric: Play services with their cast module, and one
 * cast device on the network, which plays what it is asked to load. The cast framework's public
 * classes hand their work to Play services; these shadows take it instead, for the tests of this
 * package (its robolectric.properties). A test picks the device with {@link #connect()}, as a user
 * does in the cast dialog.
 */
public final class CastDeviceStandIn {
    /**
     * The route's control filter and the merged selector both use this category, which is what
     * lets the MediaRouter match the route to the app's selector.
     */
    private static final String CAST_CATEGORY = "com.google.android.gms.cast.CATEGORY_CAST";
    /**
     * Never instantiated: only the static helpers and the nested shadows are used.
     */
    private CastDeviceStandIn() {
    }

    /** Connects the device: session listeners hear the session start, cast state listeners hear CONNECTED. */
    @SuppressWarnings("unchecked")
    public static CastSession connect() {
        // Going through getSharedInstance registers the route if that has not happened yet, and
        // yields the same context the app uses.
        CastContext context = CastContext.getSharedInstance(RuntimeEnvironment.getApplication());
        ShadowSessionManager sessions = Shadow.extract(context.getSessionManager());
        // Built with Robolectric's newInstance from the parameter types of the first public
        // constructor that reflection returns. The argument array assumes that constructor takes
        // these six parameters. Its shadowed constructor is a no-op, so the null options, device
        // and media are never touched.
        sessions.current = Shadow.newInstance(CastSession.class, CastSession.class.getConstructors()[0].getParameterTypes(),
                new Object[] {RuntimeEnvironment.getApplication(), "cast", "session-1", null, null, null});
        // The listener list is copied so a listener that removes itself during the callback cannot
        // break the loop. Each listener hears starting and then started for the same session.
        for (SessionManagerListener<CastSession> listener : new ArrayList<>(sessions.listeners)) {
            listener.onSessionStarting(sessions.current);
            listener.onSessionStarted(sessions.current, "session-1");
        }
        // State listeners are told after the session listeners, by which time current is set, so
        // getCastState already agrees with CONNECTED.
        for (CastStateListener listener : new ArrayList<>(((ShadowCastContext) Shadow.extract(context)).stateListeners)) {
            listener.onCastStateChanged(CastState.CONNECTED);
        }
        return sessions.current;
    }

    /** What the device was asked to load, or null. */
    public static ShadowRemoteMediaClient receiver(CastSession session) {
        // The session keeps a single client, so every call for a given session returns the same
        // shadow and its recorded load.
        return Shadow.extract(session.getRemoteMediaClient());
    }

    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            // Every availability check succeeds, whatever context is passed.
            return ConnectionResult.SUCCESS;
        }
    }

    @Implements(CastContext.class)
    public static class ShadowCastContext {
        /**
         * Static so it outlives any single shadow instance. Robolectric calls reset() between
         * tests, so each test gets a new context and a newly registered route.
         */
        private static CastContext shared;
        /**
         * Per instance; shared is the only CastContext built here, so this is the list that
         * connect() notifies.
         */
        private final List<CastStateListener> stateListeners = new ArrayList<>();
        private SessionManager sessionManager;

        /**
         * A no-op, so none of the real initialisation runs and the null options and providers are
         * accepted.
         */
        @Implementation
        protected void __constructor__(Context context, com.google.android.gms.cast.framework.CastOptions options, List<?> providers) {
        }

        /** Play services' cast module starts; its route provider finds the device on the network. */
        @Implementation
        protected static CastContext getSharedInstance(Context context) {
            // The first call builds the context and registers the route once. Later calls, with
            // any context, return the same instance until reset.
            if (shared == null) {
                shared = Shadow.newInstance(CastContext.class, CastContext.class.getDeclaredConstructors()[0].getParameterTypes(),
                        new Object[] {context.getApplicationContext(), null, null});
                // An anonymous provider with no overrides: it only publishes the descriptor below,
                // and selecting its route does nothing by itself.
                MediaRouteProvider routes = new MediaRouteProvider(context.getApplicationContext()) {
                };
                IntentFilter castable = new IntentFilter();
                castable.addCategory(CAST_CATEGORY);
                routes.setDescriptor(new MediaRouteProviderDescriptor.Builder()
                        .addRoute(new MediaRouteDescriptor.Builder("cast-device", "Stue-TV").addControlFilter(castable).setEnabled(true).build()).build());
                MediaRouter.getInstance(context).addProvider(routes);
            }
            return shared;
        }

        @Implementation
        protected SessionManager getSessionManager() {
            // Made lazily and then kept, so connect(), getCastState and the app all see the same
            // manager and its shadow state.
            if (sessionManager == null) {
                sessionManager = Shadow.newInstance(SessionManager.class, SessionManager.class.getConstructors()[0].getParameterTypes(),
                        new Object[] {null, RuntimeEnvironment.getApplication()});
            }
            return sessionManager;
        }

        @Implementation
        protected MediaRouteSelector getMergedSelector() {
            return new MediaRouteSelector.Builder().addControlCategory(CAST_CATEGORY).build();
        }

        @Implementation
        protected int getCastState() {
            // NOT_CONNECTED until connect() sets a current session; nothing in these shadows
            // clears current afterwards.
            return ((ShadowSessionManager) Shadow.extract(getSessionManager())).current == null ? CastState.NOT_CONNECTED : CastState.CONNECTED;
        }

        @Implementation
        protected void addCastStateListener(CastStateListener listener) {
            // Duplicates are kept: a listener added twice hears every change twice, and remove
            // takes out only one occurrence.
            stateListeners.add(listener);
        }

        @Implementation
        protected void removeCastStateListener(CastStateListener listener) {
            stateListeners.remove(listener);
        }

        @Resetter
        public static void reset() {
            // Only the static context is cleared; the listener list belonged to that instance and
            // is dropped with it.
            shared = null;
        }
    }

    @Implements(SessionManager.class)
    public static class ShadowSessionManager {
        /**
         * Listeners for any session type are stored as CastSession listeners; connect() only ever
         * passes them a CastSession.
         */
        private final List<SessionManagerListener<CastSession>> listeners = new ArrayList<>();
        /**
         * Null until connect(); a new manager, made after a reset of the context, starts out null
         * again.
         */
        private CastSession current;

        @Implementation
        protected CastSession getCurrentCastSession() {
            return current;
        }

        @Implementation
        @SuppressWarnings("unchecked")
        protected <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> type) {
            listeners.add((SessionManagerListener<CastSession>) listener);
        }

        @Implementation
        protected <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class type) {
            listeners.remove(listener);
        }
    }

    @Implements(Session.class)
    public static class ShadowSession {
        /**
         * A no-op, so building the base session needs no Play services.
         */
        @Implementation
        protected void __constructor__(Context context, String category, String sessionId) {
        }
    }

    @Implements(CastSession.class)
    public static class ShadowCastSession extends ShadowSession {
        private RemoteMediaClient client;

        /**
         * A no-op: the options, device and media arguments may all be null.
         */
        @Implementation
        protected void __constructor__(Context context, String category, String sessionId, com.google.android.gms.cast.framework.CastOptions options,
                                       com.google.android.gms.internal.cast.zzq device, com.google.android.gms.cast.framework.media.internal.zzk media) {
        }

        @Implementation
        protected RemoteMediaClient getRemoteMediaClient() {
            // One client per session, made on first request with a null channel that the shadowed
            // constructor ignores.
            if (client == null) {
                client = Shadow.newInstance(RemoteMediaClient.class, RemoteMediaClient.class.getConstructors()[0].getParameterTypes(), new Object[] {null});
            }
            return client;
        }

        @Implementation
        protected com.google.android.gms.cast.CastDevice getCastDevice() {
            // No device object exists here, so any caller asking for the device gets null.
            return null;
        }
    }

    /** The device's player: a load starts playing it at the asked position, and callbacks hear the new status. */
    @Implements(RemoteMediaClient.class)
    public static class ShadowRemoteMediaClient {
        private final List<RemoteMediaClient.Callback> callbacks = new ArrayList<>();
        /**
         * Idle until the first load; nothing here moves the state on from playing.
         */
        private int playerState = MediaStatus.PLAYER_STATE_IDLE;
        private MediaInfo media;
        private MediaLoadOptions options;

        @Implementation
        protected void __constructor__(com.google.android.gms.cast.internal.zzah channel) {
        }

        @Implementation
        protected void registerCallback(RemoteMediaClient.Callback callback) {
            callbacks.add(callback);
        }

        @Implementation
        protected void unregisterCallback(RemoteMediaClient.Callback callback) {
            callbacks.remove(callback);
        }

        @Implementation
        protected int getPlayerState() {
            return playerState;
        }

        @Implementation
        protected com.google.android.gms.common.api.PendingResult<RemoteMediaClient.MediaChannelResult> load(MediaInfo media, MediaLoadOptions options) {
            this.media = media;
            this.options = options;
            // The media and options are recorded at once, but the switch to playing and the
            // callbacks are posted to the main looper, so they run only when that looper is idled.
            // The call itself returns null, leaving callers no result to wait on.
            new Handler(Looper.getMainLooper()).post(() -> {
                playerState = MediaStatus.PLAYER_STATE_PLAYING;
                // Callbacks are copied so one that unregisters itself during onStatusUpdated
                // cannot break the loop.
                for (RemoteMediaClient.Callback callback : new ArrayList<>(callbacks)) {
                    callback.onStatusUpdated();
                }
            });
            return null;
        }

        public MediaInfo getMedia() {
            return media;
        }

        public MediaLoadOptions getOptions() {
            return options;
        }
    }
}
