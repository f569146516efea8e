/*
 * Adapts AppModule.provideStatisticsTracker, which supplies the AnalyticsTracker. get() throws
 * NullPointerException with the message below on null, and ApplicationComponent caches the result
 * through DoubleCheck.
 */
package com.quanero.android.injection;

import com.quanero.android.common.statistics.ga.AnalyticsTracker;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StatisticsProvider implements Factory<AnalyticsTracker> {
  private final AppModule module;

  public StatisticsProvider(AppModule module) {
    this.module = module;
  }

  @Override
  public AnalyticsTracker get() {
    return Preconditions.checkNotNull(
        module.provideStatisticsTracker(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AnalyticsTracker> create(AppModule module) {
    return new StatisticsProvider(module);
  }
}
