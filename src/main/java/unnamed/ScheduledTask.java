/*
 * Task contract adding a priority, an execute step and a deadline in nanoseconds.
 */
package unnamed;

public interface ScheduledTask extends TaskBase {
    int getPriority();

    void execute();

    long getDeadlineNanos();
}
