package com.quanero.android.deeplink;

import com.quanero.android.common.statistics.ga.AnalyticsTracker;
import com.quanero.android.content.repository.ContentRepository;
import com.quanero.android.core.user.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills DeepLinkViewModel from three providers. The field names differ from the provider names:
 * configProvider feeds userSession, analyticsProvider feeds googleAnalyticsHelper.
 */
public final class DeepLinkViewModelMembersInjector implements MembersInjector<DeepLinkViewModel> {
  private final Provider<ContentRepository> pageRepositoryProvider;

  private final Provider<UserService> configProvider;

  private final Provider<AnalyticsTracker> analyticsProvider;

  public DeepLinkViewModelMembersInjector(Provider<ContentRepository> pageRepositoryProvider,
      Provider<UserService> configProvider, Provider<AnalyticsTracker> analyticsProvider) {
    this.pageRepositoryProvider = pageRepositoryProvider;
    this.configProvider = configProvider;
    this.analyticsProvider = analyticsProvider;
  }

  public static MembersInjector<DeepLinkViewModel> create(
      Provider<ContentRepository> pageRepositoryProvider, Provider<UserService> configProvider,
      Provider<AnalyticsTracker> analyticsProvider) {
    return new DeepLinkViewModelMembersInjector(pageRepositoryProvider, configProvider, analyticsProvider);
  }

  @Override
  public void injectMembers(DeepLinkViewModel instance) {
    // A null instance fails before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = pageRepositoryProvider.get();
    instance.userSession = configProvider.get();
    instance.googleAnalyticsHelper = analyticsProvider.get();
  }
}
