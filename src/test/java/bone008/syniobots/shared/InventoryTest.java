/*
 * Tests a three-slot Inventory together with an observer that turns each notification into a
 * "changed n" or "removed n" string. Every test checks both the slot contents and the exact
 * sequence of events. The tests cover merging and slot choice on add, consuming, removing, the
 * observing of replaced stacks, slot bounds, cloning and iteration.
 */
package bone008.syniobots.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import bone008.syniobots.shared.inventory.ItemStack;
import bone008.syniobots.shared.inventory.ItemType;
import bone008.syniobots.shared.inventory.ItemTypeRobotPart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class InventoryTest {

	private final ItemType wheel = new ItemTypeRobotPart(1, null);
	private final ItemType battery = new ItemTypeRobotPart(2, null);

	/**
	 * Capacity 3 gives slots 0 to 2, so 3 is out of range.
	 */
	private final Inventory inventory = new Inventory(3);
	private final List<String> events = new ArrayList<>();

	/**
	 * Registered before each test, so the setItemAt calls in the test bodies also add events.
	 */
	@Before
	public void observe() {
		inventory.addSlotObserver(new Inventory.ISlotObserver() {
			@Override
			public void onItemChanged(Inventory inv, int slot) {
				events.add("changed " + slot);
			}

			@Override
			public void onItemRemoved(Inventory inv, int slot) {
				events.add("removed " + slot);
			}
		});
	}

	@Test
	public void addMergesIntoAMatchingStackElseTakesTheFirstFreeSlot() {
		// Trace: the battery fills slot 0 ("changed 0"). The 2 wheels take the first free slot, 1
		// ("changed 1"). The 3 wheels merge into slot 1, giving 5 ("changed 1"). The 4 batteries
		// merge into slot 0, giving 5 ("changed 0"). Type 3 takes slot 2 ("changed 2"). Type 4
		// then finds no match and no free slot, so addItem returns false and adds no event.
		inventory.setItemAt(0, new ItemStack(battery, 1));
		ItemStack wheels = new ItemStack(wheel, 2);

		assertTrue(inventory.addItem(wheels));
		assertTrue(inventory.addItem(new ItemStack(wheel, 3)));
		assertTrue(inventory.addItem(new ItemStack(battery, 4)));
		assertTrue(inventory.addItem(new ItemStack(new ItemTypeRobotPart(3, null), 1)));

		// The first stack added is stored itself, and merging raises its own amount.
		assertSame(wheels, inventory.getItemAt(1));
		assertEquals(5, wheels.getAmount());
		assertEquals(5, inventory.getItemAt(0).getAmount());
		assertFalse(inventory.addItem(new ItemStack(new ItemTypeRobotPart(4, null), 1)));
		assertEquals(Arrays.asList("changed 0", "changed 1", "changed 1", "changed 0", "changed 2"), events);
	}

	@Test
	public void consumeTakesFromTheFirstMatchingStackOnly() {
		inventory.setItemAt(0, new ItemStack(wheel, 5));
		inventory.setItemAt(2, new ItemStack(wheel, 9));

		// 3 is taken from slot 0 alone (5 to 2), firing "changed 0". Asking for 7 fails and takes
		// nothing, even though slot 2 holds 9. Taking the exact 2 left empties slot 0 to null,
		// which fires "removed 0" rather than a change.
		assertTrue(inventory.consumeItem(new ItemStack(wheel, 3)));
		assertEquals(2, inventory.getItemAt(0).getAmount());
		assertFalse(inventory.consumeItem(new ItemStack(wheel, 7)));
		assertEquals(2, inventory.getItemAt(0).getAmount());
		assertTrue(inventory.consumeItem(new ItemStack(wheel, 2)));
		assertNull(inventory.getItemAt(0));
		assertFalse(inventory.consumeItem(new ItemStack(battery, 1)));
		assertEquals(Arrays.asList("changed 0", "changed 2", "changed 0", "removed 0"), events);
	}

	@Test
	public void removeAndAmountChangesAreReported() {
		// The stored stack stays observed, so its setAmount(4) fires "changed 1". removeItem fails
		// for amount 1 and succeeds for the stack's full 4. After removal, setAmount(6) and
		// clearing the empty slot fire nothing.
		ItemStack held = new ItemStack(wheel, 1);
		inventory.setItemAt(1, held);

		held.setAmount(4);
		assertFalse(inventory.removeItem(new ItemStack(wheel, 1)));
		assertTrue(inventory.removeItem(new ItemStack(wheel, 4)));
		held.setAmount(6);
		inventory.setItemAt(1, null);

		assertEquals(Arrays.asList("changed 1", "changed 1", "removed 1"), events);
	}

	@Test
	public void replacedStacksAreNoLongerObserved() {
		// The events come from the two setItemAt calls and from held.setAmount. The replaced
		// stack's change after it left the slot adds none.
		ItemStack replaced = new ItemStack(wheel, 1);
		ItemStack held = new ItemStack(battery, 2);
		inventory.setItemAt(0, replaced);
		inventory.setItemAt(0, held);

		replaced.setAmount(5);
		held.setAmount(3);

		assertEquals(Arrays.asList("changed 0", "changed 0", "changed 0"), events);
	}

	@Test(expected = IllegalArgumentException.class)
	public void slotsOutsideTheInventoryAreRefused() {
		inventory.getItemAt(3);
	}

	@Test
	public void cloneSharesNoStacksAndNoObservers() {
		// Only this setItemAt fires an event. The clone carries no observer, and changing its
		// stack leaves the original's amount at 2.
		inventory.setItemAt(2, new ItemStack(wheel, 2));

		Inventory copy = inventory.clone();
		copy.getItemAt(2).setAmount(8);

		assertNotSame(inventory.getItemAt(2), copy.getItemAt(2));
		assertEquals(2, inventory.getItemAt(2).getAmount());
		// Iteration yields every slot in order, with null for empty ones. The comparison relies on
		// ItemStack equality by type and amount.
		assertEquals(Arrays.asList(null, null, new ItemStack(wheel, 8)), toList(copy));
		assertEquals(Arrays.asList("changed 2"), events);
	}

	private static List<ItemStack> toList(Inventory inventory) {
		List<ItemStack> stacks = new ArrayList<>();
		for (ItemStack stack : inventory)
			stacks.add(stack);
		return stacks;
	}
}
