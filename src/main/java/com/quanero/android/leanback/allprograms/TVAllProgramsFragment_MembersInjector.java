/*
 * Dagger injector for TVAllProgramsFragment with one field, googleAnalyticsHelper, which onResume
 * reads, so injection has to run first. Every injectMembers() call asks the provider again, and
 * its scope decides whether the tracker is shared. create() forwards to the constructor.
 */
package com.quanero.android.leanback.allprograms;

import com.quanero.android.common.statistics.ga.AnalyticsTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injected fields of TVAllProgramsFragment (googleAnalyticsHelper), each from its own provider.
 */
public final class TVAllProgramsFragment_MembersInjector implements MembersInjector<TVAllProgramsFragment> {
  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  public TVAllProgramsFragment_MembersInjector(Provider<AnalyticsTracker> analyticsTrackerProvider) {
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  public static MembersInjector<TVAllProgramsFragment> create(Provider<AnalyticsTracker> analyticsTrackerProvider) {
    return new TVAllProgramsFragment_MembersInjector(analyticsTrackerProvider);
  }

  @Override
  public void injectMembers(TVAllProgramsFragment instance) {
    // A null fragment is rejected before the provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.googleAnalyticsHelper = analyticsTrackerProvider.get();
  }
}
