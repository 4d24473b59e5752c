/*
 * Runs an enemy with 70000 hit points. updateAi is called once per tick. It compares the enemy's
 * position with the opponent's and steps a state machine through roaming, attacking in range, hit
 * reaction, idle waiting and dying. The shot and direction helpers share one cycle over
 * attackToggle: the first time an animation stops they restart it and return true, so the caller
 * rolls again, and the next stop clears the toggle. takeDamage switches to the hit state and
 * queues a damage number, which paint floats upward until it expires.
 */
package unnamed;

import java.util.Vector;

import app.engine.Sprite;
import javax.microedition.lcdui.Graphics;

public final class ChainMonster extends CombatActor
{

    /**
     * Number of ticks that states 0 and 2 wait: stateTimer must exceed it before idling ends or a
     * new attack is rolled.
     */
    private int stateTimeLimit;

	private int stateTimer;
    /**
     * Starting vertical offset of a new damage number. paint lowers it by 2 per call, so a number
     * is drawn 11 times (at 20, 18, ... 0) and then removed.
     */
    private int effectStartY = 20;
	/**
	 * Each element is an int[2] of {damage, current offset}. specialDamageTexts holds critical
	 * hits, which are drawn with critDigits and wider spacing.
	 */
	private Vector normalDamageTexts = new Vector();
    private Vector specialDamageTexts = new Vector();
	/**
	 * Wait set when a shot cycle ends. Because stateTimer is reset to 0 in the same tick, state 2
	 * rolls again only on the 15th tick after that.
	 */
	private int maxWaitTime = 14;
	private int chaseRangeX = 60;
    private int chaseRangeY = 60;
	/**
	 * Box that switches to state 2: |deltaX| <= 60 and |deltaY| <= 10.
	 */
	private int attackRangeX = 60;
	private int attackRangeY = 10;
	/**
	 * Allows at most one hit on the target per shot cycle; it is cleared when the cycle's wait
	 * begins.
	 */
	private boolean projectileFired;
	/**
	 * Recomputed each tick: facingRight is true when this actor's x exceeds the opponent's, and
	 * facingDown when its y does.
	 */
	private boolean facingRight;
    private boolean facingDown;
	/**
	 * Shared by every animation helper and by the hit reaction. It marks that the current
	 * animation has already been restarted once, so its next stop ends the cycle.
	 */
	private boolean attackToggle;
    /**
     * Set from a helper's return value, so state 5 draws a new actionRoll only after an animation
     * restarts.
     */
    private boolean needRollDecision = true;
	/**
	 * Starts false, so the first chooseRandomAttack call uses chosenDirection 0.
	 */
	private boolean needDirectionRoll;
	private int actionRoll;
	private int chosenDirection;
	private int randomValue;
	private int deltaX;
	private int deltaY;

    /**
     * Loads action set 5 and the sprite pack, then starts in roaming state 5. baseRange (220) is
     * the damage each landed shot passes to target.takeDamage.
     */
    public ChainMonster(AnimatedSprite parent )
    {
		super( parent );
		typeId = 5;
		load( Game.instance.mapLoader.actionSets[5].data, 0 );
        sprite = Sprite.load(null, "redeye.pak", true, 1 );

		state = 5;
		maxHp = 70000;
        hp = 70000;
		baseRange = 220;
		animOffset = 0;

		expReward = 5000;
    }

	public final void setPosition2( int x, int y )
	{
		setPosition( x, y );
	}

    /**
     * The yShift argument offsets the numbers' x and screenHeight offsets their y. Numbers are
     * placed 20 pixels above the cached frame height.
     */
    @Override
    public final void paint(Graphics g, int yShift, int screenHeight, boolean physicsRange) {
        super.paint(g, yShift, screenHeight, physicsRange);
        drawEffects(g, yShift, screenHeight, physicsRange);
        drawAttacks(g, yShift, screenHeight, physicsRange);
		// damage numbers float upwards and are dropped once they reach the top
		if(normalDamageTexts.size() != 0)
		{
			for(int i = 0; i < normalDamageTexts.size(); i++)
			{
				int ai[] = (int[])normalDamageTexts.elementAt(i);
				drawNumber(g, ai[0], (getX() - halfWidth) + yShift, (getY() - height + screenHeight) - 20 + ai[1], Game.instance.damageDigits, 11);
				ai[1] -= 2;
				// Removing at i and stepping i back keeps the next element from being skipped.
				if(ai[1] < 0)
				{
					normalDamageTexts.removeElementAt(i);
					i--;
				}
			}
		}
        if(specialDamageTexts.size() != 0)
		{
			for(int i = 0; i < specialDamageTexts.size(); i++)
			{
				int ai[] = (int[])specialDamageTexts.elementAt(i);
				// Critical numbers use 16-pixel digit spacing instead of 11.
				drawNumber(g, ai[0], (getX() - halfWidth) + yShift, (getY() - height + screenHeight) - 20 + ai[1], Game.instance.critDigits, 16);
				ai[1] -= 2;
				if(ai[1] < 0)
				{
					specialDamageTexts.removeElementAt(i);
					i--;
				}
			}
		}

    }

