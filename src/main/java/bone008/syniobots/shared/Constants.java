/*
 * Holds compile-time values shared by launcher, client and server: version strings, the update
 * host, tick rates, physics coefficients, player, robot, shield and objective tuning values, the
 * level file name and the default port. All are static final primitives or strings initialised
 * with constant expressions, so Java inlines them into every class that reads them. Changing a
 * value therefore needs a recompile of every user, not just of this class.
 */
package bone008.syniobots.shared;

/**
 * A centralized collection of constants.
 */
public final class Constants
{

    /* Launcher */
    public static final String LAUNCHER_VERSION = "1.0.1";
    public static final String LAUNCHER_UPDATE_HOST = "update-host.example"; //the host at which updates are downloaded from

    /* Important Game Stuff */
    public static final boolean DEBUG_MODE = false;

    public static final long MAGIC_NUMBER = 16595255365037L;

    public static final int SKY_COLOR = 0x819CD3;

    public static final float FOV = 90;

    public static final String GAME_VERSION = "v0.2.1-dev Alpha";
    public static final String CLIENT_WINDOW_TITLE = "Syniobots";

    /**
     * The client runs three times as many ticks per second as the server, 60 against 20.
     */
    public static final int CLIENT_TPS = 60;
    public static final int SERVER_TPS = 20;

    public static final boolean CLIENT_LIMIT_FRAMERATE = true;

    public static final float G = -6000;
    public static final float AIR_FRICTION = 0.97f;
    public static final float GROUND_FRICTION = 0.6f;
    public static final float AIR_NAVIGATION_FACTOR = 0.05f;

    public static final float PLAYER_DEFAULT_HEALTH = 200;
    public static final float PLAYER_DEFAULT_HPS = 1;
    public static final float PLAYER_DEFAULT_MOVEMENT_SPEED = 6000;
    public static final float PLAYER_REVIVE_RADIUS = 350;
    public static final float PLAYER_REVIVE_TIME = 3;
    public static final int PLAYER_INVENTORY_SIZE = 64;

    public static final int ROBOT_MAX_SLOT_COUNT = 10;

    public static final float SHIELD_RADIUS = 600;
    public static final float SHIELD_HEALTH = 3500;

    public static final float CRYSTAL_HEALTH = 500;

    public static final float HEAL_OBJECTIVE_METAL_PER_SECOND = 1200;
    public static final float HEAL_OBJECTIVE_METAL_TO_HEALTH_RATIO = 3f;

    public static final boolean ENTITY_SHOW_PREDICTION = false;
    public static final int ENTITY_PREDICTION_WEIGHT = 3;
    public static final float ENTITY_APPROXIMATION_FACTOR = 20f;

    public static final float CAMERA_APPROXIMATION_FACTOR = 8f;

    public static final String LEVEL_FILE = "arenamap.wf";

    public static final int DEFAULT_PORT = 1337;


    /**
     * Private constructor, together with the final class, stops instantiation; the class only
     * serves its static fields.
     */
    private Constants()
    {
    }

}
