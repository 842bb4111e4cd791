package game.core;

import javax.microedition.lcdui.Graphics;

/**
 * Draws each active entity as a square of Game.unitSize pixels, relative to the camera.
 */
class SceneRenderer
{
	/**
	 * White for the player, red for other objects, yellow for items.
	 */
	static int[] colors= {0xFFFFFF, 0xE03020, 0xF0E000};
	
	public static void draw(Graphics g)
	{
		draw(g, Game.entities.objects, 1);
		draw(g, Game.entities.items, 2);
	}
	
	static void draw(Graphics g, Player[] pool, int color)
	{
		for(int i= 0; i< pool.length; i++)
		{
			if(pool[i].active!= 0)
			{
				// The player sits in the objects pool but gets colour 0.
				g.setColor(colors[pool[i]== Game.entities.player ? 0 : color]);
				g.fillRect((pool[i].position[0]>> 4)-Game.cameraX, (pool[i].position[1]>> 4)-Game.cameraY, Game.unitSize, Game.unitSize);
				// Called after the square, so the hook draws on top of it.
				Game.midlet.drawEntity(pool[i], g);
			}
		}
	}
}
