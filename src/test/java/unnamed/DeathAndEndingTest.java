package unnamed;

import static app.engine.Play.*;
import static org.junit.Assert.*;
import static unnamed.Steps.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

import app.engine.GameRunner;
import operator.sms.OperatorBilling;

/** Death, revive offer and game over; George's fall and the ending. */
@RunWith(GameRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DeathAndEndingTest {
	@Test
	public void aAFirstAidPotionSavesThePlayerFromAFatalHit() throws Exception {
		startGame();
		final GameCanvas c = GameCanvas.getInstance();
		final PlayerTank p = GameCanvas.player;
		Game.instance.inventory.add((byte) 1, 8, 1); // 急救药水
		p.hp = 1;
		spawnZombie(-10);
		assertTrue(waitUntil(new Condition() {
			public boolean holds() {
				return countInBag(1, 8) == 0 && p.hp > 0;
			}
		}, 8000));
		assertEquals(p.getMaxHp() / 10, p.getHp());
		assertEquals(0, c.state);
	}

	@Test
	public void bDeathOffersARevive_UnpaidItIsRefused_ThenGameOverLeadsToTheTitle() throws Exception {
		final GameCanvas c = GameCanvas.getInstance();
		final PlayerTank p = GameCanvas.player;
		// the zombie of the test before hits on until the player dies
		assertTrue(waitUntil(new Condition() {
			public boolean holds() throws Exception {
				return c.state == 2 && flag(c, "restoreAsked");
			}
		}, 15000));
		assertEquals(0, p.getHp());
		assertEquals(Boolean.TRUE, field(c, "confirmYes"));

		key(FIRE); // 确定: revive
		assertEquals(4, c.state);
		final int sent = OperatorBilling.getSentCount();
		key(FIRE); // 点播: send the revive SMS
		assertTrue(waitUntil(new Condition() {
			public boolean holds() {
				return OperatorBilling.getSentCount() > sent;
			}
		}, 2000));
		String[] numbers = (String[]) field(Game.instance.glyphTable, "names");
		assertEquals(numbers[5], OperatorBilling.getNumber(sent)); // charge point 5: revive
		Thread.sleep(300);
		assertEquals("not paid: no revive", 4, c.state);
		assertEquals(0, p.getHp());

		key(SOFT_RIGHT); // 返回 to the offer
		assertEquals(2, c.state);
		key(RIGHT); // 取消
		assertEquals(Boolean.FALSE, field(c, "confirmYes"));
		key(FIRE);
		assertTrue(waitUntil(new Condition() {
			public boolean holds() {
				return c.state == 8; // GAME OVER shown
			}
		}, 5000));
		key(FIRE);
		assertTrue(waitFor(TitleScreen.class, 3000));
		assertTrue(StageManager.actors.isEmpty());
	}

	@Test
	public void cGeorgeTakesNoDamageWhileEnraged() throws Exception {
		newGame(); // from the title the test before ended on
		closeOpening();
		final GameCanvas c = GameCanvas.getInstance();
		final PlayerTank p = GameCanvas.player;
		// the story state of the airport fight: event 40, area 24, the player a little left of George
		p.setEventId(40);
		p.setTouchPosition(138, 219);
		c.startScene(24);
		assertTrue(waitUntil(new Condition() {
			public boolean holds() {
				return c.scene instanceof LevelController && c.state == 0 && StageManager.actors.size() == 1;
			}
		}, 10000));
		GeorgeEnemy g = (GeorgeEnemy) StageManager.actors.elementAt(0);
		key(RIGHT); // face him
		g.hp = 300;
		setField(g, "enraged", Boolean.TRUE);
		int hits = num(g, "attackIndex");
		key(FIRE);
		assertTrue("the shot hits him", num(g, "attackIndex") != hits);
		assertEquals(300, g.hp);
		setField(g, "enraged", Boolean.FALSE);
	}

	@Test
	public void dGeorgesFallRunsTheEndingThenTheTitle() throws Exception {
		final GameCanvas c = GameCanvas.getInstance();
		final PlayerTank p = GameCanvas.player;
		final GeorgeEnemy g = (GeorgeEnemy) StageManager.actors.elementAt(0);
		GameState fight = c.scene;
		for (int i = 0; i < 10 && g.active; i++)
			tap(FIRE);
		assertFalse(g.active);
		assertTrue(waitUntil(new Condition() {
			public boolean holds() throws Exception {
				return p.getEventId() == 41 && c.state == 0 && messageShown();
			}
		}, 8000));
		assertNotSame("the airport is reloaded for George's last words", fight, c.scene);
		for (int i = 0; i < 12 && p.getEventId() == 41; i++)
			tap(FIRE);
		assertEquals(42, p.getEventId());

		assertTrue(waitFor(EndingScreen.class, 8000));
		EndingScreen e = EndingScreen.getInstance();
		key(FIRE); // the first page of the ending's talk
		assertEquals("艾利西亚:", field(e, "speakerName"));
		for (int i = 0; i < 14 && num(e, "phase") == 0; i++)
			tap(FIRE);
		assertEquals((byte) 1, field(e, "phase"));
		assertTrue(scene() instanceof EndingScreen);
		key(FIRE);
		assertTrue(waitFor(TitleScreen.class, 3000));
	}
}
