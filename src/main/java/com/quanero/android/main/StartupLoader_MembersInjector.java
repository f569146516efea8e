/*
 * Dagger MembersInjector for StartupLoader: create keeps the two providers, and injectMembers
 * writes one value from each into the loader's api and abTestConfig fields. A null loader throws
 * before either provider is asked.
 */
package com.quanero.android.main;

import com.quanero.android.core.data.content.source.ContentRepository;
import com.quanero.android.core.logging.RemoteConfigHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the loader's api and abTestConfig fields from the two providers.
 */
public final class StartupLoader_MembersInjector implements MembersInjector<StartupLoader> {
  /**
   * This ContentRepository comes from core.data.content.source, not the core.data.remote.api type
   * used by the login screen.
   */
  private final Provider<ContentRepository> restApiProvider;

  private final Provider<RemoteConfigHelper> abTestConfigProvider;

  public StartupLoader_MembersInjector(
      Provider<ContentRepository> restApiProvider,
      Provider<RemoteConfigHelper> abTestConfigProvider) {
    this.restApiProvider = restApiProvider;
    this.abTestConfigProvider = abTestConfigProvider;
  }

  public static MembersInjector<StartupLoader> create(
      Provider<ContentRepository> restApiProvider,
      Provider<RemoteConfigHelper> abTestConfigProvider) {
    return new StartupLoader_MembersInjector(restApiProvider, abTestConfigProvider);
  }

  @Override
  public void injectMembers(StartupLoader instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The providers are asked on every call, so the binding's scope decides whether loaders share
    // one repository.
    instance.api = restApiProvider.get();
    instance.abTestConfig = abTestConfigProvider.get();
  }
}
