package com.quanero.android.injection;

import com.quanero.android.core.logging.Navigator;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for Navigator through provideNavigator. It throws NullPointerException with the message
 * below when the module holds null.
 */
public final class NavigatorProvider implements Factory<Navigator> {
  private final AppModule module;

  public NavigatorProvider(AppModule module) {
    this.module = module;
  }

  @Override
  public Navigator get() {
    return Preconditions.checkNotNull(
        module.provideNavigator(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Navigator> create(AppModule module) {
    return new NavigatorProvider(module);
  }
}
