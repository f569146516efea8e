/*
 * Dagger MembersInjector for TVContentPageFragment: the two providers are kept from create, and
 * each injectMembers call pulls one value from each and assigns it to the fragment. The fragment's
 * content filter reads userService.isLoggedIn, so these fields must be written before that filter
 * runs.
 */
package com.quanero.android.leanback.startpage;

import com.quanero.android.common.statistics.ga.AnalyticsTracker;
import com.quanero.android.core.user.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injected fields of TVContentPageFragment (userService, googleAnalyticsHelper), each from its own provider.
 */
public final class TVContentPageFragment_MembersInjector implements MembersInjector<TVContentPageFragment> {
  private final Provider<UserService> userServiceProvider;

  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  public TVContentPageFragment_MembersInjector(Provider<UserService> userServiceProvider, Provider<AnalyticsTracker> analyticsTrackerProvider) {
    this.userServiceProvider = userServiceProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  /**
   * Static factory that builds the injector with the same two providers as the constructor.
   */
  public static MembersInjector<TVContentPageFragment> create(Provider<UserService> userServiceProvider, Provider<AnalyticsTracker> analyticsTrackerProvider) {
    return new TVContentPageFragment_MembersInjector(userServiceProvider, analyticsTrackerProvider);
  }

  @Override
  public void injectMembers(TVContentPageFragment instance) {
    // A null fragment throws before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userService = userServiceProvider.get();
    instance.googleAnalyticsHelper = analyticsTrackerProvider.get();
  }
}
