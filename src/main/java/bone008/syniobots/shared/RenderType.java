/*
 * Maps each constant to a lowercase string id. getNetId returns that id, and fromNetId turns one
 * back into a constant. The ids do not always follow the constant names: HEADQUARTERS_NEW uses
 * "headquarters_mine" and ROBOTPART_CUBEBIG uses "robotpart_cube1". Renaming a constant leaves its
 * id unchanged, while editing a string changes what fromNetId accepts.
 */
package bone008.syniobots.shared;

/**
 * Represents an enum of render types known to the game.
 */
public enum RenderType
{

	UFO("ufo"),
	LAMP("lamp"),
	BARREL("barrel"),
	CRATE("crate"),
	HEADQUARTERS("headquarters"),
	HEADQUARTERS_NEW("headquarters_mine"),
	WALL_STRAIGHT("wall_straight"),
	WALL_CURVE("wall_curve"),
	CACTUS1("cactus1"),
	CACTUS2("cactus2"),
	FENCE1("fence1"),
	FENCE2("fence2"),
	FENCE3("fence3"),
	FENCE4("fence4"),
	TOILET("toilet"),
	BROKEN_CAR("broken_car"),
	TRASH_PILE("trash_pile"),
	INDOORS_WALL_1K("indoors_wall1k"),
	INDOORS_WALL_2K("indoors_wall2k"),
	ARENA_CRYSTAL("arena_crystal"),
	ARENA_TERMINAL("arena_terminal"),
	PILLAR("pillar"),
	PROJECTILE_THUMPER("projectile_thumper"),
	DRONE_HEALING("drone_healing"),
	EDITOR_ENVIRONMENT("editor_environment"),
	ROBOTPART_CORE("robotpart_core"),
	ROBOTPART_BRAIN("robotpart_brain"),
	ROBOTPART_CAMERA1("robotpart_camera1"),
	ROBOTPART_WHEEL("robotpart_wheel"),
	/**
	 * Ids from here down to ROBOTPART_ARMOR_TRIANGLE are numbered ("cube1" to "armor2") rather
	 * than named after the constant.
	 */
	ROBOTPART_CUBEBIG("robotpart_cube1"),
	ROBOTPART_CUBESMALL("robotpart_cube2"),
	ROBOTPART_HALFCUBE_BIG("robotpart_cube3"),
	ROBOTPART_HALFCUBE_SMALL("robotpart_cube4"),
	ROBOTPART_ARMOR_SQUARE("robotpart_armor1"),
	ROBOTPART_ARMOR_TRIANGLE("robotpart_armor2"),
	ROBOTPART_CHAINSAW("robotpart_chainsaw"),
	ROBOTPART_JETPACK("robotpart_jetpack"),
	ROBOTPART_BATTERY("robotpart_battery"),
	ROBOTPART_ENGINE_UPGRADE("robotpart_engine_upgrade"),
	ROBOTPART_SUCKER("robotpart_sucker"),
	ROBOTPART_PISTOL("robotpart_pistol"),
	ROBOTPART_SHOTGUN("robotpart_shotgun"),
	ROBOTPART_SAWBLADE("robotpart_sawblade"),
	ROBOTPART_SMG("robotpart_smg"),
	ROBOTPART_THUMPER("robotpart_thumper"),
	ROBOTPART_ENGINE_SOLAR("robotpart_engine_solar"),
	ROBOTPART_ENGINE_STEAM("robotpart_engine_steam"),
	ROBOTPART_ENGINE_NUCLEAR("robotpart_engine_nuclear"),
	ROBOTPART_PERK_KNOCKBACK("robotpart_perk_knockback"),
	ROBOTPART_PERK_DASH("robotpart_perk_dash"),
	ROBOTPART_TESLA_COIL("robotpart_tesla_coil"),
	ROBOTPART_FLAMETHROWER("robotpart_flamethrower"),
	ROBOTPART_WHEEL_BIG("robotpart_wheel_big"),
	ROBOTPART_DRONE_HEALING("robotpart_drone_healing"),
	ROBOTPART_ITEMBOX("robotpart_itembox");

	/**
	 * The lookup key for fromNetId; every constant's id is distinct, so each id resolves to one
	 * constant.
	 */
	private final String netId;


	private RenderType(String netId)
	{
		this.netId = netId;
	}


	public String getNetId()
	{
		return netId;
	}

	/**
	 * Scans values() on each call and matches case-insensitively, so "Robotpart_Cube3" yields
	 * ROBOTPART_HALFCUBE_BIG. An unknown id, or null (equalsIgnoreCase returns false for it),
	 * gives null, which callers must handle.
	 */
	public static RenderType fromNetId(String netId)
	{
		for (RenderType type : values())
			if (type.netId.equalsIgnoreCase(netId))
				return type;

		return null;
	}

}
