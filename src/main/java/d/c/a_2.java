package d.c;

/**
 * {@link d.a_2} implementation which wraps an existing provider so that it is only requested once.
 * @param <T> The type of object which is provided.
 */
public final class a_2<T> implements f.a.a_2<T>, d.a_2<T>{
  /**
   * Sentinel marking "not yet computed", so a provider that returns null is still cached.
   */
  private static final Object c = new Object();
  private volatile f.a.a_2<T> a;
  private volatile Object b = c;

  private a_2(f.a.a_2<T> factory) {
    this.a = factory;
  }

  @SuppressWarnings("unchecked") // Safe cast due to uninitialized check.
  @Override public T get() {
    // Volatile read outside the lock. The lock is taken only until a value has been stored.
    T result = (T) b;
    if (result == c) {
      synchronized (this) {
        result = (T) b;
        if (result == c) {
          result = a.get();
          // The factory may have re-entered get() on this thread and stored a value already. That
          // is tolerated only if it is the same object.
          Object currentValue = b;
          if (currentValue != c && currentValue != result) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning "
                    + "different results: " + currentValue + " & " + result + ". This is likely "
                    + "due to a circular dependency.");
          }
          b = result;

          // Releasing the factory lets it be collected and guarantees it is never called again.
          a = null;
        }
      }
    }
    return result;
  }

  /**
   * Wraps the specified {@link f.a.a_2} so that it is only called a single time.
   */
  public static <T> f.a.a_2<T> a(f.a.a_2<T> provider) {
    c_2.a(provider);
    // Already scoped, so a second wrapper is not needed.
    if (provider instanceof a_2) {
      return provider;
    }
    a_2<T> singletonProvider = new a_2<T>(provider);
    return singletonProvider;
  }
}
