package game.core;

/**
 * One spawn point of the map, as TileMap.loadTiles reads it.
 */
class TileEntry
{
	byte type;
	byte variant;
	byte frame;
	byte kind;
	byte flags;
	/**
	 * In pixels, as EntityList.spawn takes them.
	 */
	short[] position= new short[2];
}
