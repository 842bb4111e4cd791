package game.core;

import java.io.InputStream;

/**
 * The cells of the current level, 128 pixels square. Each cell holds the index of its first entry
 * in TileMap.tiles and its number of entries.
 */
class MapData
{
	int columns;
	int rows;
	short[][] cells;
	
	public void load()
	{
		try
		{
			// Format: 1 byte columns, 1 byte rows, then per cell, row by row, a 2-byte big-endian
			// start and a 1-byte count.
			InputStream stream= this.getClass().getResourceAsStream("/data/m"+Game.level+".a2s");
			// Cells go row by row, so cell (c, r) is at index r*columns+c.
			columns= stream.read();
			rows= stream.read();
			cells= new short[columns*rows][2];
			for(int i= 0; i< cells.length; i++)
			{
				cells[i][0]= (short) ((stream.read()<< 8) + stream.read());
				// A count of 0 to 255 fits in the short.
				cells[i][1]= (short) stream.read();
			}
			stream.close();
		} catch (Exception e) {}
	}
	
	public void clear()
	{
		// MenuTest checks for this null after leaving play for the title.
		cells= null;
	}
}
