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
 * The NPC shops, the storage box and saving, in the security room (area 20) where David (weapons), George (items)
 * and the storage NPC stand. The game is started from the title by keys; the room, the story progress, the money
 * and the bag are then set up, and every job is driven by keys.
 */
@RunWith(GameRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopTest {
	// where the NPCs stand in area 20 (StoryScene.attach), and a spot next to each
	static final int DAVID_X = 100, DAVID_Y = 193, GEORGE_X = 316, GEORGE_Y = 289, STORAGE_X = 50, STORAGE_Y = 300;

	private static boolean ready;
	private static int npcX = -1;

	/** One game for the class: a new game, then the security room after George has joined (event 18). */
	static void inSecurityRoom() throws Exception {
		if (!ready) {
			startGame();
			enterArea(20, 18, DAVID_X, DAVID_Y);
			ready = true;
		}
		for (int i = 0; i < 4 && scene() != game(); i++)
			key(SOFT_RIGHT); // back from a screen that a failed test left open
		assertEquals(20, scriptArea());
	}

	static boolean choiceShown() throws Exception {
		return flag(game(), "choiceShown");
	}

	/**
	 * Talks to the NPC next to (x, y) until its choice opens, picks entry `option` and waits for the screen. The
	 * choice stays open after a shop, so the one still open from the same NPC is used again.
	 */
	static void choose(int x, int y, int option, Class<?> screen) throws Exception {
		if (choiceShown() && (npcX != x || option >= ((String[]) field(game(), "choiceLabels")).length))
			key(SOFT_RIGHT);
		npcX = x;
		GameCanvas.player.setPosition(x, y);
		for (int i = 0; i < 4 && !choiceShown(); i++)
			key(FIRE);
		assertTrue("choice", choiceShown());
		int n = ((String[]) field(game(), "choiceLabels")).length;
		for (int i = (option - num(game(), "choiceFocus") + n) % n; i > 0; i--)
			key(DOWN); // the focus wraps round
		key(FIRE);
		assertTrue(waitFor(screen, 2000));
	}

	@Test
	public void a_weaponIsBoughtAtDavid() throws Exception {
		inSecurityRoom();
		startKitOnly();
		PlayerTank p = GameCanvas.player;
		p.setScore(10000);
		choose(DAVID_X, DAVID_Y, 0, ShopScreen2.class);
		ShopScreen2 shop = (ShopScreen2) scene();
		EnemyData smg = Game.instance.equipment.getEntry(1);
		assertNull(bag(2));

		key(DOWN); // the submachine gun
		key(FIRE);
		key(FIRE);
		assertEquals("购买成功", field(shop, "message"));
		assertEquals(10000 - smg.getPrice(true), p.getScore());
		assertEquals(2, bag(2).kind);
		assertEquals(1, bag(2).itemIndex);
		assertEquals(smg.getRange(0), bag(2).count);

		key(FIRE); // close the message
		key(SOFT_RIGHT);
	}

	@Test
	public void a_weaponIsNotPaidForWhileTheBagIsFull() throws Exception {
		inSecurityRoom();
		startKitOnly();
		for (int i = 2; i < 12; i++)
			Game.instance.inventory.add((byte) 2, 0, 1); // a full bag of knives
		PlayerTank p = GameCanvas.player;
		p.setScore(10000);
		choose(DAVID_X, DAVID_Y, 0, ShopScreen2.class);
		ShopScreen2 shop = (ShopScreen2) scene();

		key(DOWN); // the submachine gun
		key(FIRE);
		key(FIRE); // buy by the key
		assertEquals("包裹已满", field(shop, "message"));
		key(FIRE); // close the message
		key(FIRE);
		touch(20, 310); // buy by touching the left soft key
		assertEquals(3, num(shop, "state"));
		assertEquals("包裹已满", field(shop, "message"));
		assertEquals(10000, p.getScore());

		key(FIRE);
		key(SOFT_RIGHT);
	}

	@Test
	public void b_weaponsAndItemsAreSoldButNotTheEquippedWeapon() throws Exception {
		inSecurityRoom();
		startKitOnly();
		PlayerTank p = GameCanvas.player;
		Game.instance.inventory.add((byte) 2, 3, 100); // a shotgun in slot 2
		Game.instance.inventory.add((byte) 1, 0, 5); // five potions in slot 3
		assertEquals(1, bag(0).equipped); // the pistol of the start kit
		p.setScore(0);
		choose(DAVID_X, DAVID_Y, 1, ShopScreen2.class);
		ShopScreen2 shop = (ShopScreen2) scene();

		key(FIRE); // slot 0
		key(FIRE); // sell
		assertEquals("你不能这样处理已装备的物品", field(shop, "message"));
		assertEquals(2, bag(0).itemIndex);
		assertEquals(0, p.getScore());

		key(FIRE); // close the message
		key(RIGHT);
		key(RIGHT);
		key(FIRE);
		key(FIRE); // sell the shotgun
		assertNull(bag(2));
		int shotgun = Game.instance.equipment.getEntry(3).getPrice(false);
		assertEquals(shotgun, p.getScore());

		key(RIGHT);
		key(FIRE);
		key(FIRE); // sell potions: the quantity panel opens at all five
		key(LEFT); // 4
		key(FIRE);
		assertEquals(1, bag(3).count);
		assertEquals(shotgun + 4 * Game.instance.itemTable.getPrice(0, false), p.getScore());

		key(SOFT_RIGHT);
	}

	@Test
	public void c_weaponIsUpgradedAtDavidWhileTheMoneyLasts() throws Exception {
		inSecurityRoom();
		startKitOnly();
		PlayerTank p = GameCanvas.player;
		p.addFlag(20); // the story step that opens David's upgrades
		EnemyData pistol = Game.instance.equipment.getEntry(2);
		assertEquals(0, bag(0).level);
		p.setScore(pistol.getRange(0) + pistol.getRange(1) - 1); // enough for level 1, not for level 2
		choose(DAVID_X, DAVID_Y, 2, ShopScreen2.class);

		key(FIRE); // the pistol, the only gun in the bag
		key(FIRE); // upgrade
		assertEquals(1, bag(0).level);
		assertEquals(pistol.getRange(1) - 1, p.getScore());

		key(FIRE);
		key(FIRE); // level 2 costs more than is left: refused
		assertEquals(1, bag(0).level);
		assertEquals(pistol.getRange(1) - 1, p.getScore());

		key(SOFT_RIGHT);
	}

	@Test
	public void c_withNoWeaponToUpgradeFireDoesNothing() throws Exception {
		inSecurityRoom();
		PlayerTank p = GameCanvas.player;
		p.addFlag(20);
		Game.instance.inventory.clearSlots();
		Game.instance.inventory.add((byte) 2, 5, 1); // only the rocket launcher, which has no upgrades
		bag(0).equipped = 1;
		p.setScore(10000);
		choose(DAVID_X, DAVID_Y, 2, ShopScreen2.class);

		key(FIRE);
		key(FIRE);
		assertEquals(0, num(scene(), "state"));
		assertEquals(10000, p.getScore());
		key(SOFT_RIGHT);
		assertTrue(waitFor(GameCanvas.class, 2000));
	}

	@Test
	public void d_itemsAreBoughtAtGeorgeUnlessMoneyOrBagSpaceIsShort() throws Exception {
		inSecurityRoom();
		startKitOnly();
		PlayerTank p = GameCanvas.player;
		int potion = Game.instance.itemTable.getPrice(0, true);
		p.setScore(potion * 2);
		choose(GEORGE_X, GEORGE_Y, 0, ShopScreen2.class);
		ShopScreen2 shop = (ShopScreen2) scene();

		key(FIRE); // the first potion
		key(FIRE); // buy: the quantity panel opens at 1
		key(RIGHT); // 2
		key(FIRE);
		assertEquals("购买成功", field(shop, "message"));
		assertEquals(0, p.getScore());
		assertEquals(1, bag(2).kind);
		assertEquals(0, bag(2).itemIndex);
		assertEquals(2, bag(2).count);

		key(FIRE); // close the message
		key(FIRE);
		key(FIRE);
		key(FIRE); // one more, with no money left
		assertEquals("你没那么多钱", field(shop, "message"));
		assertEquals(2, bag(2).count);

		for (int i = 3; i < 12; i++)
			Game.instance.inventory.add((byte) 2, 0, 1); // a full bag of knives
		p.setScore(potion * 10);
		key(FIRE);
		key(DOWN); // the second potion: no stack to add to, no free slot
		key(FIRE);
		key(FIRE);
		key(FIRE);
		assertEquals("包裹已满", field(shop, "message"));
		assertEquals(potion * 10, p.getScore());

		key(FIRE);
		key(SOFT_RIGHT);
	}

	@Test
	public void e_storageBoxTakesAndGivesBackButNotTheEquippedWeapon() throws Exception {
		inSecurityRoom();
		startKitOnly();
		Inventory box = Game.instance.storage;
		Game.instance.inventory.add((byte) 2, 3, 100); // a shotgun in slot 2
		Game.instance.inventory.add((byte) 1, 0, 5); // five potions in slot 3
		choose(STORAGE_X, STORAGE_Y, 1, InventoryScreen.class);
		InventoryScreen screen = (InventoryScreen) scene();

		key(FIRE); // slot 0, the equipped pistol
		key(FIRE); // store
		assertEquals("你不能这样处理已装备的物品", field(screen, "message"));
		assertNull(box.getSlot(0));
		key(FIRE); // close the message

		key(RIGHT);
		key(RIGHT);
		key(FIRE);
		key(FIRE); // store the shotgun
		assertNull(bag(2));
		assertEquals(2, box.getSlot(0).kind);
		assertEquals(3, box.getSlot(0).itemIndex);
		assertEquals(100, box.getSlot(0).count);

		key(RIGHT);
		key(FIRE);
		key(FIRE); // store potions: the quantity panel opens at all five
		key(LEFT); // 4
		key(FIRE);
		assertEquals(1, bag(3).count);
		assertEquals(0, box.getSlot(1).itemIndex);
		assertEquals(4, box.getSlot(1).count);

		key(DOWN); // to the box
		key(FIRE); // the shotgun
		key(FIRE); // take it out
		assertNull(box.getSlot(0));
		assertEquals(3, bag(2).itemIndex);
		assertEquals(100, bag(2).count);

		key(SOFT_RIGHT);
	}

	@Test
	public void e_theStoreMenuWaitsForAChoiceWhileFireIsHeld() throws Exception {
		inSecurityRoom();
		startKitOnly();
		Game.instance.inventory.add((byte) 2, 3, 100); // a shotgun in slot 2
		choose(STORAGE_X, STORAGE_Y, 1, InventoryScreen.class);
		InventoryScreen screen = (InventoryScreen) scene();
		for (int i = 0; i < 4 && num(screen, "state") != 0; i++)
			key(UP); // from the box back to the bag row
		for (int i = 0; i < 11 && num(screen, "slotIndex") != 2; i++)
			key(num(screen, "slotIndex") < 2 ? RIGHT : LEFT);

		hold(FIRE, 1500); // a long press opens the menu on the shotgun
		assertEquals(2, num(screen, "state"));
		assertEquals(3, bag(2).itemIndex);

		key(SOFT_RIGHT);
		key(SOFT_RIGHT);
	}

	@Test
	public void f_savedGameAtTheStorageNpcIsRestoredByContinue() throws Exception {
		inSecurityRoom();
		startKitOnly();
		PlayerTank p = GameCanvas.player;
		p.setScore(4321);
		Game.instance.inventory.add((byte) 2, 3, 100);
		choose(STORAGE_X, STORAGE_Y, 0, GameCanvas.class);
		assertEquals("存档成功", ((String[]) field(game(), "noticeLines"))[1]);
		Slot boxed = Game.instance.storage.getSlot(1); // stored by the test before

		// later progress, lost by going back to the title without saving
		p.setScore(0);
		p.setEventId(19);
		startKitOnly();
		Game.instance.storage.clearSlots();
		key(SOFT_LEFT);
		key(UP); // 回主菜单, the last entry
		key(FIRE);
		assertTrue(waitFor(TitleScreen.class, 2000));
		key(FIRE); // press any key
		key(FIRE); // continue, the first entry now that a game is saved
		assertTrue(waitFor(GameCanvas.class, 5000));
		assertEquals(4321, GameCanvas.player.getScore());
		assertEquals(18, GameCanvas.player.getEventId());
		assertEquals(3, bag(2).itemIndex);
		assertEquals(100, bag(2).count);
		assertEquals(boxed.itemIndex, Game.instance.storage.getSlot(1).itemIndex);
		assertEquals(boxed.count, Game.instance.storage.getSlot(1).count);
	}
}
