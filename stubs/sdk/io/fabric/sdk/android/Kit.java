/*
 * Stand-in for Fabric's Kit (the Fabric SDK is not served): a part that Fabric.with starts.
 */
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    protected abstract void onStart(Context context);
}
