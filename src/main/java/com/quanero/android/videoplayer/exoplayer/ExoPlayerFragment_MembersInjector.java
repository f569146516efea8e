/*
 * Injects dependencies into an ExoPlayerFragment from six providers kept since construction.
 * injectMembers passes each provider to a FragmentInjector helper in a fixed order, then sets the
 * fragment's own analytics tracker field. The create factory only forwards its arguments to the
 * constructor.
 */
package com.quanero.android.videoplayer.exoplayer;

import com.quanero.android.common.statistics.ga.AnalyticsTracker;
import com.quanero.android.core.FragmentInjector;
import com.quanero.android.core.data.content.source.ContentCache;
import com.quanero.android.core.data.content.source.ContentRepository;
import com.quanero.android.core.logging.DateFormatter;
import com.quanero.android.core.logging.RemoteConfigHelper;
import com.quanero.android.core.user.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ExoPlayerFragment_MembersInjector implements MembersInjector<ExoPlayerFragment> {
  private final Provider<ContentRepository> contentRepositoryProvider;

  private final Provider<AnalyticsTracker> trackerProvider;

  private final Provider<UserService> userServiceProvider;

  private final Provider<ContentCache> contentCacheProvider;

  private final Provider<DateFormatter> dateFormatterProvider;

  private final Provider<RemoteConfigHelper> remoteConfigHelperProvider;

  public ExoPlayerFragment_MembersInjector(Provider<ContentRepository> contentRepositoryProvider, Provider<AnalyticsTracker> trackerProvider, Provider<UserService> userServiceProvider, Provider<ContentCache> contentCacheProvider, Provider<DateFormatter> dateFormatterProvider, Provider<RemoteConfigHelper> remoteConfigHelperProvider) {
    this.contentRepositoryProvider = contentRepositoryProvider;
    this.trackerProvider = trackerProvider;
    this.userServiceProvider = userServiceProvider;
    this.contentCacheProvider = contentCacheProvider;
    this.dateFormatterProvider = dateFormatterProvider;
    this.remoteConfigHelperProvider = remoteConfigHelperProvider;
  }

  /**
   * Static factory that takes the same six providers, in the same order, as the constructor.
   */
  public static MembersInjector<ExoPlayerFragment> create(Provider<ContentRepository> contentRepositoryProvider, Provider<AnalyticsTracker> trackerProvider, Provider<UserService> userServiceProvider, Provider<ContentCache> contentCacheProvider, Provider<DateFormatter> dateFormatterProvider, Provider<RemoteConfigHelper> remoteConfigHelperProvider) {
    return new ExoPlayerFragment_MembersInjector(contentRepositoryProvider, trackerProvider, userServiceProvider, contentCacheProvider, dateFormatterProvider, remoteConfigHelperProvider);
  }

  @Override
  public void injectMembers(ExoPlayerFragment instance) {
    // A null target is rejected before any helper runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The helpers receive the providers themselves, not values already taken from them.
    FragmentInjector.injectContentRepository(instance, contentRepositoryProvider);
    FragmentInjector.injectTracker(instance, trackerProvider);
    FragmentInjector.injectUserService(instance, userServiceProvider);
    FragmentInjector.injectContentCache(instance, contentCacheProvider);
    FragmentInjector.injectDateFormatter(instance, dateFormatterProvider);
    FragmentInjector.injectRemoteConfigHelper(instance, remoteConfigHelperProvider);
    // Queries trackerProvider a second time, separately from the helper call above, to fill the
    // fragment's own tracker field.
    instance.mAnalyticsTracker = trackerProvider.get();
  }
}
