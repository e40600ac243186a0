/*
 * Bundles an emitter's type, lifetime and location with particle count, lifetime, colour, size,
 * gravity flag and extra float values; all fields are assigned once in the constructor.
 */
package bone008.syniobots.shared;

import bone008.syniobots.shared.util.Vector3d;

/**
 * Holds static information about a particle effect, that's needed to represent it on the client side.
 */
public class ParticleEffect
{
	public static enum EmitterType
	{
		POINT_OUTWARDS, POINT_INWARDS, EXPLOSION, LINE, CONE
	}

	public final EmitterType emitterType;
	public final float emitterLifetime;
	public final Vector3d emitterLocation;

	public final int particleAmount;
	public final float particleLifetime;
	public final int particleColor;
	public final float particleSize;
	public final boolean gravity;

	/**
	 * Holds the varargs array itself, not a copy, so a caller passing an array shares it. Calling
	 * with no extra values gives an empty array.
	 */
	public final float[] meta;


	public ParticleEffect(EmitterType emitterType, float emitterLifetime, Vector3d emitterLocation, int particleAmount, float particleLifetime,
						  int particleColor, float particleSize, boolean gravity, float... meta)
	{
		this.emitterType = emitterType;
		this.emitterLifetime = emitterLifetime;
		this.emitterLocation = emitterLocation;

		this.particleAmount = particleAmount;
		this.particleLifetime = particleLifetime;
		this.particleColor = particleColor;
		this.particleSize = particleSize;
		this.gravity = gravity;

		this.meta = meta;
	}
}
