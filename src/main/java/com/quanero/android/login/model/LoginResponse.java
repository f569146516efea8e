/*
 * Gson fills the nested token holder from the reply's "data" object, and the two public getters
 * read the access token and user id through that holder, so both expect the reply to carry a
 * "data" object.
 */
package com.quanero.android.login.model;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {
    @SerializedName("data")
    private TokenData tokenData;

    public String getAccessToken() {
        return tokenData.getAccessToken();
    }

    public String getUserId() {
        return tokenData.getUserId();
    }

    private class TokenData {
        @SerializedName("accessToken")
        private String accessToken;
        @SerializedName("accessTokenExpiryEpochSeconds")
        private Long accessTokenExpiryEpochSeconds;
        @SerializedName("userId")
        private String userId;

        private String getAccessToken() {
            return this.accessToken;
        }

        private String getUserId() {
            return userId;
        }
    }
}
