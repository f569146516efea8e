/*
 * Dagger members injector that fills BaseFragment's six injected fields from six providers. It
 * asks each provider once per injectMembers call, so instance sharing depends on the providers'
 * scoping. Its ContentRepository is the core.data.content.source type, not the content.repository
 * one that BaseActivity's contentRepository field holds.
 */
package com.quanero.android.core;

import com.quanero.android.common.statistics.ga.AnalyticsTracker;
import com.quanero.android.core.data.content.source.ContentCache;
import com.quanero.android.core.data.content.source.ContentRepository;
import com.quanero.android.core.logging.DateFormatter;
import com.quanero.android.core.logging.RemoteConfigHelper;
import com.quanero.android.core.user.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  private final Provider<ContentRepository> contentRepositoryProvider;

  private final Provider<AnalyticsTracker> trackerProvider;

  private final Provider<UserService> userServiceProvider;

  private final Provider<ContentCache> contentCacheProvider;

  private final Provider<DateFormatter> dateFormatterProvider;

  private final Provider<RemoteConfigHelper> remoteConfigHelperProvider;

  /**
   * create passes its arguments straight to this constructor in the same order.
   */
  public BaseFragment_MembersInjector(Provider<ContentRepository> contentRepositoryProvider,
      Provider<AnalyticsTracker> trackerProvider, Provider<UserService> userServiceProvider,
      Provider<ContentCache> contentCacheProvider, Provider<DateFormatter> dateFormatterProvider,
      Provider<RemoteConfigHelper> remoteConfigHelperProvider) {
    this.contentRepositoryProvider = contentRepositoryProvider;
    this.trackerProvider = trackerProvider;
    this.userServiceProvider = userServiceProvider;
    this.contentCacheProvider = contentCacheProvider;
    this.dateFormatterProvider = dateFormatterProvider;
    this.remoteConfigHelperProvider = remoteConfigHelperProvider;
  }

  public static MembersInjector<BaseFragment> create(Provider<ContentRepository> contentRepositoryProvider,
      Provider<AnalyticsTracker> trackerProvider, Provider<UserService> userServiceProvider,
      Provider<ContentCache> contentCacheProvider, Provider<DateFormatter> dateFormatterProvider,
      Provider<RemoteConfigHelper> remoteConfigHelperProvider) {
    return new BaseFragment_MembersInjector(contentRepositoryProvider, trackerProvider, userServiceProvider,
        contentCacheProvider, dateFormatterProvider, remoteConfigHelperProvider);
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    // Rejects null before writing any field.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each field is written once from its provider. A provider that throws leaves the later fields
    // unset.
    instance.contentRepository = contentRepositoryProvider.get();
    instance.tracker = trackerProvider.get();
    // mUserService has the same UserService type that BaseActivity's injector supplies, but
    // whether it is the same instance depends on the providers.
    instance.mUserService = userServiceProvider.get();
    instance.contentCache = contentCacheProvider.get();
    instance.dateFormatter = dateFormatterProvider.get();
    instance.remoteConfigHelper = remoteConfigHelperProvider.get();
  }
}
