package unnamed;

import static app.engine.Play.*;
import static org.junit.Assert.*;
import static unnamed.Steps.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

import app.engine.GameRunner;

/**
 * The character screen (GameMenuScreen, in-game menu 人物信息): bag, skills and quest list, by keys.
 * One game; the start kit is the pistol (slot 0, equipped) and a pistol ammo box (slot 1).
 */
@RunWith(GameRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CharacterScreenTest {
	static int menuState() throws Exception {
		return num(GameMenuScreen.getInstance(), "state");
	}

	/** In-game menu (left soft key), 人物信息, fire: the screen opens on the bag tab. */
	static void open() throws Exception {
		key(SOFT_LEFT);
		key(DOWN);
		key(FIRE);
		assertTrue(waitFor(GameMenuScreen.class, 2000));
		assertEquals(0, menuState());
	}

	/** Back to the game, and closes the in-game menu the screen was opened from. */
	static void close() throws Exception {
		for (int i = 0; i < 3 && !(scene() instanceof GameCanvas); i++)
			key(SOFT_RIGHT);
		assertTrue(waitFor(GameCanvas.class, 2000));
		key(SOFT_RIGHT);
		assertEquals(0, GameCanvas.getInstance().state);
	}

	@Test
	public void a_potionIsUsedFromTheBag() throws Exception {
		startGame();
		Game.instance.inventory.add((byte) 1, 0, 3); // three 初级体力药剂 (restore 200) in slot 2
		GameCanvas.player.hp = 500; // hurt
		open();
		key(FIRE); // into the grid, cursor on slot 0
		key(RIGHT);
		key(RIGHT);
		key(FIRE); // item menu on slot 2, 使用 focused
		assertEquals(6, menuState());
		key(FIRE);
		assertEquals(700, GameCanvas.player.getHp());
		assertEquals(2, bag(2).count);
		assertEquals(3, menuState()); // back in the grid
	}

	@Test
	public void b_weaponIsEquippedFromTheBag() throws Exception {
		Game.instance.inventory.add((byte) 2, 0, 0); // the katana in slot 3
		key(RIGHT);
		key(FIRE);
		key(FIRE); // 使用 on a weapon: equip
		assertEquals(1, bag(3).equipped);
		assertEquals(0, bag(0).equipped); // the pistol is put away
		assertEquals(3, GameCanvas.player.getTargetIndex());
	}

	@Test
	public void c_equippedItemCannotBeDropped() throws Exception {
		key(FIRE);
		key(DOWN); // 丢弃
		key(FIRE);
		assertEquals(10, menuState()); // "你不能这样处理已装备的物品"
		assertNotNull(bag(3));
		key(FIRE); // any key closes the note
		assertEquals(3, menuState());

		key(LEFT); // the potions
		key(FIRE);
		key(DOWN);
		key(FIRE);
		assertNull(bag(2)); // the whole stack is dropped
		close();
	}

	@Test
	public void d_skillIsLearnedWithSkillPoints() throws Exception {
		setField(GameCanvas.player, "points", Byte.valueOf((byte) 1));
		open();
		key(RIGHT); // skills tab
		key(FIRE); // into the list, cursor on 高等教育 (1 point, level 1)
		key(FIRE); // learn?
		key(FIRE); // confirm
		key(FIRE); // yes
		assertTrue(GameCanvas.player.hasFlag(0));
		assertEquals(0, GameCanvas.player.getPoints());
		assertEquals(4, menuState());
	}

	@Test
	public void e_questStaysWhenAbandonIsAnsweredNoOrPastEvent39() throws Exception {
		close();
		Game.instance.quest = new CleanupTask(); // a radio quest in progress
		GameCanvas.player.target = Game.instance.quest;
		GameCanvas.player.setNextSlot(10);
		open();
		key(LEFT); // quest tab
		assertEquals(2, menuState());
		key(FIRE); // abandon?
		assertEquals(5, menuState());
		key(RIGHT); // 否
		key(FIRE);
		assertEquals(2, menuState());
		assertSame(Game.instance.quest, GameCanvas.player.target);
		assertEquals(10, GameCanvas.player.getNextSlot());

		GameCanvas.player.setEventId(40); // the airport, George's betrayal
		key(FIRE);
		assertEquals(2, menuState()); // no question any more
		assertSame(Game.instance.quest, GameCanvas.player.target);
		GameCanvas.player.setEventId(1);
		key(LEFT); // on to the skills tab
		assertEquals(1, menuState());
		key(FIRE); // into the list, back on 高等教育
	}

	@Test
	public void f_skillIsRefusedBelowItsLevelOrWithoutPoints() throws Exception {
		setField(GameCanvas.player, "points", Byte.valueOf((byte) 5));
		key(RIGHT);
		key(RIGHT); // 天才: level 2 and 神童 first
		key(FIRE);
		key(FIRE);
		assertEquals(11, menuState()); // "你还不能学习这项技能"
		key(FIRE);
		assertEquals(4, menuState());
		assertFalse(GameCanvas.player.hasFlag(2));
		assertEquals(5, GameCanvas.player.getPoints());

		setField(GameCanvas.player, "points", Byte.valueOf((byte) 0));
		key(LEFT); // 神童: 1 point
		key(FIRE);
		key(FIRE);
		assertEquals(12, menuState()); // "你的技能点数不够"
		key(FIRE); // on to the SMS shop, skill points
		assertTrue(waitFor(SmsPurchaseScreen.class, 2000));
		assertFalse(GameCanvas.player.hasFlag(1));
		key(SOFT_RIGHT);
		key(SOFT_RIGHT);
		assertTrue(waitFor(GameCanvas.class, 2000));
	}
}
