package bone008.syniobots.shared.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * An amount of items of one type.
 */
public class ItemStack
{

	public static interface IStackObserver
	{
		public void onStackAmountChanged(ItemStack stack);
	}


	private final ItemType type;
	private int amount;
	private final List<IStackObserver> observers = new ArrayList<>();


	public ItemStack(ItemType type, int amount)
	{
		this.type = type;
		this.amount = amount;
	}


	public void addObserver(IStackObserver observer)
	{
		observers.add(observer);
	}

	public void removeObserver(IStackObserver observer)
	{
		observers.remove(observer);
	}

	/**
	 * Stacks of the same item type can be merged.
	 */
	public boolean canStack(ItemStack other)
	{
		return type.equals(other.type);
	}

	public int getAmount()
	{
		return amount;
	}

	/**
	 * Every observer is told of the new amount.
	 */
	public void setAmount(int amount)
	{
		this.amount = amount;
		for (IStackObserver o : observers)
			o.onStackAmountChanged(this);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof ItemStack))
			return false;
		ItemStack other = (ItemStack) obj;
		return canStack(other) && amount == other.amount;
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(type, amount);
	}

	/**
	 * A stack of the same type and amount, without the observers.
	 */
	@Override
	public ItemStack clone()
	{
		return new ItemStack(type, amount);
	}

	@Override
	public String toString()
	{
		return "ItemStack[" + amount + " x item " + type.id + "]";
	}
}
