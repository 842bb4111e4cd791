/*
 * Holds the spawn entries of the current level and turns them into entities as the camera nears
 * them. loadTiles must run before spawning: it loads MapData, whose cells give each grid cell a
 * start index and count into the entry array, then reads the entries from /data/a<level>.a2s.
 * spawnVisible works out the 128-pixel cells around the camera and calls spawnCell for each.
 * spawnCell spawns matching entries near the view and marks them used. Fields such as col,
 * screenPos and tileType are scratch values shared between these methods.
 */
package game.core;

import java.io.InputStream;

class TileMap
{
	byte tileType;
    byte tileFrame;
    short[] screenPos= new short[2];
    byte tileVariant;
    byte reserved;
    byte flags;
    int cellStart;
    
    MapData mapData;
    /**
     * Entries in file order; cells refer to them by index range, so the order must match the map
     * data.
     */
    TileEntry[] tiles;
    
    byte mapVersion;
    int col;
    int row;
    int cellIndex;
    short tileCount;
    
    /**
     * Cell bounds of the last spawnVisible call; the end values are exclusive.
     */
    int startCol;
    int startRow;
    int endCol;
    int endRow;
	
	public TileMap()
	{
		// Registers itself as the global map on construction.
		Game.tileMap= this;
		mapData= new MapData();
	}
	
	public void unload()
	{
		mapData.clear();
		tiles= null;
		System.gc();
	}
	
	public void loadTiles()
	{
		mapData.load();
		// The old array is released before gc so its memory can be reused for the new one.
		tiles= null;
    	System.gc();
		
  	    /* Tile points */
        try
        {
      	  // A missing resource or failed read ends in the empty catch below. tiles then stays
      	  // null, or holds null entries past the point of failure.
      	  InputStream stream= this.getClass().getResourceAsStream("/data/a"+Game.level+".a2s");
      	  short temp1, temp2;
      	  
      	  // Big-endian 16-bit count: bytes 0x01 and 0x2C give (1<<8)+44 = 300.
      	  temp1= (short)stream.read(); temp2= (short)stream.read();
      	  if(temp1< 0) temp1+= 256; if(temp2< 0) temp2+= 256;
      	  tileCount= (short) ((temp1<< 8) + temp2);
      	  
      	  tiles= new TileEntry[tileCount];
      	  mapVersion= (byte) stream.read();
      	  
      	  // Each entry is 9 bytes: type, variant, x and y as big-endian 16-bit values, then frame,
      	  // kind and flags.
      	  for (col= 0; col< tileCount; col++)
          {
      		  tiles[col]= new TileEntry();
      		  tiles[col].type= (byte) stream.read();
      		  tiles[col].variant= (byte) stream.read();
      		  temp1= (short)stream.read(); temp2= (short)stream.read();
          	  if(temp1< 0) temp1+= 256; if(temp2< 0) temp2+= 256;
      		  tiles[col].position[0]= (short) ((temp1<< 8) + temp2);
      		  temp1= (short)stream.read(); temp2= (short)stream.read();
          	  if(temp1< 0) temp1+= 256; if(temp2< 0) temp2+= 256;
      		  tiles[col].position[1]= (short) ((temp1<< 8) + temp2);
      		  tiles[col].frame= (byte) stream.read();
      		  tiles[col].kind= (byte) stream.read();
      		  tiles[col].flags= (byte) stream.read();
          }
      	  
      	  stream.close();
        } catch (Exception e) {}
	}
	
	public void spawnCell(int x, int y, int sx, int sy)
	{
        // cells is indexed row by row, x + y*columns; [0] is the first entry index and [1] the
        // entry count of that cell.
        cellStart= mapData.cells[x+(y*mapData.columns)][0];
        
        for(cellIndex= 0; cellIndex< mapData.cells[x+(y*mapData.columns)][1]; cellIndex++)
        {
      	  
        	tileType= tiles[cellStart+cellIndex].type;
      	  // A negative type marks an entry already spawned. Kind 0 always spawns; other kinds
      	  // spawn only while their Game.activeFlags slot is set.
      	  if(tileType>= 0 && (Game.activeFlags[tiles[cellStart+cellIndex].kind] ||
      			              tiles[cellStart+cellIndex].kind== 0))
      	  {
      	   screenPos[0]= tiles[cellStart+cellIndex].position[0]; // Entry's posX
      	   screenPos[1]= tiles[cellStart+cellIndex].position[1]; // Entry's posY
      	   
      	   // Only entries within 32 pixels of the view rectangle at (sx, sy) spawn; the others
      	   // stay for a later call.
      	   if(screenPos[0]>= sx-32 && screenPos[0]< sx+Game.screenWidth+32 &&
      	      screenPos[1]>= sy-32 && screenPos[1]< sy+Game.screenHeight+32)
      	   {
      	    tileFrame= tiles[cellStart+cellIndex].frame;
      	    tileVariant= tiles[cellStart+cellIndex].variant;
      	    // Spawn coordinates are made relative to Game.originX and Game.originY.
      	    Game.entities.spawn(tileType, tileFrame, (short)(screenPos[0]-Game.originX),
      	    (short)(screenPos[1]-Game.originY), tileVariant, (byte)16, null);
      	    tiles[cellStart+cellIndex].type= -1; // Mark the entry as used so it is not spawned again
      	   }
      	  }
        }
	}
	
	public void spawnVisible()
	{
		/* Cells are 128 pixels wide, with a 32 pixel margin around the view */
        startCol= Game.cameraX-32>>7; startRow= Game.cameraY-32>>7;
        // Shift binds after minus, so cameraX-32>>7 means (cameraX-32)>>7. With cameraX 300 and
        // width 176, columns run from 268>>7 = 2 up to (508>>7)+1 = 4 exclusive, so cells 2 and 3.
        endCol= (Game.cameraX+Game.screenWidth+32>>7)+1; endRow= (Game.cameraY+Game.screenHeight+32>>7)+1;
        
        // A camera near the left or top edge gives -1, clamped to 0. The ends clamp to the grid
        // size so the cells index stays in range.
        if(startCol< 0) startCol= 0; if(startRow< 0) startRow= 0;
        if(endCol> mapData.columns) endCol= mapData.columns;
        if(endRow> mapData.rows) endRow= mapData.rows;
        
        for(row= startRow; row< endRow; row++)
      	  for(col= startCol; col< endCol; col++)
               spawnCell(col, row, Game.cameraX, Game.cameraY);
	}
}
