/*
 * Supplies the current wall-clock time in epoch milliseconds through one shared Clock instance.
 */
package app.clock;

public class SystemClock implements Clock {

    public static final SystemClock INSTANCE = new SystemClock();

    public static SystemClock getInstance() {
        return INSTANCE;
    }

    @Override
    public long now() {
        return System.currentTimeMillis();
    }

}
