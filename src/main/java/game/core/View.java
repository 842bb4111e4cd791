package game.core;

/**
 * The camera: it keeps the player in the middle of the screen, inside the map, and tells the
 * MIDlet each time it enters another 128 pixel cell.
 */
class View
{
	int col= -1;
	int row= -1;
	
	public void update()
	{
		Player player= Game.entities.player;
		MapData map= Game.tileMap.mapData;
		// With x 100, unitSize 8 and halfWidth 64, cameraX is 100+4-64 = 40. A map narrower than
		// the screen gives 0.
		Game.cameraX= Math.max(0, Math.min((player.position[0]>> 4)+(Game.unitSize>> 1)-Game.halfWidth, map.columns*128-Game.screenWidth));
		Game.cameraY= Math.max(0, Math.min((player.position[1]>> 4)+(Game.unitSize>> 1)-Game.halfHeight, map.rows*128-Game.screenHeight));
		// Shifting by 7 divides by 128, the cell size.
		if((Game.cameraX>> 7)!= col || (Game.cameraY>> 7)!= row)
		{
			col= Game.cameraX>> 7;
			row= Game.cameraY>> 7;
			Game.midlet.onEnterCell(col, row);
		}
	}
}
