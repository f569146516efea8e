/*
 * Injects a ChromeCastViewModel by setting its contentRepository field from a Provider. create is
 * a static factory for the same injector. The provider is asked once per injectMembers call, not
 * when the injector is built.
 */
package com.quanero.android.chromecast;

import com.quanero.android.content.repository.ContentRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills ChromeCastViewModel.contentRepository.
 */
public final class ChromeCastViewModel_MembersInjector implements MembersInjector<ChromeCastViewModel> {
  private final Provider<ContentRepository> contentRepositoryProvider;

  public ChromeCastViewModel_MembersInjector(Provider<ContentRepository> contentRepositoryProvider) {
    this.contentRepositoryProvider = contentRepositoryProvider;
  }

  public static MembersInjector<ChromeCastViewModel> create(Provider<ContentRepository> contentRepositoryProvider) {
    return new ChromeCastViewModel_MembersInjector(contentRepositoryProvider);
  }

  @Override
  public void injectMembers(ChromeCastViewModel instance) {
    // Null instances are rejected before the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.contentRepository = contentRepositoryProvider.get();
  }
}
