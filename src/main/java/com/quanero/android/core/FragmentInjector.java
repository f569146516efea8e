/*
 * Each static method calls get() on its Provider once and writes the result straight into one
 * field of the given fragment. Until the matching method runs, that field keeps whatever value it
 * had before. Nothing here checks for a null instance or a null provider result. A null result is
 * stored as it is, and a null instance or provider throws a NullPointerException.
 */
package com.quanero.android.core;

import com.quanero.android.common.statistics.ga.AnalyticsTracker;
import com.quanero.android.core.data.content.source.ContentCache;
import com.quanero.android.core.data.content.source.ContentRepository;
import com.quanero.android.core.logging.DateFormatter;
import com.quanero.android.core.logging.RemoteConfigHelper;
import com.quanero.android.core.user.UserService;

import javax.inject.Provider;

/**
 * Fills the BaseFragment fields of a fragment, one field per call, for the members injectors of
 * BaseFragment subclasses.
 */
public final class FragmentInjector {
  /**
   * The class is only a holder for static methods, so it is never instantiated.
   */
  private FragmentInjector() {
  }

  /**
   * Whether fragments share one repository depends on how the Provider scopes what get() returns.
   */
  public static void injectContentRepository(BaseFragment instance, Provider<ContentRepository> contentRepository) {
    instance.contentRepository = contentRepository.get();
  }

  public static void injectTracker(BaseFragment instance, Provider<AnalyticsTracker> tracker) {
    instance.tracker = tracker.get();
  }

  public static void injectUserService(BaseFragment instance, Provider<UserService> userService) {
    // Unlike the other fields, this field is named mUserService, not after its parameter.
    instance.mUserService = userService.get();
  }

  public static void injectContentCache(BaseFragment instance, Provider<ContentCache> contentCache) {
    instance.contentCache = contentCache.get();
  }

  public static void injectDateFormatter(BaseFragment instance, Provider<DateFormatter> dateFormatter) {
    instance.dateFormatter = dateFormatter.get();
  }

  public static void injectRemoteConfigHelper(BaseFragment instance, Provider<RemoteConfigHelper> remoteConfigHelper) {
    instance.remoteConfigHelper = remoteConfigHelper.get();
  }
}
