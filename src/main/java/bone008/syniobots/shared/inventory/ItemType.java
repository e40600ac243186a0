package bone008.syniobots.shared.inventory;

/**
 * A kind of item; stacks of the same type merge.
 */
public abstract class ItemType
{
	public final int id;

	protected ItemType(int id)
	{
		this.id = id;
	}
}
