/*
 * Runs a boss with 250000 hit points that, each tick, picks an animation and state from its offset
 * to the player, then reacts when that animation stops, landing at most one hit per strike. A
 * repeating phase timer switches an enraged mode on and off. While enraged, hits take no hp but
 * play a hurt animation, and when that animation ends from frame 8 or 9 a short flash starts that
 * swaps the next hurt frames. Hits that do land queue rising damage numbers, which paint draws and
 * ages.
 */
package unnamed;

import java.util.Vector;

import app.engine.Sprite;
import javax.microedition.lcdui.Graphics;

public final class GeorgeEnemy extends CombatActor
{
    private int  minWait;
    private int  frameTimer;
    private int  damageY = 20;
    private Vector hitPopups  = new Vector();
    private Vector criticalPopups = new Vector();
    /**
     * Copied into minWait when a strike ends; state 0 compares minWait with frameTimer.
     */
    private int  rearmWait = 14;
    private int  maxDx = 44;
    private int  maxDy = 10;
    private boolean fired;
    boolean facingRight4;
    private boolean playerBelow;
    private boolean needNewRoll = true;
    private int  roll;
    private int  dx, dy;
    private int  shotRange;
    
    private int  phaseTimer;
    private int  phaseStep;
    private boolean enraged;
    private boolean flashing;
    private int  flashTimer;
    /**
     * 0 selects move frames 4/5, and 1 selects frames 2/3 or 14/15; it is recomputed on every
     * state-5 tick that falls through to a move.
     */
    private int  attackMode = 0;
    
    public GeorgeEnemy(AnimatedSprite player)
    {
        super(player);
        typeId = 8;
        load(Game.instance.mapLoader.actionSets[9].data, 0);
        sprite = Sprite.load(null, "George.pak", true, 1);
        state  = 5;
        maxHp = 250000;
        hp = 250000;
        baseRange = 50;
        animOffset = 0;
        shotRange  = 200;
    }
    
    public final void setPosition2(int x, int y)
    {
        setPosition(x, y);
    }
    
    public final void paint(Graphics g, int x, int y, boolean mirror)
    {
        super.paint(g, x, y, mirror);
        drawEffects(g, x, y, mirror);
        
        // Attack sprites are drawn at the actor's position raised by half its height, and skipped
        // while halfWidth or height is zero; takeDamage sets both from the current frame.
        if (halfWidth != 0 && height != 0) {
            for (int i = 0; i < attackSpriteCount; i++) {
                Sprite sp;
                if ((sp = attackSprites[i]) != null) {
                    sp.paintFrame(g, 0, x + getX(), y + getY() - height / 2, 1);
                }
            }
        }
        
        // Popups are {amount, offset} pairs whose offset drops by 2 per paint; from 20 a number
        // shows 11 times before removal, and i-- keeps the next entry from being skipped.
        if (hitPopups.size() != 0) {
            for (int i = 0; i < hitPopups.size(); i++) {
                int[] e = (int[]) hitPopups.elementAt(i);
                drawNumber(g, e[0], getX() - halfWidth + x, getY() - height + y - 20 + e[1], Game.instance.damageDigits, 11);
                e[1] -= 2;
                if (e[1] < 0) {
                    hitPopups.removeElementAt(i);
                    i--;
                }
            }
        }
        
        if (criticalPopups.size() != 0) {
            for (int i = 0; i < criticalPopups.size(); i++) {
                int[] e = (int[]) criticalPopups.elementAt(i);
                drawNumber(g, e[0], getX() - halfWidth + x, getY() - height + y - 20 + e[1], Game.instance.critDigits, 16);
                e[1] -= 2;
                if (e[1] < 0) {
                    criticalPopups.removeElementAt(i);
                    i--;
                }
            }
        }
    }
    
