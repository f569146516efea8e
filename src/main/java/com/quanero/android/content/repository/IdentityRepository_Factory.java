/*
 * Dagger factory that builds an IdentityRepository from three providers. It calls each provider
 * anew on every get, so whether the dependencies are shared depends on how those providers are
 * scoped.
 */
package com.quanero.android.content.repository;

import com.quanero.android.content.repository.executor.AppExecutors;
import com.quanero.android.content.session.SessionStore;
import com.quanero.android.core.user.UserService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IdentityRepository_Factory implements Factory<IdentityRepository> {
  private final Provider<AppExecutors> appExecutorsProvider;

  private final Provider<SessionStore> sessionStoreProvider;

  private final Provider<UserService> userServiceProvider;

  public IdentityRepository_Factory(Provider<AppExecutors> appExecutorsProvider,
      Provider<SessionStore> sessionStoreProvider, Provider<UserService> userServiceProvider) {
    this.appExecutorsProvider = appExecutorsProvider;
    this.sessionStoreProvider = sessionStoreProvider;
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public IdentityRepository get() {
    // The arguments follow the constructor's order: executors, session store, user service.
    return new IdentityRepository(appExecutorsProvider.get(), sessionStoreProvider.get(), userServiceProvider.get());
  }

  /**
   * Static entry point that only wraps the providers; it calls none of them.
   */
  public static Factory<IdentityRepository> create(Provider<AppExecutors> appExecutorsProvider,
      Provider<SessionStore> sessionStoreProvider, Provider<UserService> userServiceProvider) {
    return new IdentityRepository_Factory(appExecutorsProvider, sessionStoreProvider, userServiceProvider);
  }
}
