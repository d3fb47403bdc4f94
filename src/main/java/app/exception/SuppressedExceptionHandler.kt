/*
 * Adds the second throwable to the first one's suppressed list, by overriding the base class hook.
 */
package app.exception

import app.platform.ThrowableSuppressionBase

/**
 * 将异常添加到主异常的 suppressed 列表中。
 */
open class SuppressedExceptionHandler : ThrowableSuppressionBase() {

    override fun addSuppressedException(
        cause: Throwable,
        exception: Throwable
    ) {
        // addSuppressed throws IllegalArgumentException when both arguments are the same object.
        cause.addSuppressed(exception)
    }
}
