/*
 * Adds a suppressed exception to the receiver by delegating to IMPL.
 */
package kotlin

import kotlin.internal.IMPL

fun Throwable.addSuppressed(exception: Throwable) {
    IMPL.addSuppressed(this, exception)
}
