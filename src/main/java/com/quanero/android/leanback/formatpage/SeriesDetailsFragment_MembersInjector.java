/*
 * Dagger injector for SeriesDetailsFragment. injectMembers() takes one value from each provider
 * per call, the user service before the analytics tracker, so the scopes of the providers decide
 * whether objects are shared. create() is only a static form of the constructor.
 */
package com.quanero.android.leanback.formatpage;

import com.quanero.android.common.statistics.ga.AnalyticsTracker;
import com.quanero.android.core.user.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injected fields of SeriesDetailsFragment (userService, googleAnalyticsHelper), each from its own provider.
 */
public final class SeriesDetailsFragment_MembersInjector implements MembersInjector<SeriesDetailsFragment> {
  private final Provider<UserService> userServiceProvider;

  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  public SeriesDetailsFragment_MembersInjector(Provider<UserService> userServiceProvider, Provider<AnalyticsTracker> analyticsTrackerProvider) {
    this.userServiceProvider = userServiceProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  public static MembersInjector<SeriesDetailsFragment> create(Provider<UserService> userServiceProvider, Provider<AnalyticsTracker> analyticsTrackerProvider) {
    return new SeriesDetailsFragment_MembersInjector(userServiceProvider, analyticsTrackerProvider);
  }

  @Override
  public void injectMembers(SeriesDetailsFragment instance) {
    // The check runs before any provider is called, so a null fragment causes no lookups.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // When this get() throws, the second field is not assigned.
    instance.userService = userServiceProvider.get();
    instance.googleAnalyticsHelper = analyticsTrackerProvider.get();
  }
}
