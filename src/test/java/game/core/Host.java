package game.core;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;

/**
 * Starts mittSpel in MicroEmulator's Headless host, in this class loader, and drives it through
 * the host's keys. Surefire gives each test class a JVM of its own, so each starts it once.
 */
class Host
{
	/**
	 * Codes sent to the display; digit keys pass as their characters, as in press('1').
	 */
	static final int UP= -1, DOWN= -2, LEFT= -3, RIGHT= -4, FIRE= -5, SOFT_KEY= -6;
	
	static void start()
	{
		Headless.main(new String[] {"--usesystemclassloader", "mittSpel"});
	}
	
	static void hold(int key)
	{
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
	}
	
	static void release(int key)
	{
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
	}
	
	// Held for three frames, then let go for three
	static void press(int key) throws InterruptedException
	{
		hold(key);
		Thread.sleep(150);
		release(key);
		// The pause after release lets the next press count as new.
		Thread.sleep(150);
	}
	
	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException
	{
		// Polls every 5 ms for at most 20 seconds.
		long end= System.currentTimeMillis()+20000;
		while(!condition.getAsBoolean())
		{
			assertTrue("timed out waiting: "+what, System.currentTimeMillis()< end);
			Thread.sleep(5);
		}
	}
	
	// Holds the key until the condition holds
	static void walk(int key, BooleanSupplier until) throws InterruptedException
	{
		hold(key);
		waitFor("walking", until);
		release(key);
	}
	
	static int active(Player[] pool)
	{
		int count= 0;
		for(int i= 0; i< pool.length; i++)
			count+= pool[i].active;
		return count;
	}
	
	static int x(Player entity)
	{
		return entity.position[0]>> 4;
	}
	
	// The colour at a point of the game area, as the host shows it
	static int pixel(int x, int y)
	{
		int[] rgb= new int[1];
		// The offsets place the game area on the display; negative x or y reads the border, which
		// tests expect to be black.
		DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage().getRGB(rgb, 0, 1, Game.canvas.offsetX+x, Game.canvas.offsetY+y, 1, 1);
		return rgb[0]& 0xFFFFFF;
	}
	
	static SplashScreen title()
	{
		return Game.canvas.titleScreen;
	}
	
	// From the start through the settings prompt (level 0) and the key to the main menu
	static void toMainMenu() throws InterruptedException
	{
		start();
		waitFor("settings prompt", () -> Game.canvas!= null && title().state== 1);
		// Takes the prompt's first row, level 0.
		press(FIRE);
		waitFor("press any key", () -> title().state== 4);
		press(FIRE);
		waitFor("main menu", () -> title().state== 0);
	}
	
	static void startGame() throws InterruptedException
	{
		toMainMenu();
		press(FIRE);
		// Canvas state 1 is play.
		waitFor("play", () -> Game.canvas.state== 1);
	}
	
	// From the title's press any key, after a level ended
	static void startAgain() throws InterruptedException
	{
		waitFor("title", () -> Game.canvas.state== 0 && title().state== 4);
		// '1' serves as any key here.
		press('1');
		press(FIRE);
		waitFor("play", () -> Game.canvas.state== 1);
	}
}
