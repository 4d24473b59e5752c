package unnamed;

import javax.microedition.lcdui.Graphics;

import app.engine.Sprite;

/**
 * Base for enemies that fight a target. Hit and blood animations play from two rings of four
 * sprite slots each, so up to four of each can overlap on screen.
 */
public abstract class CombatActor extends AnimatedSprite {

    public int typeId;
    boolean dying = false;
    boolean facingRight;
    int baseRange;
    int expReward;
    int randomRange;
    AnimatedSprite target;
    private Monster lastState;
    private int stateVersion = -1;
    boolean killHandled = false;
    int halfWidth;
    int height;
    boolean critical;
    int animOffset = 0;
    int attackType = -1;
    private int drawYOffset = -1;
    Sprite[] attackSprites;
    private int attackIndex = 0;
    int attackSpriteCount = 4;
    private byte[] attackFrames;
    private Sprite[] effectSprites;
    private int effectIndex = 0;
    private int effectCount = 4;
    private byte[] effectFrames;

    public final int getTypeId() {
        return this.typeId;
    }

    public CombatActor(final AnimatedSprite target) {
        this.target = target;
        this.attackSprites = new Sprite[this.attackSpriteCount];
        this.attackFrames = new byte[this.effectCount];
        this.effectSprites = new Sprite[this.effectCount];
        this.effectFrames = new byte[this.effectCount];
    }

    /**
     * Starts the next slot of each ring. A slot's sprite is loaded the first time that slot is
     * used and then restarted on later uses, so the fifth call replays slot 0 from the start.
     */
    public final void playAttack() {
        Sprite load = this.attackSprites[this.attackIndex];
        if (load == null) {
            load = Sprite.load(null, "attack.pak", true, 1);
            this.attackSprites[this.attackIndex] = load;
        }
        // Only weapon type 0 uses attack frame 0. Every other value, including the initial -1,
        // uses frame 1.
        switch (this.attackType) {
            case 0: {
                this.attackFrames[this.attackIndex] = 0;
                load.restart(0);
                break;
            }
            default: {
                this.attackFrames[this.attackIndex] = 1;
                load.restart(1);
                break;
            }
        }
        if (++this.attackIndex >= this.attackSpriteCount) {
            this.attackIndex = 0;
        }
        Sprite load2 = this.effectSprites[this.effectIndex];
        if (load2 == null) {
            load2 = Sprite.load(null, "xue.pak", true, 1);
            this.effectSprites[this.effectIndex] = load2;
        }
        // The blood frame follows facingRight, so it matches the side the actor faces at the
        // moment of the hit.
        if (this.facingRight) {
            load2.restart(0);
            this.effectFrames[this.effectIndex] = 0;
        } else {
            load2.restart(1);
            this.effectFrames[this.effectIndex] = 1;
        }
        if (++this.effectIndex >= this.effectCount) {
            this.effectIndex = 0;
        }
    }

    /**
     * attackType and drawYOffset must be stored before takeDamage, because a subclass's takeDamage
     * can call playAttack and the draw methods read both values.
     */
    public final void takeHit(final int damage, final boolean critical, final int weaponType, final int drawYOffset) {
        this.drawYOffset = drawYOffset;
        this.attackType = weaponType;
        int n3 = GameCanvas.player.getFlags();
        // With player flag 0x80000 set, each hit on this actor heals the player by 1, capped at
        // getMaxHp().
        if ((n3 & 0x80000) == 0x80000) {
            final PlayerTank player = GameCanvas.player;
            ++player.hp;
            final int maxHp = player.getMaxHp();
            if (player.hp > maxHp) {
                player.hp = maxHp;
            }
        }
        this.takeDamage(damage);
        this.critical = critical;
    }

