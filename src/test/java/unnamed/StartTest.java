package unnamed;

import static app.engine.Play.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.engine.GameRunner;

@RunWith(GameRunner.class)
public class StartTest {
	@Test
	public void splashSoundChoiceAndLoadingReachTheTitle() throws Exception {
		assertTrue(waitUntil(new Condition() {
			public boolean holds() {
				return Game.instance.bloodImage != null;
			}
		}, 10000));
		assertTrue(waitFor(app.engine.SplashScreen.class, 1000));
		for (int i = 0; i < 20 && !(scene() instanceof TitleScreen); i++)
			key(SOFT_LEFT);
		assertTrue(scene() instanceof TitleScreen);
		Game g = Game.instance;
		assertNotNull(g.uiSprite);
		assertNotNull(g.iconSprite);
		assertNotNull(g.numberSprite);
		assertNotNull(g.optionsSprite);
		assertNotNull(g.grxxSprite);
		assertNotNull(g.selectSprite);
		assertNotNull(g.background);
		assertNotNull(g.bloodImage);
		assertEquals(9, g.equipment.size());
		assertTrue(app.engine.GameCanvas.app.enabled);
	}
}
