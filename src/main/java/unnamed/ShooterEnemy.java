/*
 * Drives an enemy that waits at a home point, chases a target sprite, strikes it when close enough
 * for their sprites to collide, and walks back home when the target leaves its range. It also
 * paints damage numbers that float up above it. updateAi runs once per tick. It first refreshes
 * the offsets to the target. A first switch then picks an animation frame and may change state,
 * and a second switch reacts to finished animations or lands the hit. takeDamage forces the hurt
 * state and queues a number popup, which paint draws and lifts on each call. onKilled rolls drops,
 * score and experience before handing on to the parent class.
 */
package unnamed;

import java.util.Vector;

import app.engine.Sprite;
import javax.microedition.lcdui.Graphics;

public final class ShooterEnemy extends CombatActor
{
    /**
     * Starting rise for a new popup; paint lowers it by 2 per call and removes the popup once it
     * drops below 0.
     */
    private int hitOffsetY = 20;
    /**
     * Pending normal-hit popups, each an int[]{damage, offset}; critPopups holds the same pairs
     * for critical hits.
     */
    private Vector hitPopups;
    private Vector critPopups;
    /**
     * Home point set by setPosition2; state 7 walks back until the position equals it exactly.
     */
    private int homeX;
    private int homeY;
    /**
     * Wait in state 0 after a finished strike before the target is checked again; attackDelay is
     * the wait after being hurt.
     */
    private int cooldownFrames = 14;
    private int cooldownThreshold;
    private int attackDelay = 20;
    /**
     * Ticks spent in state 6 before giving up and heading home.
     */
    private int chargeFrames = 168;
    /**
     * Ticks since the last cooldown began; state 0 compares it with cooldownThreshold.
     */
    private int timer;
    private int stateTime;
    /**
     * Full size of the engage box; the checks use half of each, so the target must be within 70 px
     * horizontally and 60 px vertically.
     */
    private int rangeWidth = 140;
    private int rangeHeight = 120;
    /**
     * Strike box: within 40 px horizontally and 10 px vertically the enemy strikes instead of
     * moving.
     */
    private int closeWidth = 40;
    private int closeHeight = 10;
    /**
     * Limits each strike animation to one hit on the target.
     */
    private boolean shotFired;
    private boolean targetOnLeft;
    private boolean targetAbove;
    private boolean hurtFlag;
    /**
     * Either 0 or 1, rerolled whenever an idle animation ends; it chooses which walk frame state 5
     * plays.
     */
    private int patrolDirection;
    private int offsetX;
    private int offsetY;

    public ShooterEnemy(final AnimatedSprite target) {
        super(target);
        this.hitPopups = new Vector();
        this.critPopups = new Vector();
        super.typeId = 3;
        this.load(Shared.assets.mapLoader.actionSets[4].data, 0);
        super.sprite = Sprite.load(null, "/enemy/0/rvjiagnshi.pak", true, 1);
        // Starts in state 5, the idle/patrol state at home.
        super.state = 5;
        super.maxHp = 800;
        super.hp = 800;
        // baseRange and randomRange form the damage roll: a hit in updateAi deals baseRange plus 0
        // to randomRange-1, so 70 to 119 here.
        super.baseRange = 70;
        super.randomRange = 50;
    }
    
    public ShooterEnemy(final AnimatedSprite target, final int n) {
    	this(target);
        // Scales by level n; for example, n = 2 gives 1300 hp, damage of 150 to 199 and 110
        // experience.
        super.hp = 800 + n * 250;
        super.maxHp = 800 + n * 250;
        super.baseRange = 70 + n * 40;
        super.randomRange = 50;
        super.expReward = 70 + n * 20;
    }
    
    /**
     * Records the point as home as well as moving there, so state 7 walks back to it.
     */
    public final void setPosition2(final int homeX, final int homeY) {
        this.homeX = homeX;
        this.homeY = homeY;
        super.setPosition(homeX, homeY);
    }
    
