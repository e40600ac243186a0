package bone008.syniobots.shared.robotmodel;

import bone008.syniobots.shared.RenderType;
import bone008.syniobots.shared.components.CProperties;
import bone008.syniobots.shared.inventory.ItemTypeRobotPart;
import bone008.syniobots.shared.util.Direction;
import bone008.syniobots.shared.util.Pair;
import bone008.syniobots.shared.util.Vector3f;

import java.util.List;
import java.util.Map;

/**
 * The definition of a robot part, as read from config/parts.xml.
 */
public class RobotPartType
{

	/**
	 * What a part gives at one level: modifiers (each with its handicap flag), the render groups
	 * shown and the cost of upgrading to it.
	 */
	public static class LevelProperties
	{
		public final List<Pair<CProperties.PropertyModifier, Boolean>> modifiers;
		public final List<Integer> renderGroups;
		public final int upgradeCost;

		public LevelProperties(List<Pair<CProperties.PropertyModifier, Boolean>> modifiers, List<Integer> renderGroups, int upgradeCost)
		{
			this.modifiers = modifiers;
			this.renderGroups = renderGroups;
			this.upgradeCost = upgradeCost;
		}
	}

	/**
	 * The box on one face of a part where other parts can be attached.
	 */
	public static class Surface
	{
		public final Vector3f min;
		public final Vector3f max;

		public Surface(Vector3f min, Vector3f max)
		{
			this.min = min;
			this.max = max;
		}
	}


	public final String id;
	public final RenderType renderType;
	public final int mass;
	/** -1 when the part has no default slot. */
	public final int defaultSlot;
	public final List<LevelProperties> levels;
	public final Map<Direction, Surface> attachableFaces;

	private ItemTypeRobotPart associatedItem;


	public RobotPartType(String id, RenderType renderType, int mass, int defaultSlot, List<LevelProperties> levels,
			Map<Direction, Surface> attachableFaces)
	{
		this.id = id;
		this.renderType = renderType;
		this.mass = mass;
		this.defaultSlot = defaultSlot;
		this.levels = levels;
		this.attachableFaces = attachableFaces;
	}

	public void setAssociatedItem(ItemTypeRobotPart associatedItem)
	{
		this.associatedItem = associatedItem;
	}

	public ItemTypeRobotPart getAssociatedItem()
	{
		return associatedItem;
	}
}
