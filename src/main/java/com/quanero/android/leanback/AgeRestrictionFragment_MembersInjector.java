/*
 * Dagger injector for AgeRestrictionFragment. injectMembers() calls get() on both providers on
 * every injection, so the scope of each provider decides whether the fragment shares its objects
 * with others. create() only wraps the constructor.
 */
package com.quanero.android.leanback;

import com.quanero.android.common.statistics.ga.AnalyticsTracker;
import com.quanero.android.core.user.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injected fields of AgeRestrictionFragment (userService, googleAnalyticsHelper), each from its own provider.
 */
public final class AgeRestrictionFragment_MembersInjector implements MembersInjector<AgeRestrictionFragment> {
  private final Provider<UserService> userServiceProvider;

  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  public AgeRestrictionFragment_MembersInjector(Provider<UserService> userServiceProvider, Provider<AnalyticsTracker> analyticsTrackerProvider) {
    this.userServiceProvider = userServiceProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  public static MembersInjector<AgeRestrictionFragment> create(Provider<UserService> userServiceProvider, Provider<AnalyticsTracker> analyticsTrackerProvider) {
    return new AgeRestrictionFragment_MembersInjector(userServiceProvider, analyticsTrackerProvider);
  }

  @Override
  public void injectMembers(AgeRestrictionFragment instance) {
    // A null instance fails before any provider is asked, so no provider side effects happen.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are set in this order, so if the user service provider throws,
    // googleAnalyticsHelper stays unset.
    instance.userService = userServiceProvider.get();
    instance.googleAnalyticsHelper = analyticsTrackerProvider.get();
  }
}
