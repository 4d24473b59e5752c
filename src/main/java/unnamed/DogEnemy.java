/*
 * Controls and draws a high-health enemy that follows the player, attacks when the player is
 * inside a small reach box, and plays a hurt and then a death animation at low health. Each tick,
 * updateAi refreshes the offsets and facing and picks a frame for the current state with setFrame.
 * It then checks whether that animation has stopped, to change state or deal damage. takeDamage
 * queues damage numbers and caches the frame size, and paint then floats those numbers upward and
 * removes them.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.engine.Sprite;

public final class DogEnemy extends CombatActor {
    
    public DogEnemy(AnimatedSprite owner) {
        super(owner);
        typeId = 6;
        load(Game.instance.mapLoader.actionSets[6].data, 0);
        sprite = Sprite.load(null, "BiochemicalDog.pak", true, 1);
        state = 5;
        maxHp = 100000;
        hp = 100000;
        // The attack in updateAi uses baseRange as base damage and chaseSpeed as the random
        // spread, so each hit deals 100 plus 0 to 49, that is 100 to 149.
        baseRange = 100;
        animOffset = 0;
        chaseSpeed = 50;
        expReward = 9000;
    }

    public final void setPosition2(int x, int y) {
        setPosition(x, y);
    }

    public final void paint(Graphics graphics, int x, int y, boolean flag) {
        super.paint(graphics, x, y, flag);
        drawEffects(graphics, x, y, flag);
        drawAttacks(graphics, x, y, flag);
        int[] text;
        int i;
        // Each entry is {value, rise}. The number is drawn rise units below a point 20 above the
        // sprite top, and rise drops by 2 per paint. A number starting at floatOffset 20 is drawn
        // 11 times (20, 18, ..., 0) and removed at -2.
        if (damageTexts.size() != 0) {
            for (i = 0; i < (damageTexts.size()); i++) {
                text = (int[]) damageTexts.elementAt(i);
                drawNumber(graphics, text[0], getX() - (halfWidth) + (x), (getY() - height + (y) - 20 + (text[1])), Game.instance.damageDigits, 11);
                text[1] -= 2;
                if (text[1] < 0) {
                    damageTexts.removeElementAt(i);
                    // Stepping i back makes sure the element that slid into slot i is not skipped.
                    i--;
                }
            }
        }
        if (critTexts.size() != 0) {
            for (i = 0; i < (critTexts.size()); i++) {
                text = (int[]) critTexts.elementAt(i);
                // Critical hits use their own digit table and a wider spacing of 16.
                drawNumber(graphics, text[0], getX() - (halfWidth) + (x), (getY() - height + (y) - 20 + (text[1])), Game.instance.critDigits, 16);
                text[1] -= 2;
                if (text[1] < 0) {
                    critTexts.removeElementAt(i);
                    i--;
                }
            }
        }
    }

    /**
     * Draws value from its most significant digit, spacing units apart; zero or negative values
     * have no digits and draw nothing. For 305 the count is 3, the divisors are 100, 10 and 1, the
     * digits are 3, 0 and 5, and remaining goes from 305 to 5 to 5 to 0.
     */
    private static void drawNumber(Graphics graphics, int value, int x, int y, byte[] digits, int spacing) {
        int digitCount = 0;
        for (int rest = value; rest > 0; rest /= 10) {
            digitCount++;
        }
        int remaining = value;
        int drawX = x;
        for (x = digitCount; x > 0; x--) {
            int divisor = 1;
            for (digitCount = 1; digitCount < x; digitCount++) {
                divisor *= 10;
            }
            digitCount = remaining / divisor;
            Game.instance.numberSprite.paint(graphics, digits[digitCount], drawX, y, 0);
            remaining -= digitCount * divisor;
            drawX += spacing;
        }
    }
    /**
     * Number of stateTimer ticks that state 0 waits before acting; it is set to hurtDelay (14)
     * when an attack finishes.
     */
    private int attackCooldown;
    private int stateTimer;
    private int floatOffset = 20;
    private Vector damageTexts = new Vector();
    private Vector critTexts = new Vector();
    private int hurtDelay = 14;
    /**
     * The player is in reach when within 60 units horizontally and 10 vertically.
     */
    private int rangeX2 = 60;
    private int rangeY2 = 10;
    private boolean inAttack;
    /**
     * facingLeft is true when dx > 0, that is, when the dog is right of the player; facingUp is
     * true when its y exceeds the player's.
     */
    private boolean facingLeft;    
    private boolean facingUp;
    private boolean needNewChoice = true;
    private int choice;
    private int dx;
    private int dy;
    private int chaseSpeed;    
    
    public final void updateAi(AnimatedSprite player) {
        int value;
        // With maxHp 100000, hp at or below 15000 forces death state 4 and stops tracking. Hp at
        // or below 20000 forces state 3 again on every tick it stays there.
        if (hp <= (maxHp * 15 / 100)) {
            state = 4;
            active = false;
        } else if (hp <= (maxHp * 20 / 100)) {
            state = 3;
        }
        if (active) {
            stateTimer++;
            value = player.getX();
            int playerY = player.getY();
            int selfX = getX();
            int selfY = getY();
            dx = selfX - value;
            dy = selfY - playerY;
            if (dx > 0) {
                facingLeft = true;
            } else {
                facingLeft = false;
            }
            if (dy > 0) {
                facingUp = true;
            } else {
                facingUp = false;
            }
        }
        if (facingLeft) {
            nextFrame = 0;
        } else {
            nextFrame = 1;
        }
        switch (state) {
            case 0:
                // After the cooldown, the player in reach starts an attack (frames 6/7, state 2),
                // otherwise a move (frames 4/5, state 5). Before the cooldown ends, idle frames
                // 0/1 are used. The state only changes when setFrame returns true.
                if (stateTimer > attackCooldown) {
                    if ((Math.abs(dx)) <= rangeX2 && (Math.abs(dy)) <= rangeY2) {
                        if (facingLeft) {
                            if (setFrame(6)) {
                                state = 2;
                            }
                        } else if (setFrame(7)) {
                            state = 2;
                        }
                    } else if (facingLeft) {
                        if (setFrame(4)) {
                            state = 5;
                        }
                    } else if (setFrame(5)) {
                        state = 5;
                    }
                } else if (facingLeft) {
                    setFrame(0);
                } else {
                    setFrame(1);
                }
                break;
            case 2:
                // The unsigned shift clears the sign bit, so the value is 0 to 99, and 0 to 20
                // gives a 21 percent chance per tick.
                value = (Game.instance.random.nextInt() >>> 1) % 100;
                if (value <= 20) {
                    if (facingLeft) {
                        if (setFrame(6)) {
                            state = 5;
                            needNewChoice = true;
                        }
                    } else if (setFrame(7)) {
                        state = 5;
                        needNewChoice = true;
                    }
                }
                break;
            case 3:
                if (facingLeft) {
                    if (setFrame(8)) {
                    }
                } else if (setFrame(9)) {
                }
                break;
            case 4:
                if (facingLeft) {
                    setFrame(12);
                } else {
                    setFrame(13);
                }
                break;
            case 5:
                // The player in reach always triggers an attack. Otherwise a roll of 0 to 5 (6
                // percent) attacks anyway, and any other roll moves with the kept choice.
                if ((Math.abs(dx)) <= rangeX2 && (Math.abs(dy)) <= rangeY2) {
                    if (facingLeft) {
                        if (setFrame(6)) {
                            state = 2;
                        }
                    } else if (setFrame(7)) {
                        state = 2;
                    }
                } else {
                    value = (Game.instance.random.nextInt() >>> 1) % 100;
                    if (value <= 5) {
                        if (facingLeft) {
                            if (setFrame(6)) {
                                state = 2;
                            }
                        } else if (setFrame(7)) {
                            state = 2;
                        }
                    } else {
                        int frameId;
                        if (needNewChoice) {
                            choice = (Game.instance.random.nextInt() >>> 1) % 2;
                            needNewChoice = false;
                        }
                        frameId = 0;
                        switch (choice) {
                            case 0:
                                if (facingLeft) {
                                    frameId = 4;
                                } else {
                                    frameId = 5;
                                }
                                break;
                            case 1:
                                if (facingUp) {
                                    if (facingLeft) {
                                        frameId = 10;
                                    } else {
                                        frameId = 11;
                                    }
                                } else if (facingLeft) {
                                    frameId = 2;
                                } else {
                                    frameId = 3;
                                }
                        }
                        setFrame(frameId);
                    }
                }
                break;
        }
        switch (state) {
            case 0:
                return;
            case 1:
            default:
                break;
            case 2:
                // A finished attack returns to state 0, and stateTimer must exceed 14 again before
                // the next action.
                if (sprite.isStopped(frames[frame].id)) {
                    state = 0;
                    inAttack = false;
                    attackCooldown = hurtDelay;
                    stateTimer = 0;
                    needNewChoice = true;
                    return;
                }
                // inAttack limits each attack animation to one hit, landing only if the vertical
                // gap is within rangeY2 and the frames collide.
                if (inAttack || (Math.abs(dy)) > rangeY2 || !(this.sprite.collidesWith(this.frames[this.frame].id, getX(), getY(), this.target.sprite, this.target.getSpriteId(), this.target.getX(), this.target.getY()))) {
                    return;
                }
                this.target.takeDamage(this.baseRange + ((Game.instance.random.nextInt() >>> 1) % this.chaseSpeed));
                this.inAttack = true;
                break;
            case 3:
                if (sprite.isStopped(frames[frame].id)) {
                    state = 5;
                    needNewChoice = true;
                    return;
                }
                break;
            case 4:
                if (sprite.isStopped(frames[frame].id)) {
                    // When the death animation stops, commands are queued at the dog's position
                    // and at two points 17 to the side and 28 above and below. Facing left uses
                    // -17 and last value 1; facing right uses +17 and 0.
                    dying = true;
                    if (facingLeft) {
                        StageManager.loadCommands(new short[][]{{0, (short) getX(), (short) getY(), 1}, {0, (short) (getX() - 17), (short) (getY() - 28), 1}, {0, (short) (getX() - 17), (short) (getY() + 28), 1}
                        });
                        return;
                    }
                    StageManager.loadCommands(new short[][]{{0, (short) getX(), (short) getY(), 0}, {0, (short) (getX() + 17), (short) (getY() - 28), 0}, {0, (short) (getX() + 17), (short) (getY() + 28), 0}
                    });
                    return;
                }
                break;
            case 5:
                // Setting needNewChoice makes the next state 5 tick roll a new movement pattern.
                if (sprite.isStopped(frames[frame].id)) {
                    needNewChoice = true;
                    return;
                }
        }
    }

    /**
     * critical picks the float list and is cleared even while inactive.
     */
    public final void takeDamage(int damage) {
        if (active) {
            hp -= damage;
            playAttack();
            int[] text = new int[]{damage, floatOffset};
            if (critical) {
                critTexts.addElement(text);
            } else {
                damageTexts.addElement(text);
            }
            halfWidth = sprite.getFrameWidth(frames[frame].id) / 2;
            height = sprite.getFrameHeight(frames[frame].id);
        }
        critical = false;
    }
}
