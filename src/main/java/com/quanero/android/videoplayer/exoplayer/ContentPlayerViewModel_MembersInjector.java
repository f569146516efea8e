/*
 * Fills a ContentPlayerViewModel's repository and user service fields from the two providers it
 * holds since construction. Each injectMembers call asks both providers again, so whether
 * instances are shared depends on the providers.
 */
package com.quanero.android.videoplayer.exoplayer;

import com.quanero.android.content.repository.ContentRepository;
import com.quanero.android.core.user.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContentPlayerViewModel_MembersInjector implements MembersInjector<ContentPlayerViewModel> {
  private final Provider<ContentRepository> repoProvider;
  private final Provider<UserService> sessionProvider;

  public ContentPlayerViewModel_MembersInjector(Provider<ContentRepository> repoProvider, Provider<UserService> sessionProvider) {
    this.repoProvider = repoProvider;
    this.sessionProvider = sessionProvider;
  }

  public static MembersInjector<ContentPlayerViewModel> create(Provider<ContentRepository> repoProvider, Provider<UserService> sessionProvider) {
    return new ContentPlayerViewModel_MembersInjector(repoProvider, sessionProvider);
  }

  @Override
  public void injectMembers(ContentPlayerViewModel instance) {
    // A null target is rejected with an exception before either provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.contentRepository = repoProvider.get();
    instance.userService = sessionProvider.get();
  }
}
