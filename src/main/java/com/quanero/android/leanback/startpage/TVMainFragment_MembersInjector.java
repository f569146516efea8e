/*
 * Dagger MembersInjector for TVMainFragment: create stores the two providers, and injectMembers
 * assigns one fresh get() result from each to the fragment's userService and googleAnalyticsHelper
 * fields. A null target fails before either provider is called.
 */
package com.quanero.android.leanback.startpage;

import com.quanero.android.common.statistics.ga.AnalyticsTracker;
import com.quanero.android.core.user.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injected fields of TVMainFragment (userService, googleAnalyticsHelper), each from its own provider.
 */
public final class TVMainFragment_MembersInjector implements MembersInjector<TVMainFragment> {
  private final Provider<UserService> userServiceProvider;

  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  public TVMainFragment_MembersInjector(Provider<UserService> userServiceProvider, Provider<AnalyticsTracker> analyticsTrackerProvider) {
    this.userServiceProvider = userServiceProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  public static MembersInjector<TVMainFragment> create(Provider<UserService> userServiceProvider, Provider<AnalyticsTracker> analyticsTrackerProvider) {
    return new TVMainFragment_MembersInjector(userServiceProvider, analyticsTrackerProvider);
  }

  @Override
  public void injectMembers(TVMainFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the providers again, so whether two fragments share one object depends on the
    // scope of each binding.
    instance.userService = userServiceProvider.get();
    instance.googleAnalyticsHelper = analyticsTrackerProvider.get();
  }
}
