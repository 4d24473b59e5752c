package unnamed;

import static app.engine.Play.*;
import static org.junit.Assert.*;
import static unnamed.Steps.*;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

import app.engine.GameRunner;
import app.engine.Scene;

/**
 * The title menu: no "continue" without a save; options, help and background open and go back; new game runs the
 * prologue into the first area; continue loads the save; exit ends the game loop. The methods run in name order on
 * one running game.
 */
@RunWith(GameRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleMenuTest {
	private static int menuIndex() throws Exception {
		return num(scene(), "menuIndex");
	}

	/** The area script (StoryScene, SmsGameScreen, ...) the game canvas runs now. */
	private static GameState script() throws Exception {
		return ((GameCanvas) scene()).scene;
	}

	/** Past "press any key" into the menu. */
	private static void openMenu() throws Exception {
		key(FIRE);
		assertEquals(Byte.valueOf((byte) 1), field(scene(), "state"));
	}

	@Test
	public void a_withNoSaveTheCursorSkipsContinue() throws Exception {
		toTitle();
		openMenu();
		assertEquals(1, menuIndex());
		key(LEFT);
		assertEquals(5, menuIndex());
		key(RIGHT);
		assertEquals(1, menuIndex());
	}

	@Test
	public void b_optionsHelpAndBackgroundOpenAndGoBackToTheTitle() throws Exception {
		Class<?>[] screens = { OptionsScreen.class, HelpScreen.class, BackgroundScreen.class };
		for (int i = 0; i < screens.length; i++) {
			for (int k = 0; k < 6 && menuIndex() != 2 + i; k++)
				key(RIGHT);
			key(FIRE);
			assertTrue(screens[i].getSimpleName(), waitFor(screens[i], 1000));
			key(SOFT_RIGHT);
			assertTrue(screens[i].getSimpleName(), waitFor(TitleScreen.class, 1000));
			openMenu();
		}
	}

	@Test
	public void b_theBackgroundPageAlternatesDarkAndLightStripes() throws Exception {
		Image page = Image.createImage(240, 320);
		BackgroundScreen.getInstance().draw(page.getGraphics());
		int[] rgb = new int[2];
		page.getRGB(rgb, 0, 1, 120, 83 + 11, 1, 1); // the first stripe
		page.getRGB(rgb, 1, 1, 120, 83 + 23 + 11, 1, 1); // the second
		assertEquals(0x171416, rgb[0] & 0xffffff);
		assertEquals(0x131011, rgb[1] & 0xffffff);
	}

	@Test
	public void c_newGameRunsThePrologueThenTheFirstArea() throws Exception {
		assertEquals(1, menuIndex());
		key(FIRE);
		assertTrue(waitFor(PrologueScreen.class, 3000));
		key(SOFT_RIGHT); // skip the scrolling text
		key(SOFT_RIGHT); // skip the chapter title
		assertTrue(waitFor(GameCanvas.class, 1000));
		// the intro in the safe zone hands out the start kit and moves on to area 0
		assertTrue(waitUntil(new Condition() {
			public boolean holds() throws Exception {
				return script() instanceof StoryScene && script().getState() == 0 && ((GameCanvas) scene()).state == 0;
			}
		}, 5000));
		Vector sprites = (Vector) field(Game.instance.mapLoader.currentMap, "sprites");
		assertTrue(sprites.contains(GameCanvas.player));
		assertEquals(0, GameCanvas.player.getEventId());
		assertEquals(13, bag(0).count);
	}

	@Test
	public void d_continueAfterARestartLoadsTheSave() throws Exception {
		for (int i = 0; i < 30 && messageShown(); i++)
			key(FIRE); // through the opening cutscene
		int event = GameCanvas.player.getEventId();
		GameCanvas.player.setScore(4321);
		bag(0).count = 7;
		assertTrue(Game.instance.save()); // the save itself is the storage keeper's job
		GameCanvas.player.setScore(0);
		GameCanvas.player.setEventId(event + 5);
		bag(0).count = 99;
		// a restarted game learns of the save from the start-up loading step that reads the "SAVE" record
		Game.instance.settings.saveExists = false;
		app.engine.GameCanvas.app.loadStep(2);
		assertTrue(Game.instance.settings.saveExists);
		key(SOFT_LEFT); // in-game menu
		key(UP); // "回主菜单"
		key(FIRE);
		assertTrue(waitFor(TitleScreen.class, 1000));
		GameCanvas.release(); // and it has no game running
		openMenu();
		assertEquals(0, menuIndex());
		key(RIGHT);
		key(LEFT);
		assertEquals(0, menuIndex());
		key(FIRE);
		assertTrue(waitFor(GameCanvas.class, 3000));
		Thread.sleep(1500);
		// back in the safe zone with the saved player and bag (no second start kit, no replayed intro)
		assertTrue(script() instanceof SmsGameScreen);
		assertEquals(25, script().getState());
		assertEquals(4321, GameCanvas.player.getScore());
		assertEquals(event, GameCanvas.player.getEventId());
		assertEquals(7, bag(0).count);
	}

	@Test
	public void d_tappedContinueAlsoDropsTheLeftGamesQuest() throws Exception {
		Game.instance.quest = new CleanupTask(); // on offer in the game being left
		key(SOFT_LEFT);
		key(UP); // "回主菜单"
		key(FIRE);
		assertTrue(waitFor(TitleScreen.class, 1000));
		touch(120, 160); // press any key
		assertEquals(0, menuIndex());
		touch(120, 272); // the entry shown: continue
		assertTrue(waitFor(GameCanvas.class, 3000));
		assertNull(Game.instance.quest);
	}

	@Test
	public void e_exitEndsTheGameLoop() throws Exception {
		key(SOFT_LEFT);
		key(UP);
		key(FIRE);
		assertTrue(waitFor(TitleScreen.class, 1000));
		openMenu();
		key(LEFT);
		assertEquals(5, menuIndex());
		key(FIRE);
		assertEquals(Boolean.TRUE, field(app.engine.GameCanvas.app, "quitting"));
		int frame = Scene.frameCount;
		Thread.sleep(500);
		assertEquals(frame, Scene.frameCount);
	}
}
