package com.quanero.android.leanback.startpage;

import com.quanero.android.common.statistics.ga.AnalyticsTracker;
import com.quanero.android.core.user.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injected fields of ContentPageFragment2 (userService, googleAnalyticsHelper), each from its own provider.
 */
public final class ContentPageFragment2_MembersInjector implements MembersInjector<ContentPageFragment2> {
  private final Provider<UserService> userServiceProvider;

  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  public ContentPageFragment2_MembersInjector(Provider<UserService> userServiceProvider, Provider<AnalyticsTracker> analyticsTrackerProvider) {
    this.userServiceProvider = userServiceProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  public static MembersInjector<ContentPageFragment2> create(Provider<UserService> userServiceProvider, Provider<AnalyticsTracker> analyticsTrackerProvider) {
    return new ContentPageFragment2_MembersInjector(userServiceProvider, analyticsTrackerProvider);
  }

  @Override
  public void injectMembers(ContentPageFragment2 instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userService = userServiceProvider.get();
    instance.googleAnalyticsHelper = analyticsTrackerProvider.get();
  }
}
