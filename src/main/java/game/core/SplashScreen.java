/*
 * Runs the start-up screens as a state machine held in state, which update advances once per frame
 * and draw renders from. It begins on the splash (state 6) for frameRate*3 updates. If the splash
 * image fails to load, it starts at menu 5 over the plain background (state 1) instead. The choice
 * there sets Game.settingLevel, then the title waits for a key (state 4) before the main menu
 * (state 0), which leads to states 2, 3 and 5 and back. update returns true only when main menu
 * choice 0 is taken, after dropping the title image.
 */
package game.core;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen
{
    Image titleImage;
    Image splashImage;
    int lastInput;
    /**
     * Counts updates: up to frameRate*3 in state 6, then cycles from 0 to 49 in state 4 to blink
     * the prompt.
     */
    int timer= 0;
    int state= 6;
    
    public SplashScreen()
	{
		try{titleImage= Image.createImage("/pres/title.png");}
		catch(Exception e){titleImage= null;}
		// Without a splash image the timed splash is skipped, and state 1 shows menu 5 at once.
		try{splashImage= Image.createImage("/pres/splash.png");}
		catch(Exception e){splashImage= null; state= 1;}
	}
	
	/**
	 * update sets titleImage to null when the game starts, so it is loaded again here along with
	 * returning to the title prompt.
	 */
	public void reloadTitle()
	{
		Menu.reset();
		state= 4;
		try{titleImage= Image.createImage("/pres/title.png");}
		catch(Exception e){titleImage= null;}
	}
	
	public void draw(Graphics g)
	{
		// States 6 and 1 show the splash, or a text line if it is missing; every other state shows
		// the title on black.
		if(state== 6 || state== 1)
		{
			g.setColor(Game.mainColor);
			g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
			if(splashImage!= null)
			    {g.drawImage(splashImage, Game.screenWidth>>1, Game.screenHeight>>1, Graphics.HCENTER|Graphics.VCENTER);}
			else
			    {g.setColor(Game.accentColor);
			     g.drawString("Pinecone Studio", Game.screenWidth>>1, 2, Graphics.HCENTER|Graphics.TOP);}
		}
		else
		{
			g.setColor(0);
			g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
			
			if(titleImage!= null) {g.drawImage(titleImage, 0, 0, Graphics.LEFT|Graphics.TOP);}
			else {g.setColor(Game.mainColor); g.drawString("Galena", Game.screenWidth>>1, 2, Graphics.HCENTER|Graphics.TOP);}
		}
		
		// Each menu state draws the menu of the same number. State 1 reaches the later state 5
		// test and draws menu 5, the same menu update reads in that state. In state 4, menu 1
		// shows only while timer is 26 to 49, so it blinks on a 50-update cycle.
		if(state== 0)
    	{Menu.draw(g,0);}
		else if(state== 2)
    	{Menu.draw(g,2);}
		else if(state== 5)
    	{Menu.draw(g,5);}
		else if(state== 3)
    	{Menu.draw(g,3);}
    	else if(state== 5 || state== 1)
    	{Menu.draw(g,5);}
    	else if(state== 4 && timer> 25)
    	{Menu.draw(g,1);}
	}
	
	// Returns true once the game should start
	public boolean update()
	{
    	if(state== 0)
        {
           // Menu.select gives -1 on frames without a choice, so nothing changes then.
           if((lastInput= Menu.select(0))!= -1)
           {
              if(lastInput== 0)
              {
            	  // The title is dropped and gc requested before the game loads; reloadTitle loads
            	  // it back.
            	  titleImage= null;
            	  System.gc();
            	  return true;
              }
        	  if(lastInput== 1)
            	  state= 2;
              if(lastInput== 2)
            	  state= 3;
              if(lastInput== 3)
            	  Game.exitRequested= true;
           }
        }
    	else if(state== 2)
        {
           if((lastInput= Menu.select(2))!= -1)
           {
              if(lastInput== 0)
            	  state= 5;
              if(lastInput== 1)
            	  state= 0;
           }
        }
    	else if(state== 5)
        {
    		if((lastInput= Menu.select(5))!= -1)
            {
               if(lastInput== 0)
            	   Game.settingLevel= 0;
               if(lastInput== 1)
            	   Game.settingLevel= 1;
               // Choice 2 leaves the level setting and the saved settings as they were.
               if(lastInput!= 2)
            	   Game.settings.save();
               
               state= 0;
            }
        }
    	else if(state== 3)
        {
    		if((lastInput= Menu.select(3))!= -1)
            {
               state= 0;
            }
        }
    	else if(state== 6)
	    {
	        timer++;
	        // Timer starts at 0 and rises by one, so the equality is met exactly once; at 20
	        // frames per second that is 60 updates, three seconds.
	        if(timer== Game.frameRate*3)
	        {
	     	   state= 1;
	        }
	    }
	    else if(state== 1)
	    {
	    	if((lastInput= Menu.select(5))!= -1)
	        {
	           if(lastInput== 0)
	        	   Game.settingLevel= 0;
	           if(lastInput== 1)
	        	   Game.settingLevel= 1;
	           if(lastInput!= 2)
	        	   Game.settings.save();
	           
	           // The splash is freed once passed. timer keeps its count into state 4, where a
	           // value of 50 or more wraps to 0 on the first update.
	           splashImage= null;
               state= 4;
	        }
	    }
	    else if(state== 4)
	    {
	    	// Any key press leaves the title prompt for the main menu.
	    	if(Game.keyPressed)
	    		state= 0;
	    	
	    	timer++;
	    	if(timer>= 50)
	    		timer= 0;
	    }
	    
	    return false;
	}
}
