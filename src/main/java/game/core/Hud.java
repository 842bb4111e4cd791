package game.core;

import javax.microedition.lcdui.Graphics;

/**
 * Drawn first in play: clears the game area to the backdrop.
 */
class Hud
{
	public void draw(Graphics g)
	{
		// Covers the whole game area each frame, so nothing of the last frame remains.
		g.setColor(0x5080C0);
		g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
	}
}
