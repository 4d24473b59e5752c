/*
 * An enemy that waits, patrols a small rectangle around its spawn point, chases a target that
 * enters a detection box, strikes at close range, gives up the chase after a set time and walks
 * home, and shows rising damage numbers when hit. Each frame, updateAi first refreshes the offsets
 * to the target, then picks an animation and next state from distance checks, then reacts to
 * finished animations and applies at most one hit per attack. takeDamage forces the hit state and
 * queues a number that paint draws and retires. setPosition2 must run before patrolling, since it
 * fills the patrol corners.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.engine.Sprite;

public final class ChaserEnemy extends CombatActor {

    /**
     * Spawn point set by setPosition2; the patrol rectangle starts here and state 7 walks back
     * until the actor is exactly on it.
     */
    private int originX;
    private int originY;
    /**
     * State 0 holds the idle pose until ageFrames exceeds waitFrames, so a wait of 14 lasts 15
     * frames.
     */
    private int waitFrames;
    private int ageFrames;
    /**
     * Wait loaded into waitFrames after an attack animation ends; recoverFrames is the wait after
     * a hit animation ends.
     */
    private int attackCooldown = 14;
    private int recoverFrames = 20;

    /**
     * Entries are int[]{damage, offset}; paint lowers the offset by 2 per call and drops the entry
     * once it goes negative.
     */
    private Vector hitNumbers = new Vector();
    private Vector critNumbers = new Vector();
    /**
     * Starting offset for new damage numbers, so a number first appears 20 pixels above where the
     * offset-0 frame would draw it.
     */
    private int damageTextY = 20;

    /**
     * Own position minus the target's, refreshed only while active; after death the last values
     * stay in use.
     */
    private int dxToPlayer;
    private int dyToPlayer;
    private boolean targetBelow;
    private boolean wasHit;

    /**
     * The detection box is compared against half these sizes: |dx| <= 60 and |dy| <= 50 start a
     * chase, while the attack box is |dx| <= 40 and |dy| <= 10.
     */
    private int detectWidth = 120;
    private int detectHeight = 100;
    private int attackWidth = 40;
    private int attackHeight = 10;
    /**
     * Frames of chasing (state 6) before giving up and heading home; stateTimer counts them and is
     * reset only when a hit lands or the limit is passed.
     */
    private int patrolLimit = 168;
    private int stateTimer;
    private int pathWidth;
    private int pathHeight;
    /**
     * Index of the patrol leg in progress: 0 moves to the origin's y, 1 out to the right edge, 2
     * down to the bottom edge, 3 back to the origin's x.
     */
    private int patrolStep;
    private int[][] patrolPoints = new int[4][2];

    /**
     * Set once an attack connects so one attack animation deals damage only once; cleared when
     * that animation ends.
     */
    private boolean hasShot;

    public ChaserEnemy(AnimatedSprite target) {
        super(target);
        this.typeId = 0;
        // Starts in state 5, so a fresh enemy patrols until the target enters the detection box.
        this.load(Shared.assets.mapLoader.actionSets[1].data, 0);
        this.sprite = Sprite.load(null, "/enemy/0/jingcha.pak", true, 1);
        this.state = 5;
        this.maxHp = 120000;
        this.hp = 120000;
        this.baseRange = 150;
        this.randomRange = 50;
    }

    public ChaserEnemy(AnimatedSprite target, int level) {
        this(target);
        // Replaces the fixed stats of the other constructor; for level 3 this gives 1950 hp, base
        // damage 270 and 130 experience.
        this.hp = this.maxHp = 1200 + level * 250;
        this.baseRange = 150 + level * 40;
        this.randomRange = 50;
        this.expReward = 70 + level * 20;
    }

    /**
     * Stores the spawn point and builds the four patrol corners around it, so it has to run before
     * the actor uses patrol state 5.
     */
    public void setPosition2(int x, int y) {
        this.originX = x;
        this.originY = y;
        this.setPosition(x, y);
        // The unsigned shift clears the sign bit, so the remainder is always 0, 1 or 2 and one of
        // the three path sizes is chosen.
        switch ((Shared.assets.random.nextInt() >>> 1) % 3) {
            case 1:
                this.pathWidth = 120;
                this.pathHeight = 40;
                break;
            case 2:
                this.pathWidth = 70;
                this.pathHeight = 60;
                break;
            case 0:
                this.pathWidth = 100;
                // A height of 0 collapses the rectangle into a 100-pixel horizontal line, so legs
                // 0 and 2 end at once.
                this.pathHeight = 0;
                break;
            default:
                break;
        }
        // corners of the patrol rectangle, starting from the origin
        this.patrolPoints[1][0] = this.originX;
        this.patrolPoints[1][1] = this.originY;
        // With origin (200,300) and the 120 by 40 path, the corners are [1]=(200,300),
        // [2]=(320,300), [3]=(320,340), [0]=(200,340).
        this.patrolPoints[2][0] = this.patrolPoints[1][0] + this.pathWidth;
        this.patrolPoints[2][1] = this.patrolPoints[1][1];
        this.patrolPoints[3][0] = this.patrolPoints[1][0] + this.pathWidth;
        this.patrolPoints[3][1] = this.patrolPoints[1][1] + this.pathHeight;
        this.patrolPoints[0][0] = this.patrolPoints[1][0];
        this.patrolPoints[0][1] = this.patrolPoints[1][1] + this.pathHeight;
    }

    @Override
    public void paint(Graphics g, int offsetX, int offsetY, boolean useActionFrames) {
        super.paint(g, offsetX, offsetY, useActionFrames);
        this.drawEffects(g, offsetX, offsetY, useActionFrames);
        this.drawAttacks(g, offsetX, offsetY, useActionFrames);
        // Numbers are drawn from the current frame's top-left, which takeDamage measures into
        // halfWidth and height.
        if (this.hitNumbers.size() != 0) {
            for (int i = 0; i < this.hitNumbers.size(); ++i) {
                int[] entry = (int[]) this.hitNumbers.elementAt(i);
                drawNumber(g, entry[0], this.getX() - this.halfWidth + offsetX,
                        this.getY() - this.height + offsetY - 20 + entry[1],
                        Shared.assets.damageDigits, 11);
                // An entry starting at 20 is drawn at offsets 20, 18 and so on down to 0, which is
                // 11 frames, and is removed after the last of these.
                entry[1] -= 2;
                if (entry[1] < 0) {
                    // Decrementing i after removal keeps the loop on the element that shifted into
                    // this slot.
                    this.hitNumbers.removeElementAt(i--);
                }
            }
        }
        if (this.critNumbers.size() != 0) {
            for (int i = 0; i < this.critNumbers.size(); ++i) {
                int[] entry = (int[]) this.critNumbers.elementAt(i);
                drawNumber(g, entry[0], this.getX() - this.halfWidth + offsetX,
                        this.getY() - this.height + offsetY - 20 + entry[1],
                        Shared.assets.critDigits, 16);
                entry[1] -= 2;
                if (entry[1] < 0) {
                    this.critNumbers.removeElementAt(i--);
                }
            }
        }
    }

    /**
     * Runs once per frame. It refreshes the target offsets, chooses an animation and state from
     * the current state, then runs a second pass that reacts to finished animations.
     */
    public void updateAi(AnimatedSprite target) {
        int homeDx;
        int homeDy;
        // Once hp is gone the actor enters state 4 and stops updating its offsets; takeDamage
        // ignores later hits because active is now false.
        if (this.hp <= 0) {
            this.state = 4;
            this.active = false;
        }
        if (this.active) {
            ++this.ageFrames;
            int targetX = target.getX();
            int targetY = target.getY();
            int selfX = this.getX();
            int selfY = this.getY();
            this.dxToPlayer = selfX - targetX;
            this.dyToPlayer = selfY - targetY;
            // True when this actor lies to the right of the target; targetBelow is true when its y
            // is greater than the target's.
            this.facingRight = this.dxToPlayer > 0;
            this.targetBelow = this.dyToPlayer > 0;
        }
        if (this.facingRight) {
            this.nextFrame = 0;
        } else {
            this.nextFrame = 1;
        }
        // States used here: 0 idle wait, 2 attack, 3 hit recovery, 4 death, 5 patrol, 6 chase, 7
        // return home; the new state is kept only when setFrame returns true.
        switch (this.state) {
            case 0:
                // After the wait, the tests run from nearest range outward: attack box, then
                // detection box (chase), and otherwise back to patrol.
                if (this.ageFrames > this.waitFrames) {
                    if (Math.abs(this.dxToPlayer) <= this.attackWidth && Math.abs(this.dyToPlayer) <= this.attackHeight) {
                        if (this.facingRight) {
                            if (this.setFrame(6)) {
                                this.state = 2;
                            }
                        } else if (this.setFrame(7)) {
                            this.state = 2;
                        }
                    } else if (Math.abs(this.dxToPlayer) <= this.detectWidth / 2 && Math.abs(this.dyToPlayer) <= this.detectHeight / 2) {
                        if (this.facingRight) {
                            if (this.setFrame(4)) {
                                this.state = 6;
                            }
                        } else if (this.setFrame(5)) {
                            this.state = 6;
                        }
                    } else if (this.facingRight) {
                        if (this.setFrame(4)) {
                            this.state = 5;
                        }
                    } else if (this.setFrame(5)) {
                        this.state = 5;
                    }
                } else if (this.facingRight) {
                    this.setFrame(0);
                } else {
                    this.setFrame(1);
                }
                break;
            case 2:
                // The actor stays in the attack state while the target remains inside the attack
                // box; once the target leaves, it switches to chasing.
                if (Math.abs(this.dxToPlayer) <= this.attackWidth && Math.abs(this.dyToPlayer) <= this.attackHeight) break;
                if (this.facingRight) {
                    if (this.setFrame(4)) {
                        this.state = 6;
                    }
                } else if (this.setFrame(5)) {
                    this.state = 6;
                }
                break;
            case 7:
                // While walking home, a target back inside the detection box is picked up again
                // before any homeward step.
                if (Math.abs(this.dxToPlayer) <= this.detectWidth / 2 && Math.abs(this.dyToPlayer) <= this.detectHeight / 2) {
                    if (Math.abs(this.dxToPlayer) <= this.attackWidth && Math.abs(this.dyToPlayer) <= this.attackHeight) {
                        if (this.facingRight) {
                            if (this.setFrame(6)) {
                                this.state = 2;
                            }
                        } else if (this.setFrame(7)) {
                            this.state = 2;
                        }
                    } else if (this.facingRight) {
                        if (this.setFrame(4)) {
                            this.state = 6;
                        }
                    } else if (this.setFrame(5)) {
                        this.state = 6;
                    }
                } else {
                    // walk back towards the origin
                    homeDx = this.getX() - this.originX;
                    // The vertical offset is closed first with the diagonal frames, and only then
                    // the horizontal offset; patrolling resumes when both reach 0.
                    if ((homeDy = this.getY() - this.originY) != 0) {
                        if (homeDy < 0) {
                            if (homeDx < 0) {
                                this.setFrame(3);
                            } else {
                                this.setFrame(2);
                            }
                        } else if (homeDx < 0) {
                            this.setFrame(17);
                        } else {
                            this.setFrame(16);
                        }
                    } else if (homeDx != 0) {
                        if (homeDx < 0) {
                            this.setFrame(5);
                        } else {
                            this.setFrame(4);
                        }
                    } else {
                        this.state = 5;
                        this.setFrame(0);
                    }
                }
                break;
            case 5:
                if (Math.abs(this.dxToPlayer) <= this.detectWidth / 2 && Math.abs(this.dyToPlayer) <= this.detectHeight / 2) {
                    if (Math.abs(this.dxToPlayer) <= this.attackWidth && Math.abs(this.dyToPlayer) <= this.attackHeight) {
                        if (this.facingRight) {
                            if (this.setFrame(6)) {
                                this.state = 2;
                            }
                        } else if (this.setFrame(7)) {
                            this.state = 2;
                        }
                    } else if (this.facingRight) {
                        if (this.setFrame(4)) {
                            this.state = 6;
                        }
                    } else if (this.setFrame(5)) {
                        this.state = 6;
                    }
                } else {
                    // Each leg keeps one frame until the coordinate passes its corner, then
                    // switches to the next leg's frame, so the patrol is a loop through corners 1,
                    // 2, 3, 0.
                    switch (this.patrolStep) {
                        case 0:
                            if (this.getY() <= this.patrolPoints[1][1]) {
                                this.patrolStep = 1;
                                this.setFrame(5);
                            } else {
                                this.setFrame(16);
                            }
                            break;
                        case 1:
                            if (this.getX() >= this.patrolPoints[2][0]) {
                                this.patrolStep = 2;
                                this.setFrame(3);
                            } else {
                                this.setFrame(5);
                            }
                            break;
                        case 2:
                            if (this.getY() >= this.patrolPoints[3][1]) {
                                this.patrolStep = 3;
                                this.setFrame(4);
                            } else {
                                this.setFrame(3);
                            }
                            break;
                        case 3:
                            if (this.getX() <= this.patrolPoints[0][0]) {
                                this.patrolStep = 0;
                                this.setFrame(16);
                            } else {
                                this.setFrame(4);
                            }
                            break;
                    }
                }
                break;
            case 6:
                // For example, a chase that never lands a hit ends after 169 frames; the animation
                // choice below still runs this frame.
                ++this.stateTimer;
                if (this.stateTimer > this.patrolLimit) {
                    this.stateTimer = 0;
                    this.state = 7;
                }
                // Horizontal distance is closed first, then vertical using targetBelow, and the
                // attack starts only inside the 40 by 10 box.
                if (Math.abs(this.dxToPlayer) > this.attackWidth) {
                    if (this.facingRight) {
                        this.setFrame(4);
                    } else {
                        this.setFrame(5);
                    }
                } else if (Math.abs(this.dyToPlayer) > this.attackHeight) {
                    if (this.targetBelow) {
                        if (this.facingRight) {
                            this.setFrame(16);
                        } else {
                            this.setFrame(17);
                        }
                    } else {
                        if (this.facingRight) {
                            this.setFrame(2);
                        } else {
                            this.setFrame(3);
                        }
                    }
                } else if (this.facingRight) {
                    if (this.setFrame(6)) {
                        this.state = 2;
                    }
                } else if (this.setFrame(7)) {
                    this.state = 2;
                }
                break;
            case 4:
                // wasHit together with critical selects the critical death frames; otherwise the
                // plain death frames play.
                if (this.wasHit && this.critical) {
                    if (this.facingRight) {
                        this.setFrame(10);
                    } else {
                        this.setFrame(11);
                    }
                } else if (this.facingRight) {
                    this.setFrame(14);
                } else {
                    this.setFrame(15);
                }
                break;
            case 3:
                if (this.facingRight) {
                    this.setFrame(8);
                } else {
                    this.setFrame(9);
                }
                break;
            default:
                break;
        }
        switch (this.state) {
            case 2:
                // When the attack animation finishes, the actor returns to idle with the attack
                // cooldown, and hasShot is cleared for the next attack.
                if (this.sprite.isStopped(this.frames[this.frame].id)) {
                    this.state = 0;
                    this.hasShot = false;
                    this.waitFrames = this.attackCooldown;
                    this.ageFrames = 0;
                    break;
                }
                // Damage needs the vertical range and an overlap between this attack frame and the
                // target's frame. It is base damage plus a random 0 to randomRange-1, so
                // randomRange must not be 0.
                if (!this.hasShot && Math.abs(this.dyToPlayer) <= this.attackHeight && this.sprite.collidesWith(this.frames[this.frame].id, this.getX(), this.getY(),
                        this.target.sprite, this.target.getSpriteId(), this.target.getX(), this.target.getY())) {
                    this.target.takeDamage(this.baseRange + (Shared.assets.random.nextInt() >>> 1) % this.randomRange);
                    this.hasShot = true;
                    this.stateTimer = 0;
                    break;
                }
                break;
            case 3:
                if (this.sprite.isStopped(this.frames[this.frame].id)) {
                    this.state = 0;
                    this.waitFrames = this.recoverFrames;
                    this.ageFrames = 0;
                }
                break;
            case 4:
                // After the death animation finishes, the actor is marked dying and shown in frame
                // 12.
                if (this.sprite.isStopped(this.frames[this.frame].id)) {
                    this.dying = true;
                    this.setFrame(12);
                }
                break;
            case 5:
            case 6:
            case 7:
                if (this.sprite.isStopped(this.frames[this.frame].id)) {
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Any hit while active interrupts the current state with hit recovery (state 3) and queues the
     * damage into the critical or normal list. The critical flag is cleared whether or not the hit
     * counted.
     */
    public void takeDamage(int damage) {
        if (this.active) {
            this.state = 3;
            this.playAttack();
            this.wasHit = true;
            this.hp -= damage;
            int[] hit = new int[]{damage, this.damageTextY};
            if (this.critical) {
                this.critNumbers.addElement(hit);
            } else {
                this.hitNumbers.addElement(hit);
            }
            // The current frame is measured here so paint places the numbers over the sprite frame
            // that is showing.
            this.halfWidth = this.sprite.getFrameWidth(this.frames[this.frame].id) / 2;
            this.height = this.sprite.getFrameHeight(this.frames[this.frame].id);
        }
        this.critical = false;
    }

    // draws the decimal digits of value from left to right
    private static void drawNumber(Graphics g, int value, int x, int y, byte[] glyphs, int spacing) {
        int v;
        int digits = 0;
        // Counts the digits; a value of 0 or less gives no digits, so nothing is drawn.
        for (v = value; v > 0; digits = digits + 1) {
            v /= 10;
        }
        int pos = x;
        v = value;
        // For 237 there are 3 digits: place 100 gives digit 2 and leaves 37, place 10 gives 3, and
        // place 1 gives 7, each drawn spacing pixels to the right of the previous one.
        while (digits > 0) {
            int place = 1;
            for (int i = 1; i < digits; i++) {
                place *= 10;
            }
            int digit = v / place;
            Shared.assets.numberSprite.paint(g, glyphs[digit], pos, y, 0);
            v -= digit * place;
            pos += spacing;
            digits--;
        }
    }

    /**
     * Makes independent random rolls for a drop, a score bonus and a conditional marker, then
     * grants experience before the base class handles the death.
     */
    public void onKilled() {
        Marker floatingText;
        int roll;
        // One roll from 0 to 99 picks at most one drop: 0-1 type 1, 2 type 9, 3-4 type 10 and 5
        // type 12, with a random variant of 10 to 19 for the last two.
        if ((roll = (Shared.assets.random.nextInt() >>> 1) % 100) < 2) {
            Shared.assets.random.nextInt();
            int variant = 1 + 0;
            floatingText = new Marker((byte) 1, 1, variant);
            // Each marker is added both to the current map and to GameCanvas.pendingSprites,
            // offset 22 pixels left of this actor.
            floatingText.setPosition(this.getX() - 22, this.getY());
            Shared.assets.mapLoader.currentMap.addSprite(floatingText);
            GameCanvas.pendingSprites.addElement(floatingText);
        } else if (roll < 3) {
            floatingText = new Marker((byte) 1, 9, 1);
            floatingText.setPosition(this.getX() - 22, this.getY());
            Shared.assets.mapLoader.currentMap.addSprite(floatingText);
            GameCanvas.pendingSprites.addElement(floatingText);
        } else if (roll < 5) {
            int soundType = 10;
            int variant = 10 + (Shared.assets.random.nextInt() >>> 1) % 10;
            floatingText = new Marker((byte) 1, soundType, variant);
            floatingText.setPosition(this.getX() - 22, this.getY());
            Shared.assets.mapLoader.currentMap.addSprite(floatingText);
            GameCanvas.pendingSprites.addElement(floatingText);
        } else if (roll < 6) {
            int soundType = 12;
            int variant = 10 + (Shared.assets.random.nextInt() >>> 1) % 10;
            floatingText = new Marker((byte) 1, soundType, variant);
            floatingText.setPosition(this.getX() - 22, this.getY());
            Shared.assets.mapLoader.currentMap.addSprite(floatingText);
            GameCanvas.pendingSprites.addElement(floatingText);
        }
        // A fresh roll gives a 5% chance of 10 to 39 extra score.
        if ((roll = (Shared.assets.random.nextInt() >>> 1) % 100) < 5) {
            GameCanvas.player.addScore(10 + (Shared.assets.random.nextInt() >>> 1) % 30);
        }
        GameCanvas.player.addExp(this.expReward);
        // The roll is taken only when getNextSlot() returns 4, because && short-circuits; then
        // values 0 to 10 (11 of 100) drop a type 0 marker.
        if (GameCanvas.player.getNextSlot() == 4 && (roll = (Shared.assets.random.nextInt() >>> 1) % 100) <= 10) {
            floatingText = new Marker((byte) 1, 0, 1);
            floatingText.setPosition(this.getX() - 22, this.getY());
            Shared.assets.mapLoader.currentMap.addSprite(floatingText);
            GameCanvas.pendingSprites.addElement(floatingText);
        }
        super.onKilled();
    }
}
