package game.core;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The menus: 0 main, 1 press any key, 2 options, 3 info, 4 in play, 5 settings, 9 game over and
 * 10 well done. One cursor serves them all.
 */
class Menu
{
	/**
	 * -1 means no menu is open.
	 */
	static int activeMenu= -1;
	static Font font= Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * Shared by all menus; open and a choice both set it back to 0.
	 */
	static int cursor;
	// Menu 3 shows GameMidlet.credits
	static String[][] labels= {{"Start", "Options", "Info", "Quit"}, {"Press any key"}, {"Settings", "Back"}, null,
	                           {"Continue", "Main menu"}, {"Level 0", "Level 1", "Back"}, null, null, null,
	                           {"Game over"}, {"Well done"}};
	
	static String[] rows(int menu)
	{
		return menu== 3 ? Game.midlet.credits : labels[menu];
	}
	
	public static void reset()
	{
		cursor= 0;
	}
	
	// -1 draws the open menu, if any
	public static void draw(Graphics g, int menu)
	{
		if(menu== -1)
			menu= activeMenu;
		if(menu== -1)
			return;
		String[] lines= rows(menu);
		int height= font.getHeight();
		// The rows are centred vertically: 4 rows 12 pixels high on a 128 high screen start at y
		// 40.
		int y= (Game.screenHeight-lines.length*height)>> 1;
		g.setFont(font);
		g.setColor(0);
		// A black band with 2 pixels spare above and below the rows.
		g.fillRect(0, y-2, Game.screenWidth, lines.length*height+4);
		for(int i= 0; i< lines.length; i++)
		{
			g.setColor(Game.mainColor);
			// Single-row menus and the credits show no highlight.
			if(i== cursor && lines.length> 1 && menu!= 3)
			{
				g.fillRect(0, y+i*height, Game.screenWidth, height);
				g.setColor(Game.accentColor);
			}
			// The setting level in force is marked
			g.drawString((menu== 5 && i== Game.settingLevel ? "* " : "")+lines[i].trim(), Game.screenWidth>> 1, y+i*height, Graphics.TOP|Graphics.HCENTER);
		}
	}
	
	// Up and down move the cursor; a new press of fire returns its row. -1 while nothing is chosen.
	public static int select(int menu)
	{
		if(Game.upPressed && cursor> 0)
			cursor--;
		// The cursor never goes past the last row of this menu.
		if(Game.downPressed && cursor< rows(menu).length-1)
			cursor++;
		if(Game.firePressed)
		{
			int row= cursor;
			// Reset on a choice, so the next menu opens on its first row.
			cursor= 0;
			return row;
		}
		return -1;
	}
	
	public void open(int menu)
	{
		activeMenu= menu;
		cursor= 0;
	}
	
	// Returns 1 while a menu stays open, else 0
	public int update(int menu)
	{
		if(menu== -1)
			menu= activeMenu;
		if(menu== -1)
			return 0;
		// select changes no menu on its own; only this method closes one.
		int row= select(menu);
		if(row!= -1)
		{
			// Any chosen row closes the menu; only "Main menu" in play has a further effect here.
			activeMenu= -1;
			// Main menu in play: the run loop goes back to the title on this tick
			if(menu== 4 && row== 1)
				Game.timer= 0;
		}
		return activeMenu== -1 ? 0 : 1;
	}
}
