/*
 * Runs a melee enemy with 35000 hit points that tracks the player each tick and switches among
 * idle, move and strike animations. updateAi works in two passes: the first picks a frame and
 * maybe a new state from the offset to the player, and the second acts once the current animation
 * stops and lands at most one hit per strike. takeDamage feeds hitPopups and criticalPopups, and
 * paint draws and ages those popups. Frames come in pairs, the even one used when facingRight3 is
 * true.
 */
package unnamed;

import java.util.Vector;

import app.engine.Sprite;
import javax.microedition.lcdui.Graphics;

public final class DogEnemy2 extends CombatActor {
    
    /**
     * Ticks that state 0 waits before acting; it is reset to 0 after each strike, so the enemy
     * acts again on the next tick.
     */
    private int minWait;
    private int frameTimer;
    /**
     * Starting vertical offset of a damage popup; paint takes 2 off it per call, so a number is
     * drawn 11 times (20, 18 ... 0) and removed at -2.
     */
    private int damageY = 20;
    private Vector hitPopups = new Vector();
    private Vector criticalPopups = new Vector();
    private int reserve = 0;
    
    /**
     * Half-size in pixels of the box inside which the enemy strikes instead of moving.
     */
    private int maxDx = 60;
    private int maxDy = 10;
    
    private boolean fired;
    boolean facingRight3;
    
    private boolean playerBelow;
    /**
     * When true, the next move choice in state 5 draws a fresh moveRoll; it is set again when a
     * move animation ends or when state 0 starts a move.
     */
    private boolean needNewRoll = true;
    private int moveRoll;
    
    private int dx, dy;

    private int shotRange;

    public DogEnemy2(AnimatedSprite player) {
        super(player);
        typeId = 7;
        load(Game.instance.mapLoader.actionSets[7].data, 0);
        sprite = Sprite.load(null, "Dogfengsheng.pak", true, 1);
        state = 5;

        maxHp = 35000;
        hp = 35000;

        baseRange    = 50;
        animOffset   = 0;
        shotRange    = 50;
        expReward    = 2500;
    }

    public final void setPosition2(int x, int y) {
        setPosition(x, y);
    }

    public final void paint(Graphics g, int x, int y, boolean mirror) {
        super.paint(g, x, y, mirror);
        drawEffects(g, x, y, mirror);
        drawAttacks(g, x, y, mirror);

        // Each popup is an int pair {amount, offset}; after a removal i steps back so the entry
        // that shifts into the slot is not skipped.
        if (hitPopups.size() != 0) {
            for (int i = 0; i < hitPopups.size(); i++) {
                int[] e = (int[]) hitPopups.elementAt(i);
                drawNumber(g, e[0],
                        getX() - halfWidth + x,
                        getY() - height + y - 20 + e[1],
                        Game.instance.damageDigits, 11);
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
                drawNumber(g, e[0],
                        getX() - halfWidth + x,
                        getY() - height + y - 20 + e[1],
                        Game.instance.critDigits, 16);
                e[1] -= 2;
                if (e[1] < 0) {
                    criticalPopups.removeElementAt(i);
                    i--;
                }
            }
        }
    }

    public final void updateAi(AnimatedSprite player) {
        // Once hp is gone the actor is inactive, so the block below stops refreshing dx, dy and
        // facing, and the death animation keeps the last values.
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
            
            // facingRight3 is true when the enemy's x exceeds the player's; playerBelow compares y
            // the same way.
            if (dx > 0) {
                facingRight3 = true;
            } else {
                facingRight3 = false;
            }
            
            if (dy > 0) {
                playerBelow = true;
            } else {
                playerBelow = false;
            }
        }

        DogEnemy2 enemy = this;

        int attackRoll;
        
        if (enemy.facingRight3) {
            enemy.nextFrame = 0;
        } else {
            enemy.nextFrame = 1;
        }

