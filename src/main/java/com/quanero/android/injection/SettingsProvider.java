package com.quanero.android.injection;

import com.quanero.android.core.user.UserService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for UserService through provideCache. It throws NullPointerException with the message
 * below when the module holds null.
 */
public final class SettingsProvider implements Factory<UserService> {
  private final AppModule module;

  public SettingsProvider(AppModule module) {
    this.module = module;
  }

  @Override
  public UserService get() {
    return Preconditions.checkNotNull(
        module.provideCache(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserService> create(AppModule module) {
    return new SettingsProvider(module);
  }
}
