/*
 * Fills five fields of a SplashActivity by taking one value from each Dagger provider supplied at
 * construction.
 */
package com.quanero.android;

import com.quanero.android.common.statistics.ga.AnalyticsTracker;
import com.quanero.android.core.logging.Navigator;
import com.quanero.android.core.data.content.source.ContentCache;
import com.quanero.android.core.data.content.source.ContentRepository;
import com.quanero.android.core.user.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashActivityMembersInjector implements MembersInjector<SplashActivity> {

    /**
     * Each provider is kept as given and queried only in injectMembers, so values are fetched at
     * injection time, not when the injector is built.
     */
    private final Provider<ContentCache> contentCacheProvider;

    private final Provider<UserService> storageProvider;

    private final Provider<Navigator> navigatorProvider;

    private final Provider<ContentRepository> remoteSourceProvider;

    private final Provider<AnalyticsTracker> gaTrackerProvider;

    public SplashActivityMembersInjector(
            final Provider<ContentCache> contentCacheProvider,
            final Provider<UserService> storageProvider,
            final Provider<Navigator> navigatorProvider,
            final Provider<ContentRepository> remoteSourceProvider,
            final Provider<AnalyticsTracker> gaTrackerProvider) {
        this.contentCacheProvider = contentCacheProvider;
        this.storageProvider = storageProvider;
        this.navigatorProvider = navigatorProvider;
        this.remoteSourceProvider = remoteSourceProvider;
        this.gaTrackerProvider = gaTrackerProvider;
    }

    /**
     * Static factory taking the same arguments in the same order as the constructor.
     */
    public static MembersInjector<SplashActivity> create(
            final Provider<ContentCache> contentCacheProvider,
            final Provider<UserService> storageProvider,
            final Provider<Navigator> navigatorProvider,
            final Provider<ContentRepository> remoteSourceProvider,
            final Provider<AnalyticsTracker> gaTrackerProvider) {
        return new SplashActivityMembersInjector(contentCacheProvider, storageProvider, navigatorProvider,
                remoteSourceProvider, gaTrackerProvider);
    }

    @Override
    public void injectMembers(final SplashActivity instance) {
        // Rejects null before touching any provider, so no value is fetched for a failed
        // injection.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each field gets exactly one get() call per injection; whether repeated injections share
        // instances depends on the providers.
        instance.contentCache = contentCacheProvider.get();
        instance.accountStorage = storageProvider.get();
        instance.navigator = navigatorProvider.get();
        instance.remoteDataSource = remoteSourceProvider.get();
        instance.analyticsTracker = gaTrackerProvider.get();
    }
}
