package com.quanero.android.injection;

import com.quanero.android.core.logging.DateFormatter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for DateFormatter through provideProgressTracker. It throws NullPointerException with
 * the message below when the module holds null.
 */
public final class ProgressProvider implements Factory<DateFormatter> {
  private final AppModule module;

  public ProgressProvider(AppModule module) {
    this.module = module;
  }

  @Override
  public DateFormatter get() {
    return Preconditions.checkNotNull(
        module.provideProgressTracker(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DateFormatter> create(AppModule module) {
    return new ProgressProvider(module);
  }
}
