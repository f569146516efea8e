/*
 * Dagger MembersInjector for SettingsFragment: create keeps two providers, and injectMembers,
 * given an already built fragment, writes one value from each provider straight into its fields.
 * The providers are asked again on every injectMembers call, so what a field receives depends on
 * how its binding is scoped.
 */
package com.quanero.android.leanback.startpage;

import com.quanero.android.common.statistics.ga.AnalyticsTracker;
import com.quanero.android.core.user.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injected fields of SettingsFragment (userService, googleAnalyticsHelper), each from its own provider.
 */
public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
  private final Provider<UserService> userServiceProvider;

  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  public SettingsFragment_MembersInjector(Provider<UserService> userServiceProvider, Provider<AnalyticsTracker> analyticsTrackerProvider) {
    this.userServiceProvider = userServiceProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  /**
   * Static factory with the same arguments as the constructor; it only wraps them in a new
   * injector.
   */
  public static MembersInjector<SettingsFragment> create(Provider<UserService> userServiceProvider, Provider<AnalyticsTracker> analyticsTrackerProvider) {
    return new SettingsFragment_MembersInjector(userServiceProvider, analyticsTrackerProvider);
  }

  @Override
  public void injectMembers(SettingsFragment instance) {
    // A null fragment fails here, before either provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // userService is filled before the tracker; nothing here depends on that order.
    instance.userService = userServiceProvider.get();
    instance.googleAnalyticsHelper = analyticsTrackerProvider.get();
  }
}
