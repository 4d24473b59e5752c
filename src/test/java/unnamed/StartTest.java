package unnamed;

import static org.junit.Assert.*;
import static unnamed.Steps.*;

import org.junit.Test;
import org.junit.runner.RunWith;

import app.engine.GameRunner;

@RunWith(GameRunner.class)
public class StartTest {
	@Test
	public void splashSoundChoiceAndLoadingReachTheTitle() throws Exception {
		toTitle();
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
		assertTrue(app.engine.GameCanvas.app.soundOn);
	}
}
