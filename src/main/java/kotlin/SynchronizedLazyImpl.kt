/*
 * Computes a value on first access using double-checked locking, caches it, and then drops the
 * initializer.
 */
package kotlin

import java.io.Serializable

internal class SynchronizedLazyImpl<out T>(initializer: () -> T, lock: Any? = null) : Lazy<T>, Serializable {
    private var initializer: (() -> T)? = initializer
    /**
     * Volatile so that readers taking the lock-free fast path see the value written inside the
     * lock.
     */
    @Volatile private var _value: Any? = UNINITIALIZED_VALUE
    /**
     * Without a caller-supplied lock, the instance itself is the monitor.
     */
    private val lock = lock ?: this

    override val value: T
        get() {
            val _v1 = _value
            if (_v1 !== UNINITIALIZED_VALUE) {
                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            }

            return synchronized(lock) {
                val _v2 = _value
                // Another thread may have finished initializing while this one waited for the
                // lock.
                if (_v2 !== UNINITIALIZED_VALUE) {
                    @Suppress("UNCHECKED_CAST") (_v2 as T)
                } else {
                    // If the initializer throws, _value stays uninitialized, and the next access
                    // runs it again.
                    val typedValue = initializer!!()
                    _value = typedValue
                    // Releases the lambda and everything it captured.
                    initializer = null
                    typedValue
                }
            }
        }

    override fun isInitialized(): Boolean = _value !== UNINITIALIZED_VALUE

    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."

    // Serialized as an already initialized value
    private fun writeReplace(): Any = InitializedLazyImpl(value)
}
