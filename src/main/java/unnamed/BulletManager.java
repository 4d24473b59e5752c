/*
 * Fires, moves and resolves the player's projectiles for the current weapon, and draws the related
 * trail, explosion and smoke effects. equip stores the weapon values and applies player flag
 * bonuses. shoot spawns projectiles once the cooldown allows it, and registers each one both in
 * its own list and on the current map. update runs once per tick: it raises the cooldown, drops
 * finished trails, culls projectiles and tests them against a target list, applying hits,
 * criticals and area blasts. Weapon values and effect state are static, so the static draw methods
 * can read what shoot and update left behind.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import app.engine.Scene;
import app.engine.Sprite;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BulletManager {
   /**
    * Weapon settings are static, so all instances share them, and each constructor call resets
    * them.
    */
   private static int bulletType;
   private int attack;
   private static int cooldownMax;
   private static int spread;
   private static int damage;
   /**
    * Ticks since the last shot. update raises it and caps it at 255, and shoot needs it to reach
    * cooldownMax.
    */
   private static int cooldown;
   /**
    * Live projectiles; each removal in update takes one off both this list and the current map.
    */
   private Vector projectiles = null;
   private Monster lastProjectile = null;
   private static Image bulletImage = null;
   private static Image bulletImageFlipped = null;
   public static Sprite swordEffect = null;
   private static Sprite bombEffect = null;
   private static Sprite smokeEffect = null;
   private Random random = Game.instance.random;
   private static int explosionX = 0;
   private static int explosionY = 0;
   private static boolean explosionActive = false;
   private static boolean smokeActive = false;
   private static boolean smokeLeft = false;
   private Vector trails = null;

   public BulletManager() {
      this.projectiles = new Vector();
      this.trails = new Vector();
      bulletType = 0;
      // Default attack evaluates to 150.
      this.attack = 226 - 76;
      cooldownMax = 9;
      spread = 0;
      damage = 0;

      // If loading fails the stack trace is printed and both bullet images stay null.
      try {
         bulletImage = Image.createImage("/Bullet.png");
      } catch (IOException e) {
         e.printStackTrace();
      }

      if (bulletImage != null) {
         // Transform 2 is the MIDP mirror transform, giving a horizontally flipped copy for
         // flipped drawing.
         bulletImageFlipped = Image.createImage(bulletImage, 0, 0, bulletImage.getWidth(), bulletImage.getHeight(), 2);
      }

      swordEffect = Sprite.load(null, "swordpower.pak", true, 1);
      Sprite.load(null, "RPG_fly.pak", true, 1);
      bombEffect = Sprite.load(null, "RPG_Bomb.pak", true, 1);
      smokeEffect = Sprite.load(null, "RPG_smoke.pak", true, 1);
      // Both smoke animations start stopped; drawSmoke restarts one only after a type 5 shot.
      smokeEffect.stop(1);
      smokeEffect.stop(0);
   }

   public final void equip(int bulletType, int attack, int cooldown, int spread, int unused, int damage) {
      BulletManager.bulletType = bulletType;
      cooldownMax = cooldown;
      BulletManager.spread = spread;
      // Cooldown is set to 255, so the first shoot after equipping fires at once.
      BulletManager.cooldown = 255;
      if (GameCanvas.player != null) {
         int flags;
         // Only the first matching of these three bonuses applies, each adding a quarter by
         // integer division; e.g. 40 becomes 50.
         if (((flags = GameCanvas.player.getFlags()) & 8388608) == 8388608 && bulletType == 5) {
            this.attack = attack + attack / 4;
         } else if ((flags & 16) == 16 && bulletType == 0) {
            this.attack = attack + attack / 4;
         } else if ((flags & 32) == 32) {
            this.attack = attack + attack / 4;
         } else {
            this.attack = attack;
         }

         // These damage bonuses stack; with all four bits set the total bonus is 6+5+8+9 = 28.
         if ((flags & 65536) == 65536) {
            damage += 6;
         }

         if ((flags & 131072) == 131072) {
            damage += 5;
         }

         if ((flags & 262144) == 262144) {
            damage += 8;
         }

         if ((flags & 16777216) == 16777216) {
            damage += 9;
            // Then scaled by 23/20 with integer division; e.g. 50 becomes 57.
            this.attack = this.attack * 23 / 20;
         }

         GameCanvas.player.slot = bulletType;
         BulletManager.damage = damage;
      } else {
         // With no player, no flag bonuses apply.
         this.attack = attack;
         BulletManager.damage = damage;
      }

      if (GameCanvas.player != null) {
         GameCanvas.player.slot = bulletType;
         GameCanvas.player.resetFire();
      }
   }

   /**
    * Returns false and changes nothing while cooldown is below cooldownMax. On success cooldown
    * drops to 0, so with the default cooldownMax of 9 the next shot needs nine update calls.
    */
   public final boolean shoot(int drawX, int drawY, boolean facingRight, AnimatedSprite owner) {
      if (cooldown >= cooldownMax) {
         // Any non-zero type always spawns a new projectile, added to the list and the map so that
         // update can later remove it from both.
         if (bulletType != 0) {
            this.lastProjectile = new Monster(drawX, drawY, facingRight, bulletType, this.attack, damage, true, owner);
            this.projectiles.addElement(this.lastProjectile);
            Game.instance.mapLoader.currentMap.addSprite(this.lastProjectile);
            if (bulletType == 2) {
               // With sound off, stop is called instead of playing.
               if (app.engine.GameCanvas.app.soundOn) {
                  Game.instance.sound.play(5, 1);
               } else {
                  Game.instance.sound.stop();
               }
            } else if (bulletType == 4) {
               if (app.engine.GameCanvas.app.soundOn) {
                  Game.instance.sound.play(7, 1);
               } else {
                  Game.instance.sound.stop();
               }
            } else if (bulletType == 1) {
               if (app.engine.GameCanvas.app.soundOn) {
                  Game.instance.sound.play(8, 1);
               } else {
                  Game.instance.sound.stop();
               }
            }

            // Type 5 gets no trail; instead it requests smoke for drawSmoke, with smokeLeft taking
            // the facing flag.
            if (bulletType != 5) {
               BulletTrail trail = new BulletTrail(drawX, drawY, facingRight, bulletType);
               this.trails.addElement(trail);
               Game.instance.mapLoader.currentMap.addSprite(trail);
            }

            if (bulletType == 5) {
               smokeActive = true;
               smokeLeft = facingRight;
            }
         } else {
            // Type 0 reuses projectiles: every tracked one in state 0 is told to attack. A new
            // one, aimed with spread, is made only when none was found.
            boolean found = false;

            for (int i = 0; i < this.projectiles.size(); i++) {
               Monster projectile;
               if ((projectile = (Monster)this.projectiles.elementAt(i)).getState() == 0) {
                  projectile.attack();
                  found = true;
               }
            }

            if (!found) {
               this.lastProjectile = new Monster(drawX, drawY, facingRight, bulletType, this.attack, damage, true, owner);
               this.projectiles.addElement(this.lastProjectile);
               this.lastProjectile.setTarget(spread);
               Game.instance.mapLoader.currentMap.addSprite(this.lastProjectile);
            }
         }

         cooldown = 0;
         return true;
      } else {
         return false;
      }
   }

   /**
    * Each removal decrements the loop index so that the element shifted into its place is not
    * skipped.
    */
   public final void update(Vector targets) {
      if (cooldown < 255) {
         cooldown++;
      }

      for (int i = 0; i < this.trails.size(); i++) {
         BulletTrail bulletTrail = (BulletTrail)this.trails.elementAt(i);
         if (bulletTrail.isFinished()) {
            Game.instance.mapLoader.currentMap.removeSprite(bulletTrail);
            this.trails.removeElement(bulletTrail);
            i--;
         }
      }

      for (int ix = 0; ix < this.projectiles.size(); ix++) {
         Monster monster = (Monster)this.projectiles.elementAt(ix);
         Sprite projectileSprite = monster.getSprite();
         if (monster.isDead()) {
            Game.instance.mapLoader.currentMap.removeSprite(monster);
            this.projectiles.removeElementAt(ix);
            ix--;
         } else {
            // State 3 projectiles are left untouched while isBelowLimit(7) holds.
            if (monster.getState() != 3 || !monster.isBelowLimit(7)) {
               if (bulletType == 3) {
                  if (app.engine.GameCanvas.app.soundOn) {
                     Game.instance.sound.play(6, 1);
                  } else {
                     Game.instance.sound.stop();
                  }
               }

               // Keeps projectiles whose screen position (draw position plus scroll) is within 150
               // of the screen edges; e.g. with width 240, x from -150 to 390. The rest are
               // removed in the else branch.
               if (monster.getDrawX() + Game.instance.mapLoader.currentMap.getScrollX() >= -150
                  && monster.getDrawX() + Game.instance.mapLoader.currentMap.getScrollX() <= Game.instance.mapLoader.currentMap.getScreenWidth() + 150
                  && monster.getDrawY() + Game.instance.mapLoader.currentMap.getScrollY() >= -150
                  && monster.getDrawY() + Game.instance.mapLoader.currentMap.getScrollY() <= Game.instance.mapLoader.currentMap.getScreenHeight() + 150) {
                  boolean exploded = false;

                  for (int i = 0; i < targets.size(); i++) {
                     CombatActor zombie = (CombatActor)targets.elementAt(i);
                     Sprite zombieSprite = zombie.sprite;
                     boolean hit = false;
                     // State 3 hits along a line, using the target's height relative to the
                     // player: within 10, a target up to 100 away on the fromLeft side; within 20,
                     // only those 50 to 100 away. E.g. projectile x 200 with fromLeft set hits a
                     // target at 160 at dy 5 but not at dy 15.
                     if (monster.getState() == 3 && zombie.active) {
                        if (Math.abs(zombie.getY() - GameCanvas.player.getY()) <= 10) {
                           if (monster.fromLeft) {
                              if (zombie.getX() < monster.getX() && monster.getX() - 100 < zombie.getX()) {
                                 hit = true;
                              }
                           } else if (zombie.getX() > monster.getX() && monster.getX() + 100 > zombie.getX()) {
                              hit = true;
                           }
                        } else if (Math.abs(zombie.getY() - GameCanvas.player.getY()) <= 20) {
                           if (monster.fromLeft) {
                              if (zombie.getX() < monster.getX() - 50 && monster.getX() - 100 < zombie.getX()) {
                                 hit = true;
                              }
                           } else if (zombie.getX() > monster.getX() + 50 && monster.getX() + 100 > zombie.getX()) {
                              hit = true;
                           }
                        }
                     } else if (zombie.active && Math.abs(zombie.getY() - (monster.getY() + monster.getDamageOffset())) <= 10) {
                        if (monster.getState() == 0) {
                           hit = zombieSprite.collidesWith(
                              zombie.getSpriteId(), zombie.getX(), zombie.getY(), projectileSprite, monster.getTargetIndex(), monster.getDrawX(), monster.getDrawY()
                           );
                        } else if (monster.getState() == 5) {
                           if (!monster.isBelowLimit(3)) {
                              hit = zombieSprite.collidesWith(
                                 zombie.getSpriteId(), zombie.getX(), zombie.getY(), projectileSprite, monster.getTargetIndex(), monster.getDrawX(), monster.getDrawY()
                              );
                           }
                        } else if (monster.getState() < 6) {
                           hit = zombieSprite.collides(
                              zombie.getSpriteId(), zombie.getX(), zombie.getY(), monster.getDrawX(), monster.getDrawY(), monster.getFrameCount(), monster.getFrameIndex()
                           );
                        }
                     }

                     // A state 0 contact only counts if the target's registerHit accepts it.
                     if (hit && monster.getState() == 0) {
                        hit = zombie.registerHit(monster);
                     }

                     if (!zombie.dying && hit) {
                        boolean critical = false;
                        // (nextInt() >>> 1) % 100 yields 0 to 99, so speed 30 gives a critical on
                        // rolls 0 to 29, a 30% chance.
                        if (monster.getSpeed() > (this.random.nextInt() >>> 1) % 100) {
                           critical = true;
                        }

                        // States other than 0 and 3 are used up by their first hit. Normal ones
                        // deal damage, leave the list and break out of the target loop. State 5
                        // deals no direct damage and only records the blast point.
                        if (monster.getState() != 0 && monster.getState() != 3) {
                           Game.instance.mapLoader.currentMap.removeSprite(monster);
                           if (monster.getState() != 5) {
                              zombie.takeHit(monster.rollDamage(critical), critical, monster.getState(), monster.getDrawY());
                              Game.instance.mapLoader.currentMap.removeSprite(monster);
                              this.projectiles.removeElementAt(ix);
                              ix--;
                              break;
                           }

                           exploded = true;
                           explosionX = monster.getDrawX();
                           explosionY = monster.getDrawY();
                        }

                        // States 0 and 3 continue through the target list, so one projectile can
                        // hit several targets in a tick.
                        if (monster.getState() != 5) {
                           zombie.takeHit(monster.rollDamage(critical), critical, monster.getState(), monster.getDrawY());
                        }
                     }
                  }

                  // The blast hits every target overlapping a 150 by 150 square centred on the
                  // recorded point; e.g. point (300, 80) covers x 225 to 375. This roll uses >=,
                  // so speed 30 gives a critical on 31 of 100 rolls.
                  if (monster.getState() == 5 && exploded) {
                     // area damage around the explosion point
                     for (int i = 0; i < targets.size(); i++) {
                        CombatActor zombie = (CombatActor)targets.elementAt(i);
                        boolean critical = monster.getSpeed() >= (this.random.nextInt() >>> 1) % 100;
                        if (zombie.sprite.collides(
                           zombie.getSpriteId(), zombie.getX(), zombie.getY(), explosionX - 150 / 2, explosionY - 150 / 2, 150, 150
                        )) {
                           zombie.takeHit(monster.rollDamage(critical), critical, monster.getState(), monster.getDrawY());
                        }
                     }

                     Game.instance.mapLoader.currentMap.removeSprite(monster);
                     this.projectiles.removeElementAt(ix);
                     explosionActive = true;
                     if (app.engine.GameCanvas.app.soundOn) {
                        Game.instance.sound.play(4, 1);
                     } else {
                        Game.instance.sound.stop();
                     }

                     bombEffect.restart(0);
                     Scene.startShake(14, 10);
                     Scene.triggerVibrate(500);
                     // Returning ends this update, so projectiles later in the list wait for the
                     // next call.
                     return;
                  }

                  // A state 3 projectile lasts one processed tick: it is removed after its target
                  // pass, which again ends the update.
                  if (monster.getState() == 3) {
                     Game.instance.mapLoader.currentMap.removeSprite(monster);
                     this.projectiles.removeElementAt(ix);
                     return;
                  }

                  if (monster.getState() != 0) {
                     monster.updateAi();
                  } else {
                     monster.onHit();
                  }
               } else {
                  Game.instance.mapLoader.currentMap.removeSprite(monster);
                  this.projectiles.removeElementAt(ix);
                  ix--;
               }
            }
         }
      }
   }

   /**
    * The anchor value 0 is treated by MIDP as top-left.
    */
   public static void drawBullet(Graphics g, int x, int y, boolean flipped) {
      if (flipped) {
         g.drawImage(bulletImageFlipped, x, y, 0);
      } else {
         g.drawImage(bulletImage, x, y, 0);
      }
   }

   /**
    * Draws bomb animation 0 at the last blast point shifted by the view offset, and clears the
    * flag once that animation has stopped.
    */
   public static void drawExplosion(Graphics g, int x, int y) {
      if (explosionActive) {
         bombEffect.advance(g, 0, x + explosionX, y + explosionY, 1, true);
      }

      if (bombEffect.isStopped(0)) {
         explosionActive = false;
      }
   }

   /**
    * A pending smoke request restarts animation 0 or 1 once, chosen by smokeLeft. After that the
    * chosen animation is advanced at the owner's position on every call.
    */
   public static void drawSmoke(Graphics g, int x, int y, AnimatedSprite owner) {
      if (smokeActive) {
         if (smokeLeft) {
            smokeEffect.restart(0);
         } else {
            smokeEffect.restart(1);
         }

         smokeActive = false;
      }

      if (smokeLeft) {
         smokeEffect.advance(g, 0, x + owner.getX(), y + owner.getY(), 1, true);
      } else {
         smokeEffect.advance(g, 1, x + owner.getX(), y + owner.getY(), 1, true);
      }
   }

   /**
    * Only unfinished trails are drawn; update removes finished ones.
    */
   public final void drawTrails(Graphics g, int x, int y) {
      for (int i = 0; i < this.trails.size(); i++) {
         BulletTrail bulletTrail = (BulletTrail)this.trails.elementAt(i);
         if (!bulletTrail.isFinished()) {
            bulletTrail.draw(g, x, y);
         }
      }
   }
}
