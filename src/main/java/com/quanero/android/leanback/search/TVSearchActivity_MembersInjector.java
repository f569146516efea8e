/*
 * Dagger injector for TVSearchActivity with a single field. injectMembers() asks the provider anew
 * on each call, so the scope of the provider decides whether the activity shares its tracker.
 * create() forwards to the constructor.
 */
package com.quanero.android.leanback.search;

import com.quanero.android.common.statistics.ga.AnalyticsTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injected fields of TVSearchActivity (googleAnalyticsHelper), each from its own provider.
 */
public final class TVSearchActivity_MembersInjector implements MembersInjector<TVSearchActivity> {
  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  public TVSearchActivity_MembersInjector(Provider<AnalyticsTracker> analyticsTrackerProvider) {
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  public static MembersInjector<TVSearchActivity> create(Provider<AnalyticsTracker> analyticsTrackerProvider) {
    return new TVSearchActivity_MembersInjector(analyticsTrackerProvider);
  }

  @Override
  public void injectMembers(TVSearchActivity instance) {
    // A null activity is refused before the provider is asked for a tracker.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.googleAnalyticsHelper = analyticsTrackerProvider.get();
  }
}
