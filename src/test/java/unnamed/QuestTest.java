package unnamed;

import static app.engine.Play.*;
import static org.junit.Assert.*;
import static unnamed.Steps.*;

import java.util.Random;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

import app.engine.GameRunner;

/** Radio calls and side quests: offer, decline, accept, kills, completion, abandon. One game, methods in order. */
@RunWith(GameRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QuestTest {
	/**
	 * Lets the scheduler place a call, with the game's random number picking callIds[index],
	 * then answers it (right soft key).
	 */
	static void radioCall(final int index) throws Exception {
		final DialogueController dc = DialogueController.getInstance();
		Random r = Game.instance.random;
		Game.instance.random = new Random() {
			public int nextInt() {
				return index << 1;
			}
		};
		dc.callsEnabled = true; // the communicator is owned (story event 11)
		dc.timer = 1 << 20; // the wait between calls is over
		boolean called = waitUntil(new Condition() {
			public boolean holds() {
				return dc.pending;
			}
		}, 3000);
		Game.instance.random = r;
		assertTrue(called);
		assertEquals(dc.callIds[index], dc.callId);
		assertEquals(dc.callId, GameCanvas.player.getNextSlot());
		key(SOFT_RIGHT);
	}

	static void pageToConfirm() throws Exception {
		for (int i = 0; i < 15 && !(scene() instanceof TaskConfirmScreen); i++)
			key(FIRE);
		assertTrue(scene() instanceof TaskConfirmScreen);
	}

	/** Spawns a zombie in front of the player and shoots it down with fire. */
	static void killZombie() throws Exception {
		hold(RIGHT, 100);
		PlayerTank p = GameCanvas.player;
		StageManager.spawnActor(2, p.getX() + 40, p.getY(), 0, false);
		((CombatActor) StageManager.actors.lastElement()).hp = 1; // one hit point left
		for (int i = 0; i < 6 && StageManager.actors.size() > 0; i++)
			key(FIRE);
		assertEquals(0, StageManager.actors.size());
	}

	@Test
	public void a_radioCallOffersAQuestThatCanBeDeclined() throws Exception {
		startGame();
		DialogueController dc = DialogueController.getInstance();
		radioCall(3); // callIds[3] = 7: the command post's "clear the road"
		pageToConfirm();
		assertTrue(Game.instance.quest instanceof SweepRoadQuest);
		assertNull(GameCanvas.player.target);
		key(SOFT_RIGHT); // decline
		assertTrue(waitFor(GameCanvas.class, 2000));
		assertFalse(TaskConfirmScreen.getInstance().isAccepted());
		assertNull(GameCanvas.player.target);
		assertEquals(-1, GameCanvas.player.getNextSlot());
		assertEquals(1, dc.cycleIndex); // the next call waits the long cycle
		Thread.sleep(1000);
		assertFalse(dc.pending);
		assertEquals(-1, dc.callId);
	}

	@Test
	public void b_acceptedQuestCountsKillsAndPaysOnCompletion() throws Exception {
		DialogueController dc = DialogueController.getInstance();
		radioCall(3);
		pageToConfirm();
		Widget quest = Game.instance.quest;
		key(SOFT_LEFT); // accept
		assertTrue(waitFor(GameCanvas.class, 2000));
		assertTrue(TaskConfirmScreen.getInstance().isAccepted());
		assertSame(quest, GameCanvas.player.target);
		assertEquals(7, GameCanvas.player.getNextSlot());
		assertFalse(dc.pending);

		killZombie();
		assertEquals(1, num(quest, "killCount"));
		assertFalse(quest.isDone());
		assertSame(quest, GameCanvas.player.target);

		setField(quest, "killCount", Integer.valueOf(59)); // one zombie short of 60
		int money = GameCanvas.player.getScore();
		killZombie();
		assertTrue(quest.isDone());
		assertTrue(GameCanvas.player.getScore() - money >= 1000); // $1000, beside what the zombie may drop
		assertNull(GameCanvas.player.target);
		assertEquals(-1, GameCanvas.player.getNextSlot());
	}

	@Test
	public void c_questIsAbandonedFromTheMenuQuestList() throws Exception {
		DialogueController dc = DialogueController.getInstance();
		radioCall(5); // callIds[5] = 10: "cleaner"
		pageToConfirm();
		assertTrue(Game.instance.quest instanceof CleanupTask);
		key(SOFT_LEFT);
		assertTrue(waitFor(GameCanvas.class, 2000));
		assertEquals(10, GameCanvas.player.getNextSlot());
		int cycle = dc.cycleIndex;

		key(SOFT_LEFT); // in-game menu
		key(DOWN); // 人物信息
		key(FIRE);
		assertTrue(waitFor(GameMenuScreen.class, 2000));
		key(LEFT); // bag -> quest tab
		key(FIRE); // abandon?
		key(FIRE); // yes
		assertNull(GameCanvas.player.target);
		assertEquals(-1, GameCanvas.player.getNextSlot());
		assertEquals(cycle + 1, dc.cycleIndex);
		key(SOFT_RIGHT);
		assertTrue(waitFor(GameCanvas.class, 2000));
		key(SOFT_RIGHT); // the in-game menu is still open: close it
		assertEquals(0, GameCanvas.getInstance().state);
	}

	static boolean promptShown() throws Exception {
		return flag(game(), "promptShown");
	}

	/** Alicia's call: pages to her question, answers it (fire on the focused button), closes the talk. */
	static void answerAlicia(boolean yes) throws Exception {
		radioCall(2); // callIds[2] = 6: Alicia, zombie dogs
		for (int i = 0; i < 10 && !promptShown(); i++)
			key(FIRE);
		assertTrue(promptShown());
		key(yes ? LEFT : RIGHT);
		for (int i = 0; i < 10 && DialogueController.getInstance().callId != -1; i++)
			key(FIRE);
		assertEquals(-1, DialogueController.getInstance().callId);
		assertFalse(messageShown());
	}

	@Test
	public void d_aliciasCallCanBePutOff() throws Exception {
		DialogueController dc = DialogueController.getInstance();
		int cycle = dc.cycleIndex;
		answerAlicia(false); // "现在没空"
		assertEquals(-1, GameCanvas.player.getNextSlot());
		assertEquals((cycle + 1) % 4, dc.cycleIndex);
	}

	static void talkToAlicia() throws Exception {
		hold(LEFT, 800);
		key(FIRE);
	}

	@Test
	public void e_aliciasQuestIsHandedInToHer() throws Exception {
		answerAlicia(true); // "好的": she keeps the quest for when Chris is back
		assertEquals(6, GameCanvas.player.getNextSlot());
		assertNull(GameCanvas.player.target);

		// back in the security room, past the communicator, next to Alicia (32,193)
		GameCanvas.player.setEventId(12);
		GameCanvas.player.setTouchPosition(50, 193);
		GameCanvas.getInstance().startScene(20);
		assertTrue(waitUntil(new Condition() {
			public boolean holds() {
				return GameCanvas.getInstance().state == 0 && StageManager.effects.size() == 3;
			}
		}, 5000));
		pageToConfirm(); // fire next to Alicia: she asks, then the confirm screen opens
		assertTrue(Game.instance.quest instanceof ZombieDogQuest);
		Widget quest = Game.instance.quest;
		key(SOFT_LEFT);
		assertTrue(waitFor(GameCanvas.class, 2000));
		assertSame(quest, GameCanvas.player.target);
		for (int i = 0; i < 5 && messageShown(); i++)
			key(FIRE); // "没有买到吗?"
		assertFalse(messageShown());

		hold(RIGHT, 800);
		setField(quest, "killCount", Integer.valueOf(19)); // one zombie short of 20
		killZombie();
		assertTrue(quest.isDone());
		assertSame(quest, GameCanvas.player.target); // not done until handed in

		hold(LEFT, 1000);
		for (int i = 0; i < 6 && GameCanvas.player.target != null; i++)
			key(FIRE); // "啊,就是这些,辛苦你了!"
		assertNull(GameCanvas.player.target);
		assertEquals(-1, GameCanvas.player.getNextSlot());
		assertNull(Game.instance.quest);
	}

	@Test
	public void f_aCallCutShortLeavesTheNextCallToStartAtItsFirstLine() throws Exception {
		radioCall(3); // the command post's first line is shown
		assertEquals("指挥所:", field(game(), "messageTitle"));
		GameCanvas.player.clearNextSlot();
		DialogueController.getInstance().abort(); // the call is cut short
		radioCall(3);
		assertEquals("指挥所:", field(game(), "messageTitle")); // not Chris's answer
		pageToConfirm();
		key(SOFT_RIGHT); // decline
		assertTrue(waitFor(GameCanvas.class, 2000));
	}

	@Test
	public void g_handedInQuestsNeedEveryGoalAndShowTheirRewards() throws Exception {
		MedicineStorageQuest m = new MedicineStorageQuest();
		m.addProgress(0, 10); // the ten potions alone
		assertFalse(m.isDone());
		m.addProgress(1, 5);
		m.addProgress(13, 5); // and the five crates and five tool boxes
		assertTrue(m.isDone());

		StrengthPotionQuest s = new StrengthPotionQuest();
		Game.instance.inventory.add((byte) 1, 0, 10); // the potions in the bag
		setField(game(), "noticeLines", null);
		s.onExit();
		assertSame(s.getLines(2), field(game(), "noticeLines"));
		QuestNpc.clearEffect();
	}
}
