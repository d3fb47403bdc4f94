/*
 * Null-tolerant emptiness checks, in which a null collection counts as empty.
 */
package util

object CollectionUtils {
    fun isEmpty(c: Collection<*>?): Boolean = c.isNullOrEmpty()

    fun isNotEmpty(c: Collection<*>?): Boolean = !c.isNullOrEmpty()
}
