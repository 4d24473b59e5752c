package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.engine.Sprite;

/**
 * Melee enemy with states 0 idle, 2 attack, 3 hit, 4 dying and 5 move. It starts in move.
 */
public final class DogEnemy3 extends CombatActor {

   
    /**
     * Floating numbers start at offset 20 and lose 2 each paint, so each shows on 11 paints (20
     * down to 0) and rises 20 pixels above the sprite top.
     */
    private int numberStartY = 20;
   
    /**
     * Each entry is int[]{damage, current offset}.
     */
    private Vector damageNumbers = new Vector();
    private Vector critNumbers = new Vector();
    
    /**
     * The idle timer is reset to 0 and incremented before the check, so the enemy waits 14 ticks
     * after an attack and acts on the 15th.
     */
    private int idleDelayMax = 14;
    /**
     * Reach box: the target counts as in reach when |dx| <= 15 and |dy| <= 10.
     */
    private int maxAlignX = 15;
    private int maxAlignY = 10;
    private boolean shotFired;
    private boolean targetBelow;
    private boolean needNewRandomMove = true;
    private int randomMoveMode;
    private int dx;
    private int dy;
    private int idleTimer;
    private int idleDelay;

    public DogEnemy3(AnimatedSprite enemy3) {
    	 super(enemy3);
         this.typeId = 4;
         this.load(Shared.assets.mapLoader.actionSets[8].data, 0);
         
         this.sprite = Sprite.load(null, "/enemy/0/dog.pak", true, 1);
         
   	  
         this.state = 5;
         this.maxHp = 800;
         this.hp = 800;
         this.baseRange = 250;
         this.animOffset = 0;
         this.randomRange = 50;
    }
 
	
    
    public DogEnemy3(AnimatedSprite enemy3, int index) {
    		this(enemy3);
    		
    	    // Per-index scaling: index 2 gives 1300 hp, base damage 280 and 110 exp.
    	    this.hp = this.maxHp = 800 + 250 * index;
            this.baseRange       = 200 + 40 * index;
            this.randomRange     = 50;
            this.expReward       = 70 + 20 * index;
            
    }
    
    public final void setPosition2(int animKind, int animIndex) {
        // Places the actor at the given coordinates.
        this.setPosition(animKind, animIndex);
    }

    
    

    public final void paint(Graphics g, int x, int y, boolean b) {
    	super.paint(g, x, y, b);
    	
    	this.drawEffects(g, x, y, b);
        drawAttacks(g, x, y, b);
        
        if (this.damageNumbers.size() != 0) {
            for (int n = 0; n < this.damageNumbers.size(); ++n) {
                int[] array = (int[])this.damageNumbers.elementAt(n);
                drawNumber(g, array[0], this.getX() - this.halfWidth + x, this.getY() - this.height + y - 20 + array[1], Shared.assets.damageDigits, 11);
                array[1] -= 2;
                if (array[1] < 0) {
                    // Stepping n back after removal keeps the element that shifted into this index
                    // from being skipped.
                    this.damageNumbers.removeElementAt(n);
                    --n;
                }
            }
        }
        if (this.critNumbers.size() != 0) {
            for (int n2 = 0; n2 < this.critNumbers.size(); ++n2) {
                int[] array2 = (int[])this.critNumbers.elementAt(n2);
                drawNumber(g, array2[0], this.getX() - this.halfWidth + x, this.getY() - this.height + y - 20 + array2[1], Shared.assets.critDigits, 16);
                array2[1] -= 2;
                if (array2[1] < 0) {
                    this.critNumbers.removeElementAt(n2);
                    --n2;
                }
            }
        }
        
        
    }
    
