package game.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Name order makes a, b, c run in turn on the one game started in start.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		Host.startGame();
	}
	
	@Test
	public void a_startLoadsLevelZeroAndDrawsIt() throws Exception
	{
		Player player= Game.entities.player;
		assertEquals(0, Game.level);
		assertEquals(16, Host.x(player));
		// Standing on the floor, the 8 pixel band at the bottom of the 256 pixel high map
		assertEquals(240, player.position[1]>> 4);
		assertEquals(Game.maxHealth, player.health);
		// Backdrop, floor, player and mittSpel's health bar, in the middle of the display
		Host.waitFor("play drawn", () -> Host.pixel(64, 20)== 0x5080C0 && Host.pixel(64, 124)== 0x306020 &&
		                                 Host.pixel(18, 114)== 0xFFFFFF && Host.pixel(3, 3)== 0xC80000 &&
		                                 Host.pixel(-1, -1)== 0);
	}
	
	@Test
	public void b_entriesSpawnOnceAndGroupByGroup() throws Exception
	{
		Player[] items= Game.entities.items;
		// The key at x 100 is in view, but its group 1 opens only once the first key is taken
		assertEquals(1, Host.active(items));
		assertEquals(60, Host.x(items[0]));
		// Walks right until the key at 60 is taken.
		Host.walk(Host.RIGHT, () -> Game.activeFlags[1]);
		assertFalse(Game.activeFlags[2]);
		Host.waitFor("second key", () -> Host.active(items)== 1 && Host.x(items[0])== 100);
		Host.walk(Host.RIGHT, () -> Host.x(Game.entities.player)> 110);
		Host.waitFor("health item", () -> Host.active(items)== 1 && Host.x(items[0])== 200);
		// Spawned with the entry's variant as its type and its frame as its animation
		assertEquals(1, items[0].type);
		assertEquals(3, items[0].animation);
		// Only the player is left among the objects.
		assertEquals(1, Host.active(Game.entities.objects));
	}
	
	@Test
	public void c_cameraFollowsThePlayerAndTellsItsCell() throws Exception
	{
		Player player= Game.entities.player;
		Host.waitFor("standing", () -> player.speedX== 0);
		// unitSize/2 - halfWidth is 4-64; the player is clear of the map edges.
		assertEquals(Host.x(player)+4-64, Game.cameraX);
		// Clamped to rows*128 - screenHeight: 256-128.
		assertEquals(128, Game.cameraY);
		// mittSpel's onEnterCell sets the level's end when the camera enters cell (4, 1)
		Host.walk(Host.RIGHT, () -> Game.timer>= 0);
		assertEquals(4, Game.cameraX>> 7);
	}
}
