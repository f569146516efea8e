package com.quanero.android.injection;

import com.quanero.android.content.session.SessionHolder;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for SessionHolder through provideSessionHolder. It throws NullPointerException with the
 * message below when the module holds null.
 */
public final class SessionHolderProvider implements Factory<SessionHolder> {
  private final AppModule module;

  public SessionHolderProvider(AppModule module) {
    this.module = module;
  }

  @Override
  public SessionHolder get() {
    return Preconditions.checkNotNull(
        module.provideSessionHolder(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SessionHolder> create(AppModule module) {
    return new SessionHolderProvider(module);
  }
}
