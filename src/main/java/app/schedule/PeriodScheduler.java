package app.schedule;

import app.timing.Schedule;

public class PeriodScheduler
        implements PeriodCalculator {

    public final Schedule config;
    /**
     * -1 means not yet computed; computeCycleLength fills it on first use and keeps it.
     */
    public long cycleLength = -1;

    public PeriodScheduler(Schedule config) {
        this.config = config;
    }

    //下一个有效点
    @Override
    public long nextBoundary(long timeMillis) {
        long cycle = computeCycleLength();

        // A zero-length cycle has no boundaries, so -1 means none.
        if (cycle == 0) {
            return -1;
        }
        // A cycle count of 0 means unbounded; otherwise there is no boundary past the last cycle.
        if (!isUnbounded() &&
                (timeMillis / cycle) >= config.getCycleCount()) {
            return -1;
        }
        // Segments 100 and 200 give a 300 cycle; time 950 has mod 50, next 100, result 1000. A
        // time exactly on a boundary returns the following one.
        long mod = timeMillis % cycle;
        // end offset of the first segment that ends after mod
        long next = 0;
        int segmentCount = config.getSegmentCount();
        for (int i = 0; (i < segmentCount) && ((next <= mod)); i++) {
            next += config.getSegmentDuration(i);
        }
        return timeMillis + (next - mod);
    }

    @Override
    public int segmentIndex(long now, long next) {
        long cycle = computeCycleLength();

        // A zero-length cycle has no segment that a time falls in.
        if (cycle == 0) {
            return -1;
        }
        if (!isUnbounded() && ((now / cycle) >= config.getCycleCount())) {
            return -1;
        }
        return indexOf(now % cycle);
    }

    // index of the segment containing the given offset within one cycle
    public int indexOf(long mod) {
        long total = 0;
        int i = 0;
        do {
            total += config.getSegmentDuration(i++);
        } while (mod >= total);
        return i - 1;
    }

    // sum of all segment durations, cached after the first call
    public long computeCycleLength() {
        if (cycleLength != -1) {
            return cycleLength;
        }
        cycleLength = 0;
        int segmentCount = config.getSegmentCount();
        for (int i = 0; i < segmentCount; i++) {
            cycleLength += config.getSegmentDuration(i);
        }
        return cycleLength;
    }

    public boolean isUnbounded() {
        return (config.getCycleCount() == 0);
    }
}
