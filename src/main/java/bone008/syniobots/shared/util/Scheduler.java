package bone008.syniobots.shared.util;

import java.util.PriorityQueue;
import java.util.Queue;

/**
 * The scheduler takes a ScheduledTask and its delay in seconds. Then it calls the
 * ScheduledTask.run() after the time is over.
 */
public class Scheduler
{
    /**
     * Times are measured against passedTime, the sum of all update deltas, not wall-clock time.
     */
    private Queue<ScheduledTask> taskQueue;
    private double passedTime;

    public Scheduler()
    {
        taskQueue = new PriorityQueue<ScheduledTask>();
        passedTime = 0;
    }

    /**
     * Counts up the passedTime variable by delta.
     * Calls the head of the queue if the passed time is bigger or the same as the execution timestamp.
     *
     * @param delta the elapsed time in seconds
     */
    public void update(float delta)
    {
        passedTime += delta;

        // Only the head is checked, so at most one due task runs per update; further due tasks
        // wait for later updates.
        if (!taskQueue.isEmpty() && passedTime >= taskQueue.element().getExecutionTimestamp()) {
            taskQueue.remove().run();
        }
    }

    /**
     * Inserts a new task into the taskQueue.
     *
     * @param delay the amount of seconds in which the task is getting called
     * @param task  the task that should be scheduled for execution
     * @return the same task for later use
     */
    public ScheduledTask schedule(float delay, ScheduledTask task)
    {
        // The execution timestamp is absolute: passedTime 3.5 plus delay 2 gives 5.5.
        task._setContext(this, passedTime + delay);
        taskQueue.add(task);

        return task;
    }

    /**
     * Cancels the given task if it was already scheduled.
     * @param task the task to cancel
     * @return true if the task was scheduled and got cancelled, false if it was not scheduled
     */
    public boolean cancel(ScheduledTask task)
    {
    	return taskQueue.remove(task);
    }
}
