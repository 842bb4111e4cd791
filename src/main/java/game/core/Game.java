package game.core;

/**
 * Engine state shared by every class: the header of game.a2s, the keys, the camera and the
 * objects of the running game.
 */
class Game
{
	// Header of /data/game.a2s, in the order GameMidlet.startApp reads it
	static byte frameRate;
	/**
	 * Bytes, so each pool holds at most 127 entities.
	 */
	static byte objectCount;
	static byte itemCount;
	static byte levelCount;
	static byte spriteCount;
	static byte soundCount;
	static byte[] headerFlags= new byte[4];
	static short screenWidth;
	static short screenHeight;
	/**
	 * Half the screen, used by View to centre the player.
	 */
	static short halfWidth;
	static short halfHeight;
	static short musicId;
	static byte soundVolume;
	static byte gravity;
	static byte maxHealth;
	static byte spawnLimit;
	static byte difficulty;
	static byte mode;
	/**
	 * The side of every entity square in pixels, and the distance under which two entities touch.
	 */
	static byte unitSize;
	static byte cameraZoom;
	static byte maxLevel;
	static boolean debugMode;
	
	// Held keys, and the presses of this update
	static boolean keyUp, keyDown, keyLeft, keyRight, keyFire, softKeyLeft, softKeyRight;
	static boolean upPressed, downPressed, leftPressed, rightPressed, firePressed, softLeftPressed, softRightPressed;
	static boolean keyPressed;
	static boolean[] keyStates= new boolean[16];
	
	// Volatile: the run loop spins on it while the MIDlet is paused
	static volatile boolean exitRequested;
	static boolean nextStateRequested;
	static boolean loading;
	static boolean menuOpen;
	
	static int menuChoice;
	static int level;
	// Ticks until the level ends; -1 is off
	static int timer= -1;
	static int settingLevel;
	/**
	 * Indexed by map group 1 to 15; SceneManager.prepare never sets index 0.
	 */
	static boolean[] activeFlags= new boolean[16];
	/**
	 * Top left of the view, in map pixels.
	 */
	static int cameraX, cameraY;
	static int originX, originY;
	static int frameParity, frameIndex;
	static int mainColor= 0xFFD040;
	static int accentColor= 0x202080;
	
	static GameMidlet midlet;
	static GameCanvas canvas;
	static TileMap tileMap;
	static EntityList entities= new EntityList();
	/**
	 * Built when Game is first used, so the stored setting level is read at that moment.
	 */
	static Settings settings= new Settings();
}
