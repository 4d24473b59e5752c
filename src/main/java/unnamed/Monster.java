/*
 * Drives one attack instance whose behaviour depends on the state fixed at construction. State 0
 * plays a chained combo on the shared BulletManager.swordEffect sprite: attack() requests the next
 * segment, paint() switches animations once the previous one stops and sets the owner's frame, and
 * isDead() reports when the chain has ended. State 5 plays one animation from RPG_fly.pak, and
 * updateAi() moves it by twice that animation's travel each time it stops. Other states below 6
 * except 3 are drawn by BulletManager.drawBullet and move 20 pixels per paint, while rollDamage()
 * derives hit damage from the base damage, the player's powerTicks and the combo stage.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import app.engine.GameCanvas;
import app.engine.Sprite;

public final class Monster extends Movable {
    private int flyX;
    private int flyY;
    private int baseX;
    /**
     * Stored at five times the screen y (set as y * 5 and read back as baseY / 5), so the state-4
     * drift of randomOffset - 5 per paint moves in fifths of a pixel; e.g. randomOffset 8 adds 3,
     * which is 0.6 pixel.
     */
    private int baseY;
    boolean fromLeft;
    /**
     * Stays 5, meaning zero drift, except in state 4, where the constructor picks 0 to 9.
     */
    private int randomOffset;
    /**
     * Counts paints in states 2, 3 and 5 to delay the first drawing, and counts onHit() calls in
     * state 0, where paint() sets it to 1000, 2000 or 3000 as segments 2 to 4 begin.
     */
    private int timer;
    private boolean hit;
    private int handX;
    private int handY;
    private int offsetX;
    /**
     * Per-state drawing offset from the constructor, with x mirrored according to fromLeft.
     */
    private int offsetY;
    private int frameIndex;
    private int frameCount;
    private int state;
    private int baseDamage;
    private int speed;
    private Sprite sprite;
    /**
     * 0 when idle, otherwise the combo segment 1 to 4 most recently requested by attack() or
     * updateAi(); paint() acts on it.
     */
    private int attackStage;
    private int targetIndex;
    /**
     * Cleared by attack() when it makes a request and set by paint() once it has acted on that
     * request; the pair lets paint() detect the end of the combo.
     */
    private boolean attacking;
    private AnimatedSprite owner;
    private boolean done;
    /**
     * Offset of this instance's animations in the sprite: 0 or 4 in state 0, which selects one of
     * the two sets of four combo animations, and 1 or 0 otherwise.
     */
    private int frameBase;
    /**
     * Number of follow-up segments attack() may chain: above 0 allows segment 2, at least 2 allows
     * segment 3, and at least 3 allows segment 4.
     */
    private int attackLimit;

    public final void updateAi() {
        // In state 5 nothing happens until paint() has counted the timer up to 3, which is the
        // same delay paint() applies before it first draws the animation.
        if (this.state == 5 && this.timer < 3) return;
        if (this.fromLeft) {
            if (this.state == 5 && this.sprite != null) {
                if (this.sprite.isStopped(this.frameBase + 0)) {
                    // Shift binds after the subtraction, so the difference between the positions
                    // reported for frame -1 and frame 0 is doubled before it is added; e.g. 30 and
                    // 10 move flyX by 40 before the animation restarts.
                    this.flyX += this.sprite.getFrameX(this.frameBase + 0, -1) - this.sprite.getFrameX(this.frameBase + 0, 0) << 1;
                    this.flyY += this.sprite.getFrameY(this.frameBase + 0, -1) - this.sprite.getFrameY(this.frameBase + 0, 0) << 1;
                    this.sprite.restart(this.frameBase + 0);
                }
                return;
            }
            // With all four combo animations stopped, a fresh combo starts at segment 1; this is
            // the same start attack() makes, except that attacking is left as it was.
            if (this.state == 0 && this.sprite != null && this.sprite.isStopped(this.frameBase + 0) && this.sprite.isStopped(this.frameBase + 1) && this.sprite.isStopped(this.frameBase + 2) && this.sprite.isStopped(this.frameBase + 3)) {
                this.sprite.restart(this.frameBase + 0);
                this.attackStage = 1;
                this.targetIndex = this.frameBase + 0;
                return;
            }
        } else {
            // The other side takes the same path, because frameBase already points at that side's
            // animations.
            if (this.state == 5 && this.sprite != null) {
                if (this.sprite.isStopped(this.frameBase + 0)) {
                    this.flyX += this.sprite.getFrameX(this.frameBase + 0, -1) - this.sprite.getFrameX(this.frameBase + 0, 0) << 1;
                    this.flyY += this.sprite.getFrameY(this.frameBase + 0, -1) - this.sprite.getFrameY(this.frameBase + 0, 0) << 1;
                    this.sprite.restart(this.frameBase + 0);
                }
                return;
            }
            if (this.state == 0 && this.sprite != null && this.sprite.isStopped(this.frameBase + 0) && this.sprite.isStopped(this.frameBase + 1) && this.sprite.isStopped(this.frameBase + 2) && this.sprite.isStopped(this.frameBase + 3)) {
                this.sprite.restart(this.frameBase + 0);
                this.attackStage = 1;
                this.targetIndex = this.frameBase + 0;
                return;
            }
        }
    }

    public final void paint(Graphics g, int x, int y, boolean honorOffset) {
        // State 3 only counts paints and draws nothing.
        if (this.state == 3) {
            ++this.timer;
        }
        int i;
        if (this.state == 5) {
            // The animation is drawn only once the timer exceeds 3; before that each paint raises
            // it, so starting from 0 the first four paints draw nothing.
            if (this.state != 5 || this.timer > 3) {
                this.sprite.paintFrame(g, this.frameBase + 0, this.flyX + this.offsetX + x, this.flyY + this.offsetY + y, 1);
            } else {
                ++this.timer;
            }
        } else if (this.state == 0) {
            if (this.sprite != null && this.attackStage != 0) {
                // The combo follows the owner's current position on every paint, and getDrawX and
                // getDrawY report the same point.
                this.handX = this.owner.getX();
                this.handY = this.owner.getY();
                // Paints all eight animation slots from index 7 down to 0, so lower indices are
                // drawn over higher ones.
                for(i = 7; i >= 0; --i) {
                    this.sprite.paintFrame(g, i, this.handX + this.offsetX + x, this.handY + this.offsetY + y, 1);
                }
                
                // Once a requested segment has been acted on and all four animations have stopped,
                // the combo is over; the next paint then reaches the branch that sets done.
                if (this.attacking && this.sprite.isStopped(this.frameBase + 0) && this.sprite.isStopped(this.frameBase + 1) && this.sprite.isStopped(this.frameBase + 2) && this.sprite.isStopped(this.frameBase + 3)) {
                    this.attackStage = 0;
                }
                
                // Segment 1's animation was already restarted by attack() or updateAi(), so here
                // only the owner's frame changes, to 64 + frameBase.
                if (this.attackStage == 1 && !this.attacking) {
                    this.owner.setFrame(64 + this.frameBase);
                    this.attacking = true;
                } else if (this.attackStage == 2) {
                    // Segments 2 to 4 wait for the previous animation to stop before stopping it
                    // and restarting the next one, so a queued request plays after the current
                    // one; e.g. frameBase 4 at stage 3 stops 5, restarts 6 and sets owner frame
                    // 70.
                    if (this.sprite.isStopped(this.frameBase + 0)) {
                        this.sprite.stop(this.frameBase + 0);
                        this.sprite.restart(this.frameBase + 1);
                        this.targetIndex = this.frameBase + 1;
                        this.owner.setFrame(64 + this.frameBase + 1);
                        if (!this.attacking) {
                            this.timer = 1000;
                        }
                        this.attacking = true;
                    }
                } else if (this.attackStage == 3) {
                    if (this.sprite.isStopped(this.frameBase + 1)) {
                        this.sprite.stop(this.frameBase + 1);
                        this.sprite.restart(this.frameBase + 2);
                        this.targetIndex = this.frameBase + 2;
                        this.owner.setFrame(64 + this.frameBase + 2);
                        if (!this.attacking) {
                            this.timer = 2000;
                        }
                        this.attacking = true;
                    }
                } else if (this.attackStage == 4 && this.sprite.isStopped(this.frameBase + 2)) {
                    this.sprite.stop(this.frameBase + 2);
                    this.sprite.restart(this.frameBase + 3);
                    this.targetIndex = this.frameBase + 3;
                    this.owner.setFrame(64 + this.frameBase + 3);
                    if (!this.attacking) {
                        this.timer = 3000;
                    }
                    this.attacking = true;
                }
            } else if (this.attackStage == 0 && this.attacking) {
                // Returning here skips the reset below, so done stays true; every other path
                // through state 0 clears it.
                this.done = true;
                return;
            }
            this.done = false;
        } else if (this.state < 6 && this.state != 3) {
            g.setColor(255, 255, 255);
            // State 2 holds back its first drawing: timer 0, 1 and 2 are only incremented, so the
            // fourth paint is the first that draws.
            if (this.state != 2 || this.timer > 2) {
                BulletManager.drawBullet(g, this.baseX + x + this.offsetX, this.baseY / 5 + y + this.offsetY, this.fromLeft);
                if (this.state == 4) {
                    // Moves 20 pixels per paint, toward smaller x when fromLeft is set; state 4
                    // also drifts baseY by randomOffset - 5.
                    if (this.fromLeft) {
                        this.baseX -= 20;
                    } else {
                        this.baseX += 20;
                    }
                    this.baseY += this.randomOffset - 5;
                } else if (this.fromLeft) {
                    this.baseX -= 20;
                } else {
                    this.baseX += 20;
                    
                }
            } else {
                ++this.timer;
            }
        }

    }

    public final void setTarget(int i) {
        this.attackLimit = i;
    }

    public final void attack() {
        if (this.state == 0 && this.sprite != null) {
            // A fresh combo needs all four animations stopped; otherwise the next segment is
            // queued while the current one still runs, up to attackLimit. With limit 2, a press
            // during segment 1 queues 2 and a press during segment 2 queues 3, but a press during
            // segment 3 does nothing.
            if (this.sprite.isStopped(this.frameBase + 0) && this.sprite.isStopped(this.frameBase + 1) && this.sprite.isStopped(this.frameBase + 2) && this.sprite.isStopped(this.frameBase + 3)) {
                this.sprite.restart(this.frameBase + 0);
                this.attackStage = 1;
                this.targetIndex = this.frameBase + 0;
                this.attacking = false;
                return;
            }

            if (!this.sprite.isStopped(this.frameBase + 0) && this.attackLimit > 0) {
                this.attackStage = 2;
                this.attacking = false;
                return;
            }

            if (!this.sprite.isStopped(this.frameBase + 1) && this.attackLimit >= 2) {
                this.attackStage = 3;
                this.attacking = false;
                return;
            }

            if (!this.sprite.isStopped(this.frameBase + 2) && this.attackLimit >= 3) {
                this.attackStage = 4;
                this.attacking = false;
            }
        }

    }

    public final boolean isDead() {
        return this.done;
    }

    public final int getTargetIndex() {
        return this.targetIndex;
    }

    /**
     * Returns the coordinates paint() uses for the current state, without the x and y passed to
     * paint(); states above 6 give 0.
     */
    public final int getDrawX() {
        if (this.state == 0) return this.handX + this.offsetX;
        if (this.state == 5) return this.flyX + this.offsetX;
        if (this.state <= 6) return this.baseX + this.offsetX;
        return 0;
    }

    public final int getDrawY() {
        if (this.state == 0) return this.handY + this.offsetY;
        if (this.state == 5) return this.flyY + this.offsetY;
        if (this.state <= 6) return this.baseY / 5 + this.offsetY;
        return 0;
    }

    /**
     * Returns the same per-paint baseY change paint() applies, -5 to 4 in state 4 and 0 in every
     * other state.
     */
    public final int getDamageOffset() {
        return this.state == 4 ? this.randomOffset - 5 : 0;
    }

    public final int getSpeed() {
        return this.speed;
    }

    public final int getState() {
        return this.state;
    }

    public final Sprite getSprite() {
        return this.sprite;
    }

    public final int getFrameIndex() {
        return this.frameIndex;
    }

    public final int getFrameCount() {
        return this.frameCount;
    }

    public final void onHit() {
        if (this.state == 0) {
            ++this.timer;
            // Sound 3 plays when the counter reaches 2, 1002, 2002 or 3010; from the values
            // paint() sets, that is the second hit of segments 2 and 3 and the tenth hit of
            // segment 4, and from the constructor's 0 it is the second hit. When sound is off, all
            // playback is stopped instead.
            if (this.timer != 2 && this.timer != 1002 && this.timer != 2002 && this.timer != 3010) {
                return;
            }
            if (GameCanvas.app.soundOn) {
                Game.instance.sound.play(3, 1);
            } else {
                Game.instance.sound.stopAll();
            }
        }

    }

    // base damage with +/-10% spread, raised by half while the player's strength potion lasts (powerTicks)
    private int computeDamage() {
        int multiplier = 10;
        if (unnamed.GameCanvas.player.powerTicks > 0) {
            multiplier = 15;
        }

        if (this.state == 0 && this.attackStage == 4 && this.attacking) {
            // Spread is base - base/10 plus a non-negative random value below base/5; e.g. 50
            // gives 45 to 54, and 45 becomes 67 with the 15 multiplier. baseDamage has to be at
            // least 5, or the modulo divisor is zero. Segment 4 doubles the result, because the
            // shift applies after the division.
            int base = this.baseDamage - this.baseDamage / 10 + (Game.instance.random.nextInt() >>> 1) % (this.baseDamage / 5);
            return base * multiplier / 10 << 1;
        } else {
            return (this.baseDamage - this.baseDamage / 10 + (Game.instance.random.nextInt() >>> 1) % (this.baseDamage / 5)) * multiplier / 10;
        }
    }

    public final boolean isBelowLimit(int i) {
        return this.timer < i;
    }

    public final int rollDamage(boolean critical) {
        if (critical) {
            // A critical hit doubles again, so a critical in segment 4 deals four times the scaled
            // roll.
            return computeDamage() << 1;
        }
        return computeDamage();
    }

    public Monster(int x, int y, boolean fromLeft, int state, int damage, int speed, boolean flag, AnimatedSprite owner) {
        this.done = false;
        this.frameBase = 0;
        this.attackLimit = 0;
        this.hit = false;
        this.sprite = null;
        this.timer = 0;
        this.baseX = x;
        this.flyX = x;
        this.handX = x;
        this.flyY = y;
        this.handY = y;
        this.baseY = y * 5;
        this.setPosition(this.flyX, this.flyY);
        this.fromLeft = fromLeft;
        this.state = state;
        // facing and frameBase are both chosen by side; frameBase also depends on whether this is
        // the combo state.
        if (fromLeft) {
            this.facing = 1;
            if (this.state == 0) this.frameBase = 0;
            else this.frameBase = 1;
        } else {
            if (this.state == 0) this.frameBase = 4;
            else this.frameBase = 0;
            this.facing = 2;
        }

        this.baseDamage = damage;
        this.speed = speed;
        this.attackStage = 0;
        this.targetIndex = 0;
        this.owner = owner;
        // Owner frames come in side pairs at 70 + 2 * state; e.g. state 3 gives 76 from the left
        // and 77 otherwise.
        if (state == 3) {
            if (this.fromLeft) owner.setFrame(70 + (this.state << 1));
            else owner.setFrame(71 + (this.state << 1));
        } else if (state == 0) {
            // The combo uses a sprite held in a static BulletManager field, so all eight
            // animations are stopped here to clear anything left running by an earlier instance.
            this.sprite = BulletManager.swordEffect;

            for(int i = 0; i < 8; ++i) {
                this.sprite.stop(i);
            }
        } else if (state == 5) {
            // Each state-5 instance loads its own sprite and starts with its animation stopped;
            // updateAi() restarts it once the initial delay has passed.
            this.sprite = Sprite.load(null, "RPG_fly.pak", true, 1);
            this.sprite.stop(0 + this.frameBase);
            if (this.fromLeft) owner.setFrame(70 + (this.state << 1));
            else owner.setFrame(71 + (this.state << 1));
        } else if (state < 6) {
            int row;
            if (this.fromLeft) {
                row = 0;
                owner.setFrame(70 + (this.state << 1));
            } else {
                row = 1;
                owner.setFrame(71 + (this.state << 1));
            }

            // The owner's next frame is side * 8 + state; e.g. the right side in state 2 gives 8 +
            // 2 = 10.
            row = (row << 3) + this.state;
            owner.nextFrame = row;
            this.frameIndex = 20;
            this.frameCount = 3;
        }

        this.randomOffset = 5;
        if (this.state == 0) {
            this.offsetX = 0;
            this.offsetY = 0;
        } else if (this.state == 1) {
            if (fromLeft) this.offsetX = -30;
            else this.offsetX = 30;
            this.offsetY = -41;
        } else if (this.state == 2) {
            if (fromLeft) this.offsetX = -38;
            else this.offsetX = 30;
            this.offsetY = -57;
        } else if (this.state == 3) {
            if (fromLeft) this.offsetX = -32;
            else this.offsetX = 24;
            this.offsetY = -40;
        } else if (this.state == 4) {
            if (fromLeft) this.offsetX = -20;
            else this.offsetX = 20;
            this.offsetY = -28;
            // The unsigned shift makes the random value non-negative, so the remainder lies
            // between 0 and 9.
            this.randomOffset = (Game.instance.random.nextInt() >>> 1) % 10;
        } else if (this.state == 5) {
            if (fromLeft) this.offsetX = -33;
            else this.offsetX = 25;
            this.offsetY = -52;
        }

        // In state 0 all eight animations were just stopped, so this call starts segment 1 at
        // once; in state 5 it returns, because the timer is still 0.
        this.updateAi();
    }
}
