/*
 * Melee enemy driven by a per-tick state machine in updateAi. In state 5 it patrols near home, in
 * 6 it chases the player, in 2 it attacks, in 0 it waits aggroDelay ticks and then attacks or
 * chases, in 3 it plays a hit reaction, in 7 it walks home after a long chase, and in 4 it plays
 * its death. updateAi first chooses the state and frame from the offset to the player; a second
 * switch then ends finished animations and deals at most one damage roll per attack animation.
 * takeDamage queues floating numbers that paint draws and moves upward, and onKilled rolls drops
 * and bonus score.
 */
package unnamed;

import app.engine.Sprite;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

public final class ZombieEnemy extends CombatActor {
   /**
    * Ticks state 0 waits before reacting; it is set to alertDelay after an attack and to
    * recoverDelay after a hit.
    */
   private int aggroDelay;
   /**
    * Counts ticks since the last reset and only grows while active.
    */
   private int stateTicks;
   /**
    * Starting vertical offset of a new damage number; it drops by 2 per paint, so each number is
    * drawn 11 times (20 down to 0).
    */
   private int hitNumberY = 20;
   /**
    * Each entry is int[]{damage, yOffset}.
    */
   private Vector normalHitNumbers = new Vector();
   private Vector critHitNumbers = new Vector();
   private int homeX;
   private int homeY;
   private int alertDelay = 20;
   private int recoverDelay = 20;
   /**
    * Ticks a chase may last before the zombie returns home; a landed hit resets the count.
    */
   private int phaseLimit = 168;
   private int phaseTicks;
   /**
    * A chase starts within half of these sizes: |dx| <= 60 and |dy| <= 50.
    */
   private int chaseRangeW = 120;
   private int chaseRangeH = 100;
   /**
    * An attack starts when |dx| <= 40 and |dy| <= 10.
    */
   private int attackRangeX = 40;
   private int attackRangeY = 10;
   /**
    * Lets each attack animation deal damage only once.
    */
   private boolean shotFired;
   private boolean playerOnLeft;
   private boolean playerBelow;
   private boolean wasHit;
   /**
    * Width of the patrol route; it stays 0 unless setPosition2 is used.
    */
   private int attackSpread;
   /**
    * [0] is the left end at homeX and [1] is the right end at homeX + attackSpread; only the x
    * entries are compared.
    */
   private int[][] patrolBounds = new int[2][2];
   /**
    * 0 heads for the right end, 1 for the left end.
    */
   private int patrolIndex;
   /**
    * Self minus player, so a positive dx means the player has the smaller x.
    */
   private int dxToPlayer;
   private int dyToPlayer;

   public ZombieEnemy(AnimatedSprite target) {
      super(target);
      this.typeId = 2;
      this.load(Game.instance.mapLoader.actionSets[2].data, 0);
      this.sprite = Sprite.load(null, "/enemy/0/shoujiangshi.pak", true, 1);
      // Starts in the patrol state.
      this.state = 5;
      this.maxHp = 1000;
      this.hp = 1000;
      // Base damage per hit; randomRange adds 0 to 49 on top.
      this.baseRange = 100;
      this.randomRange = 50;
   }

   public ZombieEnemy(AnimatedSprite target, int level) {
      this(target);

      // Scales with level; e.g. level 2 gives 1500 hp, a base of 180 (hits of 180 to 229) and 110
      // exp.
      this.hp = this.maxHp = 1000 + level * 250;
      this.baseRange = 100 + level * 40;
      this.randomRange = 50;
      this.expReward = 70 + level * 20;
   }

   /**
    * Sets the home point used by patrol and by the walk home, and turns on the 100 px patrol
    * route.
    */
   public final void setPosition2(int x, int y) {
      this.homeX = x;
      this.homeY = y;

      this.setPosition(x, y);
      this.attackSpread = 100;
   }

