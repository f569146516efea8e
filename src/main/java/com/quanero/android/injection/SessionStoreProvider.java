package com.quanero.android.injection;

import com.quanero.android.content.session.SessionStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for SessionStore through provideSessionStore. It throws NullPointerException with the
 * message below when the module holds null.
 */
public final class SessionStoreProvider implements Factory<SessionStore> {
  private final AppModule module;

  public SessionStoreProvider(AppModule module) {
    this.module = module;
  }

  @Override
  public SessionStore get() {
    return Preconditions.checkNotNull(
        module.provideSessionStore(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SessionStore> create(AppModule module) {
    return new SessionStoreProvider(module);
  }
}
