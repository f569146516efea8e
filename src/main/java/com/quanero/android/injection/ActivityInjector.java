/*
 * Declares one named injection method per target class, plus an overloaded inject for the same
 * targets through default methods; each overload forwards to its named method.
 * ApplicationComponent implements only the named methods, each by passing the object to a
 * MembersInjector built for that class, so the overloads add no logic. Java picks an overload from
 * the argument's declared type at compile time, so the injection a caller gets depends on how its
 * reference is typed.
 */
package com.quanero.android.injection;

import com.quanero.android.SplashActivity;
import com.quanero.android.allprograms.models.AllProgramsPageViewModel;
import com.quanero.android.chromecast.ChromeCastViewModel;
import com.quanero.android.contentpage.ContentPageViewModel;
import com.quanero.android.deeplink.DeepLinkViewModel;
import com.quanero.android.leanback.TVActivity;
import com.quanero.android.leanback.search.TVSearchActivity;
import com.quanero.android.leanback.search.TVSearchFragment;
import com.quanero.android.leanback.startpage.SettingsFragment;
import com.quanero.android.search.SearchViewModel;
import com.quanero.android.seriespage.SeriesViewModel;
import com.quanero.android.videoplayer.exoplayer.ContentPlayerViewModel;
import com.quanero.android.videoplayer.exoplayer.ExoPlayerFragment;

/**
 * The injector that injects dependencies into activities, fragments, view models and other classes.
 */
public interface ActivityInjector {

    /**
     * ApplicationComponent fills it from the content cache, user service, navigator, module
     * ContentRepository and analytics tracker.
     */
    void injectSplashActivity(SplashActivity splashActivity);

    /**
     * Backed by an injector that receives only the LiveData content repository.
     */
    void injectAllProgramsViewModel(AllProgramsPageViewModel allProgramsPageViewModel);

    void injectChromeCastViewModel(ChromeCastViewModel chromeCastViewModel);

    /**
     * Backed by the LiveData repository, the user service and the identity repository.
     */
    void injectContentPageViewModel(ContentPageViewModel contentPageViewModel);

    /**
     * ApplicationComponent backs this with ContentPageAdapterMembersInjector, which supplies only
     * the user service.
     */
    void injectContentPageAdapter(com.quanero.android.contentpage.ContentPageAdapter contentPageAdapter);

    /**
     * Backed by the LiveData repository, the user service and the analytics tracker.
     */
    void injectDeepLinkViewModel(DeepLinkViewModel deepLinkViewModel);

    /**
     * Backed by the user service and the analytics tracker.
     */
    void injectTVActivity(TVActivity tvActivity);

    void injectAgeRestrictionFragment(com.quanero.android.leanback.AgeRestrictionFragment ageRestrictionFragment);

    void injectPresenter(com.quanero.android.leanback.ProgramPresenter programPresenter);

    void injectTVAllProgramsFragment(com.quanero.android.leanback.allprograms.TVAllProgramsFragment tvAllProgramsFragment);

    /**
     * Backed by the analytics tracker alone, as are injectTVSearchFragment and
     * injectTVAllProgramsFragment.
     */
    void injectTVSearchActivity(TVSearchActivity tvSearchActivity);

    void injectTVSearchFragment(TVSearchFragment tvSearchFragment);

    void injectSeriesDetailsFragment(com.quanero.android.leanback.formatpage.SeriesDetailsFragment seriesDetailsFragment);

    void injectTVContentPageFragment(com.quanero.android.leanback.startpage.TVContentPageFragment tvContentPageFragment);

    void injectTVMainFragment(com.quanero.android.leanback.startpage.TVMainFragment tvMainFragment);

    void injectSettingsFragment(SettingsFragment settingsFragment);

    /**
     * Backed by the module ContentRepository and the remote config helper.
     */
    void injectStartupLoader(com.quanero.android.main.StartupLoader startupLoader);

    /**
     * Backed by both ContentRepository bindings plus the cache, user service, analytics, date
     * formatter and remote config.
     */
    void injectBaseActivity(com.quanero.android.core.BaseActivity baseActivity);

    void injectBaseFragment(com.quanero.android.core.BaseFragment baseFragment);

    /**
     * Backed by the user service alone.
     */
    void injectSegmentTracker(com.quanero.android.analytics.SegmentTracker segmentTracker);

