/*
 * Stand-in for Fabric (the Fabric SDK is not served): starts the given kits with the application
 * context.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            kit.onStart(context.getApplicationContext());
        }
    }
}
