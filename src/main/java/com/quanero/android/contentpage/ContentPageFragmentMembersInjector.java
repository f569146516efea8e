package com.quanero.android.contentpage;

import com.quanero.android.core.user.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Despite its name, this injector fills ContentPageAdapter, giving it a UserService taken from
 * presenterProvider.
 */
public final class ContentPageFragmentMembersInjector implements MembersInjector<ContentPageAdapter> {
  private final Provider<UserService> presenterProvider;

  public ContentPageFragmentMembersInjector(Provider<UserService> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ContentPageAdapter> create(Provider<UserService> presenterProvider) {
    return new ContentPageFragmentMembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ContentPageAdapter instance) {
    // Injecting into null is rejected up front rather than failing partway through.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userService = presenterProvider.get();
  }
}
