import game.core.GameMidlet;
import game.core.Player;

import javax.microedition.lcdui.Graphics;

/**
 * Game rules for this level, run through the GameMidlet callbacks; the four counters persist
 * between callbacks and are reset in getInitialState.
 */
public class mittSpel extends GameMidlet
{
  int facing= 0;
  int ticksSinceShot= 0;
  int keysTaken= 0;
  int pow= 0;
  
  public int getInitialState()
  {
	 // Every counter and held key is cleared here so a restart does not inherit keys, power or
	 // facing from the last run.
	 clearKeys();
	 facing= 0;
	 ticksSinceShot= 0;
	 keysTaken= 0;
	 pow= 0;
	 
	 // The start state depends on the menu choice
	 if(getMenuChoice()== -1)
	     return 0;
	 if(getMenuChoice()== 0)
	     return -1;
	 
     // Only a menu choice of -1 gives state 0; every other choice, 0 included, gives -1.
     return -1;
  }

  // Draws the health bar
  public void drawScene(Graphics g, Player dude)
  {
	 g.setColor(0);
	 // Black frame 10x7 at (1,1); the red fill inside is 5 high and health pixels wide, so health
	 // 8 fills it exactly.
	 g.fillRect(1, 1, 10, 7);
	 g.setColor(0xC80000);
	 g.fillRect(2, 2, dude.health, 5);
  }

  public void onDestroy(Player me)
  {
  }

  public void onCollide(Player me, Player other)
  {
	 // Knock back to the left and down: the vertical speed is the other's plus 64, cast to byte;
	 // each hit also costs one power level, never below 0.
	 me.speedX= -32;
 	 me.speedY= (byte)(other.speedY+64);
	 pow--;
	 if(pow < 0)
		 pow= 0;
  }

  public void onDeath(Player dude)
  {
	 setTimer(75);
  }
  
  public void onExit()
  {
	  // Menu choice -1 goes to screen 10, any other choice to screen 9.
	  if(getMenuChoice() != -1)
		  changeScreen(9);
	  else
		  changeScreen(10);
  }
  
  public void onEnterCell(int col, int row)
  {
	  if(col == 4 && row == 1)
	  {
		  setTimer(25);
	  }
  }
  
  public void onEnter()
  {
	  setTimer(75);
  }

  public boolean isEnabled(int kind)
  {
	  // The held key 2 is consumed here, so a single press enables only once.
	  if(isKeyDown(2))
	  {
		  releaseKey(2);
		  deactivateItems();
		  return true;
	  }
	  
	  return false;
  }

  // Handles picking up items of kind 6
  public void onInteract(Player dude, Player item)
  {
	  if(item.kind == 6)
	  {
		  if(item.type == 0)
		  {
			  // Pressing key 2 makes the next isEnabled call return true.
			  pressKey(2);
			  keysTaken++;
			  if(keysTaken == 3)
			  {
				  requestNextState();
			  }
		  }
		  else if(item.type == 1)
		  {
			  // Health is capped at 8, the width of the health bar's inner area.
			  dude.health += 4;
			  if(dude.health> 8)
				  dude.health= 8;
		  }
		  else if(item.type == 2)
		  {
			  pow++;
		  }
	  }
  }

  public void onPlayerTick(Player surge)
  {
	  // ticksSinceShot counts ticks since the last onFire, which resets it; the air pose is set
	  // only from the third call on.
	  ticksSinceShot++;
	  
	  if(ticksSinceShot > 2)
	  {
		  if(surge.grounded== 0 && surge.dying== 0)
		  {
			 // facing 0 selects pose 4 and facing 1 pose 5; the animation check avoids restarting a
			 // pose already playing.
			 if(facing== 0 && surge.animation != 4)
			 {
				 surge.setAnimation((byte) 4);
			 }
			 else if(facing== 1 && surge.animation != 5)
			 {
				 surge.setAnimation((byte) 5);
			 }
		  }
	  }
  }

