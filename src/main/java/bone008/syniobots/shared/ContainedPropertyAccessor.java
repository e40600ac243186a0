/*
 * Keeps a property value in a field: it starts at the constructor's default, set overwrites it,
 * get returns it, and getDefault keeps returning the original default whatever was set later.
 */
package bone008.syniobots.shared;

import bone008.syniobots.shared.components.CProperties;

/**
 * A {@link CProperties.IPropertyAccessor} which contains its current value internally.
 */
public class ContainedPropertyAccessor implements CProperties.IPropertyAccessor
{

	private final double defaultValue;
	private double current;


	public ContainedPropertyAccessor(double defaultValue)
	{
		this.defaultValue = defaultValue;
		this.current = defaultValue;
	}


	public void set(double value)
	{
		this.current = value;
	}

	@Override
	public double get()
	{
		return current;
	}

	@Override
	public double getDefault()
	{
		return defaultValue;
	}

}
