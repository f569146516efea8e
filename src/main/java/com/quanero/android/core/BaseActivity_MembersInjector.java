/*
 * Dagger members injector that fills BaseActivity's seven injected fields from seven providers.
 * Each injectMembers call asks every provider once, so whether activities share instances depends
 * on the providers' scoping. castContext and the unbinder are left untouched.
 */
package com.quanero.android.core;

import com.quanero.android.common.statistics.ga.AnalyticsTracker;
import com.quanero.android.content.repository.ContentRepository;
import com.quanero.android.core.data.content.source.ContentCache;
import com.quanero.android.core.logging.DateFormatter;
import com.quanero.android.core.logging.RemoteConfigHelper;
import com.quanero.android.core.user.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<com.quanero.android.core.data.content.source.ContentRepository> restApiProvider;

  private final Provider<ContentRepository> contentRepositoryProvider;

  private final Provider<ContentCache> contentCacheProvider;

  private final Provider<UserService> userServiceProvider;

  private final Provider<AnalyticsTracker> trackerProvider;

  private final Provider<DateFormatter> dateFormatterProvider;

  private final Provider<RemoteConfigHelper> remoteConfigHelperProvider;

  /**
   * create passes its arguments straight to this constructor in the same order, so the two
   * signatures must stay aligned.
   */
  public BaseActivity_MembersInjector(
      Provider<com.quanero.android.core.data.content.source.ContentRepository> restApiProvider,
      Provider<ContentRepository> contentRepositoryProvider, Provider<ContentCache> contentCacheProvider,
      Provider<UserService> userServiceProvider, Provider<AnalyticsTracker> trackerProvider,
      Provider<DateFormatter> dateFormatterProvider, Provider<RemoteConfigHelper> remoteConfigHelperProvider) {
    this.restApiProvider = restApiProvider;
    this.contentRepositoryProvider = contentRepositoryProvider;
    this.contentCacheProvider = contentCacheProvider;
    this.userServiceProvider = userServiceProvider;
    this.trackerProvider = trackerProvider;
    this.dateFormatterProvider = dateFormatterProvider;
    this.remoteConfigHelperProvider = remoteConfigHelperProvider;
  }

  public static MembersInjector<BaseActivity> create(
      Provider<com.quanero.android.core.data.content.source.ContentRepository> restApiProvider,
      Provider<ContentRepository> contentRepositoryProvider, Provider<ContentCache> contentCacheProvider,
      Provider<UserService> userServiceProvider, Provider<AnalyticsTracker> trackerProvider,
      Provider<DateFormatter> dateFormatterProvider, Provider<RemoteConfigHelper> remoteConfigHelperProvider) {
    return new BaseActivity_MembersInjector(restApiProvider, contentRepositoryProvider, contentCacheProvider,
        userServiceProvider, trackerProvider, dateFormatterProvider, remoteConfigHelperProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // A null instance is rejected before any field is written.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in provider order, and none of them reads another here. A provider that
    // throws leaves the later fields unset.
    instance.restApi = restApiProvider.get();
    instance.contentRepository = contentRepositoryProvider.get();
    instance.contentCache = contentCacheProvider.get();
    // mUserService backs BaseActivity.isLoggedIn.
    instance.mUserService = userServiceProvider.get();
    // tracker is read in onResume whenever the activity reports a tracking name.
    instance.tracker = trackerProvider.get();
    instance.dateFormatter = dateFormatterProvider.get();
    instance.remoteConfigHelper = remoteConfigHelperProvider.get();
  }
}
