/*
 * Callers may call addSuppressedException unconditionally, since this base does nothing;
 * subclasses override it.
 */
package app.platform

/**
 * Where the platform can attach one exception to another as suppressed; this base cannot and
 * leaves both as they are.
 */
open class ThrowableSuppressionBase {
    open fun addSuppressedException(cause: Throwable, exception: Throwable) {
    }
}
