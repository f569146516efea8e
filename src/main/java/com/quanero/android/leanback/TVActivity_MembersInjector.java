/*
 * Dagger injector for TVActivity. Each injectMembers() call gets a value from both providers, the
 * user service first and then the analytics tracker, and the scopes of the providers decide
 * whether these values are shared. create() is the same as calling the constructor.
 */
package com.quanero.android.leanback;

import com.quanero.android.common.statistics.ga.AnalyticsTracker;
import com.quanero.android.core.user.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injected fields of TVActivity (userService, googleAnalyticsHelper), each from its own provider.
 */
public final class TVActivity_MembersInjector implements MembersInjector<TVActivity> {
  private final Provider<UserService> userServiceProvider;

  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  public TVActivity_MembersInjector(Provider<UserService> userServiceProvider, Provider<AnalyticsTracker> analyticsTrackerProvider) {
    this.userServiceProvider = userServiceProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  public static MembersInjector<TVActivity> create(Provider<UserService> userServiceProvider, Provider<AnalyticsTracker> analyticsTrackerProvider) {
    return new TVActivity_MembersInjector(userServiceProvider, analyticsTrackerProvider);
  }

  @Override
  public void injectMembers(TVActivity instance) {
    // Throws before any provider runs, so a null activity leaves no side effects.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // If this provider throws, googleAnalyticsHelper is left as it was.
    instance.userService = userServiceProvider.get();
    instance.googleAnalyticsHelper = analyticsTrackerProvider.get();
  }
}