    public final void updateAi(AnimatedSprite player)
    {
        // With hp gone the actor becomes inactive, so dx, dy and the facing flags keep their last
        // values.
        if (hp <= 0) {
            state = 4;
            active = false;
        }
        if (active) {
            frameTimer++;
            int playerX = player.getX();
            int playerY = player.getY();
            int selfX = getX();
            int selfY = getY();
            dx = selfX - playerX;
            dy = selfY - playerY;
            
            if (dx > 0) {
                facingRight4 = true;
            } else {
                facingRight4 = false;
            }
            if (dy > 0) {
                playerBelow = true;
            } else {
                playerBelow = false;
            }
        }
        
        GeorgeEnemy self = this;
        self.phaseTimer++;
        
        // flashTimer restarts at 0 when a flash begins, so the flash clears on the 29th tick after
        // it.
        if (self.flashing) {
            self.flashTimer++;
            if (self.flashTimer > 28) {
                self.flashing = false;
            }
        }
        
        // Every 840 ticks the boss is enraged for the first 420 of them
        self.phaseStep++;
        // phaseStep resets together with phaseTimer, so it counts ticks since the rage began; the
        // first rage starts at tick 840, and reaching 420 before then changes nothing because
        // enraged is still false.
        if (self.phaseTimer >= 840) {
            self.phaseTimer = 0;
            self.phaseStep  = 0;
            self.enraged = true;
        }
        if (self.phaseStep >= 420) {
            self.enraged = false;
        }
        
        if (self.facingRight4) {
            self.nextFrame = 0;
        } else {
            self.nextFrame = 1;
        }
        
        // First pass: a state changes only when setFrame returns true, and the second switch sees
        // the new state on the same tick.
        switch (self.state) {
        case 0:
            if (self.frameTimer > self.minWait) {
                if (Math.abs(self.dx) <= self.maxDx && Math.abs(self.dy) <= self.maxDy) {
                    if (self.facingRight4) {
                        if (self.setFrame(6)) {
                            self.state = 2;
                        }
                    } else if (self.setFrame(7)) {
                        self.state = 2;
                    }
                } else {
                    if (self.facingRight4) {
                        if (self.setFrame(4)) {
                            self.state = 5;
                        }
                    } else if (self.setFrame(5)) {
                        self.state = 5;
                    }
                }
            } else if (self.facingRight4) {
                self.setFrame(0);
            } else {
                self.setFrame(1);
            }
            break;
            
        case 2:
            if (self.facingRight4) {
                if (self.setFrame(6)) {
                }
            } else if (self.setFrame(7)) {
            }
            break;
            
        case 3:
            // Hurt frames are set only while enraged, the only time takeDamage enters state 3;
            // while flashing, 21/22 replace 8/9.
            if (self.enraged) {
                if (self.facingRight4) {
                    if (self.flashing) {
                        self.setFrame(21);
                    } else {
                        self.setFrame(8);
                    }
                } else if (self.flashing) {
                    self.setFrame(22);
                } else {
                    self.setFrame(9);
                }
            }
            break;
            
        case 4:
            if (self.facingRight4) {
                self.setFrame(18);
            } else {
                self.setFrame(19);
            }
            break;
            
        case 5:
            if (Math.abs(self.dx) <= self.maxDx && Math.abs(self.dy) <= self.maxDy) {
                int fireRoll;
                // fireRoll is 0..9, so 9 times in 10 an in-range boss starts a strike; otherwise
                // its frame is left unchanged this tick.
                if ((fireRoll = (Game.instance.random.nextInt() >>> 1) % 10) < 9) {
                    if (self.facingRight4) {
                        if (self.setFrame(6)) {
                            self.state = 2;
                        }
                    } else if (self.setFrame(7)) {
                        self.state = 2;
                    }
                }
            } else {
                // roll stays fixed until needNewRoll is set again, which happens when a move or
                // strike animation ends.
                if (self.needNewRoll) {
                    self.roll = (Game.instance.random.nextInt() >>> 1) % 100;
                    self.needNewRoll = false;
                }
                
                // A roll of 0..7 gives strike frames 6/7 with damage up to 199, 8..15 gives frames
                // 10/11 with damage up to 149, and 16..99 gives a move.
                if (self.roll <= 7) {
                    if (self.facingRight4) {
                        if (self.setFrame(6)) {
                            self.state = 2;
                        }
                    } else if (self.setFrame(7)) {
                        self.state = 2;
                    }
                    self.shotRange = 200;
                } else if (self.roll <= 15) {
                    if (self.facingRight4) {
                        if (self.setFrame(10)) {
                            self.state = 2;
                        }
                    } else if (self.setFrame(11)) {
                        self.state = 2;
                    }
                    self.shotRange = 150;
                } else {
                    // Move 1 needs the player more than 15 pixels away in x and a roll of 16..41,
                    // which is 26 of the 84 move rolls; otherwise the move is 0.
                    if (Math.abs(self.dx) > 15) {
                        if (self.roll < 42) {
                            self.attackMode = 1;
                        } else {
                            self.attackMode = 0;
                        }
                    } else {
                        self.attackMode = 0;
                    }
                    
                    int nextFrame = 0;
                    switch (self.attackMode) {
                    case 0:
                        if (self.facingRight4) {
                            nextFrame = 4;
                        } else {
                            nextFrame = 5;
                        }
                        break;
                        
                    case 1:
                        if (self.playerBelow) {
                            if (self.facingRight4) {
                                nextFrame = 14;
                            } else {
                                nextFrame = 15;
                            }
                        } else if (self.facingRight4) {
                            nextFrame = 2;
                        } else {
                            nextFrame = 3;
                        }
                        break;
                    }
                    
                    self.setFrame(nextFrame);
                }
            }
            break;
        }
        
        switch (state) {
        case 0:
            return;
            
        case 2:
            // A finished strike goes straight back to state 5, sets minWait to rearmWait and
            // forces a new roll.
            if (sprite.isStopped(frames[frame].id)) {
                state = 5;
                fired = false;
                minWait = rearmWait;
                frameTimer = 0;
                needNewRoll = true;
            } else if (!fired && Math.abs(dy) <= maxDy && sprite.collidesWith(frames[frame].id, getX(), getY(), target.sprite, target.getSpriteId(), target.getX(), target.getY())) {
                target.takeDamage(0 + (Game.instance.random.nextInt() >>> 1) % shotRange);
                fired = true;
            }
            return;
            
        case 3:
            // After a hurt animation ends with frame 8 or 9, flashing starts, so the next enraged
            // hurt uses 21 or 22.
            if (sprite.isStopped(frames[frame].id)) {
                state = 5;
                if (frame == 8 || frame == 9) {
                    flashing = true;
                    flashTimer = 0;
                }
            } else {
                return;
            }
            return;
            
        case 5:
            // A finished move animation forces a fresh roll.
            if (sprite.isStopped(frames[frame].id)) {
                needNewRoll = true;
                return;
            }
            return;
            
        case 6:
            return;
            
        case 4:
            // Once the death frame 18 or 19 stops, dying is set and frame 14 is shown.
            if (sprite.isStopped(frames[frame].id)) {
                dying = true;
                setFrame(14);
            }
            return;
        }
    }
    
