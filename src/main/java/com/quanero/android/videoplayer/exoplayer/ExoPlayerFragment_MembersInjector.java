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

/**
 * Dagger members injector for the fragment. Shared fields are filled through FragmentInjector
 * first, then the fragment's own analytics tracker.
 */
public final class ExoPlayerFragment_MembersInjector implements MembersInjector<ExoPlayerFragment> {
  private final Provider<ContentRepository> eventsProvider;

  private final Provider<AnalyticsTracker> trackerProvider;

  private final Provider<UserService> sessionProvider;

  private final Provider<ContentCache> adsProvider;

  private final Provider<DateFormatter> settingsProvider;

  private final Provider<RemoteConfigHelper> adapterProvider;

  public ExoPlayerFragment_MembersInjector(Provider<ContentRepository> eventsProvider, Provider<AnalyticsTracker> trackerProvider, Provider<UserService> sessionProvider, Provider<ContentCache> adsProvider, Provider<DateFormatter> settingsProvider, Provider<RemoteConfigHelper> adapterProvider) {
    this.eventsProvider = eventsProvider;
    this.trackerProvider = trackerProvider;
    this.sessionProvider = sessionProvider;
    this.adsProvider = adsProvider;
    this.settingsProvider = settingsProvider;
    this.adapterProvider = adapterProvider;
  }

  public static MembersInjector<ExoPlayerFragment> create(Provider<ContentRepository> eventsProvider, Provider<AnalyticsTracker> trackerProvider, Provider<UserService> sessionProvider, Provider<ContentCache> adsProvider, Provider<DateFormatter> settingsProvider, Provider<RemoteConfigHelper> adapterProvider) {
    return new ExoPlayerFragment_MembersInjector(eventsProvider, trackerProvider, sessionProvider, adsProvider, settingsProvider, adapterProvider);
  }

  @Override
  public void injectMembers(ExoPlayerFragment instance) {
    // A null instance fails with a NullPointerException before any provider is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // There is one FragmentInjector call per provider, each passed the provider itself.
    FragmentInjector.injectContentRepository(instance, eventsProvider);
    FragmentInjector.injectTracker(instance, trackerProvider);
    FragmentInjector.injectUserService(instance, sessionProvider);
    FragmentInjector.injectContentCache(instance, adsProvider);
    FragmentInjector.injectDateFormatter(instance, settingsProvider);
    FragmentInjector.injectRemoteConfigHelper(instance, adapterProvider);
    // trackerProvider is read again here, so mAnalyticsTracker and the tracker given to
    // injectTracker are the same object only if the provider returns a single instance.
    instance.mAnalyticsTracker = trackerProvider.get();
  }
}
