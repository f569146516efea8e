/*
 * Keeps the signed-in user's session in the Android AccountManager under the account type read
 * from the app resources, and treats the first account of that type as the current one. addAccount
 * creates the account with the auth and refresh tokens as user data, then calls setUser. setUser
 * stores the user as Gson JSON, updates an in-memory cache and sends the local login-state
 * broadcast. getUser fills the cache lazily from the stored JSON, so isLoggedIn also works on a
 * fresh instance. logout removes the account, logs out of the Facebook device login and clears the
 * user through setUser.
 */
package com.quanero.android.auth.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.login.DeviceLoginManager;
import com.google.gson.Gson;
import com.quanero.android.common.models.User;
import com.quanero.android.core.user.UserService;
import com.quanero.android.core.logging.Logger;
import com.quanero.android.login.model.UserLoginResponse;

import no.quanero.android.R;

/**
 * Manages authentication sessions i.e. handles setting/getting/deleting user info
 * from the {@link AccountManager}
 */

public class AccountSessionManager implements UserService {

  private final static String TAG = AccountSessionManager.class.getSimpleName();

  /**
   * Application context, taken in the constructor so the manager does not hold on to an Activity.
   */
  private Context context;
  /**
   * In-memory copy of the user; null until getUser loads it from the account or setUser assigns
   * it.
   */
  private User cachedUser;
  private AccountManager accountManager;

  public AccountSessionManager(Context context) {
    this.context = context.getApplicationContext();
    accountManager = AccountManager.get(this.context);
  }

  /**
   * Returns the first account of the app's type, or null when there is none; every token and user
   * lookup goes through this.
   */
  @Nullable
  private Account findAccount() {
    Account[] accounts = accountManager.getAccountsByType(context.getResources().getString(R.string.account_type));
    if (accounts.length > 0) {
      return accounts[0];
    } else {
      return null;
    }
  }

  @Override
  public void addAccount(@NonNull UserLoginResponse loginResponse) {
    String email = loginResponse.getUser().getEmail();
    String authtoken = loginResponse.getAuthToken();
    String refreshToken = loginResponse.getRefreshToken();

    Logger.log(TAG, "Adding user with\n email->%s", email);

    // The login email is the account name, so the account is keyed by email.
    Account account = new Account(email, context.getResources().getString(R.string.account_type));

    final Bundle userdata = new Bundle();
    userdata.putString("com.quanero.android.auth_token", authtoken);
    userdata.putString("com.quanero.android.refresh_token", refreshToken);

    // The auth token is passed both as the account password and in the user data bundle; the
    // getters read only the bundle keys.
    accountManager.addAccountExplicitly(account, authtoken, userdata);
    // Runs after the account exists, because setUser only writes the user JSON when findAccount
    // finds an account.
    setUser(loginResponse.getUser());
  }

  @Override
  @Nullable
  public User getUser() {
    Account account = findAccount();
    // Make sure we always have a cached user
    if (cachedUser == null) {
      // Reads AccountManager only while the cache is empty; with no account the cache stays null
      // and null is returned.
      if (account != null) {
        String userjson = accountManager.getUserData(account, "com.quanero.android.user_data");
        cachedUser = new Gson().fromJson(userjson, User.class);
      }
    }
    // Hands out a new User built from the cache instead of the cached instance itself.
    return cachedUser != null ? new User(cachedUser) : null;
  }

  @Override
  public String getRefreshToken() {
    // Null when no account exists; the log records only whether a token is present, not its value.
    String refreshtoken = findAccount() != null ? accountManager.getUserData(findAccount(), "com.quanero.android.refresh_token") : null;
    Logger.log(TAG, "Returning refreshtoken: %s", refreshtoken != null ? "<hidden>" : null);
    return refreshtoken;
  }

  @Override
  @Nullable
  public String getAuthToken() {
    String authtoken = findAccount() != null ? accountManager.getUserData(findAccount(), "com.quanero.android.auth_token") : null;
    Logger.log(TAG, "Returning authtoken: %s", authtoken != null ? "<hidden>" : null);

    return authtoken;
  }

  @Override
  public void setUser(User user) {

    // The cache is updated even when no account exists, so getUser returns this user until it is
    // replaced.
    cachedUser = user;
    String userjson = new Gson().toJson(user);
    Account account = findAccount();

    if (account != null) {
      accountManager.setUserData(account, "com.quanero.android.user_data", userjson);
      Logger.log(TAG, "Setting logged in user %s", user != null ? user.getEmail() : "null");
    }

    // Notify the app that the login state changed
    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("broadcast.login.state_changed"));
  }

  @Override
  public void logout(final Activity activity) {
    Account account = findAccount();
    Logger.log(TAG, "Logging out user");
    if (account != null) {
      // API 22 and later use the overload that takes an Activity, and earlier releases use the
      // older one; both pass no callback, so the removal is not waited on.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
        accountManager.removeAccount(account, activity, null, null);
      } else {
        accountManager.removeAccount(account, null, null);
      }
    }
    DeviceLoginManager.getInstance().logOut();
    // setUser sends the login state broadcast.
    setUser(null);
  }

  @Override
  public boolean isLoggedIn() {
    // Goes through getUser, so calling it can trigger the lazy load from AccountManager.
    return getUser() != null;
  }

  @Override
  public void setAuthToken(String authToken) {
    Account account = findAccount();
    if (account != null) {
      Logger.log(TAG, "Setting user authtoken\n old token-> %s\n new token-> %s",
              getAuthToken() != null ? "<hidden>" : null, authToken != null ? "<hidden>" : null);
      accountManager.setUserData(account, "com.quanero.android.auth_token", authToken);
      // Reads the token back after writing it, and logs only whether it was stored.
      Logger.log(TAG, "Validating new authToken -> %s", getAuthToken() != null ? "<hidden>" : null);
    } else {
      Logger.warn(TAG, "Tried to set authtoken but account was not found");
    }
  }

}
