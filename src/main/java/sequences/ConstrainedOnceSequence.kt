package sequences

import java.util.concurrent.atomic.AtomicReference

/**
 * A sequence that returns values through a given iterator. It can be consumed only once, otherwise
 * throws an [IllegalStateException].
 */
class ConstrainedOnceSequence<out T>(sequence: Sequence<T>) : Sequence<T> {
	/**
	 * Holds the wrapped sequence until the first iterator() call and null after it, which is how
	 * later calls are detected.
	 */
	private val reference = AtomicReference<Sequence<T>?>(sequence)

	/**
	 * @return The iterator of the wrapped sequence. Can be consumed once, otherwise throws an [IllegalStateException].
	 */
	override fun iterator(): Iterator<T> {
		// getAndSet(null) is atomic, so only one caller, even across threads, ever gets the
		// wrapped iterator. Every later call sees null and throws.
		return reference.getAndSet(null)?.iterator() ?: throw IllegalStateException("This sequence can be consumed only once.")
	}
}
