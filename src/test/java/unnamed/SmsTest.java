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

/**
 * The SMS charge points: the SMS shop (and the portable shop it opens without SMS), the registration pages at the
 * doors out of the safe zone and out of the first area, the revive page. Each opens with its price and grants
 * nothing while the operator's billing (the stand-in) answers "not paid"; the tests that set the stand-in to "paid"
 * by their own call get what was bought, or pass the door.
 */
@RunWith(GameRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SmsTest {
	private static boolean ready;

	/** One game for the class, started from the title by keys; the billing answers "not paid" again. */
	static void inGame() throws Exception {
		if (!ready) {
			startGame();
			ready = true;
		}
		for (int i = 0; i < 4 && (scene() != game() || game().state == 1); i++)
			key(SOFT_RIGHT); // back from the SMS shop, and the in-game menu it was opened from
		OperatorBilling.reset();
	}

	static String price(int point) {
		TextTable t = Game.instance.glyphTable;
		return "共需" + t.getAdvance(point) / 10 + "元，需要发送" + t.getScaledAdvance(point) + "条短信";
	}

	/** Whether the last SMS went to the charge point's own number. */
	static boolean lastSentTo(int point) throws Exception {
		String[] numbers = (String[]) field(Game.instance.glyphTable, "names");
		return OperatorBilling.getNumber(OperatorBilling.getSentCount() - 1).equals(numbers[point]);
	}

	/** Pages down to the last page of an SMS page, where 点播 (send) is offered. */
	static void lastPage(Object page, String index, String last) throws Exception {
		for (int i = 0; i < 3 && ((Integer) field(page, index)).intValue() < ((Integer) field(page, last)).intValue(); i++)
			key(DOWN);
	}

	/** A game whose registration (charge point 0) has not been paid yet. */
	static void unregistered() throws Exception {
		((int[]) field(Game.instance, "paid"))[0] = 0;
	}

	@Test
	public void a_smsShopGrantsNothingUntilPaidAndRefusesWhatIsOwned() throws Exception {
		inGame();
		PlayerTank p = GameCanvas.player;
		p.setScore(1000);
		key(SOFT_LEFT); // the in-game menu, at 商 城
		key(FIRE);
		assertTrue(waitFor(SmsPurchaseScreen.class, 2000));
		final SmsPurchaseScreen shop = (SmsPurchaseScreen) scene();
		assertEquals(0, num(shop, "selectedItem")); // 购买游戏币

		key(FIRE);
		assertEquals(1, num(shop, "state"));
		assertTrue((String) field(shop, "hintText"), ((String) field(shop, "hintText")).indexOf(price(1)) >= 0);
		lastPage(shop, "pageIndex", "maxPageIndex");
		key(FIRE); // 点播: sent, not paid
		assertEquals(1, OperatorBilling.getSentCount());
		assertTrue(lastSentTo(1));
		assertEquals(1, num(shop, "state"));
		assertEquals(1000, p.getScore());

		OperatorBilling.setPaid(true);
		key(FIRE);
		assertEquals(3, num(shop, "state")); // 购买游戏币成功
		assertEquals(61000, p.getScore());
		Condition menu = new Condition() {
			public boolean holds() throws Exception {
				return num(shop, "state") == 0;
			}
		};
		assertTrue(waitUntil(menu, 5000));

		Game.instance.grantInfiniteAmmo(); // unlimited ammunition bought before
		key(DOWN); // 购买无限子弹
		int sent = OperatorBilling.getSentCount();
		key(FIRE); // bought already: refused before any SMS
		assertEquals(4, num(shop, "state")); // 您无需再次购买
		assertEquals(sent, OperatorBilling.getSentCount());
		assertTrue(waitUntil(menu, 5000));
		key(SOFT_RIGHT);
	}

	@Test
	public void b_portableShopFromTheSmsShopBuysAndSellsItems() throws Exception {
		inGame();
		startKitOnly();
		PlayerTank p = GameCanvas.player;
		int potion = Game.instance.itemTable.getPrice(0, true);
		p.setScore(potion);
		key(SOFT_LEFT);
		key(FIRE); // 商 城
		assertTrue(waitFor(SmsPurchaseScreen.class, 2000));
		for (int i = 0; i < 5 && num(scene(), "selectedItem") != 4; i++)
			key(UP); // 进入随身商店, no SMS
		key(FIRE);
		assertTrue(waitFor(ShopScreen.class, 2000));
		ShopScreen shop = (ShopScreen) scene();

		key(DOWN); // from the bag row into the goods: the weapons, then the items from the tenth
		key(DOWN);
		key(DOWN);
		key(RIGHT); // the first potion (4 a row, 12 a page)
		key(FIRE);
		key(FIRE); // buy 1
		assertEquals("购买成功", field(shop, "statusMessage"));
		assertEquals(0, p.getScore());
		assertEquals(1, bag(2).kind);
		assertEquals(0, bag(2).itemIndex);
		assertEquals(1, bag(2).count);
		assertEquals(0, OperatorBilling.getSentCount());

		key(FIRE); // close the message
		for (int i = 0; i < 3; i++)
			key(UP); // back to the bag row
		key(RIGHT);
		key(RIGHT);
		key(FIRE); // the potion: 卖出
		key(FIRE); // the quantity panel opens at all of them
		key(FIRE);
		assertNull(bag(2));
		assertEquals(Game.instance.itemTable.getPrice(0, false), p.getScore());
		key(SOFT_RIGHT);
	}

	@Test
	public void b_potionsDiscardedByTouchInThePortableShopAreNotPaidFor() throws Exception {
		inGame();
		startKitOnly();
		Game.instance.inventory.add((byte) 1, 0, 5); // five potions in slot 2
		PlayerTank p = GameCanvas.player;
		p.setScore(0);
		key(SOFT_LEFT);
		key(FIRE); // 商 城
		assertTrue(waitFor(SmsPurchaseScreen.class, 2000));
		for (int i = 0; i < 5 && num(scene(), "selectedItem") != 4; i++)
			key(UP);
		key(FIRE);
		assertTrue(waitFor(ShopScreen.class, 2000));
		ShopScreen shop = (ShopScreen) scene();
		for (int i = 0; i < 11 && num(shop, "shopCursor") != 2; i++)
			key(num(shop, "shopCursor") < 2 ? RIGHT : LEFT);

		key(FIRE); // the potions: 卖出 over 丢弃, beside the slot
		touch(54 + 2 * 52 + 20, 84 + 17 + 7); // 丢弃
		key(FIRE); // all five
		assertNull(bag(2));
		assertEquals(0, p.getScore());
		key(SOFT_RIGHT);
	}

	@Test
	public void c_safeZoneDoorsAskForTheRegistrationUntilPaid() throws Exception {
		inGame();
		unregistered();
		Game.instance.registered = true; // the start kit was handed out
		startKitOnly();
		GameCanvas.player.setPendingSlot(3); // past the tutorial: the safe zone's doors lead on
		enterArea(25, 1, 0, 0);
		GameCanvas.player.setPosition(1220, 480); // in front of the east door (tiles 78, 28-31)
		// where the east door leads
		doorWaitsForTheRegistration("showingDialog", "promptText", "pageIndex", "pageCount", 25, Game.instance.mapLoader.currentMap.getRegionAttrA(0));
	}

	@Test
	public void d_registrationPageStopsThePlayerAtTheFirstAreaUntilPaid() throws Exception {
		inGame();
		unregistered();
		enterArea(0, 1, 1220, 480); // in front of the door to area 1 (tiles 78, 28-31)
		doorWaitsForTheRegistration("processInput", "smsText", "scrollPos", "overflow", 0, 1);
	}

	/**
	 * Walks the player, standing in front of the east door of the area, into it: the registration page opens with its
	 * price (shown while the flag is set, its text in the text field, paged by the two page fields); unpaid, a send
	 * grants nothing and going back puts the player back into the area; paid, the SMS pass the door to the next area.
	 */
	static void doorWaitsForTheRegistration(String shown, String text, String index, String last, int area,
			final int next) throws Exception {
		final Object page = game().scene;
		hold(RIGHT, 1500);
		assertTrue("registration page", flag(page, shown));
		assertTrue((String) field(page, text), ((String) field(page, text)).indexOf(price(0)) >= 0);

		lastPage(page, index, last);
		key(FIRE); // 点播: sent, not paid
		assertEquals(1, OperatorBilling.getSentCount());
		assertTrue(lastSentTo(0));
		assertEquals(0, Game.instance.getBonusCount(0));
		assertTrue(flag(page, shown));
		key(SOFT_RIGHT); // 返回: the player is put back into the area
		assertFalse(flag(page, shown));
		assertEquals(area, scriptArea());
		assertTrue(GameCanvas.player.getX() < 1248);

		OperatorBilling.setPaid(true);
		GameCanvas.player.setPosition(1220, 480);
		hold(RIGHT, 1500);
		assertTrue(flag(page, shown));
		lastPage(page, index, last);
		for (int i = 0; i < Game.instance.glyphTable.getScaledAdvance(0); i++)
			key(FIRE); // one paid SMS each
		assertTrue("through the door", waitUntil(new Condition() {
			public boolean holds() {
				return game().state == 0 && scriptArea() == next;
			}
		}, 5000));
		assertEquals(Game.instance.glyphTable.getScaledAdvance(0), Game.instance.getBonusCount(0));
	}

	// Last: once the death fall has played, the placeholder player.action leaves the walk frames stopped.
	@Test
	public void e_revivePageRevivesOnlyWhenPaid() throws Exception {
		inGame();
		final PlayerTank p = GameCanvas.player;
		p.hp = 0; // killed, with no first-aid potion in the bag
		assertTrue("revive question", waitUntil(new Condition() {
			public boolean holds() throws Exception {
				return game().state == 2 && flag(game(), "restoreAsked");
			}
		}, 5000));
		key(FIRE); // 确定
		assertEquals(4, game().state);
		assertTrue((String) field(game(), "smsText"), ((String) field(game(), "smsText")).indexOf(price(5)) >= 0);
		lastPage(game(), "pageIndex", "textOverflow");
		key(FIRE); // 点播: sent, not paid
		assertEquals(1, OperatorBilling.getSentCount());
		assertTrue(lastSentTo(5));
		assertEquals(4, game().state);
		assertEquals(0, p.getHp());

		OperatorBilling.setPaid(true);
		key(FIRE);
		assertEquals(9, game().state);
		assertEquals(p.getMaxHp(), p.getHp());
		key(FIRE);
		assertEquals(0, game().state);
	}
}
