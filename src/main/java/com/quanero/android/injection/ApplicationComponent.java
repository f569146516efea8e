/*
 * Wires the app's object graph by hand from one AppModule. initialize turns each module method
 * into a cached provider, builds repositories and MembersInjectors from those providers, and each
 * inject method then passes its target to the matching injector. Callers get an instance only
 * through builder(), appModule() and build(), and see it only as ActivityInjector. The order of
 * assignments in initialize matters, because each create call takes the provider fields as they
 * stand at that moment.
 */
package com.quanero.android.injection;

import com.quanero.android.SplashActivity;
import com.quanero.android.SplashActivityMembersInjector;
import com.quanero.android.allprograms.models.AllProgramsPageViewModel;
import com.quanero.android.allprograms.models.AllProgramsPageViewModel_MembersInjector;
import com.quanero.android.chromecast.ChromeCastViewModel;
import com.quanero.android.chromecast.ChromeCastViewModel_MembersInjector;
import com.quanero.android.common.statistics.ga.AnalyticsTracker;
import com.quanero.android.content.repository.IdentityRepository;
import com.quanero.android.content.repository.IdentityRepository_Factory;
import com.quanero.android.content.repository.ContentRepository_Factory;
import com.quanero.android.content.repository.executor.AppExecutors;
import com.quanero.android.content.repository.executor.AppExecutors_Factory;
import com.quanero.android.content.session.SessionHolder;
import com.quanero.android.content.session.SessionStore;
import com.quanero.android.contentpage.ContentPageAdapterMembersInjector;
import com.quanero.android.contentpage.ContentPageViewModel;
import com.quanero.android.contentpage.ContentPageViewModelMembersInjector;
import com.quanero.android.core.BaseActivity_MembersInjector;
import com.quanero.android.core.BaseFragment_MembersInjector;
import com.quanero.android.analytics.SegmentTrackerMembersInjector;
import com.quanero.android.core.data.content.source.ContentCache;
import com.quanero.android.core.data.content.source.ContentRepository;
import com.quanero.android.core.logging.DateFormatter;
import com.quanero.android.core.logging.Navigator;
import com.quanero.android.core.logging.RemoteConfigHelper;
import com.quanero.android.core.user.UserService;
import com.quanero.android.deeplink.DeepLinkViewModel;
import com.quanero.android.deeplink.DeepLinkViewModelMembersInjector;
import com.quanero.android.leanback.AgeRestrictionFragment_MembersInjector;
import com.quanero.android.leanback.ProgramPresenter_MembersInjector;
import com.quanero.android.leanback.TVActivity;
import com.quanero.android.leanback.TVActivity_MembersInjector;
import com.quanero.android.leanback.allprograms.TVAllProgramsFragment_MembersInjector;
import com.quanero.android.leanback.formatpage.SeriesDetailsFragment_MembersInjector;
import com.quanero.android.leanback.search.TVSearchActivity;
import com.quanero.android.leanback.search.TVSearchActivity_MembersInjector;
import com.quanero.android.leanback.search.TVSearchFragment;
import com.quanero.android.leanback.search.TVSearchFragment_MembersInjector;
import com.quanero.android.leanback.startpage.TVContentPageFragment_MembersInjector;
import com.quanero.android.leanback.startpage.SettingsFragment;
import com.quanero.android.leanback.startpage.SettingsFragment_MembersInjector;
import com.quanero.android.leanback.startpage.TVMainFragment_MembersInjector;
import com.quanero.android.main.StartupLoader_MembersInjector;
import com.quanero.android.search.SearchViewModel;
import com.quanero.android.search.SearchViewModel_MembersInjector;
import com.quanero.android.seriespage.SeriesViewModel;
import com.quanero.android.seriespage.SeriesViewModel_MembersInjector;
import com.quanero.android.videoplayer.exoplayer.ContentPlayerViewModel;
import com.quanero.android.videoplayer.exoplayer.ContentPlayerViewModel_MembersInjector;
import com.quanero.android.videoplayer.exoplayer.ExoPlayerFragment;
import com.quanero.android.videoplayer.exoplayer.ExoPlayerFragment_MembersInjector;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ApplicationComponent implements ActivityInjector {
  /**
   * Every MembersInjector field is assigned once in initialize and read by exactly one inject
   * method below.
   */
  private MembersInjector<SettingsFragment> settingsFragmentInjector;

  private MembersInjector<com.quanero.android.leanback.startpage.TVMainFragment> tvMainFragmentInjector;

  private MembersInjector<com.quanero.android.leanback.AgeRestrictionFragment> ageRestrictionFragmentInjector;

  private MembersInjector<com.quanero.android.leanback.formatpage.SeriesDetailsFragment> seriesDetailsFragmentInjector;

  private MembersInjector<DeepLinkViewModel> deepLinkViewModelInjector;

  private MembersInjector<TVActivity> tvActivityInjector;

  private MembersInjector<com.quanero.android.leanback.allprograms.TVAllProgramsFragment> tvAllProgramsFragmentInjector;

  private MembersInjector<TVSearchActivity> tvSearchActivityInjector;

  private MembersInjector<TVSearchFragment> tvSearchFragmentInjector;

  private MembersInjector<ChromeCastViewModel> chromeCastViewModelInjector;

  /**
   * The ContentRepository taken straight from AppModule. It is a separate binding from
   * contentRepositoryProvider, which holds the LiveData content repository.
   */
  private Provider<ContentRepository> repositoryProvider;

  private Provider<RemoteConfigHelper> remoteConfigProvider;

  private MembersInjector<com.quanero.android.main.StartupLoader> startupLoaderInjector;

  /**
   * Every Provider field here holds a DoubleCheck wrapper, so its object is fetched once and then
   * reused by every injector that holds it.
   */
  private Provider<ContentCache> contentCacheProvider;

  private Provider<UserService> userServiceProvider;

  private Provider<Navigator> navigatorProvider;

  private Provider<AnalyticsTracker> analyticsTrackerProvider;

  private MembersInjector<SplashActivity> splashActivityInjector;

  private Provider<DateFormatter> dateFormatterProvider;

  private MembersInjector<ExoPlayerFragment> exoPlayerFragmentInjector;

  /**
   * Made by AppExecutors_Factory with no module input. The two repository factories share this one
   * cached instance.
   */
  private Provider<AppExecutors> appExecutorsProvider;

  private Provider<SessionHolder> sessionHolderProvider;

  /**
   * Holds the LiveData content repository built in initialize from the executors, the session
   * holder and the user service.
   */
  private Provider<com.quanero.android.content.repository.ContentRepository> contentRepositoryProvider;

  private MembersInjector<com.quanero.android.core.BaseActivity> baseActivityInjector;

  private MembersInjector<com.quanero.android.core.BaseFragment> baseFragmentInjector;

  private MembersInjector<com.quanero.android.analytics.SegmentTracker> segmentTrackerInjector;

  private MembersInjector<AllProgramsPageViewModel> allProgramsPageViewModelInjector;

  private MembersInjector<SearchViewModel> searchViewModelInjector;

  private Provider<SessionStore> sessionStoreProvider;

  /**
   * Built from the executors, the session store and the user service, and passed to the content
   * page and series view model injectors.
   */
  private Provider<IdentityRepository> identityRepositoryProvider;

  private MembersInjector<ContentPageViewModel> contentPageViewModelInjector;

  private MembersInjector<ContentPlayerViewModel> contentPlayerViewModelInjector;

  private MembersInjector<com.quanero.android.contentpage.ContentPageAdapter> contentPageAdapterInjector;

  private MembersInjector<SeriesViewModel> seriesViewModelInjector;

  private MembersInjector<com.quanero.android.leanback.startpage.TVContentPageFragment> tvContentPageFragmentInjector;

  private MembersInjector<com.quanero.android.leanback.ProgramPresenter> presenterInjector;

  /**
   * The only way to start a component, since both the constructor and the Builder constructor are
   * private.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Every field is assigned in initialize before the constructor returns.
   */
  private ApplicationComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Assigns every field in one pass from builder.appModule, the only builder state it reads.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // DoubleCheck caches the result: the first get() calls the module through RepositoryProvider,
    // and later calls return that same object. Nothing is asked of the module until that first
    // get().
    this.repositoryProvider =
        DoubleCheck.provider(RepositoryProvider.create(builder.appModule));

    // Remote config is cached the same way and goes to the startup loader, base activity, base
    // fragment and player fragment.
    this.remoteConfigProvider =
        DoubleCheck.provider(RemoteConfigProvider.create(builder.appModule));

    // Must come after the two providers above; a create call made before a field is assigned would
    // receive null instead of a provider.
    this.startupLoaderInjector =
        StartupLoader_MembersInjector.create(repositoryProvider , remoteConfigProvider);

    this.contentCacheProvider =
        DoubleCheck.provider(CacheProvider.create(builder.appModule));

    // Feeds both repository factories and most of the injectors below.
    this.userServiceProvider =
        DoubleCheck.provider(UserServiceProvider.create(builder.appModule));

    this.navigatorProvider =
        DoubleCheck.provider(NavigatorProvider.create(builder.appModule));

    // The analytics tracker comes through StatisticsProvider, whose module method is
    // provideStatisticsTracker.
    this.analyticsTrackerProvider =
        DoubleCheck.provider(StatisticsProvider.create(builder.appModule));

    // Receives the module ContentRepository, not the LiveData one.
    this.splashActivityInjector =
        SplashActivityMembersInjector.create(
            contentCacheProvider,
                 userServiceProvider,
                 navigatorProvider,
                 repositoryProvider,
                 analyticsTrackerProvider);

    // The date formatter reaches only the player fragment and the two base classes.
    this.dateFormatterProvider =
        DoubleCheck.provider(DateFormatterProvider.create(builder.appModule));

    // The player fragment takes six providers, all backed by the module, including remote config.
    this.exoPlayerFragmentInjector =
        ExoPlayerFragment_MembersInjector.create(
            repositoryProvider,
                 analyticsTrackerProvider,
                 userServiceProvider,
                 contentCacheProvider,
                 dateFormatterProvider,
                 remoteConfigProvider);

    this.appExecutorsProvider =
        DoubleCheck.provider(AppExecutors_Factory.create());

    // The session holder comes from the module, which read it from the repository when it was
    // constructed.
    this.sessionHolderProvider =
        DoubleCheck.provider(SessionHolderProvider.create(builder.appModule));

    // Depends on the executors, session holder and user service providers, so it must stay below
    // all three assignments.
    this.contentRepositoryProvider =
        DoubleCheck.provider(ContentRepository_Factory.create(
            appExecutorsProvider,
            sessionHolderProvider,
            userServiceProvider));

    // Takes both repositoryProvider and contentRepositoryProvider, so both must already exist at
    // this point.
    this.baseActivityInjector =
        BaseActivity_MembersInjector.create(repositoryProvider,
            contentRepositoryProvider,
            contentCacheProvider,
            userServiceProvider,
            analyticsTrackerProvider,
            dateFormatterProvider,
            remoteConfigProvider);

    // Takes the same six module-backed providers as the ExoPlayer fragment injector, in the same
    // order.
    this.baseFragmentInjector =
        BaseFragment_MembersInjector.create(repositoryProvider,
            analyticsTrackerProvider,
            userServiceProvider,
            contentCacheProvider,
            dateFormatterProvider,
            remoteConfigProvider);

    this.segmentTrackerInjector =
        SegmentTrackerMembersInjector.create(userServiceProvider);

    this.allProgramsPageViewModelInjector =
        AllProgramsPageViewModel_MembersInjector.create(contentRepositoryProvider);

    this.searchViewModelInjector =
        SearchViewModel_MembersInjector.create(contentRepositoryProvider);

    // Assigned late, but still before identityRepositoryProvider, its only user.
    this.sessionStoreProvider =
        DoubleCheck.provider(SessionStoreProvider.create(builder.appModule));

    // Shares the cached executors instance with the LiveData content repository.
    this.identityRepositoryProvider =
        DoubleCheck.provider(IdentityRepository_Factory.create(
            appExecutorsProvider,
            sessionStoreProvider,
            userServiceProvider));

    // Must follow identityRepositoryProvider above, as must the series view model injector.
    this.contentPageViewModelInjector =
        ContentPageViewModelMembersInjector.create(
            contentRepositoryProvider,
                 userServiceProvider,
                 identityRepositoryProvider);

    // The player view model gets the LiveData repository but not the identity repository.
    this.contentPlayerViewModelInjector =
        ContentPlayerViewModel_MembersInjector.create(
            contentRepositoryProvider,
                 userServiceProvider);

    // The ContentPageAdapter members come from ContentPageAdapterMembersInjector, which needs
    // only the user service.
    this.contentPageAdapterInjector =
        ContentPageAdapterMembersInjector.create(userServiceProvider);

    this.seriesViewModelInjector =
        SeriesViewModel_MembersInjector.create(contentRepositoryProvider,
            userServiceProvider,
            identityRepositoryProvider);

    this.tvContentPageFragmentInjector =
        TVContentPageFragment_MembersInjector.create(userServiceProvider,
            analyticsTrackerProvider);

    // The presenter gets the content cache in addition to the user service and analytics.
    this.presenterInjector =
        ProgramPresenter_MembersInjector.create(userServiceProvider,
            contentCacheProvider,
            analyticsTrackerProvider);

    // The TV settings, main, age restriction and series details fragments all take the user
    // service and analytics tracker, in that order.
    this.settingsFragmentInjector =
        SettingsFragment_MembersInjector.create(userServiceProvider,
            analyticsTrackerProvider);

    this.tvMainFragmentInjector =
        TVMainFragment_MembersInjector.create(userServiceProvider,
            analyticsTrackerProvider);

    this.ageRestrictionFragmentInjector =
        AgeRestrictionFragment_MembersInjector.create(userServiceProvider,
            analyticsTrackerProvider);

    this.seriesDetailsFragmentInjector =
        SeriesDetailsFragment_MembersInjector.create(userServiceProvider,
            analyticsTrackerProvider);

    this.deepLinkViewModelInjector =
        DeepLinkViewModelMembersInjector.create(
            contentRepositoryProvider,
                 userServiceProvider,
                 analyticsTrackerProvider);

    this.tvActivityInjector =
        TVActivity_MembersInjector.create(userServiceProvider,
            analyticsTrackerProvider);

    // Three TV classes take only the analytics tracker.
    this.tvAllProgramsFragmentInjector =
        TVAllProgramsFragment_MembersInjector.create(analyticsTrackerProvider);

    this.tvSearchActivityInjector =
        TVSearchActivity_MembersInjector.create(analyticsTrackerProvider);

    this.tvSearchFragmentInjector =
        TVSearchFragment_MembersInjector.create(analyticsTrackerProvider);

    // The last assignment; the ChromeCast view model gets only the LiveData repository.
    this.chromeCastViewModelInjector =
        ChromeCastViewModel_MembersInjector.create(contentRepositoryProvider);
  }

  @Override
  public void injectStartupLoader(com.quanero.android.main.StartupLoader startupLoader) {
    // Like every inject method below, it forwards to the injector built in initialize. The same
    // injector object serves every call, and what it sets depends on the providers it took at
    // creation.
    startupLoaderInjector.injectMembers(startupLoader);
  }

  @Override
  public void injectSplashActivity(SplashActivity splashActivity) {
    // The splash activity gets the navigator, which no other injector here receives.
    splashActivityInjector.injectMembers(splashActivity);
  }

  @Override
  public void injectExoPlayerFragment(ExoPlayerFragment exoPlayerFragment) {
    exoPlayerFragmentInjector.injectMembers(exoPlayerFragment);
  }

  @Override
  public void injectBaseActivity(com.quanero.android.core.BaseActivity baseActivity) {
    baseActivityInjector.injectMembers(baseActivity);
  }

  @Override
  public void injectBaseFragment(com.quanero.android.core.BaseFragment baseFragment) {
    baseFragmentInjector.injectMembers(baseFragment);
  }

  @Override
  public void injectSegmentTracker(com.quanero.android.analytics.SegmentTracker segmentTracker) {
    segmentTrackerInjector.injectMembers(segmentTracker);
  }

  @Override
  public void injectAllProgramsViewModel(AllProgramsPageViewModel allProgramsPageViewModel) {
    // This and the search view model injection use only the LiveData repository.
    allProgramsPageViewModelInjector.injectMembers(allProgramsPageViewModel);
  }

  @Override
  public void injectSearchViewModel(SearchViewModel searchViewModel) {
    searchViewModelInjector.injectMembers(searchViewModel);
  }

  @Override
  public void injectContentPageViewModel(ContentPageViewModel contentPageViewModel) {
    // The content page view model gets the identity repository, which was itself built from the
    // session store.
    contentPageViewModelInjector.injectMembers(contentPageViewModel);
  }

  @Override
  public void injectContentPlayerViewModel(ContentPlayerViewModel contentPlayerViewModel) {
    contentPlayerViewModelInjector.injectMembers(contentPlayerViewModel);
  }

  @Override
  public void injectContentPageAdapter(com.quanero.android.contentpage.ContentPageAdapter contentPageAdapter) {
    contentPageAdapterInjector.injectMembers(contentPageAdapter);
  }

  @Override
  public void injectSeriesViewModel(SeriesViewModel seriesViewModel) {
    // Same three providers as the content page view model, in the same order.
    seriesViewModelInjector.injectMembers(seriesViewModel);
  }

  @Override
  public void injectTVContentPageFragment(com.quanero.android.leanback.startpage.TVContentPageFragment tvContentPageFragment) {
    tvContentPageFragmentInjector.injectMembers(tvContentPageFragment);
  }

  @Override
  public void injectPresenter(com.quanero.android.leanback.ProgramPresenter programPresenter) {
    presenterInjector.injectMembers(programPresenter);
  }

  @Override
  public void injectSettingsFragment(SettingsFragment settingsFragment) {
    settingsFragmentInjector.injectMembers(settingsFragment);
  }

  @Override
  public void injectTVMainFragment(com.quanero.android.leanback.startpage.TVMainFragment tvMainFragment) {
    tvMainFragmentInjector.injectMembers(tvMainFragment);
  }

  @Override
  public void injectAgeRestrictionFragment(com.quanero.android.leanback.AgeRestrictionFragment ageRestrictionFragment) {
    ageRestrictionFragmentInjector.injectMembers(ageRestrictionFragment);
  }

  @Override
  public void injectSeriesDetailsFragment(com.quanero.android.leanback.formatpage.SeriesDetailsFragment seriesDetailsFragment) {
    seriesDetailsFragmentInjector.injectMembers(seriesDetailsFragment);
  }

  @Override
  public void injectDeepLinkViewModel(DeepLinkViewModel deepLinkViewModel) {
    deepLinkViewModelInjector.injectMembers(deepLinkViewModel);
  }

  @Override
  public void injectTVActivity(TVActivity tvActivity) {
    tvActivityInjector.injectMembers(tvActivity);
  }

  @Override
  public void injectTVAllProgramsFragment(com.quanero.android.leanback.allprograms.TVAllProgramsFragment tvAllProgramsFragment) {
    tvAllProgramsFragmentInjector.injectMembers(tvAllProgramsFragment);
  }

  @Override
  public void injectTVSearchActivity(TVSearchActivity tvSearchActivity) {
    tvSearchActivityInjector.injectMembers(tvSearchActivity);
  }

  @Override
  public void injectTVSearchFragment(TVSearchFragment tvSearchFragment) {
    tvSearchFragmentInjector.injectMembers(tvSearchFragment);
  }

  @Override
  public void injectChromeCastViewModel(ChromeCastViewModel chromeCastViewModel) {
    // The last named method. Any new ActivityInjector method needs a matching body and injector
    // field here.
    chromeCastViewModelInjector.injectMembers(chromeCastViewModel);
  }

  /**
   * Collects the one required module before build.
   */
  public static final class Builder {
    /**
     * Null until appModule() is called; build() checks it.
     */
    private AppModule appModule;

    private Builder() {
    }

    /**
     * Fails fast with IllegalStateException naming AppModule when appModule() was never called.
     * Each call makes a new component with its own provider caches.
     */
    public ActivityInjector build() {
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new ApplicationComponent(this);
    }

    /**
     * Rejects null at once with NullPointerException, so build() sees either a module or nothing.
     * A second call replaces the first module.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
