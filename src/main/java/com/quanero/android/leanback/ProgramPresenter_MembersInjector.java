/*
 * Dagger injector for ProgramPresenter, whose three lateinit fields stay unset until
 * injectMembers() runs. Each call asks all three providers for a value anew, so the scope of each
 * provider decides whether the presenter gets a shared instance. create() only forwards to the
 * constructor.
 */
package com.quanero.android.leanback;

import com.quanero.android.common.statistics.ga.AnalyticsTracker;
import com.quanero.android.core.data.content.source.ContentCache;
import com.quanero.android.core.user.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injected fields of ProgramPresenter (userService, contentCache, googleAnalyticsHelper), each from its own provider.
 */
public final class ProgramPresenter_MembersInjector implements MembersInjector<ProgramPresenter> {
  private final Provider<UserService> userServiceProvider;

  private final Provider<ContentCache> contentCacheProvider;

  private final Provider<AnalyticsTracker> analyticsTrackerProvider;

  public ProgramPresenter_MembersInjector(Provider<UserService> userServiceProvider, Provider<ContentCache> contentCacheProvider, Provider<AnalyticsTracker> analyticsTrackerProvider) {
    this.userServiceProvider = userServiceProvider;
    this.contentCacheProvider = contentCacheProvider;
    this.analyticsTrackerProvider = analyticsTrackerProvider;
  }

  public static MembersInjector<ProgramPresenter> create(Provider<UserService> userServiceProvider, Provider<ContentCache> contentCacheProvider, Provider<AnalyticsTracker> analyticsTrackerProvider) {
    return new ProgramPresenter_MembersInjector(userServiceProvider, contentCacheProvider, analyticsTrackerProvider);
  }

  @Override
  public void injectMembers(ProgramPresenter instance) {
    // Rejecting null first means no provider is called for a missing presenter.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are filled in this order. A provider that throws leaves the later fields
    // uninitialized, and reading one of them then throws UninitializedPropertyAccessException.
    instance.userService = userServiceProvider.get();
    instance.contentCache = contentCacheProvider.get();
    instance.googleAnalyticsHelper = analyticsTrackerProvider.get();
  }
}
