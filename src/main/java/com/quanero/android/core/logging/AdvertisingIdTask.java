/*
 * Fetches the Google Play advertising ID off the main thread and hands it to a callback.
 * doInBackground runs the lookup, and onPostExecute delivers the result to the callback on the
 * main thread. The result is null in three cases: the user limits ad tracking, Play services
 * return no info, or the lookup throws one of the caught exceptions.
 */
package com.quanero.android.core.logging;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.quanero.android.core.analytics.tracking.AdTrackingState;

import java.io.IOException;

public class AdvertisingIdTask extends AsyncTask<Void, Void, String> {

    /**
     * The application context is held rather than the caller's context, so a running task keeps no
     * Activity alive.
     */
    private final Context appContext;
    private final Callback callback;

    public interface Callback {
        void onAdvertisingIdFetched(String adId);
    }

    public AdvertisingIdTask(Context context, Callback callback) {
        appContext = context.getApplicationContext();
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return fetchAdvertisingId();
    }

    @Override
    protected void onPostExecute(String result) {
        callback.onAdvertisingIdFetched(result);
    }

    private String fetchAdvertisingId() {
        String fingerprint = null;
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
            if (adInfo != null) {
                // When tracking is limited, the id is not read at all; the shared ad-tracking
                // state is notified instead, and the result stays null.
                if (adInfo.isLimitAdTrackingEnabled()) {
                    // The user has ads tracking disabled.
                    AdTrackingState.onLimitAdTrackingEnabled();
                } else {
                    fingerprint = adInfo.getId();
                }
            }
        } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        }

        return fingerprint;
    }

}
