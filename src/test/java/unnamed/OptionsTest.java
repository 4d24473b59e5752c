package unnamed;

import static app.engine.Play.*;
import static org.junit.Assert.*;
import static unnamed.Steps.*;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.engine.GameRunner;
import app.engine.Scene;

/** The options screen: sound and vibrate toggles, applied on leaving and kept in the record store. */
@RunWith(GameRunner.class)
public class OptionsTest {
	private static boolean vibrateOn() throws Exception {
		Field f = Scene.class.getDeclaredField("vibrateOn");
		f.setAccessible(true);
		return ((Boolean) f.get(null)).booleanValue();
	}

	/** What a restarted game reads: a new holder, whose constructor loads "OPTIONS" from the record store. */
	private static Game restartedHolder() throws Exception {
		Constructor<Game> c = Game.class.getDeclaredConstructor();
		c.setAccessible(true);
		return c.newInstance();
	}

	/** From the title menu (cursor on "new game") into the options screen. */
	private static void openOptions() throws Exception {
		key(FIRE); // past "press any key"
		key(RIGHT);
		key(FIRE);
		assertTrue(waitFor(OptionsScreen.class, 1000));
	}

	@Test
	public void soundAndVibrateTogglesApplyOnLeavingAndVibrateIsKeptAcrossARestart() throws Exception {
		toTitle(); // sound on at the splash question
		assertTrue(app.engine.GameCanvas.app.soundOn);
		assertTrue(Game.instance.settings.vibrateOn);
		openOptions();
		key(FIRE); // sound off
		key(DOWN);
		key(FIRE); // vibrate off
		key(SOFT_RIGHT);
		assertTrue(waitFor(TitleScreen.class, 1000));
		assertFalse(app.engine.GameCanvas.app.soundOn);
		assertFalse(Game.instance.settings.vibrateOn);
		assertFalse(vibrateOn());

		Scene.setVibrateOn(true);
		Game restarted = restartedHolder();
		assertFalse(restarted.settings.vibrateOn);
		assertFalse(vibrateOn());

		// a change of vibrate alone is stored too
		openOptions();
		key(FIRE); // vibrate on: the cursor stays where it was left
		key(SOFT_RIGHT);
		assertTrue(waitFor(TitleScreen.class, 1000));
		assertTrue(Game.instance.settings.vibrateOn);
		assertTrue(restartedHolder().settings.vibrateOn);
	}
}