   public final void paint(Graphics g, int offsetX, int offsetY, boolean flag) {
      super.paint(g, offsetX, offsetY, flag);
      if(this.state == 3) {
         this.drawEffects(g, offsetX, offsetY, flag);
      }

      this.drawAttacks(g, offsetX, offsetY, flag);
      int index;
      if(this.normalHitNumbers.size() != 0) {
         // Numbers are placed above the frame's top-left corner; removing an entry steps the index
         // back so the next entry is not skipped.
         for(index = 0; index < this.normalHitNumbers.size(); ++index) {
            int[] hit;
            drawNumber(g, (hit = (int[])this.normalHitNumbers.elementAt(index))[0], this.getX() - this.halfWidth + offsetX, this.getY() - this.height + offsetY - 20 + hit[1], Game.instance.damageDigits, 11);
            hit[1] -= 2;
            if(hit[1] < 0) {
               this.normalHitNumbers.removeElementAt(index);
               --index;
            }
         }
      }

      if(this.critHitNumbers.size() != 0) {
         for(index = 0; index < this.critHitNumbers.size(); ++index) {
            int[] hit;
            drawNumber(g, (hit = (int[])this.critHitNumbers.elementAt(index))[0], this.getX() - this.halfWidth + offsetX, this.getY() - this.height + offsetY - 20 + hit[1], Game.instance.critDigits, 16);
            hit[1] -= 2;
            if(hit[1] < 0) {
               this.critHitNumbers.removeElementAt(index);
               --index;
            }
         }
      }

   }

