package unnamed;

import static app.engine.Play.*;
import static org.junit.Assert.*;

import java.util.Random;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

import app.engine.GameRunner;

/** Fighting (issue 10, job 5): shots and swings hurt enemies, kills pay, enemies hurt the player, level-up. */
@RunWith(GameRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FightTest {
	/** Starts a new game as the title does, skips the prologue and closes the opening dialogue. */
	static void newGame() throws Exception {
		assertTrue(waitUntil(new Condition() {
			public boolean holds() {
				return Game.instance.bloodImage != null;
			}
		}, 10000));
		for (int i = 0; i < 20 && !(scene() instanceof TitleScreen); i++)
			key(SOFT_LEFT);
		key(FIRE); // press any key
		key(FIRE); // new game
		assertTrue(waitFor(PrologueScreen.class, 5000));
		key(SOFT_RIGHT); // skip
		assertTrue(waitFor(GameCanvas.class, 5000));
		assertTrue(waitUntil(new Condition() {
			public boolean holds() {
				GameCanvas c = GameCanvas.getInstance();
				return c.scene instanceof StoryScene && c.state == 0;
			}
		}, 10000));
		for (int i = 0; i < 10 && GameCanvas.player.getEventId() == 0; i++)
			tap(FIRE);
		assertEquals(1, GameCanvas.player.getEventId());
	}

	/** A short key press: enough frames for the game to see it once. */
	static void tap(int code) throws Exception {
		canvas().keyPressed(code);
		Thread.sleep(200);
		canvas().keyReleased(code);
		Thread.sleep(200);
	}

	static int countInBag(int kind, int item) {
		int n = 0;
		for (int i = 0; i < Game.instance.inventory.getCount(); i++) {
			Slot s = Game.instance.inventory.getSlot(i);
			if (s != null && s.kind == kind && s.itemIndex == item)
				n += s.count;
		}
		return n;
	}

	static Object field(Class<?> owner, Object o, String name) throws Exception {
		java.lang.reflect.Field f = owner.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Spawns a level-0 zombie (type 2) dx pixels from the player through the game's own spawn call. */
	static ZombieEnemy spawnZombie(int dx) {
		PlayerTank p = GameCanvas.player;
		StageManager.spawnActor(2, p.getX() + dx, p.getY(), 0, true);
		return (ZombieEnemy) StageManager.actors.lastElement();
	}

	static void fireUntilDead(final CombatActor enemy, int presses) throws Exception {
		for (int i = 0; i < presses && StageManager.actors.contains(enemy); i++)
			tap(FIRE);
		assertTrue(waitUntil(new Condition() {
			public boolean holds() {
				return !StageManager.actors.contains(enemy);
			}
		}, 3000));
	}

	@Test
	public void aShotsKillAZombieForExperienceMoneyAndADrop() throws Exception {
		newGame();
		// every roll of the game's random source comes out 0: the kill's money (10% roll) and drop (2% roll:
		// item 0) happen, and a zombie's hit is exactly its base damage 100
		Game.instance.random = new Random() {
			protected int next(int bits) {
				return 0;
			}
		};
		final PlayerTank p = GameCanvas.player;
		key(RIGHT); // face right
		assertEquals(2, p.facing);
		final int bullets = Game.instance.inventory.getSlot(p.getTargetIndex()).count;
		final ZombieEnemy z = spawnZombie(36);
		assertEquals(1000, z.rangeX);

		key(FIRE);
		assertTrue("the shot hurts the zombie", waitUntil(new Condition() {
			public boolean holds() {
				return z.rangeX < 1000;
			}
		}, 2000));
		assertEquals(bullets - 1, Game.instance.inventory.getSlot(p.getTargetIndex()).count);
		fireUntilDead(z, 12);

		assertFalse(z.active);
		assertEquals(70, p.getExp()); // a level-0 zombie is worth 70
		assertEquals(10, p.getScore());
		assertTrue("the drop lies on the map or is picked up", GameCanvas.pendingSprites.size() == 1 || countInBag(1, 0) == 1);
		canvas().keyPressed(RIGHT); // walk over the drop
		boolean picked = waitUntil(new Condition() {
			public boolean holds() {
				return countInBag(1, 0) == 1;
			}
		}, 3000);
		canvas().keyReleased(RIGHT);
		assertTrue("the dropped potion goes into the bag", picked);
		assertEquals(0, GameCanvas.pendingSprites.size());
	}

	@Test
	public void bAZombiesHitLowersHpByItsDamageLessArmor() throws Exception {
		final PlayerTank p = GameCanvas.player;
		p.rangeX = p.getMaxHp();
		final int full = p.getHp();
		final ZombieEnemy z = spawnZombie(10);
		assertTrue(waitUntil(new Condition() {
			public boolean holds() {
				return p.getHp() < full;
			}
		}, 6000));
		assertEquals(full - 100, p.getHp());

		p.setArmor(50); // armor is a percentage off each hit
		final int before = p.getHp();
		assertTrue(waitUntil(new Condition() {
			public boolean holds() {
				return p.getHp() < before;
			}
		}, 6000));
		assertEquals(before - 50, p.getHp());
		p.setArmor(0);
		z.rangeX = 0; // the game itself retires it
		assertTrue(waitUntil(new Condition() {
			public boolean holds() {
				return StageManager.actors.isEmpty();
			}
		}, 3000));
	}

	@Test
	public void cASwingOfTheMeleeWeaponHurtsAZombie() throws Exception {
		final PlayerTank p = GameCanvas.player;
		Game.instance.inventory.add((byte) 2, 0, 1); // melee weapon 0 in the bag
		key(42); // '*' switches to the next weapon
		assertEquals(0, p.slot);
		final ZombieEnemy z = spawnZombie(20);
		for (int i = 0; i < 4 && z.rangeX == 1000; i++)
			tap(FIRE);
		assertTrue("the swing hurts the zombie", z.rangeX < 1000);
	}

	@Test
	public void dEnoughExperienceRaisesTheLevel() throws Exception {
		final PlayerTank p = GameCanvas.player;
		final ZombieEnemy z = (ZombieEnemy) StageManager.actors.lastElement();
		java.lang.reflect.Field exp = PlayerTank.class.getDeclaredField("exp");
		exp.setAccessible(true);
		int needed = p.getExpNeeded();
		exp.setInt(p, needed - 1);
		p.rangeX = 600;
		assertEquals(1, p.getLevel());
		int points = p.getPoints();

		fireUntilDead(z, 10);

		assertEquals(2, p.getLevel());
		assertEquals(70 - 1, p.getExp()); // the rest carries over
		assertEquals(points + 1, p.getPoints());
		assertEquals(p.getMaxHp(), p.getHp()); // a level-up heals fully
		assertTrue(p.getExpNeeded() > needed);
	}
}
