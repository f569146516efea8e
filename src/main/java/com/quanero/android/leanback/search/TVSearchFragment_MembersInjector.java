/*
 * Dagger injector for TVSearchFragment that sets only googleAnalyticsHelper. Each injectMembers()
 * call fetches a tracker from the provider, so whether fragments share one depends on the scope of
 * that provider. create() just calls the constructor.
 */
package com.quanero.android.leanback.search;

import com.quanero.android.common.statistics.ga.AnalyticsTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injected fields of TVSearchFragment (googleAnalyticsHelper), each from its own provider.
 */
public final class TVSearchFragment_MembersInjector implements MembersInjector<TVSearchFragment> {
  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  public TVSearchFragment_MembersInjector(Provider<AnalyticsTracker> analyticsTrackerProvider) {
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  public static MembersInjector<TVSearchFragment> create(Provider<AnalyticsTracker> analyticsTrackerProvider) {
    return new TVSearchFragment_MembersInjector(analyticsTrackerProvider);
  }

  @Override
  public void injectMembers(TVSearchFragment instance) {
    // Null is refused before the provider runs, so a failed call fetches nothing.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.googleAnalyticsHelper = analyticsTrackerProvider.get();
  }
}