   public final void updateAi(AnimatedSprite player) {
      // Zero or less hp starts the death state and stops the offsets from updating.
      if(this.hp <= 0) {
         this.state = 4;
         this.active = false;
      }

      // While inactive, the offsets from the last active tick stay in use.
      if(this.active) {
         ++this.stateTicks;
         int playerX = player.getX();
         int playerY = player.getY();
         int selfX = this.getX();
         int selfY = this.getY();
         this.dxToPlayer = selfX - playerX;
         this.dyToPlayer = selfY - playerY;
         if(this.dxToPlayer > 0) {
            this.playerOnLeft = true;
         } else {
            this.playerOnLeft = false;
         }

         if(this.dyToPlayer > 0) {
            this.playerBelow = true;
         } else {
            this.playerBelow = false;
         }
      }

      // Frames come in pairs: this method picks the even one when the player has the smaller x.
      if(this.playerOnLeft) {
         this.nextFrame = 0;
      } else {
         this.nextFrame = 1;
      }

      switch(this.state) {
         case 0:
            // After aggroDelay ticks the zombie attacks if in attack range, otherwise chases if in
            // chase range; the state changes only when setFrame returns true.
            if(this.stateTicks > this.aggroDelay) {
               if(Math.abs(this.dxToPlayer) <= this.attackRangeX && Math.abs(this.dyToPlayer) <= this.attackRangeY) {
                  if(this.playerOnLeft) {
                     if(this.setFrame(6)) {
                        this.state = 2;
                     }
                  } else if(this.setFrame(7)) {
                     this.state = 2;
                  }
               } else if(Math.abs(this.dxToPlayer) <= this.chaseRangeW / 2 && Math.abs(this.dyToPlayer) <= this.chaseRangeH / 2) {
                  if(this.playerOnLeft) {
                     if(this.setFrame(4)) {
                        this.state = 6;
                     }
                  } else if(this.setFrame(5)) {
                     this.state = 6;
                  }
               }
            } else if(this.playerOnLeft) {
               this.setFrame(0);
            } else {
               this.setFrame(1);
            }

            break;
         case 2:
            // The attack continues while the player is in range; the second switch ends it when
            // the animation stops.
            if(Math.abs(this.dxToPlayer) <= this.attackRangeX && Math.abs(this.dyToPlayer) <= this.attackRangeY) {
               break;
            }

            if(this.playerOnLeft) {
               if(this.setFrame(4)) {
                  this.state = 6;
               }
            } else if(this.setFrame(5)) {
               this.state = 6;
            }

            break;
         case 3:
            if(this.playerOnLeft) {
               this.setFrame(8);
               break;
            }

            this.setFrame(9);
            break;
         case 4:
            if(this.wasHit && this.critical) {
               if(this.playerOnLeft) {
                  this.setFrame(10);
               } else {
                  this.setFrame(11);
               }
            } else if(this.playerOnLeft) {
               this.setFrame(14);
            } else {
               this.setFrame(15);
            }

            break;
         case 5:
            // When the player is close, it attacks or chases at once without state 0's wait.
            if(Math.abs(this.dxToPlayer) <= this.chaseRangeW / 2 && Math.abs(this.dyToPlayer) <= this.chaseRangeH / 2) {
               if(Math.abs(this.dxToPlayer) <= this.attackRangeX && Math.abs(this.dyToPlayer) <= this.attackRangeY) {
                  if(this.playerOnLeft) {
                     if(this.setFrame(6)) {
                        this.state = 2;
                     }
                  } else if(this.setFrame(7)) {
                     this.state = 2;
                  }
               } else if(this.playerOnLeft) {
                  if(this.setFrame(4)) {
                     this.state = 6;
                  }
               } else if(this.setFrame(5)) {
                  this.state = 6;
               }

               break;
            }

            // patrol between the home position and attackSpread pixels to its right
            this.patrolBounds[0][0] = this.homeX;
            this.patrolBounds[0][1] = this.homeX;
            this.patrolBounds[1][0] = this.patrolBounds[0][0] + this.attackSpread;
            this.patrolBounds[1][1] = this.patrolBounds[0][1];

            // With home at 100, index 0 keeps frame 5 until x >= 200, then switches to frame 4
            // until x <= 100.
            switch(this.patrolIndex) {
               case 0:
                  if(this.getX() >= this.patrolBounds[1][0]) {
                     this.patrolIndex = 1;
                     this.setFrame(4);
                     break;
                  }

                  this.setFrame(5);
                  break;
               case 1:
                  if(this.getX() <= this.patrolBounds[0][0]) {
                     this.patrolIndex = 0;
                     this.setFrame(5);
                     break;
                  }

                  this.setFrame(4);
                  break;
               default:
                  break;
            }

            break;
         case 6:
            // After more than 168 chase ticks without landing a hit, the zombie heads home in
            // state 7.
            ++this.phaseTicks;
            if(this.phaseTicks > this.phaseLimit) {
               this.phaseTicks = 0;
               this.state = 7;
            }

            // The horizontal gap is handled first; then frames 16/17 when its y is greater than
            // the player's, or 2/3 otherwise; with both gaps in attack range it attacks.
            if(Math.abs(this.dxToPlayer) > this.attackRangeX) {
               if(this.playerOnLeft) {
                  this.setFrame(4);
               } else {
                  this.setFrame(5);
               }
            } else if(Math.abs(this.dyToPlayer) > this.attackRangeY) {
               if(this.playerBelow) {
                  if(this.playerOnLeft) {
                     this.setFrame(16);
                  } else {
                     this.setFrame(17);
                  }
               } else if(this.playerOnLeft) {
                  this.setFrame(2);
               } else {
                  this.setFrame(3);
               }
            } else if(this.playerOnLeft) {
               if(this.setFrame(6)) {
                  this.state = 2;
               }
            } else if(this.setFrame(7)) {
               this.state = 2;
            }

            break;
         case 7:
            // Same range checks as state 5, so a zombie walking home can engage again.
            if(Math.abs(this.dxToPlayer) <= this.chaseRangeW / 2 && Math.abs(this.dyToPlayer) <= this.chaseRangeH / 2) {
               if(Math.abs(this.dxToPlayer) <= this.attackRangeX && Math.abs(this.dyToPlayer) <= this.attackRangeY) {
                  if(this.playerOnLeft) {
                     if(this.setFrame(6)) {
                        this.state = 2;
                     }
                  } else if(this.setFrame(7)) {
                     this.state = 2;
                  }
               } else if(this.playerOnLeft) {
                  if(this.setFrame(4)) {
                     this.state = 6;
                  }
               } else if(this.setFrame(5)) {
                  this.state = 6;
               }

               break;
            }

            // walk back to the home position, then resume patrolling
            int offsetX = this.getX() - this.homeX;
            int offsetY;
            // y is matched before x; e.g. 30 px right of and 10 px below home picks frame 16 until
            // y matches, then frame 4 until x matches, then state 5.
            if((offsetY = this.getY() - this.homeY) != 0) {
               if(offsetY < 0) {
                  if(offsetX < 0) {
                     this.setFrame(3);
                  } else {
                     this.setFrame(2);
                  }
               } else if(offsetX < 0) {
                  this.setFrame(17);
               } else {
                  this.setFrame(16);
               }

               break;
            }

            if(offsetX != 0) {
               if(offsetX < 0) {
                  this.setFrame(5);
               } else {
                  this.setFrame(4);
               }

               break;
            }

            this.state = 5;
            this.setFrame(0);
            break;
         default:
            break;
      }

      switch(this.state) {
         case 2:
            // The attack ends when its animation stops, and state 0 then waits alertDelay ticks.
            if(this.sprite.isStopped(this.frames[this.frame].id)) {
               this.state = 0;
               this.shotFired = false;
               this.aggroDelay = this.alertDelay;
               this.stateTicks = 0;
            } else if(!this.shotFired && Math.abs(this.dyToPlayer) <= this.attackRangeY && this.sprite.collidesWith(this.frames[this.frame].id, this.getX(), this.getY(), this.target.sprite, this.target.getSpriteId(), this.target.getX(), this.target.getY())) {
               this.target.takeDamage(this.baseRange + (Game.instance.random.nextInt() >>> 1) % this.randomRange);
               this.shotFired = true;
               // A landed hit restarts the chase timer.
               this.phaseTicks = 0;
            }

            break;
         case 3:
            if(this.sprite.isStopped(this.frames[this.frame].id)) {
               this.state = 0;
               this.aggroDelay = this.recoverDelay;
               this.stateTicks = 0;
            }

            break;
         case 4:
            // When the death animation stops, dying is set and frame 12 is shown.
            if(this.sprite.isStopped(this.frames[this.frame].id)) {
               this.dying = true;
               this.setFrame(12);
            }

            break;
         default:
            break;
      }

   }