    void injectSearchViewModel(SearchViewModel searchViewModel);

    void injectSeriesViewModel(SeriesViewModel seriesViewModel);

    /**
     * Backed by the LiveData repository and the user service.
     */
    void injectContentPlayerViewModel(ContentPlayerViewModel contentPlayerViewModel);

    /**
     * Backed by the module ContentRepository, analytics, user service, cache, date formatter and
     * remote config.
     */
    void injectExoPlayerFragment(ExoPlayerFragment exoPlayerFragment);

    /**
     * The same injections under one overloaded name, as the injected classes call them.
     */
    default void inject(SplashActivity splashActivity) {
        injectSplashActivity(splashActivity);
    }

    default void inject(AllProgramsPageViewModel allProgramsPageViewModel) {
        // The overload and the named method differ in name here: it forwards to
        // injectAllProgramsViewModel.
        injectAllProgramsViewModel(allProgramsPageViewModel);
    }

    default void inject(ChromeCastViewModel chromeCastViewModel) {
        injectChromeCastViewModel(chromeCastViewModel);
    }

    default void inject(ContentPageViewModel contentPageViewModel) {
        injectContentPageViewModel(contentPageViewModel);
    }

    default void inject(com.quanero.android.contentpage.ContentPageAdapter contentPageAdapter) {
        injectContentPageAdapter(contentPageAdapter);
    }

    default void inject(DeepLinkViewModel deepLinkViewModel) {
        injectDeepLinkViewModel(deepLinkViewModel);
    }

    default void inject(TVActivity tvActivity) {
        injectTVActivity(tvActivity);
    }

    default void inject(com.quanero.android.leanback.AgeRestrictionFragment ageRestrictionFragment) {
        injectAgeRestrictionFragment(ageRestrictionFragment);
    }

    default void inject(com.quanero.android.leanback.ProgramPresenter programPresenter) {
        // Forwards to injectPresenter, whose name does not mention ProgramPresenter.
        injectPresenter(programPresenter);
    }

    default void inject(com.quanero.android.leanback.allprograms.TVAllProgramsFragment tvAllProgramsFragment) {
        injectTVAllProgramsFragment(tvAllProgramsFragment);
    }

    default void inject(TVSearchActivity tvSearchActivity) {
        injectTVSearchActivity(tvSearchActivity);
    }

    default void inject(TVSearchFragment tvSearchFragment) {
        injectTVSearchFragment(tvSearchFragment);
    }

    default void inject(com.quanero.android.leanback.formatpage.SeriesDetailsFragment seriesDetailsFragment) {
        injectSeriesDetailsFragment(seriesDetailsFragment);
    }

    default void inject(com.quanero.android.leanback.startpage.TVContentPageFragment tvContentPageFragment) {
        injectTVContentPageFragment(tvContentPageFragment);
    }

    default void inject(com.quanero.android.leanback.startpage.TVMainFragment tvMainFragment) {
        injectTVMainFragment(tvMainFragment);
    }

    default void inject(SettingsFragment settingsFragment) {
        injectSettingsFragment(settingsFragment);
    }

    default void inject(com.quanero.android.main.StartupLoader startupLoader) {
        injectStartupLoader(startupLoader);
    }

    default void inject(com.quanero.android.core.BaseActivity baseActivity) {
        injectBaseActivity(baseActivity);
    }

    default void inject(com.quanero.android.core.BaseFragment baseFragment) {
        injectBaseFragment(baseFragment);
    }

    default void inject(com.quanero.android.analytics.SegmentTracker segmentTracker) {
        injectSegmentTracker(segmentTracker);
    }

    default void inject(SearchViewModel searchViewModel) {
        injectSearchViewModel(searchViewModel);
    }

    default void inject(SeriesViewModel seriesViewModel) {
        injectSeriesViewModel(seriesViewModel);
    }

    default void inject(ContentPlayerViewModel contentPlayerViewModel) {
        injectContentPlayerViewModel(contentPlayerViewModel);
    }

    default void inject(ExoPlayerFragment exoPlayerFragment) {
        // Like every overload above, it only forwards. A new target needs a named method here, and
        // every implementer, such as ApplicationComponent, must then add its body.
        injectExoPlayerFragment(exoPlayerFragment);
    }
}
