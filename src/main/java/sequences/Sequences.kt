package sequences

/**
 * Converts the iterator to a one-shot sequence, which returns the values from this iterator.
 */
fun <T> Iterator<T>.asSequence(): Sequence<T> = Sequence { this }.constrainOnce()

/**
 * Wraps this sequence so that it can be iterated only once, unless it is already wrapped.
 */
fun <T> Sequence<T>.constrainOnce(): Sequence<T> {
	// Prevents double wrapping. The check is on this concrete class only, so other one-shot
	// sequences are still wrapped.
	return if (this is ConstrainedOnceSequence<T>) this else ConstrainedOnceSequence(this)
}
