package app.schedule;

/**
 * Splits time into repeating cycles of segments.
 */
public interface PeriodCalculator {
    /**
     * The first segment boundary after timeMillis, or -1 when there is none.
     */
    long nextBoundary(long timeMillis);

    /**
     * The index of the segment that now falls in, or -1 past the last cycle or when the cycle has
     * no length.
     */
    int segmentIndex(long now, long next);
}
