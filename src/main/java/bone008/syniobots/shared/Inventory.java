/*
 * Manages a fixed number of item-stack slots, where null means an empty slot. The inventory
 * registers itself as observer of each stack it holds, so a stack's amount change and a slot
 * replacement or clearing all reach the registered slot observers with the slot index. setItemAt
 * is the single place that keeps stack-observer registration in step with the array. Iteration
 * goes through a fixed-size list backed by the array, so it sees current contents and includes
 * empty slots as nulls.
 */
package bone008.syniobots.shared;

import bone008.syniobots.shared.inventory.ItemStack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class Inventory implements Iterable<ItemStack>, Cloneable, ItemStack.IStackObserver
{

	public static interface ISlotObserver
	{

		public void onItemChanged(Inventory inv, int slot);

		public void onItemRemoved(Inventory inv, int slot);

	}


	private ItemStack[] contents;
	private List<ISlotObserver> observers = new ArrayList<>();

	/**
	 * Arrays.asList writes through to contents, so every later setItemAt shows up in iteration
	 * without copying.
	 */
	private transient List<ItemStack> listView;


	public Inventory(int size)
	{
		this.contents = new ItemStack[size];
		listView = Arrays.asList(contents);
	}


	public void addSlotObserver(ISlotObserver observer)
	{
		observers.add(observer);
	}

	public void removeSlotObserver(ISlotObserver observer)
	{
		observers.remove(observer);
	}


	/**
	 * Tries to add an ItemStack to the inventory. If a slot is available, it will put the item in there. If all slots are occupied, it won't.
	 *
	 * @param stack The stack to insert.
	 * @return true, if the item was actually added to the inventory.
	 */
	public boolean addItem(ItemStack stack)
	{
		// Merging comes first: the lowest slot whose stack canStack accepts absorbs the whole
		// amount, so 5 plus 3 becomes 8 with no upper cap. The passed stack object is not stored
		// then. Only without such a slot is the lowest empty slot used.
		for (int i = 0, len = contents.length; i < len; i++)
		{
			ItemStack curr = contents[i];
			if (curr != null && curr.canStack(stack))
			{
				curr.setAmount(curr.getAmount() + stack.getAmount());
				return true;
			}
		}

		int free = indexOf(null);
		if (free < 0)
			return false; //inventory is full

		setItemAt(free, stack);
		return true;
	}

	public void setItemAt(int slot, ItemStack stack)
	{
		if (slot < 0 || slot >= contents.length)
			throw new IllegalArgumentException("slot not within inventory bounds");
		// Clearing an already empty slot notifies nobody.
		if (stack == null && contents[slot] == null)
			return;

		if (stack != null)
		{
			// The replaced stack is detached first so its later amount changes stop reaching this
			// inventory.
			if (contents[slot] != null)
				contents[slot].removeObserver(this);
			stack.addObserver(this);
			contents[slot] = stack;
			for (ISlotObserver o : observers)
				o.onItemChanged(this, slot);
		} else
		{
			assert contents[slot] != null;
			contents[slot].removeObserver(this);
			contents[slot] = null;
			for (ISlotObserver o : observers)
				o.onItemRemoved(this, slot);
		}
	}

	public ItemStack getItemAt(int slot)
	{
		if (slot < 0 || slot >= contents.length)
			throw new IllegalArgumentException("slot not within inventory bounds");

		return contents[slot];
	}

	public boolean consumeItem(ItemStack stack)
	{
		// Only the first stack that canStack accepts is checked; no other slot is tried. With 5
		// held, consuming 3 leaves 2, consuming 5 clears the slot, and consuming 7 returns false
		// and changes nothing.
		for (int i = 0; i < contents.length; i++)
		{
			ItemStack current = contents[i];
			if (current != null && current.canStack(stack))
			{
				if (current.getAmount() > stack.getAmount())
				{
					current.setAmount(current.getAmount() - stack.getAmount());
					return true;
				}
				if (current.getAmount() == stack.getAmount())
				{
					setItemAt(i, null);
					return true;
				}
				return false;
			}
		}

		return false;
	}

	public boolean removeItem(ItemStack stack)
	{
		// Matching uses equals, so the lowest slot holding an equal stack is cleared.
		int slot = indexOf(stack);
		if (slot < 0)
			return false;

		setItemAt(slot, null);
		return true;
	}

	public int size()
	{
		return contents.length;
	}


	/**
	 * A null element finds the first empty slot. Otherwise equals decides, so equal stacks in two
	 * slots both map to the lower index.
	 */
	private int indexOf(ItemStack element)
	{
		for (int i = 0; i < contents.length; i++)
		{
			if (contents[i] == null && element == null
					|| contents[i] != null && contents[i].equals(element))
				return i;
		}
		return -1;
	}

	@Override
	public void onStackAmountChanged(ItemStack stack)
	{
		// Because the lookup uses equals, a change to a stack in a higher slot is reported under
		// the index of an equal stack in a lower slot.
		int slot = indexOf(stack);
		if (slot < 0)
			throw new IllegalStateException("inventory registered as observer of itemstack that it doesn't own: " + stack);
		for (ISlotObserver o : observers)
			o.onItemChanged(this, slot);
	}

	@Override
	public Iterator<ItemStack> iterator()
	{
		return listView.iterator();
	}

	@Override
	public Inventory clone()
	{
		// The copy holds cloned stacks that observe the new inventory, and it starts with no slot
		// observers.
		Inventory other = new Inventory(contents.length);
		for (int i = 0; i < contents.length; i++)
			other.setItemAt(i, contents[i] == null ? null : contents[i].clone());
		return other;
	}

}