    /**
     * Only an active boss reacts; playAttack runs for every such hit, enraged or not, and critical
     * is cleared even when the boss is inactive.
     */
    public final void takeDamage(int pow)
    {
        if (active) {
            // While enraged hits cause no damage, only the hurt reaction
            if (!enraged) {
                hp -= pow;
                int[] arr = new int[] { pow, damageY};
                
                if (critical) {
                    criticalPopups.addElement(arr);
                } else {
                    hitPopups.addElement(arr);
                }
                
                // paint places popups and attack sprites using this frame's size.
                halfWidth = sprite.getFrameWidth(frames[frame].id) / 2;
                height = sprite.getFrameHeight(frames[frame].id);
            } else {
                state = 3;
            }
            playAttack();
        }
        
        critical = false;
    }
    
    // Draws the decimal digits of value from left to right, spacing pixels apart
    private static void drawNumber(Graphics g, int value, int x, int y,
                                   byte[] charSet, int spacing)
    {
        // A value of 0 or below gives no digits and draws nothing; for 512 the divisors are 100,
        // 10 and 1, giving 5, 1 and 2.
        int digitCount = 0;
        int tempValue = value;
        
        while (tempValue > 0) {
            tempValue /= 10;
            digitCount++;
        }
        
        int cx = x;
        int v2 = value;
        
        while (digitCount > 0) {
            int divisor = 1;
            for (int i = 1; i < digitCount; i++) {
                divisor *= 10;
            }
            
            int digit = v2 / divisor;
            Game.instance.numberSprite
                    .paint(g, charSet[digit], cx, y, 0);
            v2 -= digit * divisor;
            digitCount--;
            cx += spacing;
        }
    }
}
