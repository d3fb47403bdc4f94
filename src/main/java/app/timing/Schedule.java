/*
 * Describes a repeating cycle of segments; callers read the counts and each segment's length by
 * index.
 */
package app.timing;

/**
 * A cycle of segments with their lengths in milliseconds, repeated getCycleCount() times (0: without end).
 */
public interface Schedule {
    int getCycleCount();

    int getSegmentCount();

    long getSegmentDuration(int index);
}
