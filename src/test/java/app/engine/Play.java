package app.engine;

import java.lang.reflect.Field;


/** Drives the running game as a player does: keys into its canvas, then waits for frames. */
public final class Play {
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	public interface Condition {
		boolean holds() throws Exception;
	}

	public static GameCanvas canvas() throws Exception {
		Field f = GameMidlet.class.getDeclaredField("display");
		f.setAccessible(true);
		return (GameCanvas) f.get(GameCanvas.app);
	}

	/** The scene the game loop runs now. */
	public static Scene scene() throws Exception {
		Field f = GameCanvas.class.getDeclaredField("currentScreen");
		f.setAccessible(true);
		return (Scene) f.get(canvas());
	}

	/** Presses and releases a key, a few frames each. */
	public static void key(int code) throws Exception {
		canvas().keyPressed(code);
		Thread.sleep(250);
		canvas().keyReleased(code);
		Thread.sleep(250);
	}

	/** Holds a key down for the given time. */
	public static void hold(int code, long ms) throws Exception {
		canvas().keyPressed(code);
		Thread.sleep(ms);
		canvas().keyReleased(code);
		Thread.sleep(150);
	}

	/** Waits until the condition holds; false if it does not within the time. */
	public static boolean waitUntil(Condition c, long ms) throws Exception {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50))
			if (c.holds())
				return true;
		return c.holds();
	}

	/** Waits until the game runs a scene of the given class. */
	public static boolean waitFor(final Class<?> type, long ms) throws Exception {
		return waitUntil(new Condition() {
			public boolean holds() throws Exception {
				return type.isInstance(scene());
			}
		}, ms);
	}
}
