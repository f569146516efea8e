/*
 * Adapts AppModule.provideRemoteConfig to a Dagger Factory. get() asks the module on each call and
 * throws NullPointerException with the message below on null; ApplicationComponent wraps it in
 * DoubleCheck, so it is asked once there.
 */
package com.quanero.android.injection;

import com.quanero.android.core.logging.RemoteConfigHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RemoteConfigProvider implements Factory<RemoteConfigHelper> {
  private final AppModule module;

  public RemoteConfigProvider(AppModule module) {
    this.module = module;
  }

  @Override
  public RemoteConfigHelper get() {
    return Preconditions.checkNotNull(
        module.provideRemoteConfig(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RemoteConfigHelper> create(AppModule module) {
    return new RemoteConfigProvider(module);
  }
}
