/*
 * Stand-in for the Krux data SDK's event aggregator (the SDK is not served). There is no segment
 * service here: the page views are kept in memory, and the user's segments (none until some are
 * assigned) are handed to the callback when the aggregator is initialized.
 */
package com.krux.androidsdk.aggregator;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class KruxEventAggregator {
    private static final String TAG = "KruxEventAggregator";

    private static final List<PageView> pageViews = new ArrayList<>();
    private static final Set<String> segments = new LinkedHashSet<>();
    private static String configId;
    private static boolean debug;

    public static synchronized void initialize(Context context, String configId, KruxSegments segmentsCallback, boolean debug) {
        KruxEventAggregator.configId = configId;
        KruxEventAggregator.debug = debug;
        if (segmentsCallback != null) {
            segmentsCallback.getSegments(String.join(",", segments));
        }
    }

    public static synchronized void trackPageView(String pageName, Bundle pageAttributes, Bundle userAttributes) {
        pageViews.add(new PageView(pageName, new Bundle(pageAttributes), new Bundle(userAttributes)));
        if (debug) {
            Log.d(TAG, configId + ": page view " + pageName + " " + pageAttributes + " " + userAttributes);
        }
    }

    private static class PageView {
        final String name;
        final Bundle pageAttributes;
        final Bundle userAttributes;

        PageView(String name, Bundle pageAttributes, Bundle userAttributes) {
            this.name = name;
            this.pageAttributes = pageAttributes;
            this.userAttributes = userAttributes;
        }
    }
}
