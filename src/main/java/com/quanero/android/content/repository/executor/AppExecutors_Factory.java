package com.quanero.android.content.repository.executor;

import dagger.internal.Factory;

/**
 * Creates a new AppExecutors on each get; the component memoizes it.
 */
public final class AppExecutors_Factory implements Factory<AppExecutors> {
  private static final AppExecutors_Factory INSTANCE = new AppExecutors_Factory();

  @Override
  public AppExecutors get() {
    return new AppExecutors();
  }

  public static Factory<AppExecutors> create() {
    return INSTANCE;
  }
}
