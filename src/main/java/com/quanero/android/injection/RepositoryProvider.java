/*
 * Adapts AppModule.provideContentRepository, the module's repository rather than the LiveData one.
 * get() throws NullPointerException with the message below on null, and ApplicationComponent
 * caches it through DoubleCheck.
 */
package com.quanero.android.injection;

import com.quanero.android.core.data.content.source.ContentRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryProvider implements Factory<ContentRepository> {
  private final AppModule module;

  public RepositoryProvider(AppModule module) {
    this.module = module;
  }

  @Override
  public ContentRepository get() {
    return Preconditions.checkNotNull(
        module.provideContentRepository(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ContentRepository> create(AppModule module) {
    return new RepositoryProvider(module);
  }
}
