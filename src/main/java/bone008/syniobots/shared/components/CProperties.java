package bone008.syniobots.shared.components;

/**
 * The properties of an entity that parts and effects modify.
 */
public class CProperties
{

	/**
	 * Reads the current and the default value of one property.
	 */
	public static interface IPropertyAccessor
	{
		double get();

		double getDefault();
	}

	/**
	 * The modifiable properties, one for each PLAYER_DEFAULT_* value in Constants.
	 */
	public static enum PropertyType
	{
		HEALTH, HEALTH_PER_SECOND, MOVEMENT_SPEED
	}

	/**
	 * Changes one property by a value, added or multiplied; a lifetime below 0 lasts until removed.
	 */
	public static class PropertyModifier
	{
		public final Object source;
		public final PropertyType type;
		public final boolean multiplicative;
		public final double value;
		public final float lifetime;
		public final Object tag;

		public PropertyModifier(Object source, PropertyType type, boolean multiplicative, double value, float lifetime, Object tag)
		{
			this.source = source;
			this.type = type;
			this.multiplicative = multiplicative;
			this.value = value;
			this.lifetime = lifetime;
			this.tag = tag;
		}
	}
}
