package com.quanero.android.common.models;

import com.quanero.android.QuaneRoApplication;

import no.quanero.android.R;

/**
 * Keys that release builds use whatever API environment is stored.
 */
public enum ApiKeyEnvironment {
    PRODUCTION(R.string.chromecast_app_id);

    private final int tokenRes;

    ApiKeyEnvironment(int tokenRes) {
        this.tokenRes = tokenRes;
    }

    public String getToken() {
        return QuaneRoApplication.getInstance().getString(tokenRes);
    }
}
