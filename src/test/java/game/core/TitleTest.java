package game.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * One run through the title screens, as a user takes them: each step starts where the last ended.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleTest
{
	@BeforeClass
	public static void start()
	{
		Host.start();
	}
	
	@Test
	public void a_splashLastsThreeSecondsOfUpdates() throws Exception
	{
		// Timing starts after the first update, so 59 updates remain.
		Host.waitFor("first update", () -> Game.canvas!= null && Host.title().timer>= 1);
		long start= System.currentTimeMillis();
		Host.waitFor("settings prompt", () -> Host.title().state== 1);
		// 59 more updates at 20 a second; a lower bound only
		assertTrue(System.currentTimeMillis()-start>= 59*50-10);
		// 3 seconds at frameRate 20: 60.
		assertEquals(Game.frameRate*3, Host.title().timer);
	}
	
	@Test
	public void b_promptStoresTheChosenLevel() throws Exception
	{
		// Down selects "Level 1" in the prompt.
		Host.press(Host.DOWN);
		Host.press(Host.FIRE);
		assertEquals(4, Host.title().state);
		assertEquals(1, Game.settingLevel);
		Game.settingLevel= 0;
		// A new Settings reads the store again, which shows the choice was saved.
		new Settings();
		assertEquals(1, Game.settingLevel);
	}
	
	@Test
	public void c_anyKeyOpensTheMainMenu() throws Exception
	{
		// '1' sets no direction, yet counts as a key
		Host.press('1');
		assertEquals(0, Host.title().state);
		Host.press(Host.DOWN);
		Host.press(Host.FIRE);
		// Row 1, "Options", opens state 2.
		assertEquals(2, Host.title().state);
	}
	
	@Test
	public void d_settingsBackStoresNothing() throws Exception
	{
		Host.press(Host.FIRE);
		assertEquals(5, Host.title().state);
		Game.settingLevel= 0;
		// Two downs reach "Back".
		Host.press(Host.DOWN);
		Host.press(Host.DOWN);
		Host.press(Host.FIRE);
		assertEquals(0, Host.title().state);
		assertEquals(0, Game.settingLevel);
		new Settings();
		// Still 1 from b_: "Back" wrote nothing.
		assertEquals(1, Game.settingLevel);
	}
	
	@Test
	public void e_infoShowsTheCreditsUntilFire() throws Exception
	{
		// The cursor is back on row 0, so two downs reach "Info".
		Host.press(Host.DOWN);
		Host.press(Host.DOWN);
		Host.press(Host.FIRE);
		assertEquals(3, Host.title().state);
		Host.press(Host.FIRE);
		assertEquals(0, Host.title().state);
	}
	
	@Test
	public void f_quitEndsTheMidlet() throws Exception
	{
		// Three downs reach "Quit".
		for(int i= 0; i< 3; i++)
			Host.press(Host.DOWN);
		// Not let go: the host's launcher takes the keys once the MIDlet is gone
		Host.hold(Host.FIRE);
		Game.canvas.thread.join(5000);
		assertFalse(Game.canvas.thread.isAlive());
		// notifyDestroyed hands the host back to its launcher
		assertNotSame(Game.midlet, MIDletBridge.getCurrentMIDlet());
	}
}
