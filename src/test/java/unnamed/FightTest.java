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

/** Fighting: shots and swings hurt enemies, kills pay, enemies hurt the player, level-up. */
@RunWith(GameRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FightTest {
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
	public void aAWeaponIsTakenUpBeforeThePlayerExists() throws Exception {
		assertTrue(waitUntil(new Condition() {
			public boolean holds() {
				return Game.instance != null && Game.instance.bloodImage != null;
			}
		}, 10000));
		assertNull(GameCanvas.player); // no game started yet
		BulletManager m = new BulletManager();
		m.equip(2, 150, 9, 0, 0, 10);
		assertEquals(150, num(m, "attack"));
	}

	@Test
	public void aShotsKillAZombieForExperienceMoneyAndADrop() throws Exception {
		startGame();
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
		final int bullets = bag(p.getTargetIndex()).count;
		final ZombieEnemy z = spawnZombie(36);
		assertEquals(1000, z.hp);

		key(FIRE);
		assertTrue("the shot hurts the zombie", waitUntil(new Condition() {
			public boolean holds() {
				return z.hp < 1000;
			}
		}, 2000));
		assertEquals(bullets - 1, bag(p.getTargetIndex()).count);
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
		p.hp = p.getMaxHp();
		final int full = p.getHp();
		final ZombieEnemy z = spawnZombie(55); // outside its reach (40): it walks up, then swings from its reach
		final int x = z.getX();
		assertTrue(waitUntil(new Condition() {
			public boolean holds() {
				return p.getHp() < full;
			}
		}, 6000));
		assertEquals(full - 100, p.getHp());
		assertTrue("the zombie walked up to the player", z.getX() < x && z.getX() - p.getX() > 24);

		p.setArmor(50); // armor is a percentage off each hit
		final int before = p.getHp();
		assertTrue(waitUntil(new Condition() {
			public boolean holds() {
				return p.getHp() < before;
			}
		}, 6000));
		assertEquals(before - 50, p.getHp());
		p.setArmor(0);
		z.hp = 0; // the game itself retires it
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
		for (int i = 0; i < 4 && z.hp == 1000; i++)
			tap(FIRE);
		assertTrue("the swing hurts the zombie", z.hp < 1000);
	}

	@Test
	public void dEnoughExperienceRaisesTheLevel() throws Exception {
		final PlayerTank p = GameCanvas.player;
		final ZombieEnemy z = (ZombieEnemy) StageManager.actors.lastElement();
		int needed = p.getExpNeeded();
		setField(p, "exp", Integer.valueOf(needed - 1));
		p.hp = 600;
		assertEquals(1, p.getLevel());
		int points = p.getPoints();

		fireUntilDead(z, 10);

		assertEquals(2, p.getLevel());
		assertEquals(70 - 1, p.getExp()); // the rest carries over
		assertEquals(points + 1, p.getPoints());
		p.addPoints(3); // points granted come in the amount given
		assertEquals(points + 4, p.getPoints());
		assertEquals(p.getMaxHp(), p.getHp()); // a level-up heals fully
		assertTrue(p.getExpNeeded() > needed);
	}

	@Test
	public void eEveryKindWalksUpToAStandingPlayerAndHurtsHim() throws Exception {
		Game.instance.random = new Random(13); // rolls again, so that the kinds that roll their moves walk
		final PlayerTank p = GameCanvas.player;
		int[] reach = {40, 40, 40, 40, 15, 60, 60, 60, 44}; // each kind's attack reach (StageManager.spawnActor type)
		for (int type = 0; type < reach.length; type++) {
			if (type == 2)
				continue; // the zombie's walk is test b's
			p.hp = p.getMaxHp();
			final int full = p.getHp();
			int from = reach[type] + 15;
			StageManager.spawnActor(type, p.getX() + from, p.getY(), 0, true);
			CombatActor a = (CombatActor) StageManager.actors.lastElement();
			assertTrue("kind " + type + " hurts the player", waitUntil(new Condition() {
				public boolean holds() {
					return p.getHp() < full;
				}
			}, 15000));
			assertTrue("kind " + type + " walked up", a.getX() - p.getX() < from);
			StageManager.clearActors();
		}
	}

	/** Every roll of the game's random source comes out 50: no bite or swing (those roll 10 or less), the move roll 0. */
	static void rollFifty() {
		Game.instance.random = new Random() {
			public int nextInt() {
				return 100;
			}
		};
	}

	// The enemies below are made here and driven frame by frame, outside the game's list.

	@Test
	public void fADogOutOfReachKeepsWalkingToTheEndOfItsMove() throws Exception {
		rollFifty();
		PlayerTank p = GameCanvas.player;
		DogEnemy2 d = new DogEnemy2(p);
		d.setPosition(p.getX() + 100, p.getY()); // outside its reach (60)
		d.updateAi(p);
		assertEquals(4, d.frame); // the walk towards the player
		d.updateAi(p);
		d.updateAi(p);
		assertEquals(4, d.frame);
	}

	@Test
	public void gGeorgeHurtAsHisRageEndsGoesBackToHisMoves() throws Exception {
		rollFifty();
		PlayerTank p = GameCanvas.player;
		GeorgeEnemy g = new GeorgeEnemy(p);
		g.setPosition(p.getX() + 100, p.getY());
		setField(g, "phaseTimer", Integer.valueOf(839));
		g.updateAi(p); // his rage begins
		g.takeDamage(10); // a hit in his rage: the hurt reaction
		g.updateAi(p);
		assertEquals(8, g.frame);
		setField(g, "phaseStep", Integer.valueOf(419));
		g.updateAi(p); // the rage ends while the hurt animation runs
		for (int i = 0; i < 100 && !g.sprite.isStopped(g.getSpriteId()); i++)
			g.sprite.advance(null, g.getSpriteId(), 0, 0, g.frames[g.frame].mode, false);
		g.updateAi(p);
		assertEquals(5, g.state);
	}

	@Test
	public void hAShooterBackFromAChaseWalksHomeAlongItsRow() throws Exception {
		PlayerTank p = GameCanvas.player;
		ShooterEnemy s = new ShooterEnemy(p);
		s.setPosition2(p.getX() + 200, p.getY()); // its home
		s.setPosition(p.getX() + 250, p.getY()); // level with its home, right of it; the player out of its sight
		s.state = 7; // going home
		s.updateAi(p);
		assertEquals(7, s.state);
		assertEquals(4, s.frame); // the walk left
	}
}
