/*
 * Tests the in-play menu and the host's pause, resume and destroy on one started game. The tests
 * run in name order, each starting where the last one left: playing, then back at the title, then
 * playing again.
 */
package game.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		Host.startGame();
	}
	
	static int x()
	{
		return Host.x(Game.entities.player);
	}
	
	@Test
	public void a_pauseMenuHoldsPlayUntilContinue() throws Exception
	{
		Host.press(Host.SOFT_KEY);
		assertEquals(4, Menu.activeMenu);
		int x= x();
		Host.hold(Host.RIGHT);
		// Six updates at 20 a second: the open menu must keep the held key from moving the player.
		Thread.sleep(300);
		assertEquals(x, x());
		Host.press(Host.FIRE);
		assertEquals(-1, Menu.activeMenu);
		Host.waitFor("walking on", () -> x()> x);
		Host.release(Host.RIGHT);
	}
	
	@Test
	public void b_mainMenuGoesToTheTitleAndStartLoadsAfresh() throws Exception
	{
		Host.press(Host.SOFT_KEY);
		Host.press('8');
		Host.press(Host.FIRE);
		// Main menu set the timer to 0, so the run loop is back on the title.
		assertEquals(0, Game.canvas.state);
		assertEquals(4, Host.title().state);
		// Leaving play unloaded the level's cells.
		assertNull(Game.tileMap.mapData.cells);
		Host.startAgain();
		// A fresh load puts the player back at x 16 and the first key at 60.
		assertEquals(16, x());
		assertEquals(60, Host.x(Game.entities.items[0]));
	}
	
	@Test
	public void c_hostPausesResumesAndDestroys() throws Exception
	{
		MIDletAccess host= MIDletBridge.getMIDletAccess();
		GameCanvas canvas= Game.canvas;
		Thread thread= canvas.thread;
		host.pauseApp();
		int x= x();
		Host.hold(Host.RIGHT);
		Thread.sleep(300);
		// While paused no update runs, so the held key moves nothing.
		assertEquals(x, x());
		host.startApp();
		Host.waitFor("walking on", () -> x()> x);
		Host.release(Host.RIGHT);
		assertSame(canvas, Game.canvas);
		// Resuming keeps the same canvas and run thread.
		assertSame(thread, canvas.thread);
		// The host's destroy, as the MIDlet takes it
		Game.midlet.destroyApp(true);
		thread.join(5000);
		assertFalse(thread.isAlive());
		// notifyDestroyed handed the host back to its launcher.
		assertNotSame(Game.midlet, MIDletBridge.getCurrentMIDlet());
	}
}
