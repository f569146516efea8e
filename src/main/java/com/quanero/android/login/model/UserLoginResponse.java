package com.quanero.android.login.model;

import com.quanero.android.common.models.User;

/**
 * Gson fills this from the login answer: the user and the tokens of the session.
 */
public class UserLoginResponse {
    private User user;
    private String authToken;
    private String refreshToken;

    public User getUser() {
        return user;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
