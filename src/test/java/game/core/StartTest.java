/*
 * Starts the game once and checks the header values read at start, the splash state, and that the
 * 128 by 128 game area is centred on the display with black around it.
 */
package game.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest
{
	@Test
	public void startReadsTheHeaderAndShowsTheSplashCentred() throws Exception
	{
		Host.start();
		Host.waitFor("first updates", () -> Game.canvas!= null && Host.title().timer> 2);
		assertEquals(20, Game.frameRate);
		assertEquals(128, Game.screenWidth);
		assertEquals(128, Game.screenHeight);
		assertEquals(16, Game.objectCount);
		assertEquals(8, Game.maxHealth);
		assertEquals(6, Host.title().state);
		// The 128 x 128 game area sits in the middle of the larger display
		assertEquals((Game.canvas.getWidth()-128)/2, Game.canvas.offsetX);
		// The splash colour sits in the middle, and the point just outside the area is black.
		Host.waitFor("splash drawn", () -> Host.pixel(64, 64)== Game.mainColor && Host.pixel(-1, -1)== 0);
	}
}
