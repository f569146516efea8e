package com.quanero.android.injection;

import com.quanero.android.core.data.content.source.ContentCache;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for ContentCache through provideContentCache. It throws NullPointerException with the
 * message below when the module holds null.
 */
public final class CacheProvider implements Factory<ContentCache> {
  private final AppModule module;

  public CacheProvider(AppModule module) {
    this.module = module;
  }

  @Override
  public ContentCache get() {
    return Preconditions.checkNotNull(
        module.provideContentCache(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ContentCache> create(AppModule module) {
    return new CacheProvider(module);
  }
}
