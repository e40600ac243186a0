package bone008.syniobots.shared;

/**
 * An enum that represents different phases and transistions in the death timer of {@link EntityPlayer}s.
 */
public enum DeathStage
{

	/** When the player's health drops to zero or lower. */
	DEATH,

	/** When the player has died and (re-)spawns at the spawn crystal. */
	RESPAWNING,

	/** When the player enters the revive radius of an ally. */
	START_REVIVE,

	/** When the player leaves the revive radius of an ally, or dies while reviving. */
	STOP_REVIVE;
}
