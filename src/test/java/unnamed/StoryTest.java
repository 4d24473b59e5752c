package unnamed;

import static app.engine.Play.*;
import static org.junit.Assert.*;
import static unnamed.Steps.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

import app.engine.GameRunner;

@RunWith(GameRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StoryTest {
	static String page() throws Exception {
		return field(game(), "messageTitle") + java.util.Arrays.toString((String[]) field(game(), "messageLines"));
	}

	@Test
	public void a_newGameOpensAreaZeroWithItsDialogueWhosePagesAdvanceOnFire() throws Exception {
		toTitle();
		newGame();
		PlayerTank p = GameCanvas.player;
		assertEquals(0, p.getEventId());
		assertEquals("克里斯:", field(game(), "messageTitle"));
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
		// changes area when an event ends (StoryScene.update: inEvent -> startScene(nextState))
		endEvent(1);
		assertTrue(waitUntil(new Condition() {
			public boolean holds() throws Exception {
				return area() == 1 && messageShown();
			}
		}, 8000));
		assertEquals(1, GameCanvas.player.getEventId());
		assertEquals("克里斯:", field(game(), "messageTitle"));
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
