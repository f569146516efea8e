package dagger.internal;

import dagger.Lazy;

import javax.inject.Provider;

/**
 * {@link Lazy} implementation which wraps an existing provider so that it is only requested once.
 * @param <T> The type of object which is provided.
 */
public final class DoubleCheck<T> implements Provider<T>, Lazy<T>{
  /**
   * Sentinel marking "not yet computed", so a provider that returns null is still cached.
   */
  private static final Object UNINITIALIZED = new Object();
  private volatile Provider<T> provider;
  private volatile Object instance = UNINITIALIZED;

  private DoubleCheck(Provider<T> provider) {
    this.provider = provider;
  }

  @SuppressWarnings("unchecked") // Safe cast due to uninitialized check.
  @Override public T get() {
    // Volatile read outside the lock. The lock is taken only until a value has been stored.
    T result = (T) instance;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        result = (T) instance;
        if (result == UNINITIALIZED) {
          result = provider.get();
          // The factory may have re-entered get() on this thread and stored a value already. That
          // is tolerated only if it is the same object.
          Object currentValue = instance;
          if (currentValue != UNINITIALIZED && currentValue != result) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning "
                    + "different results: " + currentValue + " & " + result + ". This is likely "
                    + "due to a circular dependency.");
          }
          instance = result;

          // Releasing the factory lets it be collected and guarantees it is never called again.
          provider = null;
        }
      }
    }
    return result;
  }

  /**
   * Wraps the specified {@link Provider} so that it is only called a single time.
   */
  public static <T> Provider<T> provider(Provider<T> provider) {
    Preconditions.checkNotNull(provider);
    // Already scoped, so a second wrapper is not needed.
    if (provider instanceof DoubleCheck) {
      return provider;
    }
    DoubleCheck<T> singletonProvider = new DoubleCheck<T>(provider);
    return singletonProvider;
  }
}
