/*
 * Each constant maps the content API base URL, the Chromecast app id, and the Facebook app id and
 * client token to string resources. Every getter resolves its resource through the application
 * instance at call time. The client-stream and tech-notification URLs are built by appending a
 * path to the base URL.
 */
package com.quanero.android.common.models;

import com.quanero.android.QuaneRoApplication;

import no.quanero.android.R;

/**
 * The API environments the app can talk to. Their addresses are resource settings, so a build
 * points them at its own servers.
 */
public enum ApiEnvironment {
    PRODUCTION(R.string.content_api_base_url, R.string.chromecast_app_id, R.string.facebook_app_id, R.string.facebook_client_token);

    private final int baseUrlRes;
    private final int chromecastTokenRes;
    private final int facebookAppIdRes;
    private final int facebookClientTokenRes;

    ApiEnvironment(int baseUrlRes, int chromecastTokenRes, int facebookAppIdRes, int facebookClientTokenRes) {
        this.baseUrlRes = baseUrlRes;
        this.chromecastTokenRes = chromecastTokenRes;
        this.facebookAppIdRes = facebookAppIdRes;
        this.facebookClientTokenRes = facebookClientTokenRes;
    }

    /**
     * Resources are looked up on each call rather than kept in the constant.
     */
    private static String string(int res) {
        return QuaneRoApplication.getInstance().getString(res);
    }

    public String getQuaneroContentBaseUrl() {
        return string(baseUrlRes);
    }

    public String getClientStreamUrl() {
        return getQuaneroContentBaseUrl() + "/client-stream";
    }

    /**
     * A null section or guid is sent empty.
     */
    public String getTechNotifierUrl(String section, String guid) {
        // For example, section "home" with a null guid gives the base URL followed by
        // "/tech-notifications?section=home&guid=".
        return getQuaneroContentBaseUrl() + "/tech-notifications?section=" + (section != null ? section : "")
                + "&guid=" + (guid != null ? guid : "");
    }

    public String getChromecastToken() {
        return string(chromecastTokenRes);
    }

    public String getFacebookAppId() {
        return string(facebookAppIdRes);
    }

    public String getFacebookClientToken() {
        return string(facebookClientTokenRes);
    }
}
