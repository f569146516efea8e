package com.quanero.android.contentpage;

import com.quanero.android.content.repository.ContentRepository;
import com.quanero.android.content.repository.IdentityRepository;
import com.quanero.android.core.user.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Each field comes from its own provider. The names do not match what they supply: configProvider
 * gives the UserService, navigationProvider the IdentityRepository.
 */
public final class ContentPageViewModelMembersInjector implements MembersInjector<ContentPageViewModel> {
  private final Provider<ContentRepository> pageRepositoryProvider;

  private final Provider<UserService> configProvider;

  private final Provider<IdentityRepository> navigationProvider;

  public ContentPageViewModelMembersInjector(Provider<ContentRepository> pageRepositoryProvider,
      Provider<UserService> configProvider, Provider<IdentityRepository> navigationProvider) {
    this.pageRepositoryProvider = pageRepositoryProvider;
    this.configProvider = configProvider;
    this.navigationProvider = navigationProvider;
  }

  public static MembersInjector<ContentPageViewModel> create(
      Provider<ContentRepository> pageRepositoryProvider, Provider<UserService> configProvider,
      Provider<IdentityRepository> navigationProvider) {
    return new ContentPageViewModelMembersInjector(pageRepositoryProvider, configProvider, navigationProvider);
  }

  @Override
  public void injectMembers(ContentPageViewModel instance) {
    // A null instance fails before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called once per injection, so each instance receives whatever each provider returns
    // at that moment.
    instance.repository = pageRepositoryProvider.get();
    instance.userService = configProvider.get();
    instance.identityRepository = navigationProvider.get();
  }
}
