package sequences

/**
 * A sequence that returns the values from the underlying [sequence] that have been transformed by the given [transformer] function.
 */
class TransformingSequence<T, R>(
	/**
	 * The base sequence.
	 */
	private val sequence: Sequence<T>,
	/**
	 * A function that transforms the base sequence's elements, the result of which being returned by currently iterated sequence.
	 */
	private val transformer: (T) -> R
) : Sequence<R> {
	/**
	 * Each call takes a fresh iterator from the base sequence, so this sequence can be iterated
	 * again only if the base can.
	 */
	override fun iterator(): Iterator<R> {
		return object : Iterator<R> {
			val iterator = sequence.iterator()
			override fun hasNext() = iterator.hasNext()
			/**
			 * The transformer runs lazily on each next() and again on every new pass. Results are
			 * never cached, and exceptions from the base iterator or the transformer reach the
			 * caller.
			 */
			override fun next() = transformer(iterator.next())
		}
	}
}
