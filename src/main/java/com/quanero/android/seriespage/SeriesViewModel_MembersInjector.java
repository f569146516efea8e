/*
 * Sets a SeriesViewModel's three injected fields from Dagger providers; the providers are kept,
 * and each injectMembers call asks them again.
 */
package com.quanero.android.seriespage;

import com.quanero.android.content.repository.ContentRepository;
import com.quanero.android.content.repository.IdentityRepository;
import com.quanero.android.core.user.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills SeriesViewModel's content repository, user service and identity repository.
 */
public final class SeriesViewModel_MembersInjector implements MembersInjector<SeriesViewModel> {
  private final Provider<ContentRepository> contentRepositoryProvider;

  private final Provider<UserService> userServiceProvider;

  private final Provider<IdentityRepository> identityRepositoryProvider;

  public SeriesViewModel_MembersInjector(Provider<ContentRepository> contentRepositoryProvider,
      Provider<UserService> userServiceProvider, Provider<IdentityRepository> identityRepositoryProvider) {
    this.contentRepositoryProvider = contentRepositoryProvider;
    this.userServiceProvider = userServiceProvider;
    this.identityRepositoryProvider = identityRepositoryProvider;
  }

  /**
   * Static factory matching the constructor, taking the providers in the same order.
   */
  public static MembersInjector<SeriesViewModel> create(
      Provider<ContentRepository> contentRepositoryProvider, Provider<UserService> userServiceProvider,
      Provider<IdentityRepository> identityRepositoryProvider) {
    return new SeriesViewModel_MembersInjector(contentRepositoryProvider, userServiceProvider, identityRepositoryProvider);
  }

  /**
   * get() is called on each injection, so whether two view models share one repository depends on
   * each provider's scope.
   */
  @Override
  public void injectMembers(SeriesViewModel instance) {
    // A null instance fails at once with a NullPointerException, before any field is assigned.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are written directly, so they must stay non-private in SeriesViewModel.
    instance.contentRepository = contentRepositoryProvider.get();
    instance.userService = userServiceProvider.get();
    instance.identityRepository = identityRepositoryProvider.get();
  }
}