    /**
     * stateTimer counts every call, whatever the state.
     */
    public final void updateAi(AnimatedSprite opponent) {
		// Zero or less hp forces the dying state, and the switch below already handles it in this
		// same tick.
		if(hp <= 0)
		{
			state = 4;
			active = false;
		}
		stateTimer++;
		int mobX = opponent.getX();
		int mobY = opponent.getY();
		int selfX = getX();
		int selfY = getY();
		// Offsets are self minus opponent, so a positive deltaX means this actor is to the right
		// of the opponent.
		deltaX = selfX - mobX;
		deltaY = selfY - mobY;
		if(deltaX > 0)
		{
			facingRight = true;
		} else
		{
			facingRight = false;
		}
		if(deltaY > 0)
		{
			facingDown = true;
		} else
		{
			facingDown = false;
		}
        // 5: roam, 2: attack in range, 3: hit, 4: dying, 0: idle wait
        switch(state) {
            case 5 :
                if(Math.abs(deltaX) <= attackRangeX && Math.abs(deltaY) <= attackRangeY) {
                    state = 2;
                } else {
                    if(needRollDecision) {
                        // The >>> 1 clears the sign bit, so the roll falls in 0..99. It is kept
                        // until a helper returns true.
                        actionRoll = (Game.instance.random.nextInt() >>> 1) % 100;
                        needRollDecision = false;
                    }
                    // Rolls 0..5 (6 in 100) shoot straight, 6..69 chase, and 70..99 shoot
                    // diagonally.
                    if(actionRoll <= 5) {
                        randomValue = (Game.instance.random.nextInt() >>> 1) % 100;
                        needRollDecision = shootStraight();
                    } else if(actionRoll < 70) {
                        // Inside the 60x60 chase box, a random direction animation plays. Outside
                        // it, the horizontal gap is handled before the vertical one.
                        if(Math.abs(deltaX) <= chaseRangeX && Math.abs(deltaY) <= chaseRangeY) {
                            needRollDecision = chooseRandomAttack();
                        } else if(Math.abs(deltaX) > chaseRangeX) {
                            // An opponent to the left gives direction 0; otherwise direction 1.
                            if(facingRight) {
                                needRollDecision = moveInDirection(0);
                            } else {
                                needRollDecision = moveInDirection(1);
                            }
                        } else if(Math.abs(deltaY) > chaseRangeY) {
                            // When this actor's y exceeds the opponent's, direction 3 is used;
                            // otherwise 2.
                            if(facingDown) {
                                needRollDecision = moveInDirection(3);
                            } else {
                                needRollDecision = moveInDirection(2);
                            }
                        }
                    } else {
                        needRollDecision = shootDiagonal();

                    }
                }
                break;
            case 0 :
                // After a hit the limit is 0, so roaming resumes on the next tick.
                if(stateTimer > stateTimeLimit) {
                    state = 5;
                } else if(facingRight) {
                    setFrame(0);
                } else {
                    setFrame(1);
                }
                break;
            case 4 :
                if(facingRight) {
                    // Plays death frame 10 or 11 by facing. Once it stops, dying is flagged, the
                    // animation is rewound and frame 16 is shown.
                    if(sprite.isStopped(frames[10].id)) {
                        dying = true;
                        sprite.restart(frames[10].id);
                        setFrame(16);
                    } else {
                        setFrame(10);
                    }
                } else if(sprite.isStopped(frames[11].id)) {
                    dying = true;
                    sprite.restart(frames[11].id);
                    setFrame(16);
                } else {
                    setFrame(11);
                }
                break;
            case 3:
                if(facingRight) {
                    // setFrame must return true twice: the first time turns attackToggle on, the
                    // second sends the enemy to idle with no wait. If an interrupted attack left
                    // the toggle on, a single true is enough.
                    if(setFrame(8)) {
                        if(attackToggle) {
                            state = 0;
                            stateTimeLimit = 0;
                            stateTimer = 0;
                        }
                        attackToggle = !attackToggle;
                    }
                } else if(setFrame(9)) {
                    if(attackToggle) {
                        state = 0;
                        stateTimeLimit = 0;
                        stateTimer = 0;
                    }
                    attackToggle = !attackToggle;
                }
                break;
            case 2:
                if(Math.abs(deltaX) <= attackRangeX && Math.abs(deltaY) <= attackRangeY) {
                    // A fresh roll is taken on every tick the timer exceeds the limit: 0..44
                    // shoots straight, 45..89 diagonally, and 90..99 picks a random direction. The
                    // helpers' return values are ignored here.
                    if(stateTimer > stateTimeLimit) {
                        int i = (Game.instance.random.nextInt() >>> 1) % 100;
                        if(i < 45) {
                            shootStraight();
                        } else if(i < 90) {
                            shootDiagonal();
                        } else if(i < 100) {
                            chooseRandomAttack();
                        }
                    }
                } else {
                    // Leaving the attack box returns the enemy to roaming.
                    state = 5;
                }
                break;
            case 1:
                break;
        }
    }