    /**
     * Draws nothing until halfWidth and height are both nonzero, which is only after a hit has
     * measured the frame. The anchor is three quarters of the height above getY(); a height of 40
     * gives 30 pixels up.
     */
    public final void drawEffects(Graphics g, int n, int n2, boolean b) {
        if (this.halfWidth != 0 && this.height != 0) {
            for (int i = 0; i < this.effectCount; ++i) {
                final Sprite load = this.effectSprites[i];
                if (load != null) {
                    load.advance(g, this.effectFrames[i], n + this.getX(), n2 + this.getY() - this.height * 3 / 4, 1, b);
                }
            }
        }
    }

    /**
     * Weapon type 0 uses the same three-quarter-height anchor as the blood effect. Other types are
     * drawn at the drawYOffset passed to takeHit.
     */
    public final void drawAttacks(Graphics g, int n, int n2, boolean b) {
        if (this.halfWidth != 0 && this.height != 0) {
            switch (this.attackType) {
                case 0: {
                    for (int i = 0; i < this.attackSpriteCount; ++i) {
                        final Sprite load = this.attackSprites[i];
                        if (load != null) {
                            load.advance(g, this.attackFrames[i], n + this.getX(), n2 + this.getY() - this.height * 3 / 4, 1, b);
                        }
                    }
                    break;
                }
                default: {
                    for (int j = 0; j < this.attackSpriteCount; ++j) {
                        final Sprite load2 = this.attackSprites[j];
                        if (load2 != null) {
                            load2.advance(g, this.attackFrames[j], n + this.getX(), n2 + this.drawYOffset, 1, b);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * AI runs before the base advance, so a frame chosen this tick is animated this tick.
     */
    public final void advance() {
        this.updateAi(this.target);
        super.advance();
    }

    public abstract void setPosition2(int p0, int p1);

    public abstract void updateAi(AnimatedSprite p0);

    /**
     * Returns true only when the Monster or its getTargetIndex() differs from the last accepted
     * pair, so one pair registers once. The argument must not be null, since getTargetIndex() is
     * called on it.
     */
    public final boolean registerHit(final Monster lastState) {
        if (this.lastState == lastState && this.stateVersion == lastState.getTargetIndex()) {
            return false;
        }
        this.stateVersion = lastState.getTargetIndex();
        this.lastState = lastState;
        return true;
    }

    public void onPositionChange(final int n, final int n2) {
    }
    
    public void onKilled()
    {
        int nextInt;
        int nextInt2;
        killHandled=true;
        // nextInt() >>> 1 is non-negative, so % 100 gives 0..99. "<= 10" matches 11 of 100 values,
        // an 11% drop when the next slot is 4.
        if (GameCanvas.player.getNextSlot()==4&&((nextInt = Shared.assets.random.nextInt() >>> 1) % 100)<=(1)*10)
        {
            Marker marker=new Marker((byte)1,13,1);
            marker.setPosition(this.getX()-22,this.getY());
            Shared.assets.mapLoader.currentMap.addSprite(marker);
            // The marker is added to both the current map and the pending list.
            GameCanvas.pendingSprites.addElement(marker);
        }
        // "<= 11" matches 12 of 100 values, a 12% drop when the next slot is 5.
        if (GameCanvas.player.getNextSlot()==5&&((nextInt2 = Shared.assets.random.nextInt() >>> 1) % 100)<=(1)*10+1)
        {
            Marker marker2=new Marker((byte)1,13,1);
            marker2.setPosition(this.getX()-22,this.getY());
            Shared.assets.mapLoader.currentMap.addSprite(marker2);
            GameCanvas.pendingSprites.addElement(marker2);
        }
        GameCanvas.getInstance();
        // "<= 50" gives a 51% chance. Setting flag 2 makes the notice appear at most once.
        if (GameCanvas.player.getEventId()==24 && GameCanvas.getInstance().hasFlag((byte)2)==false && ((Shared.assets.random.nextInt() >>> 1)%100<=50)){
            GameCanvas.getInstance().setNotice(new String[]{"","得到工具箱"});
            GameCanvas.getInstance().setFlag((byte)2);
        }
    }
}