    public final void paint(final Graphics graphics, final int n, final int n2, final boolean b) {
    	super.paint(graphics, n, n2, b);
        // Extra effects are drawn only while in the hurt state.
        if (super.state == 3) {
            this.drawEffects(graphics, n, n2, b);
        }
        this.drawAttacks(graphics, n, n2, b);
        if (this.hitPopups.size() != 0) {
            for (int i = 0; i < this.hitPopups.size(); ++i) {
                final int[] array = (int[])this.hitPopups.elementAt(i);
                // The number starts at the top of the sprite, using the halfWidth and height
                // captured in takeDamage, and rises 2 px per paint. Starting from offset 20 it is
                // drawn 11 times, at 20, 18, down to 0, and is removed once it goes negative.
                drawNumber(graphics, array[0], super.getX() - super.halfWidth + n, super.getY() - super.height + n2 - 20 + array[1], Shared.assets.damageDigits, 11);
                array[1] -= 2;
                if (array[1] < 0) {
                    this.hitPopups.removeElementAt(i);
                    // Step back so the element shifted into slot i is not skipped.
                    --i;
                }
            }
        }
        if (this.critPopups.size() != 0) {
            for (int j = 0; j < this.critPopups.size(); ++j) {
                final int[] array2 = (int[])this.critPopups.elementAt(j);
                // Critical popups use their own digit frames with a wider 16 px spacing.
                drawNumber(graphics, array2[0], super.getX() - super.halfWidth + n, super.getY() - super.height + n2 - 20 + array2[1], Shared.assets.critDigits, 16);
                array2[1] -= 2;
                if (array2[1] < 0) {
                    this.critPopups.removeElementAt(j);
                    --j;
                }
            }
        }
    }
    