  public void onMove(Player dude, int direction)
  {
	  // Remember the facing direction
	  if(direction== 1)
	  {
		  // Direction 1 stores facing 0 and direction 0 stores facing 1; directions 2 and 3 keep the
		  // previous facing.
		  facing= 0;
	  }
	  if(direction== 0)
	  {
		  facing= 1;
	  }
	  
	  // Fall animations
	  if(dude.grounded== 0 && dude.dying== 0)
	  {
		 if(direction== 1)
		 {
			if(dude.animation != 0)
				dude.setAnimation((byte) 0);
		 }
		 else if(direction== 0)
		 {
			if(dude.animation != 1)
				dude.setAnimation((byte) 1);
		 }
	  }
	  // Run animations
	  else
	  {
		 if(direction== 1)
		 {
			if(dude.animation != 2)
				dude.setAnimation((byte) 2);
		 }
		 else if(direction== 0)
		 {
			 if(dude.animation != 3)
				dude.setAnimation((byte) 3);
		 }
		 
	     // Idle animations
		 if(direction== 2 || direction== 3)
		 {
			 // Directions 2 and 3 map poses 0 and 4 to 2 and poses 1 and 5 to 3, keeping the
			 // facing.
			 if(dude.animation== 0 || dude.animation== 4)
			 	dude.setAnimation((byte) 2);
			 else if(dude.animation== 1 || dude.animation== 5)
			    dude.setAnimation((byte) 3);
		 }
	  }
  }

  // Spawns one to three shots depending on pow
  public void onFire(Player surge)
  {
	  ticksSinceShot= 0;
	  
	  // Positions are shifted right by 4 to get pixels; with facing 0 shots start 6 pixels right of
	  // the player, otherwise 6 pixels left.
	  if(facing== 0)
	  {
		  if(pow== 0)
		    spawnObject(1, 2, (surge.position[0]>> 4)+6, (surge.position[1]>> 4)-1, 32, 64);
		  else if(pow== 1)
		  {
			  // Power 1 fans two shots around the base angle (34 and 30 around 32, or 94 and 98
			  // around 96); power above 1 adds the centre shot.
			  spawnObject(1, 2, (surge.position[0]>> 4)+6, (surge.position[1]>> 4)-1, 34, 64);
			  spawnObject(1, 2, (surge.position[0]>> 4)+6, (surge.position[1]>> 4)-1, 30, 64);
		  }
		  else if(pow> 1)
		  {
			  spawnObject(1, 2, (surge.position[0]>> 4)+6, (surge.position[1]>> 4)-1, 34, 64);
			  spawnObject(1, 2, (surge.position[0]>> 4)+6, (surge.position[1]>> 4)-1, 30, 64);
			  spawnObject(1, 2, (surge.position[0]>> 4)+6, (surge.position[1]>> 4)-1, 32, 64);
		  }
	  }
	  else
	  {
		  if(pow== 0)
		    spawnObject(1, 2, (surge.position[0]>> 4)-6, (surge.position[1]>> 4)-1, 96, 64);
		  else if(pow== 1)
		  {
			  spawnObject(1, 2, (surge.position[0]>> 4)-6, (surge.position[1]>> 4)-1, 94, 64);
			  spawnObject(1, 2, (surge.position[0]>> 4)-6, (surge.position[1]>> 4)-1, 98, 64);
		  }
		  else if(pow> 1)
		  {
			  spawnObject(1, 2, (surge.position[0]>> 4)-6, (surge.position[1]>> 4)-1, 94, 64);
			  spawnObject(1, 2, (surge.position[0]>> 4)-6, (surge.position[1]>> 4)-1, 98, 64);
			  spawnObject(1, 2, (surge.position[0]>> 4)-6, (surge.position[1]>> 4)-1, 96, 64);
		  }
	  }
  }

  public void drawEntity(Player dude, Graphics g)
  {
  }
}
