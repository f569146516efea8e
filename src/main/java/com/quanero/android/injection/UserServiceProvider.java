package com.quanero.android.injection;

import com.quanero.android.core.user.UserService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for UserService through provideUserService. It throws NullPointerException with the
 * message below when the module holds null.
 */
public final class UserServiceProvider implements Factory<UserService> {
  private final AppModule module;

  public UserServiceProvider(AppModule module) {
    this.module = module;
  }

  @Override
  public UserService get() {
    return Preconditions.checkNotNull(
        module.provideUserService(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserService> create(AppModule module) {
    return new UserServiceProvider(module);
  }
}
