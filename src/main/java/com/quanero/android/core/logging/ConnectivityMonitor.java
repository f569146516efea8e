/*
 * A single instance, created lazily, holds the application context and a list of listeners. Adding
 * the first listener registers a receiver for CONNECTIVITY_ACTION, and removing the last one
 * unregisters it. On each broadcast the receiver checks connectivity once and passes that same
 * boolean to every listener. The static checks need no instance.
 */
package com.quanero.android.core.logging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells whether the device has a network connection and notifies registered listeners when that
 * changes. The system broadcast is received only while a listener is registered.
 */
public class ConnectivityMonitor {
    /**
     * The instance is created on the first getInstance call and then reused.
     */
    private static ConnectivityMonitor instance;

    /**
     * Storing the application context keeps the singleton from holding on to an Activity.
     */
    private final Context context;
    private final List<ConnectivityListener> listeners = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean online = isConnected(context);
            // Looping over a copy lets a listener unregister itself from inside its callback
            // without a ConcurrentModificationException.
            for (ConnectivityListener listener : new ArrayList<>(listeners)) {
                listener.onConnectivityChanged(online);
            }
        }
    };

    private ConnectivityMonitor(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The synchronized keyword stops two threads from creating two instances. The Context passed
     * on later calls is ignored.
     */
    public static synchronized ConnectivityMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectivityMonitor(context);
        }
        return instance;
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If no ConnectivityManager is available, the device counts as offline.
        NetworkInfo network = manager != null ? manager.getActiveNetworkInfo() : null;
        return network != null && network.isConnected();
    }

    /**
     * Same as isConnected.
     */
    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    public void register(ConnectivityListener listener) {
        // A duplicate add is ignored, so one unregister call always removes the listener
        // completely.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        // A size of 1 means the list was empty before this add, so the receiver is registered only
        // once.
        if (listeners.size() == 1) {
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public void unregister(ConnectivityListener listener) {
        // Only a listener that was really removed can trigger unregistration. Unregistering an
        // unknown listener never calls unregisterReceiver.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            context.unregisterReceiver(receiver);
        }
    }

    public interface ConnectivityListener {
        void onConnectivityChanged(boolean online);
    }
}