	/**
	 * Damage is applied only while active, but the critical flag is cleared on every call, so it
	 * affects one hit only.
	 */
	public final void takeDamage( int damage)
	{
		if(active)
		{
			state = 3;
			playAttack();
			hp -= damage;
			int ai[] = {
				damage, effectStartY
			};
			if(critical)
			{
				specialDamageTexts.addElement(ai);
			} else
			{
                normalDamageTexts.addElement(ai);
			}
			// Caches the current frame's size so paint can place the numbers above it.
			halfWidth = sprite.getFrameWidth(frames[frame].id) / 2;
			height = sprite.getFrameHeight(frames[frame].id);
		}
		critical = false;
	}

    // draws a positive number digit by digit, most significant first
    private static void drawNumber(Graphics g, int number, int x, int y, byte imageConfigs[], int offset) {
		// Counts the digits, then divides by a falling power of ten, e.g. 345 gives 3 (÷100), 4
		// (÷10), 5 (÷1), each drawn offset pixels to the right of the last. Zero or negative
		// numbers draw nothing.
		int digits = 0;
		for(int remaining = number; remaining > 0; digits++) {
			remaining /= 10;
		}
		int num0Pos = x;
		int curNumber = number;
		for(; digits > 0; digits--) {
			int divisor = 1;
			for(int p = 1; p < digits; p++) {
				divisor *= 10;
			}
			int digit = curNumber / divisor;
			// imageConfigs maps a digit 0..9 to its frame in numberSprite.
			Game.instance.numberSprite.paint(g, imageConfigs[digit], num0Pos, y, 0);
			curNumber -= digit * divisor;
			num0Pos += offset;
		}
	}

    /**
     * Plays straight-shot frame 6 or 7 by facing, returning true only on the tick it restarts the
     * stopped animation. The stop after that ends the cycle: it clears the toggle and the hit flag
     * and starts the maxWaitTime wait. A hit lands when |deltaY| <= 10 and the frame collides with
     * the target.
     */
    private boolean shootStraight() {
		if(facingRight)
		{
			if(sprite.isStopped(frames[6].id))
			{
				if(!attackToggle)
				{
					attackToggle = true;
					sprite.restart(frames[6].id);
                    return true;
                }
				attackToggle = false;
				projectileFired = false;
				stateTimeLimit = maxWaitTime;
				stateTimer = 0;
			}
			nextFrame = 0;
			setFrame(6);
			if(!projectileFired && Math.abs(deltaY) <= attackRangeY && sprite.collidesWith(frames[6].id, getX(), getY(), target.sprite, target.getSpriteId(), target.getX(), target.getY()))
			{
				projectileFired = true;
				target.takeDamage(baseRange);
			}
		} else
		{
			if(sprite.isStopped(frames[7].id))
			{
				if(!attackToggle)
				{
					attackToggle = true;
					sprite.restart(frames[7].id);
                    return true;
                }
				attackToggle = false;
				projectileFired = false;
				stateTimeLimit = maxWaitTime;
				stateTimer = 0;
			}
			nextFrame = 1;
			setFrame(7);
			if(!projectileFired && Math.abs(deltaY) <= attackRangeY && sprite.collidesWith(frames[7].id, getX(), getY(), target.sprite, target.getSpriteId(), target.getX(), target.getY()))
			{
				projectileFired = true;
				target.takeDamage(baseRange);
			}
		}
		return false;
	}

