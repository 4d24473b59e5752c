package unnamed;

import static app.engine.Play.*;
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

import app.engine.GameRunner;

@RunWith(GameRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StoryTest {
	/** A private field of the game, read or set the way a save editor would. */
	static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	static Object canvasField(String name) throws Exception {
		return field(GameCanvas.class, name).get(GameCanvas.getInstance());
	}

	static boolean messageShown() throws Exception {
		return ((Boolean) canvasField("messageShown")).booleanValue();
	}

	static String page() throws Exception {
		return canvasField("messageTitle") + java.util.Arrays.toString((String[]) canvasField("messageLines"));
	}

	/** The area the player stands in, once the canvas has finished loading it; -1 while loading. */
	static int area() {
		GameCanvas g = GameCanvas.getInstance();
		return g.state == 0 && g.scene instanceof StoryScene ? g.scene.getState() : -1;
	}

	/** Title: any key, New Game (the entry shown first when there is no save), then skip the prologue. */
	static void newGame() throws Exception {
		assertTrue(waitUntil(new Condition() {
			public boolean holds() {
				return Game.instance.bloodImage != null;
			}
		}, 10000));
		for (int i = 0; i < 20 && !(scene() instanceof TitleScreen); i++)
			key(SOFT_LEFT);
		assertTrue(scene() instanceof TitleScreen);
		key(FIRE);
		key(FIRE);
		assertTrue(waitFor(PrologueScreen.class, 5000));
		key(SOFT_RIGHT);
		key(SOFT_RIGHT);
		assertTrue(waitFor(GameCanvas.class, 5000));
		assertTrue(waitUntil(new Condition() {
			public boolean holds() throws Exception {
				return area() == 0 && messageShown();
			}
		}, 8000));
	}

	/** Pages through the dialogue on screen with the fire key until it closes. */
	static int readDialogue() throws Exception {
		int pages = 0;
		for (; messageShown() && pages < 20; pages++)
			key(FIRE);
		return pages;
	}

	@Test
	public void a_newGameOpensAreaZeroWithItsDialogueWhosePagesAdvanceOnFire() throws Exception {
		newGame();
		PlayerTank p = GameCanvas.player;
		assertEquals(0, p.getEventId());
		assertEquals("克里斯:", canvasField("messageTitle"));
		// while the dialogue is up the movement keys do nothing
		int x = p.getX();
		hold(RIGHT, 600);
		assertEquals(x, p.getX());
		assertTrue(messageShown());
		// each fire shows the next page; the event stays until the last page is read
		String first = page();
		key(FIRE);
		assertTrue(messageShown());
		assertFalse(first.equals(page()));
		assertEquals(0, p.getEventId());
		assertEquals(3, readDialogue());
		assertEquals(1, p.getEventId());
		assertEquals(0, area());
		// the player walks again
		hold(RIGHT, 600);
		assertTrue(p.getX() > x);
	}

	@Test
	public void b_anEventAfterTheFirstEndsByReloadingItsArea() throws Exception {
		// event 1 belongs to area 1, behind the registration gate: go there the way the game
		// changes area when an event ends (StoryScene.start: inEvent -> startScene(nextState))
		Object story = GameCanvas.getInstance().scene;
		field(StoryScene.class, "nextState").setInt(story, 1);
		field(StoryScene.class, "inEvent").setBoolean(story, true);
		assertTrue(waitUntil(new Condition() {
			public boolean holds() throws Exception {
				return area() == 1 && messageShown();
			}
		}, 8000));
		assertEquals(1, GameCanvas.player.getEventId());
		assertEquals("克里斯:", canvasField("messageTitle"));
		assertEquals(4, readDialogue());
		assertEquals(2, GameCanvas.player.getEventId());
		// the area loads again, with no dialogue for event 2 here
		assertTrue(waitUntil(new Condition() {
			public boolean holds() {
				return GameCanvas.getInstance().state == 5;
			}
		}, 3000));
		assertTrue(waitUntil(new Condition() {
			public boolean holds() {
				return area() == 1;
			}
		}, 8000));
		Thread.sleep(500);
		assertFalse(messageShown());
		assertEquals(2, GameCanvas.player.getEventId());
	}
}
