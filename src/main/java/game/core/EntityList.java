package game.core;

/**
 * The entities of the running level: objects (the player in slot 0, enemies and shots) and items.
 */
class EntityList
{
	/**
	 * Slot 0 is always the player; spawn never fills it.
	 */
	Player[] objects;
	Player[] items;
	Player player;
	
	// Kinds from 6 up are items. Objects also get a speed from variant, read as an angle in 128ths
	// of a turn (0 up, 32 right), and speed.
	public void spawn(byte kind, byte frame, short x, short y, byte variant, byte speed, Player owner)
	{
		// Items fill from slot 0 and objects from slot 1. When every slot is taken, nothing is
		// spawned.
		Player[] pool= kind>= 6 ? items : objects;
		for(int i= kind>= 6 ? 0 : 1; i< pool.length; i++)
		{
			Player entity= pool[i];
			if(entity.active== 0)
			{
				entity.kind= kind;
				entity.type= variant;
				entity.animation= frame;
				// Pixels become 1/16 pixel here: x 60 is stored as 960.
				entity.position[0]= x<< 4;
				entity.position[1]= y<< 4;
				entity.owner= owner;
				entity.speedX= 0;
				entity.speedY= 0;
				if(pool== objects)
				{
					// Variant 96 is three quarters of a turn, so speed 16 gives speedX -16 (left)
					// and speedY 0.
					double angle= variant*Math.PI/64;
					entity.speedX= (byte) (Math.sin(angle)*speed);
					entity.speedY= (byte) (-Math.cos(angle)*speed);
				}
				// The slot is marked active before onSpawn, so the hook already sees a live
				// entity.
				entity.active= 1;
				Game.midlet.onSpawn(entity);
				return;
			}
		}
	}
	
	public void loadLevel()
	{
		Game.level= Game.menuChoice;
		if(Game.tileMap== null)
			new TileMap();
		Game.tileMap.loadTiles();
		
		// Both pools are rebuilt on each load, so nothing from the last level carries over.
		objects= new Player[Game.objectCount];
		items= new Player[Game.itemCount];
		for(int i= 0; i< objects.length; i++)
			objects[i]= new Player();
		for(int i= 0; i< items.length; i++)
			items[i]= new Player();
		
		// The player stands on the floor, the 8 pixel band at the bottom of the map
		player= objects[0];
		player.active= 1;
		player.health= Game.maxHealth;
		player.position[0]= 16<< 4;
		// A 256 pixel high map with unitSize 8 gives 240, the top of the floor.
		player.position[1]= (Game.tileMap.mapData.rows*128-8-Game.unitSize)<< 4;
		
		for(int i= 0; i< 16; i++)
			Game.activeFlags[i]= false;
		Game.cameraX= 0;
		Game.cameraY= 0;
		// Col -1 matches no cell, so the first View.update always calls onEnterCell.
		Game.canvas.sceneManager.view.col= -1;
	}
	
	public void unloadLevel()
	{
		Game.tileMap.unload();
	}
}