   public final void takeDamage(int damage) {
      // An inactive zombie takes no damage, but the critical flag is still cleared.
      if(this.active) {
         this.state = 3;
         this.playAttack();
         this.wasHit = true;
         this.hp -= damage;
         // New numbers start at hitNumberY and rise as paint lowers the offset.
         int[] hit = new int[]{damage, this.hitNumberY};
         if(this.critical) {
            this.critHitNumbers.addElement(hit);
         } else {
            this.normalHitNumbers.addElement(hit);
         }

         // The size of the current frame is stored to place the floating numbers.
         this.halfWidth = this.sprite.getFrameWidth(this.frames[this.frame].id) / 2;
         this.height = this.sprite.getFrameHeight(this.frames[this.frame].id);
      }

      // The critical flag covers a single hit.
      this.critical = false;
   }

   /**
    * Draws the value left to right, one digit frame per position and spacing px apart; 0 and
    * negative values have no digits and draw nothing.
    */
   private static void drawNumber(Graphics g, int value, int x, int y, byte[] digitFrames, int spacing) {
      int digits = 0;

      for(int rest = value; rest > 0; ++digits) {
         rest /= 10;
      }

      int remaining = value;
      int drawX = x;

      for(int left = digits; left > 0; drawX += spacing) {
         int divisor = 1;

         // Builds divisor = 10^(left-1); e.g. 305 gives digits 3, 0, 5 with divisors 100, 10, 1.
         for(int i = 1; i < left; ++i) {
            divisor *= 10;
         }

         int digit = remaining / divisor;
         Game.instance.numberSprite.paint(g, digitFrames[digit], drawX, y, 0);
         remaining -= digit * divisor;
         --left;
      }

   }

   public final void onKilled() {
      int roll;
      Marker marker;
      // A roll of 0..99: 0-1 drops Marker(1, 0, 1), and 2-3 drops Marker(1, 9, 10..19); each is
      // placed 22 px left of the zombie and added to the map and pendingSprites.
      if((roll = (Game.instance.random.nextInt() >>> 1) % 100) < 2) {
         (marker = new Marker((byte)1, 0, 1)).setPosition(this.getX() - 22, this.getY());
         Game.instance.mapLoader.currentMap.addSprite(marker);
         GameCanvas.pendingSprites.addElement(marker);
      } else if(roll < 4) {
         marker = new Marker((byte)1, 9, 10 + (Game.instance.random.nextInt() >>> 1) % 10);
         marker.setPosition(this.getX() - 22, this.getY());
         Game.instance.mapLoader.currentMap.addSprite(marker);
         GameCanvas.pendingSprites.addElement(marker);
      }

      // A separate 10% roll adds 10 to 19 bonus score; the exp reward is granted on every kill.
      if((roll = (Game.instance.random.nextInt() >>> 1) % 100) < 10) {
         GameCanvas.player.addScore(10 + (Game.instance.random.nextInt() >>> 1) % 10);
      }

      GameCanvas.player.addExp(this.expReward);
      super.onKilled();
   }
}
