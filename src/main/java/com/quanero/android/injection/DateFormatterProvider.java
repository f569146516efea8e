package com.quanero.android.injection;

import com.quanero.android.core.logging.DateFormatter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for DateFormatter through provideDateFormatter. It throws NullPointerException with
 * the message below when the module holds null.
 */
public final class DateFormatterProvider implements Factory<DateFormatter> {
  private final AppModule module;

  public DateFormatterProvider(AppModule module) {
    this.module = module;
  }

  @Override
  public DateFormatter get() {
    return Preconditions.checkNotNull(
        module.provideDateFormatter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DateFormatter> create(AppModule module) {
    return new DateFormatterProvider(module);
  }
}
