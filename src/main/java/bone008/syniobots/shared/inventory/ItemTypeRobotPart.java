/*
 * Ties an item type id to the robot part definition it carries, so inventory stacks can hold
 * parts.
 */
package bone008.syniobots.shared.inventory;

import bone008.syniobots.shared.robotmodel.RobotPartType;

/**
 * The item of a robot part.
 */
public class ItemTypeRobotPart extends ItemType
{
	public final RobotPartType partType;

	public ItemTypeRobotPart(int id, RobotPartType partType)
	{
		super(id);
		this.partType = partType;
	}
}
