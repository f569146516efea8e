/*
 * Dagger members injector that sets a ContentPageViewModel's repository, user service and identity
 * repository fields after the object has been created. create() and the constructor only store the
 * providers. Nothing is fetched until injectMembers runs, which calls get() on each provider once
 * per injection, in a fixed order.
 */
package com.quanero.android.contentpage;

import com.quanero.android.content.repository.ContentRepository;
import com.quanero.android.content.repository.IdentityRepository;
import com.quanero.android.core.user.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Each field comes from its own provider.
 */
public final class ContentPageViewModelMembersInjector implements MembersInjector<ContentPageViewModel> {
  private final Provider<ContentRepository> repositoryProvider;

  private final Provider<UserService> userServiceProvider;

  private final Provider<IdentityRepository> identityRepositoryProvider;

  public ContentPageViewModelMembersInjector(Provider<ContentRepository> repositoryProvider,
      Provider<UserService> userServiceProvider, Provider<IdentityRepository> identityRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.userServiceProvider = userServiceProvider;
    this.identityRepositoryProvider = identityRepositoryProvider;
  }

  public static MembersInjector<ContentPageViewModel> create(
      Provider<ContentRepository> repositoryProvider, Provider<UserService> userServiceProvider,
      Provider<IdentityRepository> identityRepositoryProvider) {
    return new ContentPageViewModelMembersInjector(repositoryProvider, userServiceProvider, identityRepositoryProvider);
  }

  @Override
  public void injectMembers(ContentPageViewModel instance) {
    // A null target is rejected before any provider is touched, so no value is fetched and then
    // thrown away.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Whether each get() hands out a new or a shared object depends on how that provider was
    // bound, not on this class.
    instance.repository = repositoryProvider.get();
    instance.userService = userServiceProvider.get();
    instance.identityRepository = identityRepositoryProvider.get();
  }
}
