/*
 * Stand-in for the Crashlytics kit (the Crashlytics SDK is not served): starts its core when
 * Fabric starts it.
 */
package com.crashlytics.android;

import android.content.Context;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static Crashlytics instance;

    private final CrashlyticsCore core;

    private Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    @Override
    protected void onStart(Context context) {
        core.start(context);
        instance = this;
    }

    /**
     * Sets a custom key on the started kit's core; does nothing before Fabric has started one.
     */
    public static void setString(String key, String value) {
        Crashlytics crashlytics = instance;
        if (crashlytics != null) {
            crashlytics.core.setString(key, value);
        }
    }

    public static class Builder {
        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core != null ? core : new CrashlyticsCore.Builder().build());
        }
    }
}