    public final void updateAi(final AnimatedSprite animatedSprite) {
        // Death is set here once hp runs out. Because active is then cleared, the offsets and
        // facing below keep their last values.
        if (super.hp <= 0) {
            super.state = 4;
            super.active = false;
        }
        if (super.active) {
            ++this.stateTime;
            final int x = animatedSprite.getX();
            final int y = animatedSprite.getY();
            final int x2 = super.getX();
            final int y2 = super.getY();
            // A positive offsetX means the enemy is right of the target, so the target is on its
            // left.
            this.offsetX = x2 - x;
            this.offsetY = y2 - y;
            if (this.offsetX > 0) {
                this.targetOnLeft = true;
            }
            else {
                this.targetOnLeft = false;
            }
            if (this.offsetY > 0) {
                this.targetAbove = true;
            }
            else {
                this.targetAbove = false;
            }
        }
        if (this.targetOnLeft) {
            super.nextFrame = 0;
        }
        else {
            super.nextFrame = 1;
        }
        switch (super.state) {
            case 5: {
                // The engage check comes first. For example, offsets of 30 and 5 fall inside the
                // strike box and start a strike (state 2), while 60 and 5 only start a chase
                // (state 6). The state changes only when setFrame returns true.
                if (Math.abs(this.offsetX) <= this.rangeWidth / 2 && Math.abs(this.offsetY) <= this.rangeHeight / 2) {
                    if (Math.abs(this.offsetX) <= this.closeWidth && Math.abs(this.offsetY) <= this.closeHeight) {
                        if (this.targetOnLeft) {
                            if (super.setFrame(6)) {
                                super.state = 2;
                            }
                        }
                        else if (super.setFrame(7)) {
                            super.state = 2;
                        }
                    }
                    else if (this.targetOnLeft) {
                        if (super.setFrame(4)) {
                            super.state = 6;
                        }
                    }
                    else if (super.setFrame(5)) {
                        super.state = 6;
                    }
                    break;
                }
                // Out of range, the enemy keeps walking in the rolled patrol direction without
                // leaving state 5.
                switch (this.patrolDirection) {
                    case 0: {
                        super.setFrame(4);
                        break;
                    }
                    case 1: {
                        super.setFrame(5);
                        break;
                    }
                }
                break;
            }
            case 0: {
                // During cooldown the target is ignored until stateTime passes the threshold: 14
                // ticks after a strike, 20 after being hurt. The strike box is then checked before
                // the larger engage box.
                if (this.stateTime > this.cooldownThreshold) {
                    if (Math.abs(this.offsetX) <= this.closeWidth && Math.abs(this.offsetY) <= this.closeHeight) {
                        if (this.targetOnLeft) {
                            if (super.setFrame(6)) {
                                super.state = 2;
                            }
                        }
                        else if (super.setFrame(7)) {
                            super.state = 2;
                        }
                    }
                    else if (Math.abs(this.offsetX) <= this.rangeWidth / 2 && Math.abs(this.offsetY) <= this.rangeHeight / 2) {
                        if (this.targetOnLeft) {
                            if (super.setFrame(4)) {
                                super.state = 6;
                            }
                        }
                        else if (super.setFrame(5)) {
                            super.state = 6;
                        }
                    }
                }
                else if (this.targetOnLeft) {
                    super.setFrame(0);
                }
                else {
                    super.setFrame(1);
                }
                break;
            }
            case 2: {
                // While the target is still inside the strike box the strike continues; otherwise
                // the enemy switches to chasing.
                if (Math.abs(this.offsetX) <= this.closeWidth && Math.abs(this.offsetY) <= this.closeHeight) {
                    break;
                }
                if (this.targetOnLeft) {
                    if (super.setFrame(4)) {
                        super.state = 6;
                    }
                }
                else if (super.setFrame(5)) {
                    super.state = 6;
                }
                break;
            }
            case 6: {
                // After 168 chase ticks the state becomes 7. The frame checks below still run this
                // tick, though, and can set it back to 2 if the target is inside the strike box.
                if (++this.timer > this.chargeFrames) {
                    this.timer = 0;
                    super.state = 7;
                }
                // Horizontal distance is closed first, then vertical, using up or down frames
                // chosen by targetAbove; the enemy strikes only when inside both limits.
                if (Math.abs(this.offsetX) > this.closeWidth) {
                    if (this.targetOnLeft) {
                        super.setFrame(4);
                    }
                    else {
                        super.setFrame(5);
                    }
                }
                else if (Math.abs(this.offsetY) > this.closeHeight) {
                    if (this.targetAbove) {
                        if (this.targetOnLeft) {
                            super.setFrame(16);
                        }
                        else {
                            super.setFrame(17);
                        }
                    }
                    else if (this.targetOnLeft) {
                        super.setFrame(2);
                    }
                    else {
                        super.setFrame(3);
                    }
                }
                else if (this.targetOnLeft) {
                    if (super.setFrame(6)) {
                        super.state = 2;
                    }
                }
                else if (super.setFrame(7)) {
                    super.state = 2;
                }
                break;
            }
            case 7: {
                // While returning home, the enemy still re-engages if the target comes back inside
                // the engage box.
                if (Math.abs(this.offsetX) <= this.rangeWidth / 2 && Math.abs(this.offsetY) <= this.rangeHeight / 2) {
                    if (Math.abs(this.offsetX) <= this.closeWidth && Math.abs(this.offsetY) <= this.closeHeight) {
                        if (this.targetOnLeft) {
                            if (super.setFrame(6)) {
                                super.state = 2;
                            }
                        }
                        else if (super.setFrame(7)) {
                            super.state = 2;
                        }
                    }
                    else if (this.targetOnLeft) {
                        if (super.setFrame(4)) {
                            super.state = 6;
                        }
                    }
                    else if (super.setFrame(5)) {
                        super.state = 6;
                    }
                    break;
                }
                // Displacement from home picks the walk frame, checking vertical first; at exactly
                // zero on both axes the enemy becomes idle again.
                final int n3 = super.getX() - this.homeX;
                final int n4 = super.getY() - this.homeY;
                if (n4 != 0) {
                    if (n4 < 0) {
                        if (n3 < 0) {
                            super.setFrame(3);
                        }
                        else {
                            super.setFrame(2);
                        }
                    }
                    else if (n3 < 0) {
                        super.setFrame(17);
                    }
                    else {
                        super.setFrame(16);
                    }
                }
                else if (n3 != 0) {
                    if (n3 < 0) {
                        super.setFrame(5);
                    }
                    else {
                        super.setFrame(4);
                    }
                }
                else {
                    super.state = 5;
                    super.setFrame(0);
                }
                break;
            }
            case 3: {
                if (this.targetOnLeft) {
                	super.setFrame(8);
                }
                else {
                	super.setFrame(9);
                }
                break;
            }
            case 4: {
                // A critical hit that finished the enemy off plays its own death frames.
                if (this.hurtFlag && super.critical) {
                    if (this.targetOnLeft) {
                        super.setFrame(10);
                    }
                    else {
                        super.setFrame(11);
                    }
                }
                else if (this.targetOnLeft) {
                    super.setFrame(14);
                }
                else {
                    super.setFrame(15);
                }
                break;
            }
        }
        // Reacts to the animations chosen by the switch above.
        switch (super.state) {
            case 2: {
                // When the strike animation finishes, the enemy enters cooldown and resets
                // shotFired so the next strike can hit.
                if (super.sprite.isStopped(super.frames[super.frame].id)) {
                    super.state = 0;
                    this.shotFired = false;
                    this.cooldownThreshold = this.cooldownFrames;
                    this.stateTime = 0;
                    break;
                }
                // A hit lands at most once per strike, and only while vertically close and the
                // current frame overlaps the target's sprite. The >>> 1 keeps the random value
                // non-negative, so the modulo stays in 0 to randomRange-1.
                if (!this.shotFired && Math.abs(this.offsetY) <= this.closeHeight && super.sprite.collidesWith(super.frames[super.frame].id, super.getX(), super.getY(), super.target.sprite, super.target.getSpriteId(), super.target.getX(), super.target.getY())) {
                    super.target.takeDamage(super.baseRange + (Shared.assets.random.nextInt() >>> 1) % super.randomRange);
                    this.shotFired = true;
                    this.timer = 0;
                    break;
                }
                break;
            }
            case 3: {
                // When the hurt animation finishes, the enemy waits out a 20-tick cooldown.
                if (super.sprite.isStopped(super.frames[super.frame].id)) {
                    super.state = 0;
                    this.cooldownThreshold = this.attackDelay;
                    this.stateTime = 0;
                    break;
                }
                break;
            }
            case 4: {
                if (super.sprite.isStopped(super.frames[super.frame].id)) {
                    // When the death animation ends, the enemy is marked dying and shown on frame
                    // 12.
                    super.dying = true;
                	super.setFrame(12);
                    return;
                }
                break;
            }
            case 5: {
                if (super.sprite.isStopped(super.frames[super.frame].id)) {
                    // Each finished idle animation rerolls the patrol direction to 0 or 1.
                    this.patrolDirection = (Shared.assets.random.nextInt() >>> 1) % 2;
                    return;
                }
                break;
            }
        }
    }
    