    public final void updateAi(AnimatedSprite animatedSprite) {
        // Once hp is 0 or less, state is forced to dying every tick and active turns false, so
        // takeDamage ignores further hits.
        if (this.hp <= 0) {
            this.state = 4;// 死亡
            this.active = false;
        } 
        
        ++this.idleTimer;
        
        
        int n = animatedSprite.getX();
        int n2 = animatedSprite.getY();
        int n3 = this.getX();
        int n4 = this.getY();
        this.dx = n3 - n;
        this.dy = n4 - n2;
        
        
        
        int abs = Math.abs(this.dx);
        int abs1 = Math.abs(this.dy);
        
        // facingRight is set when this actor is right of the target (dx > 0). targetBelow is set
        // when its Y is greater than the target's.
        if (this.dx > 0) {
            this.facingRight = true;
        } else {
            this.facingRight = false;
        }
        if (this.dy > 0) {
            this.targetBelow = true;
        } else {
            this.targetBelow = false;
        }
        if (this.facingRight) {
            this.nextFrame = 12;
        } else {
            this.nextFrame = 13;
        }
        switch (this.state) {
            case 0: // idle - wait, then attack or move -
                if (this.idleTimer > this.idleDelay) {
                    if (abs <= this.maxAlignX && abs1 <= this.maxAlignY) {
                        // 如果dx和dy都小于他们的最大值。
                        if (this.facingRight) {
                            // State changes only when setFrame returns true.
                            if (this.setFrame(1)) {
                                this.state = 2;
                            }
                        } else if (this.setFrame(0)) {
                            this.state = 2;
                        }
                    } else if (this.facingRight) {
                        if (this.setFrame(6)) {
                            this.state = 5;
                        }
                    } else if (this.setFrame(7)) {
                        this.state = 5;
                    }
                } else if (this.facingRight) {
                    this.setFrame(12);
                } else {
                    this.setFrame(13);
                }
                break;
            case 2: // attack - leave when the target is out of reach -
                if (abs <= this.maxAlignX && abs1 <= this.maxAlignY) {
                    break;
                }
                if (this.facingRight) {
                    if (this.setFrame(6)) {
                        this.state = 5;
                    }
                } else if (this.setFrame(7)){
                        this.state = 5;
                    }
                break;
            case 3: // hit -
                if (this.facingRight) {
                    if (this.setFrame(10)) {
                    }
                } else if (this.setFrame(11)){
                    }
                break;
            case 4: // dying -
                if (this.facingRight) {
                    this.setFrame(8);
                } else {
                   this.setFrame(9);
                }
                break;
            case 5: // move toward the target until it is in reach -
                if (abs <= this.maxAlignX && abs1 <= this.maxAlignY) {
                    if (this.facingRight) {
                        if (this.setFrame(1)) {
                            this.state = 2;
                        }
                    } else if (this.setFrame(0)){
                            this.state = 2;
                        }
                } else {
                    if (this.needNewRandomMove) {
                        // 随机选择移动模式：0或1
                        this.randomMoveMode = (Shared.assets.random.nextInt() >>> 1) % 2;
                        this.needNewRandomMove = false;
                    }
                    
                    int frame = 0;
                    switch (this.randomMoveMode) {
                        case 0:
                            if (this.facingRight) {
                                frame = 6;
                                break;
                            }
                            frame = 7;
                            break;
                        case 1:
                            if (this.targetBelow) {
                                if (this.facingRight) {
                                    frame = 2;
                                    break;
                                }
                                frame = 5;
                                break;
                            }
                            if (this.facingRight) {
                                frame = 3;
                                break;
                            }
                            frame = 4;
                            break;
                            
                    }
                    
                    this.setFrame(frame);
                }
                break;
        }
        // This switch runs after the one above and sees any state it just set.
        switch (state) { // 当前动画播放完毕时的处理
        case 0:// idle
            break;
        case 2:// attack - damage the target once per animation -
            if (this.sprite.isStopped(this.frames[this.frame].id)) {
                this.state = 0;
                this.shotFired = false;
                this.idleDelay = this.idleDelayMax;
                this.idleTimer = 0;
            } else if (!this.shotFired && Math.abs(this.dy) <= this.maxAlignY && this.sprite.collidesWith(this.frames[this.frame].id, this.getX(), this.getY(), this.target.sprite, this.target.getSpriteId(), this.target.getX(), this.target.getY())) {
                this.target.takeDamage(this.baseRange + (Shared.assets.random.nextInt() >>> 1) % this.randomRange);
                this.shotFired = true;
            }
            break;
        case 3:// hit
            if (this.sprite.isStopped(this.frames[this.frame].id)) {
                this.state = 5;
            }
            break;
        case 4: // dying -
            // When the dying animation stops, the actor is flagged dying and switched to frame 14.
            if (this.sprite.isStopped(this.frames[this.frame].id)) {
                this.dying = true;
                this.setFrame(12 + 2);
            }
            break;
        case 5:
            if (this.sprite.isStopped(this.frames[this.frame].id)) {
                this.needNewRandomMove = true;
            }
            break;
        }
    }

    public final void takeDamage(int n) {
        if (this.active) {
            this.hp -= n;
            this.playAttack();
            this.state = 3; // 接收攻击
            final int[] array = { n, this.numberStartY };
            if (this.critical) {
                this.critNumbers.addElement(array);
            } else {
                this.damageNumbers.addElement(array);
            }
            // The frame is measured on each hit, which is what enables drawEffects and
            // drawAttacks.
            this.halfWidth = this.sprite.getFrameWidth(this.frames[this.frame].id) / 2;
            this.height = this.sprite.getFrameHeight(this.frames[this.frame].id);
        }
        // The critical flag is cleared even when the hit is ignored.
        this.critical = false;
    }
    
    /**
     * Draws n digit by digit, advancing x by n4 each time; 305 gives digits 3, 0, 5. Zero or
     * negative n draws nothing. array is indexed by digit, so it needs ten entries.
     */
    private static void drawNumber(Graphics g, int n, int n2, final int n3, final byte[] array, final int n4) {
        int n5 = 0;
        int i = n;
        while (i > 0) {
            i /= 10;
            ++n5;
        }
        int n6 = n;
        int n7 = n2;
        while (n5 > 0) {
            int n8 = 1;
            for (int j = 1; j < n5; ++j) {
                n8 *= 10;
            }
            final int n9 = n6 / n8;
            Shared.assets.numberSprite.paint(g, array[n9], n7, n3, 0);
            n6 -= n9 * n8;
            --n5;
            n7 += n4;
        }
    }
    
}
