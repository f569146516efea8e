/*
 * Dagger members injector for DeepLinkViewModel. The static create() and the constructor only keep
 * three providers, and injectMembers later writes their values onto the view model's repository,
 * user session and analytics fields. The providers are read only inside injectMembers, with one
 * get() each per call.
 */
package com.quanero.android.deeplink;

import com.quanero.android.common.statistics.ga.AnalyticsTracker;
import com.quanero.android.content.repository.ContentRepository;
import com.quanero.android.core.user.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills DeepLinkViewModel from three providers; analyticsProvider feeds googleAnalyticsHelper.
 */
public final class DeepLinkViewModelMembersInjector implements MembersInjector<DeepLinkViewModel> {
  private final Provider<ContentRepository> repositoryProvider;

  /**
   * Typed as UserService; its value ends up in DeepLinkViewModel.userSession.
   */
  private final Provider<UserService> userSessionProvider;

  private final Provider<AnalyticsTracker> analyticsProvider;

  public DeepLinkViewModelMembersInjector(Provider<ContentRepository> repositoryProvider,
      Provider<UserService> userSessionProvider, Provider<AnalyticsTracker> analyticsProvider) {
    this.repositoryProvider = repositoryProvider;
    this.userSessionProvider = userSessionProvider;
    this.analyticsProvider = analyticsProvider;
  }

  /**
   * Static factory taking the same arguments as the constructor.
   */
  public static MembersInjector<DeepLinkViewModel> create(
      Provider<ContentRepository> repositoryProvider, Provider<UserService> userSessionProvider,
      Provider<AnalyticsTracker> analyticsProvider) {
    return new DeepLinkViewModelMembersInjector(repositoryProvider, userSessionProvider, analyticsProvider);
  }

  @Override
  public void injectMembers(DeepLinkViewModel instance) {
    // A null instance throws before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
    instance.userSession = userSessionProvider.get();
    instance.googleAnalyticsHelper = analyticsProvider.get();
  }
}
