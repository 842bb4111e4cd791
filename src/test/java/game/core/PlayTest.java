/*
 * Plays one started game through walking, jumping, firing, items and enemies. The tests run in
 * name order and each relies on what the last one left: the pools, the health and the player's
 * place. c ends the level and starts it again, so d begins at full health.
 */
package game.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * mittSpel's rules in play, driven by the host's keys; items and enemies are put on the player
 * through the entity list, as the map would.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		Host.startGame();
	}
	
	static Player player()
	{
		return Game.entities.player;
	}
	
	static void walkAndStop(int key, int sign) throws InterruptedException
	{
		// Walks until the speed has the key's sign, then waits for the halving to bring it back to
		// 0.
		Host.walk(key, () -> player().speedX*sign> 0);
		Host.waitFor("stop", () -> player().speedX== 0);
	}
	
	// An item (kind 6) or an enemy (kind 2) that stays where the player stands
	static void touch(int kind, int variant)
	{
		// Placed at the player's x and at y 240, the standing height in the 256 pixel high map.
		// Speed 0 keeps it there, so it touches at once.
		Game.entities.spawn((byte) kind, (byte) 0, (short) Host.x(player()), (short) 240, (byte) variant, (byte) 0, null);
	}
	
	@Test
	public void a_keysWalkJumpAndFire() throws Exception
	{
		walkAndStop(Host.LEFT, -1);
		// The number keys work like the arrows: '4' left, '6' right, '2' up, '5' fire.
		walkAndStop('4', -1);
		assertEquals(3, player().animation);
		walkAndStop(Host.RIGHT, 1);
		walkAndStop('6', 1);
		assertEquals(2, player().animation);
		for(int key : new int[] {Host.UP, '2'})
		{
			Host.hold(key);
			Host.waitFor("jump", () -> player().grounded== 0);
			Host.release(key);
			Host.waitFor("landing", () -> player().grounded== 1);
		}
		Host.press(Host.FIRE);
		Host.press('5');
		// Two shots plus the player in slot 0.
		assertEquals(3, Host.active(Game.entities.objects));
	}
	
	@Test
	public void b_shotsFlyAheadAndStopEnemies() throws Exception
	{
		Player shot= Game.entities.objects[1];
		assertEquals(1, shot.kind);
		assertSame(player(), shot.owner);
		// 64 in 1/16 pixel is 4 pixels a tick to the right.
		assertEquals(64, shot.speedX);
		assertEquals(0, shot.speedY);
		// The shots are dropped once they are 32 pixels past the view.
		Host.waitFor("shots leave the view", () -> Host.active(Game.entities.objects)== 1);
		// A full pool takes no more, and slot 0 stays the player's
		for(int i= 0; i< 20; i++)
			Game.entities.spawn((byte) 1, (byte) 0, (short) 40, (short) 180, (byte) 0, (byte) 0, player());
		// 16 is Game.objectCount: slots 1 to 15 fill, and the other spawns find no free slot.
		assertEquals(16, Host.active(Game.entities.objects));
		assertEquals(0, Game.entities.objects[0].kind);
		Game.midlet.deactivateByKind(1);
		assertEquals(1, Host.active(Game.entities.objects));
		
		// Variant 96 is three quarters of a turn: sin gives -1 and cos gives 0, so speed 16
		// becomes speedX -16 and speedY 0. This enemy walks at the player from 48 pixels to the
		// right.
		Game.entities.spawn((byte) 2, (byte) 0, (short) (Host.x(player())+48), (short) 240, (byte) 96, (byte) 16, null);
		assertEquals(-16, Game.entities.objects[1].speedX);
		Host.press(Host.FIRE);
		Host.waitFor("hit", () -> Host.active(Game.entities.objects)== 1);
		// The shot destroyed the enemy before it reached the player, so health stays at the full
		// 8.
		assertEquals(8, player().health);
	}
	
	@Test
	public void c_itemsHealPowerAndThreeKeysEndWell() throws Exception
	{
		player().health= 3;
		touch(6, 1);
		// A health item adds 4, from 3 to 7.
		Host.waitFor("health", () -> player().health== 7);
		touch(6, 1);
		Host.waitFor("health up to 8", () -> Host.active(Game.entities.items)== 1);
		// The second one stops at the maximum of 8.
		assertEquals(8, player().health);
		touch(6, 2);
		Host.waitFor("power", () -> Host.active(Game.entities.items)== 1);
		Host.press(Host.FIRE);
		// After the power item a single fire leaves two shots and the player active.
		assertEquals(3, Host.active(Game.entities.objects));
		
		// Each key opens the next group of the map and clears the items on screen
		touch(6, 0);
		Host.waitFor("group 1, its key alone", () -> Game.activeFlags[1] && Host.active(Game.entities.items)== 1 &&
		                                              Host.x(Game.entities.items[0])== 100);
		touch(6, 0);
		Host.waitFor("group 2", () -> Game.activeFlags[2]);
		touch(6, 0);
		Host.waitFor("level end", () -> Game.timer> 0);
		// More than 60 ticks, three seconds at 20 a second, before the level ends.
		assertTrue(Game.timer> 60);
		Host.waitFor("well done", () -> Menu.activeMenu== 10);
		Host.press(Host.FIRE);
		Host.startAgain();
	}
	
	@Test
	public void d_enemiesHurtUntilGameOver() throws Exception
	{
		touch(2, 0);
		Host.waitFor("hit", () -> player().health== 7);
		// The hit pushes the player to the left.
		assertTrue(player().speedX< 0);
		player().health= 1;
		touch(2, 0);
		Host.waitFor("dying", () -> player().dying== 1);
		assertTrue(Game.timer> 60);
		Host.waitFor("game over", () -> Menu.activeMenu== 9);
		// The end screen stays, with the play still, until fire
		Thread.sleep(300);
		assertEquals(9, Menu.activeMenu);
		// The timer stays at 0 while the end screen waits for fire.
		assertEquals(0, Game.timer);
		Host.press(Host.FIRE);
		assertEquals(0, Game.canvas.state);
	}
}
