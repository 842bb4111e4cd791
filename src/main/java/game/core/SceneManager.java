/*
 * Runs one tick of play and draws the floor. prepare switches on groups of map entries through the
 * MIDlet's isEnabled, then has the tile map spawn what is in view. update moves the player from
 * the keys under gravity, holds it inside the map width and on the floor, then moves the other
 * entities and drops those far off screen. Next it settles the touches: items taken, enemy hits,
 * player shots against other objects, and last a death check. Every step reads and writes the
 * shared pools in Game.entities.
 */
package game.core;

import javax.microedition.lcdui.Graphics;

/**
 * One tick of play: the player's controls and fall, the other entities' moves, and the touches
 * between them, each handed to the MIDlet's hooks.
 */
class SceneManager
{
	// Speeds in 1/16 pixel a tick
	static final int WALK_SPEED= 32;
	static final int JUMP_SPEED= 64;
	
	View view= new View();
	
	public void prepare()
	{
		// A group of map entries, once enabled, stays enabled until the next level load
		for(int kind= 1; kind< 16; kind++)
			if(!Game.activeFlags[kind])
				Game.activeFlags[kind]= Game.midlet.isEnabled(kind);
		Game.tileMap.spawnVisible();
	}
	
	public void update()
	{
		Player player= Game.entities.player;
		Player[] objects= Game.entities.objects;
		Player[] items= Game.entities.items;
		MapData map= Game.tileMap.mapData;
		
		// A dying player gets no control, no hook calls and no fall; it stays where it is.
		if(player.dying== 0)
		{
			Game.midlet.onPlayerTick(player);
			// 0 left, 1 right, 2 up, 3 none
			int direction= Game.keyLeft ? 0 : Game.keyRight ? 1 : Game.keyUp ? 2 : 3;
			// Left wins over right, and right over up. With up or no key the speed halves each
			// tick, 32, 16, 8, 4, 2, 1, 0, because byte division truncates toward zero.
			if(direction< 2)
				player.speedX= (byte) (direction== 0 ? -WALK_SPEED : WALK_SPEED);
			else
				player.speedX/= 2;
			// upPressed is a new press this update, so holding up jumps once; the jump only starts
			// from the ground.
			if(Game.upPressed && player.grounded!= 0)
				player.speedY= -JUMP_SPEED;
			// Called after the speeds are set and before they are applied, so the hook can still
			// change this tick's move.
			Game.midlet.onMove(player, direction);
			if(Game.firePressed)
				Game.midlet.onFire(player);
			
			// Capped at 127 so the sum cannot wrap the byte: 125 plus a gravity of 5 stays 127
			// instead of turning negative.
			player.speedY= (byte) Math.min(player.speedY+Game.gravity, 127);
			// Clamped in 1/16 pixels between 0 and the map width less one unit. With 5 columns and
			// unitSize 8 the limit is (640-8)<<4 = 10112.
			player.position[0]= Math.max(0, Math.min(player.position[0]+player.speedX, (map.columns*128-Game.unitSize)<< 4));
			player.position[1]+= player.speedY;
			// Same spot as loadLevel's start. A 2-row map with unitSize 8 gives 256-8-8 = 240
			// pixels.
			int floor= (map.rows*128-8-Game.unitSize)<< 4;
			player.grounded= 0;
			if(player.position[1]>= floor)
			{
				player.position[1]= floor;
				player.grounded= 1;
				player.speedY= 0;
			}
		}
		
		for(int i= 0; i< items.length; i++)
			if(items[i].active!= 0)
				Game.midlet.onEntityTick(items[i]);
		// Starts at 1 because slot 0 is the player, who was moved above.
		for(int i= 1; i< objects.length; i++)
		{
			Player object= objects[i];
			if(object.active!= 0)
			{
				Game.midlet.onEntityTick(object);
				object.position[0]+= object.speedX;
				object.position[1]+= object.speedY;
				int x= (object.position[0]>> 4)-Game.cameraX;
				int y= (object.position[1]>> 4)-Game.cameraY;
				// Off when more than 32 pixels past any screen edge. The left and top limits also
				// subtract unitSize because the position is the top-left corner.
				if(x< -32-Game.unitSize || x> Game.screenWidth+32 || y< -32-Game.unitSize || y> Game.screenHeight+32)
					object.active= 0;
			}
		}
		
		for(int i= 0; i< items.length; i++)
		{
			if(items[i].active!= 0 && player.dying== 0 && touches(player, items[i]))
			{
				Game.midlet.onInteract(player, items[i]);
				items[i].active= 0;
			}
		}
		for(int i= 1; i< objects.length; i++)
		{
			Player object= objects[i];
			// The player's own shots neither hurt the player nor get tested as targets.
			if(object.active== 0 || object.owner== player)
				continue;
			if(player.dying== 0 && touches(player, object))
			{
				// One health per hit, taken before onCollide, so the hook sees the lowered value.
				player.health--;
				Game.midlet.onCollide(player, object);
				object.active= 0;
				Game.midlet.onDestroy(object);
			}
			// Stops once the target is gone, so each target uses up at most one shot.
			for(int j= 1; j< objects.length && object.active!= 0; j++)
			{
				if(objects[j].active!= 0 && objects[j].owner== player && touches(objects[j], object))
				{
					objects[j].active= 0;
					object.active= 0;
					Game.midlet.onDestroy(object);
				}
			}
		}
		// Checked after all touches. Setting dying keeps onDeath to a single call.
		if(player.health<= 0 && player.dying== 0)
		{
			player.dying= 1;
			Game.midlet.onDeath(player);
		}
	}
	
	/**
	 * Two unitSize squares overlap. With unitSize 8, x 10 and 17 touch (7 < 8), while 10 and 18 do
	 * not.
	 */
	static boolean touches(Player a, Player b)
	{
		return Math.abs((a.position[0]>> 4)-(b.position[0]>> 4))< Game.unitSize &&
		       Math.abs((a.position[1]>> 4)-(b.position[1]>> 4))< Game.unitSize;
	}
	
	public void draw(Graphics g)
	{
		// The floor, an 8 pixel band at the bottom of the map
		MapData map= Game.tileMap.mapData;
		g.setColor(0x306020);
		g.fillRect(-Game.cameraX, map.rows*128-8-Game.cameraY, map.columns*128, 8);
	}
}
