/*
 * Tests Scheduler: update advances its clock by the given amount, schedule sets a task due at the
 * current clock plus a delay, and cancel removes a pending task.
 */
package bone008.syniobots.shared.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SchedulerTest {

	private final Scheduler scheduler = new Scheduler();
	private final List<String> ran = new ArrayList<>();

	private ScheduledTask task(String name) {
		return new ScheduledTask() {
			@Override
			public void run() {
				ran.add(name);
			}
		};
	}

	@Test
	public void runsDueTasksEarliestFirstOnePerUpdate() {
		// The clock is first moved to 3.5, so "late" is due at 3.5 + 2 = 5.5.
		scheduler.update(3.5f);
		ScheduledTask late = scheduler.schedule(2, task("late"));
		scheduler.schedule(1, task("early"));
		scheduler.schedule(1.5f, task("middle"));
		assertEquals(5.5, late.getExecutionTimestamp(), 0);

		// At 4.0 nothing is due, since "early" falls at 4.5. At 6.0 all three are due, yet each
		// update runs just one, earliest first, so two more zero-length updates run "middle" and
		// then "late".
		scheduler.update(0.5f);
		assertEquals(Arrays.asList(), ran);
		scheduler.update(2);
		assertEquals(Arrays.asList("early"), ran);
		scheduler.update(0);
		scheduler.update(0);
		assertEquals(Arrays.asList("early", "middle", "late"), ran);
	}

	@Test
	public void cancelledTasksDoNotRun() {
		ScheduledTask task = scheduler.schedule(1, task("cancelled"));

		// The second cancel returns false because the task is no longer scheduled.
		assertTrue(scheduler.cancel(task));
		assertFalse(scheduler.cancel(task));
		scheduler.update(5);
		assertEquals(Arrays.asList(), ran);
	}
}
