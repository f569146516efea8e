package com.quanero.android.core.user;

import android.app.Activity;

import com.quanero.android.common.models.User;
import com.quanero.android.login.model.UserLoginResponse;

/**
 * The signed-in user's session: the stored account, its tokens and the login state.
 */
public interface UserService {
    void addAccount(UserLoginResponse loginResponse);

    User getUser();

    String getRefreshToken();

    String getAuthToken();

    void setUser(User user);

    void logout(Activity activity);

    boolean isLoggedIn();

    void setAuthToken(String authToken);
}