    public final void takeDamage(final int n) {
        // Only an active enemy reacts, and any current state, including a strike in progress, is
        // replaced by the hurt state.
        if (super.active) {
            super.state = 3;
            super.playAttack();
            this.hurtFlag = true;
            // hp may go below zero; updateAi turns hp <= 0 into death on its next tick.
            super.hp -= n;
            // A new popup starts 20 px below its final height.
            final int[] array = {n, this.hitOffsetY};
            if (super.critical) {
                this.critPopups.addElement(array);
            }
            else {
                this.hitPopups.addElement(array);
            }
            // Stores the current frame's size so paint can place popups over the sprite.
            super.halfWidth = super.sprite.getFrameWidth(super.frames[super.frame].id) / 2;
            super.height = super.sprite.getFrameHeight(super.frames[super.frame].id);
        }
        // The critical flag is cleared after every call, even when inactive, so it applies to only
        // one hit.
        super.critical = false;
    }
    
    // Draws the decimal digits of a positive number from left to right, spaced by n2 pixels.
    private static void drawNumber(final Graphics graphics, int i, final int n, final int y, final byte[] array, final int n2) {
        int n3 = 0;
        // Counts the digits; a zero or negative value gives a count of 0, so nothing is drawn.
        for (int n4 = i; n4 > 0; n4 /= 10, ++n3) {}
        int n5 = n;
        int n6 = i;
        while (n3 > 0) {
            int n7 = 1;
            // Sets n7 to 10 raised to the number of digits left minus one, which is the place
            // value of the leading digit.
            for (int j = 1; j < n3; ++j) {
                n7 *= 10;
            }
            // For example, 305 gives place values 100, 10 and 1 and digits 3, 0 and 5, each mapped
            // through the array to a frame of the number sprite.
            i = n6 / n7;
            Shared.assets.numberSprite.paint(graphics, array[i], n5, y, 0);
            n6 -= i * n7;
            --n3;
            n5 += n2;
        }
    }
    
    public final void onKilled() {
        final int nextInt;
        // A single 0-99 roll decides the drop: 0-1 (2%) drops one kind of marker, and 2-3 (another
        // 2%) drops a second kind whose third argument is 10 to 19. Both appear 22 px left of the
        // enemy.
        if ((nextInt = (Shared.assets.random.nextInt() >>> 1) % 100) < 2) {
            final Marker marker;
            (marker = new Marker((byte)1, 0, 1)).setPosition(super.getX() - 22, super.getY());
            // Each drop is added both to the current map and to GameCanvas.pendingSprites.
            Shared.assets.mapLoader.currentMap.addSprite(marker);
            GameCanvas.pendingSprites.addElement(marker);
        }
        else if (nextInt < 4) {
            final Marker marker2;
            (marker2 = new Marker((byte)1, 9, 10 + (Shared.assets.random.nextInt() >>> 1) % 10)).setPosition(super.getX() - 22, super.getY());
            Shared.assets.mapLoader.currentMap.addSprite(marker2);
            GameCanvas.pendingSprites.addElement(marker2);
        }
        // A separate 10% roll awards 10 to 19 score.
        if ((Shared.assets.random.nextInt() >>> 1) % 100 < 10) {
            GameCanvas.player.addScore(10 + (Shared.assets.random.nextInt() >>> 1) % 10);
        }
        // Experience is always awarded before the parent's onKilled runs.
        GameCanvas.player.addExp(super.expReward);
        super.onKilled();
    }
}