	/**
	 * Follows the same cycle as shootStraight, using frames 14 and 15.
	 */
	private boolean shootDiagonal()
	{
		if(facingRight)
		{
			if(sprite.isStopped(frames[14].id))
			{
				if(!attackToggle)
				{
					attackToggle = true;
					sprite.restart(frames[14].id);
                    return true;
                }
				attackToggle = false;
				projectileFired = false;
				stateTimeLimit = maxWaitTime;
				stateTimer = 0;
			}
			nextFrame = 0;
			setFrame(14);
			if(!projectileFired && Math.abs(deltaY) <= attackRangeY && sprite.collidesWith(frames[14].id, getX(), getY(), target.sprite, target.getSpriteId(), target.getX(), target.getY()))
			{
				projectileFired = true;
				target.takeDamage(baseRange);
			}
		} else
		{
			if(sprite.isStopped(frames[15].id))
			{
				if(!attackToggle)
				{
					attackToggle = true;
					sprite.restart(frames[15].id);
                    return true;
                }
				attackToggle = false;
				projectileFired = false;
				stateTimeLimit = maxWaitTime;
				stateTimer = 0;
			}
			nextFrame = 1;
			setFrame(15);
			if(!projectileFired && Math.abs(deltaY) <= attackRangeY && sprite.collidesWith(frames[15].id, getX(), getY(), target.sprite, target.getSpriteId(), target.getX(), target.getY()))
			{
				projectileFired = true;
				target.takeDamage(baseRange);
			}
		}
		return false;
	}

    /**
     * Keeps one random direction in 0..3 until moveInDirection restarts an animation and asks for
     * a new roll.
     */
    private boolean chooseRandomAttack() {
		if(needDirectionRoll)
		{
			chosenDirection = (Game.instance.random.nextInt() >>> 1) % 4;
			needDirectionRoll = false;
		}
        return moveInDirection(chosenDirection);
	}

    /**
     * Uses the same stop/restart toggle as the shots, but with no hit check and no wait. Direction
     * 3 uses frame 12 or 13 by facing, direction 2 uses frame 2 or 3, direction 0 uses frame 4,
     * and direction 1 uses frame 5. Returns true on the restart tick.
     */
    private boolean moveInDirection( int direction)
    {
        switch(direction) {
            case 3:
                if(facingRight) {
                    if(sprite.isStopped(frames[12].id)) {
                        if(!attackToggle) {
                            attackToggle = true;
                            sprite.restart(frames[12].id);
                            needDirectionRoll = true;
                            return true;
                        }
                        attackToggle = false;
                    }
                    nextFrame = 0;
                    setFrame(12);
                } else {
                    if(sprite.isStopped(frames[13].id)) {
                        if(!attackToggle) {
                            attackToggle = true;
                            sprite.restart(frames[13].id);
                            needDirectionRoll = true;
                            return true;
                        }
                        attackToggle = false;
                    }
                    nextFrame = 1;
                    setFrame(13);
                }
                break;
            case 2:
                if(facingRight) {
                    if(sprite.isStopped(frames[2].id)) {
                        if(!attackToggle) {
                            attackToggle = true;
                            sprite.restart(frames[2].id);
                            needDirectionRoll = true;
                            return true;
                        }
                        attackToggle = false;
                    }
                    nextFrame = 0;
                    setFrame(2);
                } else {
                    if(sprite.isStopped(frames[3].id)) {
                        if(!attackToggle) {
                            attackToggle = true;
                            sprite.restart(frames[3].id);
                            needDirectionRoll = true;
                            return true;
                        }
                        attackToggle = false;
                    }
                    nextFrame = 1;
                    setFrame(3);
                }
                break;
            case 0:
                if(sprite.isStopped(frames[4].id)) {
                    if(!attackToggle) {
                        attackToggle = true;
                        needDirectionRoll = true;
                        sprite.restart(frames[4].id);
                        return true;
                    }
                    attackToggle = false;
                }
                nextFrame = 0;
                setFrame(4);
                break;
            case 1:
                if(sprite.isStopped(frames[5].id)) {
                    if(!attackToggle) {
                        attackToggle = true;
                        needDirectionRoll = true;
                        sprite.restart(frames[5].id);
                        return true;
                    }
                    attackToggle = false;
                }
                nextFrame = 1;
                setFrame(5);
                break;
        }
        return false;
	}

}
