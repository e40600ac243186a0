/*
 * Defines bit flags for mouse buttons and keys packed into an int state. Button flags reuse the
 * same low bits as the first key flags, so the two kinds need separate state values.
 */
package bone008.syniobots.shared;

public final class KeyManager
{
	private KeyManager()
	{
	}
	
	public static final int
		BUTTON_LEFT   = 1 << 0,
		BUTTON_RIGHT  = 1 << 1,
		BUTTON_MIDDLE = 1 << 2,
		
		KEY_FORWARD    = 1 << 0,
		KEY_BACK       = 1 << 1,
		KEY_LEFT       = 1 << 2,
		KEY_RIGHT      = 1 << 3,
		KEY_JUMP       = 1 << 4,
		KEY_ACCELERATE = 1 << 5,
		KEY_ACTION     = 1 << 6,
		KEY_READY      = 1 << 7,
		KEY_SLOT1      = 1 << 8,
		KEY_SLOT2      = 1 << 9,
		KEY_SLOT3      = 1 << 10,
		KEY_SLOT4      = 1 << 11,
		KEY_SLOT5      = 1 << 12,
		KEY_SLOT6      = 1 << 13,
		KEY_SLOT7      = 1 << 14,
		KEY_SLOT8      = 1 << 15;
		
	
	public static boolean isDown(int key, int state)
	{
		// Both arguments are masked to 16 bits. State 0b101 with KEY_LEFT (4) gives 4 > 0, so the
		// key counts as down.
		return (state & 0xFFFF & key & 0xFFFF) > 0;
	}
}
