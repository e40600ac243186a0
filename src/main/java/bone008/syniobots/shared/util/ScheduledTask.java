package bone008.syniobots.shared.util;

/**
 * A task for the {@link Scheduler}; subclasses say in run() what it does.
 */
public abstract class ScheduledTask implements Runnable, Comparable<ScheduledTask>
{
    private double executionTimestamp;

    /**
     * Called by the scheduler when the task is scheduled, with the time at which it is due.
     */
    public void _setContext(Scheduler scheduler, double executionTimestamp)
    {
        this.executionTimestamp = executionTimestamp;
    }

    /**
     * @return the scheduler time at which the task is due
     */
    public double getExecutionTimestamp()
    {
        return executionTimestamp;
    }

    /**
     * Earlier tasks come first.
     */
    @Override
    public int compareTo(ScheduledTask other)
    {
        return Double.compare(executionTimestamp, other.executionTimestamp);
    }
}
