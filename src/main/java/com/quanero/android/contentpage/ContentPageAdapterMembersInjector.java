/*
 * Dagger members injector: create wraps a provider, and each injectMembers call asks that provider
 * again and assigns the result to an adapter that already exists.
 */
package com.quanero.android.contentpage;

import com.quanero.android.core.user.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills ContentPageAdapter, giving it a UserService taken from userServiceProvider.
 */
public final class ContentPageAdapterMembersInjector implements MembersInjector<ContentPageAdapter> {
  private final Provider<UserService> userServiceProvider;

  public ContentPageAdapterMembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  public static MembersInjector<ContentPageAdapter> create(Provider<UserService> userServiceProvider) {
    return new ContentPageAdapterMembersInjector(userServiceProvider);
  }

  @Override
  public void injectMembers(ContentPageAdapter instance) {
    // A null adapter fails at once with NullPointerException instead of being skipped.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assigned directly, so ContentPageAdapter's userService field must not be private.
    instance.userService = userServiceProvider.get();
  }
}