        // First pass: a state changes only when setFrame returns true, and the second switch below
        // sees the new state on the same tick.
        switch (enemy.state) {
        case 0:
        	 // Example: with the player 40 pixels away in x and 5 in y, 40 <= 60 and 5 <= 10, so
        	 // the strike frame starts; at 70 pixels the move frame 4 or 5 starts instead.
        	 if (enemy.frameTimer > enemy.minWait) {
        		 if (Math.abs(enemy.dx) <= enemy.maxDx && Math.abs(enemy.dy) <= enemy.maxDy) {
        			 if (enemy.facingRight3) {
        				 if (enemy.setFrame(6)) {
        					 enemy.state = 2;
        				 }
        			 } else if (enemy.setFrame(7)) {
        				 enemy.state = 2;
        			 }
        		 } else {
        			 if (enemy.facingRight3) {
            			 if (enemy.setFrame(4)) {
            				 enemy.state = 5;
            			 }
            		 } else if (enemy.setFrame(5)) {
            			 enemy.state = 5;
            		 }
        			 enemy.needNewRoll = true;
        		 }
             } else if (enemy.facingRight3) {
            	 enemy.setFrame(0);
             } else {
            	 enemy.setFrame(1);
             }
        	 break;
        case 2:
        	// The >>> 1 drops the sign bit, so % 100 gives 0..99, and 0..10 match 11 times in 100.
        	attackRoll = (Game.instance.random.nextInt() >>> 1) % 100;
            
            if (attackRoll <= 10) {
            	 if (enemy.facingRight3) {
    				 if (enemy.setFrame(6)) {
    					 enemy.state = 5;
    				 }
    			 } else if (enemy.setFrame(7)) {
    				 enemy.state = 5;
    			 }
            }
        	break;
        case 3:
            if (enemy.facingRight3) {
            	if (enemy.setFrame(8)) {
            		
            	}
            } else if (enemy.setFrame(9)) {
            	
            }
        	break;
        case 4:
            if (enemy.facingRight3) {
            	enemy.setFrame(10);
            } else {
            	enemy.setFrame(11);
            }
        	break;
        case 5:
                // In range, the strike is chosen before any random roll.
                if (Math.abs(enemy.dx) <= enemy.maxDx && Math.abs(enemy.dy) <= enemy.maxDy) {
                    if (enemy.facingRight3) {
       				 if (enemy.setFrame(6)) {
       					 enemy.state = 2;
       				 }
       			 } else if (enemy.setFrame(7)) {
       				 enemy.state = 2;
       			 }
                    break;
                }
                
                attackRoll = (Game.instance.random.nextInt() >>> 1) % 100;
                
                if (attackRoll <= 10) {
               	 if (enemy.facingRight3) {
       				 if (enemy.setFrame(6)) {
       					 enemy.state = 2;
       				 }
       			 } else if (enemy.setFrame(7)) {
       				 enemy.state = 2;
       			 }
               } else {
	                // Only a fresh roll picks between walking (0) and jumping (1)
	                if (enemy.needNewRoll) {
	                    enemy.moveRoll = (Game.instance.random.nextInt() >>> 1) % 2;
	                    enemy.needNewRoll = false;
	                }
	
	                int nextFrame = 0;
	                
	                // Move 1 uses frames 12/13 instead of 2/3 when playerBelow is true.
	                switch (enemy.moveRoll) {
	                case 0:
	                    if (enemy.facingRight3) {
	                        nextFrame = 4;
	                    } else {
	                        nextFrame = 5;
	                    }
	                    break;
	
	                case 1:
	                    if (enemy.playerBelow) {
	                        if (enemy.facingRight3) {
	                            nextFrame = 12;
	                        } else {
	                            nextFrame = 13;
	                        }
	                    } else if (enemy.facingRight3) {
	                        nextFrame = 2;
	                    } else {
	                        nextFrame = 3;
	                    }
	                    break;
	                }
	                
	                enemy.setFrame(nextFrame);
               }
        }
        
        // Second pass: reacts to the current state's animation after the frame choice above.
        switch (state) {
        case 0:
            return;

        case 2:
            // A finished strike returns to idle with a zero wait, so state 0 acts again on the
            // next tick.
            if (sprite.isStopped(frames[frame].id)) {
                state = 0;
                fired = false;
                minWait = 0;
                frameTimer = 0;
            } else {
                // fired limits each strike to one hit; damage is 50 plus 0..49, so 50 to 99.
                if (!fired && Math.abs(dy) <= maxDy) {
                    if (sprite.collidesWith(frames[frame].id, getX(),
                            getY(), target.sprite, target.getSpriteId(),
                            target.getX(), target.getY())) {
                        target.takeDamage(baseRange
                                + (Game.instance.random.nextInt() >>> 1) % shotRange);
                        fired = true;
                    }
                }
            }
            return;

        case 5:
            // A finished move animation forces a new moveRoll at the next state-5 choice.
            if (sprite.isStopped(frames[frame].id)) {
                needNewRoll = true;
            }
            return;

        case 6:
            return;

        case 3:
            if (sprite.isStopped(frames[frame].id)) {
                state = 0;
            }
            return;

        case 4:
            if (sprite.isStopped(frames[frame].id)) {
                dying = true;
                setFrame(14);
            }
            return;

		default:
			break;
        }
    }

    /**
     * Only an active enemy loses hp, enters hurt state 3 and queues a popup; halfWidth and height
     * are taken from the current frame so paint can place numbers above it. critical is cleared on
     * every call, so it never carries to a later hit.
     */
    public final void takeDamage(int pow) {
    	if (active) {
            hp -= pow;
            playAttack();
            state = 3;
            int[] arr = new int[] { pow, damageY};
            
            if (critical) {
                criticalPopups.addElement(arr);
            } else {
                hitPopups.addElement(arr);
            }
            
            halfWidth = sprite.getFrameWidth(frames[frame].id) / 2;
            height = sprite.getFrameHeight(frames[frame].id);
        }
        
        critical = false;
    }

    // Draws the decimal digits of value from left to right, spacing pixels apart
    private static void drawNumber(Graphics g, int value, int x, int y,
                                   byte[] charSet, int spacing) {
        // A value of 0 or below gives digitCount 0 and draws nothing.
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
            
            // divisor becomes 10 to the power digitCount-1; for 347 the digits come out as 3
            // (divisor 100), then 4, then 7.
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
