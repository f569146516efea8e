/*
 * Builds a ContentRepository for Dagger from three providers: the app executors, a session holder
 * and the user service. On each get it asks the providers again and passes in the content service
 * that the session holder holds at that moment.
 */
package com.quanero.android.content.repository;

import com.quanero.android.content.repository.executor.AppExecutors;
import com.quanero.android.content.session.SessionHolder;
import com.quanero.android.core.user.UserService;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the content repository on the service that the session holder holds.
 */
public final class ContentRepository_Factory implements Factory<ContentRepository> {
  private final Provider<AppExecutors> appExecutorsProvider;

  private final Provider<SessionHolder> sessionHolderProvider;

  private final Provider<UserService> userServiceProvider;

  public ContentRepository_Factory(Provider<AppExecutors> appExecutorsProvider,
      Provider<SessionHolder> sessionHolderProvider, Provider<UserService> userServiceProvider) {
    this.appExecutorsProvider = appExecutorsProvider;
    this.sessionHolderProvider = sessionHolderProvider;
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public ContentRepository get() {
    // Nothing is cached here, so each call yields a new repository; any scoping is left to the
    // component that uses this factory.
    return new ContentRepository(appExecutorsProvider.get(), sessionHolderProvider.get().getContentService(), userServiceProvider.get());
  }

  /**
   * Lets a component wire up the factory without calling the constructor itself.
   */
  public static Factory<ContentRepository> create(Provider<AppExecutors> appExecutorsProvider,
      Provider<SessionHolder> sessionHolderProvider, Provider<UserService> userServiceProvider) {
    return new ContentRepository_Factory(appExecutorsProvider, sessionHolderProvider, userServiceProvider);
  }
}
