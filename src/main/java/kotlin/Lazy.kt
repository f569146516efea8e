/*
 * Returns a SynchronizedLazyImpl with no explicit lock.
 */
package kotlin

public fun <T> lazy(initializer: () -> T): Lazy<T> = SynchronizedLazyImpl(initializer)
