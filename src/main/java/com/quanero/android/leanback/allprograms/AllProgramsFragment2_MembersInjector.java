package com.quanero.android.leanback.allprograms;

import com.quanero.android.common.statistics.ga.AnalyticsTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injected fields of AllProgramsFragment2 (googleAnalyticsHelper), each from its own provider.
 */
public final class AllProgramsFragment2_MembersInjector implements MembersInjector<AllProgramsFragment2> {
  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  public AllProgramsFragment2_MembersInjector(Provider<AnalyticsTracker> analyticsTrackerProvider) {
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  public static MembersInjector<AllProgramsFragment2> create(Provider<AnalyticsTracker> analyticsTrackerProvider) {
    return new AllProgramsFragment2_MembersInjector(analyticsTrackerProvider);
  }

  @Override
  public void injectMembers(AllProgramsFragment2 instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.googleAnalyticsHelper = analyticsTrackerProvider.get();
  }
}
