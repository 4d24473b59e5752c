package unnamed;

import static app.engine.Play.*;
import static org.junit.Assert.*;
import static unnamed.Steps.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

import app.engine.GameRunner;

/** The placeholder maps: 80x60 tiles of 16 px, border walls, east portal (column 78, rows 28-31) to area+1
 *  arriving at tile (3,30), west portal (column 1) to area-1 arriving at tile (76,30). */
@RunWith(GameRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WalkTest {
	static int tileX() {
		return GameCanvas.player.getX() / 16;
	}

	static int tileY() {
		return GameCanvas.player.getY() / 16;
	}

	/** Where the player is drawn on the screen: the camera keeps it in view. */
	static int screenX() {
		return Game.instance.mapLoader.currentMap.getScrollX() + GameCanvas.player.getRawX();
	}

	static void waitArea(final int n) throws Exception {
		assertTrue("area " + n, waitUntil(new Condition() {
			public boolean holds() {
				return area() == n;
			}
		}, 8000));
	}

	/** Sets the player down at a tile of an area the way the game changes area after an event
	 *  (StoryScene.update: inEvent -> wipe -> startScene(nextState), the player placed at its touch position). */
	static void enter(int n, int tx, int ty) throws Exception {
		GameCanvas.player.setTouchPosition(tx * 16, ty * 16);
		endEvent(n);
		waitUntil(new Condition() {
			public boolean holds() {
				return area() == -1;
			}
		}, 3000);
		waitArea(n);
	}

	@Test
	public void a_keysMoveThePlayerAndTheCameraFollows() throws Exception {
		startGame();
		PlayerTank p = GameCanvas.player;
		int x = p.getX(), y = p.getY(), scroll = Game.instance.mapLoader.currentMap.getScrollX();
		hold(RIGHT, 1500);
		assertTrue(p.getX() > x + 60);
		assertEquals(y, p.getY());
		// the camera has scrolled after the player and keeps it on the screen
		assertTrue(Game.instance.mapLoader.currentMap.getScrollX() < scroll);
		assertTrue(screenX() > 0 && screenX() < 240);
		x = p.getX();
		hold(DOWN, 600);
		assertTrue(p.getY() > y);
		assertEquals(x, p.getX());
		y = p.getY();
		hold(UP, 600);
		assertTrue(p.getY() < y);
		y = p.getY();
		hold(LEFT, 600);
		assertTrue(p.getX() < x);
		assertEquals(y, p.getY());
	}

	@Test
	public void b_theBorderWallsStopThePlayer() throws Exception {
		enter(0, 4, 4);
		hold(LEFT, 1200);
		assertEquals(1, tileX());
		hold(UP, 1500);
		assertEquals(1, tileY());
		assertEquals(0, area());
	}

	@Test
	public void c_aPortalTileTakesThePlayerToTheAreaItsRegionNames() throws Exception {
		enter(8, 3, 30);
		assertEquals(3, tileX());
		// west portal of area 8 -> area 7, arriving at tile (76,30) (another map file)
		hold(LEFT, 800);
		waitArea(7);
		assertEquals(76, tileX());
		assertEquals(30, tileY());
		assertTrue(screenX() > 0 && screenX() < 240);
		// east portal of area 7 -> area 8, arriving at tile (3,30)
		hold(RIGHT, 800);
		waitArea(8);
		assertEquals(3, tileX());
		assertEquals(30, tileY());
		assertTrue(screenX() > 0 && screenX() < 240);
	}

	@Test
	public void d_theDoorFromAreaZeroStaysShutWhileTheGameIsUnregistered() throws Exception {
		enter(0, 76, 30);
		hold(RIGHT, 800);
		Thread.sleep(1500);
		Object story = GameCanvas.getInstance().scene;
		assertEquals(0, area());
		assertTrue(flag(story, "processInput"));
		assertTrue(flag(game(), "inputPaused"));
		// "点播": the operator answers not paid, the page stays
		key(FIRE);
		Thread.sleep(500);
		assertEquals(0, area());
		assertTrue(flag(story, "processInput"));
		// "返回": back on the map, off the door tile
		key(SOFT_RIGHT);
		assertFalse(flag(story, "processInput"));
		assertFalse(flag(game(), "inputPaused"));
		assertEquals(272, GameCanvas.player.getX());
		assertEquals(208, GameCanvas.player.getY());
		Thread.sleep(500);
		assertEquals(0, area());
	}

	@Test
	public void e_theWorldMapOpensScrollsAndCloses() throws Exception {
		GameCanvas g = GameCanvas.getInstance();
		int x = GameCanvas.player.getX();
		key('0');
		assertEquals(6, g.state);
		int scroll = num(game(), "scrollX");
		key(RIGHT);
		assertEquals(scroll + 20, num(game(), "scrollX"));
		key(LEFT);
		assertEquals(scroll, num(game(), "scrollX"));
		assertEquals(x, GameCanvas.player.getX());
		key(SOFT_RIGHT);
		assertEquals(0, g.state);
		// it stays shut while the game forbids it
		Game.instance.mapDisabled = true;
		key('0');
		Game.instance.mapDisabled = false;
		assertEquals(0, g.state);
	}
}
