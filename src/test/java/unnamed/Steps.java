package unnamed;

import static app.engine.Play.*;
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import app.engine.Scene;

/** The steps and looks the game's tests share: reaching the title, a new game, the game's private fields. */
final class Steps {
	/** The field of that name the object's class declares or inherits (the nearest), made accessible. */
	private static Field declared(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass();; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null)
					throw e;
			}
	}

	/** A field of the game's object, private or inherited, read the way the object holds it. */
	static Object field(Object o, String name) throws Exception {
		return declared(o, name).get(o);
	}

	/** Sets a field of the game's object, private or inherited, the way a save editor would. */
	static void setField(Object o, String name, Object value) throws Exception {
		declared(o, name).set(o, value);
	}

	static boolean flag(Object o, String name) throws Exception {
		return ((Boolean) field(o, name)).booleanValue();
	}

	static int num(Object o, String name) throws Exception {
		return ((Number) field(o, name)).intValue();
	}

	static GameCanvas game() {
		return GameCanvas.getInstance();
	}

	/** The area the player stands in, once the canvas has finished loading it; -1 while loading. */
	static int area() {
		GameCanvas g = game();
		return g.state == 0 && g.scene instanceof StoryScene ? g.scene.getState() : -1;
	}

	/** The area of the area script (StoryScene, SmsGameScreen, ...) the canvas runs, loaded or not. */
	static int scriptArea() {
		return game().scene.getState();
	}

	static boolean messageShown() throws Exception {
		return flag(game(), "messageShown");
	}

	/** From the start: the splash, the holder loaded behind it, sound on at its question, the title screen. */
	static void toTitle() throws Exception {
		assertTrue(waitUntil(new Condition() {
			public boolean holds() {
				return Game.instance.bloodImage != null;
			}
		}, 10000));
		assertTrue(waitFor(app.engine.SplashScreen.class, 1000));
		for (int i = 0; i < 20 && !(scene() instanceof TitleScreen); i++)
			key(SOFT_LEFT); // sound on at the splash question
		assertTrue(scene() instanceof TitleScreen);
	}

	/** Title: any key, New Game (the entry shown first when there is no save), then skip the prologue: area 0 opens
	 *  with its dialogue on screen. */
	static void newGame() throws Exception {
		key(FIRE); // press any key
		key(FIRE); // new game
		assertTrue(waitFor(PrologueScreen.class, 5000));
		key(SOFT_RIGHT); // skip the scrolling text
		key(SOFT_RIGHT); // skip the chapter title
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

	/** Reads the opening dialogue of a new game to its end: the first event is over. */
	static void closeOpening() throws Exception {
		readDialogue();
		assertEquals(1, GameCanvas.player.getEventId());
		assertFalse(messageShown());
	}

	/** A new game from the start by keys: the title, the prologue skipped, the opening dialogue closed. */
	static void startGame() throws Exception {
		toTitle();
		newGame();
		closeOpening();
	}

	/** Tells the area script that its event has ended and leads to the given area, the way the story changes area
	 *  (StoryScene.update: inEvent -> wipe -> startScene(nextState), the player placed at its touch position). */
	static void endEvent(int next) throws Exception {
		Object story = game().scene;
		setField(story, "nextState", Integer.valueOf(next));
		setField(story, "inEvent", Boolean.TRUE);
	}

	/** Moves the game to another area at a story event, the way the story does after an event, and waits for it. */
	static void enterArea(final int area, int event, int x, int y) throws Exception {
		final GameState from = game().scene;
		GameCanvas.player.setEventId(event);
		GameCanvas.player.setTouchPosition(x, y);
		endEvent(area);
		assertTrue("area " + area, waitUntil(new Condition() {
			public boolean holds() throws Exception {
				return game().scene != from && game().state == 0 && scriptArea() == area;
			}
		}, 5000));
	}

	static Slot bag(int i) {
		return Game.instance.inventory.getSlot(i);
	}

	/** The bag of a new game: the equipped pistol (slot 0) and its ammunition (slot 1). */
	static void startKitOnly() {
		Game.instance.inventory.clearSlots();
		Game.instance.inventory.add((byte) 2, 2, 12);
		bag(0).equipped = 1;
		Game.instance.inventory.add((byte) 1, 9, 1);
	}

	static int countInBag(int kind, int item) {
		int n = 0;
		for (int i = 0; i < Game.instance.inventory.getCount(); i++) {
			Slot s = bag(i);
			if (s != null && s.kind == kind && s.itemIndex == item)
				n += s.count;
		}
		return n;
	}

	/** A short key press: enough frames for the game to see it once. */
	static void tap(int code) throws Exception {
		canvas().keyPressed(code);
		Thread.sleep(200);
		canvas().keyReleased(code);
		Thread.sleep(200);
	}

	/** Spawns a level-0 zombie (type 2) dx pixels from the player through the game's own spawn call. */
	static ZombieEnemy spawnZombie(int dx) {
		PlayerTank p = GameCanvas.player;
		StageManager.spawnActor(2, p.getX() + dx, p.getY(), 0, true);
		return (ZombieEnemy) StageManager.actors.lastElement();
	}

	/**
	 * A tap of the touch screen at (x, y), through the canvas as the phone delivers it. It lands between two frames:
	 * the engine loses a press that comes while a frame's logic or drawing runs.
	 */
	static void touch(int x, int y) throws Exception {
		for (int frame = Scene.frameCount, i = 0; Scene.frameCount == frame && i < 40; i++)
			Thread.sleep(5);
		Thread.sleep(30);
		canvas().pointerPressed(x, y);
		Thread.sleep(250);
		canvas().pointerReleased(x, y);
		Thread.sleep(250);
	}
}
