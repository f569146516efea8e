/*
 * Holds objects built elsewhere and hands them to the component. Each @Provides method returns a
 * reference stored by the constructor, and provider classes such as RepositoryProvider call these
 * methods and reject a null result.
 */
package com.quanero.android.injection;

import com.quanero.android.common.statistics.ga.AnalyticsTracker;
import com.quanero.android.content.session.SessionHolder;
import com.quanero.android.content.session.SessionStore;
import com.quanero.android.core.data.content.source.ContentCache;
import com.quanero.android.core.data.content.source.ContentRepository;
import com.quanero.android.core.logging.DateFormatter;
import com.quanero.android.core.logging.Navigator;
import com.quanero.android.core.logging.RemoteConfigHelper;
import com.quanero.android.core.user.UserService;
import dagger.Module;
import dagger.Provides;

/**
 * This is a Dagger module. Here we provide dependencies of Application Component.
 * Annotating with @Module informs Dagger that this class is a Dagger Module
 */
@Module
public class AppModule {

    private ContentRepository contentRepository;
    private ContentCache contentCache;
    private AnalyticsTracker analyticsTracker;
    private DateFormatter dateFormatter;
    private UserService userService;
    private Navigator navigator;
    /**
     * Not passed in: taken from the content repository in the constructor.
     */
    private SessionHolder sessionHolder;
    private SessionStore sessionStore;
    private RemoteConfigHelper remoteConfigHelper;

    public AppModule(ContentRepository contentRepository,
                     ContentCache contentCache,
                     AnalyticsTracker analyticsTracker,
                     DateFormatter dateFormatter,
                     UserService userService,
                     Navigator navigator,
                     RemoteConfigHelper remoteConfigHelper) {
        this.contentRepository = contentRepository;
        this.contentCache = contentCache;
        this.analyticsTracker = analyticsTracker;
        this.dateFormatter = dateFormatter;
        this.userService = userService;
        this.navigator = navigator;
        // Read once here; the session providers return these stored references without asking the
        // repository again. A null contentRepository throws NullPointerException on this line.
        this.sessionHolder = contentRepository.getSessionHolder();
        this.sessionStore = contentRepository.getSessionStore();
        this.remoteConfigHelper = remoteConfigHelper;
    }

    @Provides
    RemoteConfigHelper provideRemoteConfig(){
        // Returns null if null was passed in, and RemoteConfigProvider then throws
        // NullPointerException.
        return remoteConfigHelper;
    }

    @Provides
    ContentRepository provideContentRepository() {
        return contentRepository;
    }

    @Provides
    DateFormatter provideDateFormatter() {
        return dateFormatter;
    }

    @Provides
    Navigator provideNavigator() {
        return navigator;
    }

    @Provides
    AnalyticsTracker provideStatisticsTracker() {
        return analyticsTracker;
    }

    @Provides
    ContentCache provideContentCache() {
        return contentCache;
    }

    @Provides
    SessionStore provideSessionStore() { return sessionStore; }

    @Provides
    UserService provideUserService() { return userService; }

    /**
     * Returns the holder read in the constructor. ApplicationComponent feeds it to the LiveData
     * content repository.
     */
    @Provides
    SessionHolder provideSessionHolder() { return sessionHolder; }
}
