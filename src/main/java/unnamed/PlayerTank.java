/*
 * The player's actor: a single shared animated sprite that keeps hp, experience, level, upgrade
 * points, score, a bit set of perk flags and the equipped weapon slot. Input calls (setAction,
 * stopAction, tryFire) and takeDamage only set state. Each advance call then turns that state into
 * an animation frame, movement, bullet updates, timer countdowns and item pickups. Experience
 * flows through addExp into checkLevelUp, which uses the curve in recalcExpNeeded. save and load
 * persist the progression fields in one fixed byte order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import app.engine.CrcUtil;
import app.engine.RecordStorage;
import app.engine.Scene;
import app.engine.Sprite;
import javax.microedition.lcdui.Graphics;

public final class PlayerTank extends AnimatedSprite
{
    private int exp;
    private byte level;
    private int score;
    private int expNeeded;
    private byte points;
    /**
     * Perk bit set, tested by mask: 1 doubles points per level, 2 and 4 raise exp, 64/128/256 cut
     * damage, 512/1024/2048 raise max hp, 4096 regenerates while idle, 8192/16384 raise healing,
     * 0x400000 halves damage at low hp.
     */
    private int flags;
    /**
     * Counts idle-state ticks (capped at 255); advance resets it after it passes 10.
     */
    private int idleTicks;
    /**
     * Inventory slot (0..11) of the equipped ammo item, or -1 when none is chosen.
     */
    private int targetIndex;
    /**
     * Percent damage reduction applied last in takeDamage; 25 means a quarter is removed.
     */
    private int armor;
    private Sprite dieSprite;
    private Sprite upgradeSprite;
    private int kind;
    /**
     * Decremented about once every 11 advance calls, together with boostTicks.
     */
    public int powerTicks;
    /**
     * While positive, addExp adds a quarter; startBoost sets it to 48 countdown steps.
     */
    private int boostTicks;
    private int tickCounter;
    Widget target;
    /**
     * Movement direction used by advance: 1 left, 2 right, 3 up, 4 down.
     */
    private byte action;
    private boolean invincible;
    private int blinkTicks;
    private int blinkMax;
    /**
     * Weapon index added to every frame number; 0 fires without ammo, and 4 or more slows
     * movement.
     */
    int slot;
    private byte savedSlot;
    private byte pendingSlot;
    private byte nextSlot;
    private boolean paused;
    private boolean firing;
    /**
     * Ticks spent waiting for a reload while firing is set; advance reloads once it passes 22.
     */
    private int fireTicks;
    private int touchX;
    private int touchY;
    private static PlayerTank instance;

    /**
     * Searches forward from the current target slot for the next weapon item and equips it. It
     * tries count slots in turn, starting at the one after targetIndex. With targetIndex -1, the
     * first try is slot 0.
     */
    public final void selectTarget()
    {
        Inventory inventory = Game.instance.inventory;
        byte count = inventory.getCount();

        for (int i = 1; i < count + 1; ++i)
        {
            int newSlot;

            // slots wrap around after 12 entries
            if ((newSlot = this.targetIndex + i) > 11)
            {
                newSlot -= 12;
            }

            Slot item;
            EnemyData data;

            // Only kind 2 items whose equipment entry has category 1 or 2 can be equipped.
            if ((item = inventory.getSlot(newSlot)) != null && item.kind == 2 && ((data = Game.instance.equipment.getEntry(item.itemIndex)).category == 1 || data.category == 2))
            {
                GameMenuScreen.getInstance();
                GameMenuScreen.markEquipped(newSlot);
                this.targetIndex = newSlot;
                this.slot        = item.itemIndex;
                return;
            }
        }
    }

    public static PlayerTank getInstance()
    {
        if (instance == null)
        {
            instance = new PlayerTank();
        }

        return instance;
    }

    public static void releaseInstance()
    {
        // Only detaches the sprite from the current map; the instance is kept, so getInstance
        // returns the same object afterwards.
        if (instance != null)
        {
            Game.instance.mapLoader.currentMap.removeSprite(instance);
        }
    }

    public PlayerTank()
    {
        this.exp                   = 0;
        this.level                 = 1;
        this.score                 = 0;
        this.expNeeded             = 0;
        this.points                = 0;
        this.flags                 = 0;
        this.idleTicks             = 0;
        this.targetIndex           = -1;
        this.armor                 = 0;
        this.dieSprite             = null;
        this.upgradeSprite         = null;
        this.kind                  = 0;
        this.powerTicks            = 0;
        this.boostTicks            = 0;
        this.tickCounter           = 0;
        this.target                = null;
        this.action                = 0;
        new Vector();
        this.invincible            = false;
        this.blinkMax              = 16;
        this.slot                  = 0;
        this.savedSlot             = -1;
        this.pendingSlot           = -1;
        this.nextSlot              = -1;
        this.paused                = false;
        this.firing                = false;
        this.fireTicks             = 0;
        this.touchX                = 0;
        this.touchY                = 0;
        super.facing               = 2;
        super.hp                   = 1200;
        super.maxHp                = 1200;
        super.sprite               = Sprite.load(null, "/main_player/0/renwu.pak", true, 1);
        this.load(Game.instance.mapLoader.actionSets[0].data, 0);
        super.manager    = new BulletManager();
        super.index = 1;
        // Level 1 gives (60/5)*60/10*10 = 720.
        this.recalcExpNeeded();
        this.dieSprite = Sprite.load(null, "die.pak", true, 1);
        this.upgradeSprite = Sprite.load(null, "shengji.pak", true, 1);
        // Both effect sprites start stopped; level-ups and death restart them with restart(0).
        this.dieSprite.stop(0);
        this.upgradeSprite.stop(0);
    }

    /**
     * Restores starting progression and stats but keeps the loaded sprites and bullet manager.
     */
    public final void reset()
    {
        this.exp                   = 0;
        this.level                 = 1;
        this.score                 = 0;
        this.expNeeded             = 0;
        this.points                = 0;
        this.flags                 = 0;
        this.idleTicks             = 0;
        this.targetIndex           = -1;
        this.armor                 = 0;
        this.kind                  = 0;
        this.action                = 0;
        this.invincible            = false;
        this.blinkTicks            = 16;
        this.blinkMax              = 16;
        this.slot                  = 0;
        this.savedSlot             = -1;
        this.pendingSlot           = -1;
        this.nextSlot              = -1;
        this.paused                = false;
        this.firing                = false;
        this.fireTicks             = 0;
        this.touchX                = 0;
        this.touchY                = 0;
        super.facing               = 2;
        super.hp                   = 1200;
        super.maxHp                = 1200;
        this.recalcExpNeeded();
    }

    public final void beginCutscene()
    {
        this.paused = true;
    }

    public final void endCutscene()
    {
        this.paused = false;
    }

    public final boolean isPaused()
    {
        return this.paused;
    }

    public final void advance()
    {
        // The blink below counts up to blinkMax (16) ticks and then clears invincibility.
        super.advance();
        if (this.invincible)
        {
            ++this.blinkTicks;
            if (this.blinkTicks > this.blinkMax)
            {
                this.invincible = false;
                this.blinkTicks = 0;
            }
        }

        // 1 when facing right, selects the second row of 8 frames
        int facingRow = 0;
        // The frame number is base + facingRow*8 + slot. The base is 0 for idle, 16 for moving and
        // 48 for being hit. Example: hit, facing right, slot 2 gives 48 + 8 + 2 = 58.
        switch (this.state)
        {
            case 0:
                if (this.facing == 2)
                {
                    facingRow = 1;
                }
                else
                {
                    facingRow = 0;
                }

                this.setFrame(0 + (facingRow << 3) + this.slot);
                if (this.idleTicks < 255)
                {
                    ++this.idleTicks;
                }
                break;

            case 1:
                if (this.facing == 2)
                {
                    facingRow = 1;
                }
                else
                {
                    facingRow = 0;
                }

                // Slots 4 and up move 4 px instead of 6 horizontally and 3 instead of 4
                // vertically.
                int slowdown = 0;
                if (this.slot >= 4)
                {
                    slowdown = 1;
                }

                switch (this.action)
                {
                    case 1:
                        // Position changes only on frames flagged as move frames, so the speed
                        // follows the animation timing.
                        if (this.frames[this.frame].moveFrame)
                        {
                            this.moveBy(-(6 - slowdown - slowdown), 0);
                        }

                        this.setFrame(16 + (facingRow << 3) + this.slot);
                        break;

                    case 2:
                        if (this.frames[this.frame].moveFrame)
                        {
                            this.moveBy(6 - slowdown - slowdown, 0);
                        }

                        this.setFrame(16 + (facingRow << 3) + this.slot);
                        break;

                    case 3:
                        if (this.frames[this.frame].moveFrame)
                        {
                            this.moveBy(0, -(4 - slowdown));
                        }

                        this.setFrame(16 + (facingRow << 3) + this.slot);
                        break;

                    case 4:
                        if (this.frames[this.frame].moveFrame)
                        {
                            this.moveBy(0, 4 - slowdown);
                        }

                        this.setFrame(16 + (facingRow << 3) + this.slot);
                        break;

                    default:
                        break;
                }
                break;

            case 3:
                // This is set again on every hit tick, so the blink keeps going for as long as the
                // hit animation runs.
                this.invincible = true;
                if (this.facing == 2)
                {
                    facingRow = 1;
                }
                else
                {
                    facingRow = 0;
                }

                int hitFrame = 48 + (facingRow << 3) + this.slot;
                int idleFrame = (facingRow << 3) + this.slot;
                // When the hit animation ends, control returns to idle. active is set again so
                // that input works, and the animation is rewound for the next hit.
                if (this.sprite.isStopped(this.frames[hitFrame].id))
                {
                    this.state  = (byte)0;
                    this.active = true;
                    this.sprite.restart(this.frames[hitFrame].id);
                    this.setFrame(idleFrame);
                }
                else
                {
                    this.setFrame(hitFrame);
                }
                break;

            default:
                break;
        }

        this.nextFrame = (facingRow << 3) + this.slot;

        try
        {
            if (super.manager != null)
            {
                // Exceptions from bullet updates are printed and swallowed, so the rest of the
                // tick still runs.
                super.manager.update(StageManager.actors);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // With flag 4096, hp regenerates by 1 every 11 idle ticks; idleTicks only grows in state
        // 0.
        if (this.idleTicks > 10)
        {
            if ((this.flags & 4096) == 4096)
            {
                this.heal(1);
            }

            this.idleTicks = 0;
        }

        // tickCounter is checked before it is incremented, so the timers step once every 11 calls.
        if (this.tickCounter > 10)
        {
            if (this.powerTicks > 0)
            {
                --this.powerTicks;
            }

            if (this.boostTicks > 0)
            {
                --this.boostTicks;
            }

            this.tickCounter = 0;
        }

        ++this.tickCounter;
        Vector pending = GameCanvas.pendingSprites;
        Sprite sprite = this.sprite;
        if (pending.size() > 0)
        {
            for (int i = 0; i < pending.size(); ++i)
            {
                Marker marker;
                // A pickup needs the marker within 14 px vertically and a sprite overlap with a
                // 10x20 box centred horizontally on it.
                if (Math.abs((marker = (Marker)pending.elementAt(i)).getRawY() - this.getRawY()) < 14 && sprite.collides(this.getSpriteId(), this.getX(), this.getY(), marker.getRawX() - 5, marker.getRawY() - 10, 10, 20))
                {
                    GameCanvas canvas = GameCanvas.getInstance();
                    String[] notice = new String[2];
                    notice[0] = "";
                    ItemTable itemTable = Game.instance.itemTable;
                    notice[1] = itemTable.names[marker.getPointX()];
                    // The notice is shown even if the inventory refuses the item; in that case the
                    // marker stays on the map.
                    canvas.setNotice(notice);
                    Inventory inventory = Game.instance.inventory;
                    if (inventory.add(marker.kind, marker.getPointX(), marker.getPointY()))
                    {
                        Game.instance.mapLoader.currentMap.removeSprite(marker);
                        // Decrementing i keeps the element that shifts into this index from being
                        // skipped.
                        pending.removeElementAt(i--);
                    }
                }
            }
        }

        if (this.firing)
        {
            ++this.fireTicks;
        }

        // Example: fireTicks reaches 23 on the 23rd tick after firing began; resetFire runs only
        // if the menu reports a successful reload.
        if (this.fireTicks > 22 && GameMenuScreen.getInstance().reloadWeapon(this.slot))
        {
            this.resetFire();
        }
    }

    public final void startBoost()
    {
        this.boostTicks = 48;
    }

    public final void paint(Graphics g, int scrollX, int scrollY, boolean flag)
    {
        BulletManager.drawExplosion(g, scrollX, scrollY);
        BulletManager.drawSmoke(g, scrollX, scrollY, this);
        super.manager.drawTrails(g, scrollX, scrollY);
        // Both effect sprites are advanced on every paint, so a restart(0) plays them over the
        // player.
        this.dieSprite.advance(g, 0, this.getX() + scrollX, this.getY() + scrollY, 1, true);
        this.upgradeSprite.advance(g, 0, this.getX() + scrollX, this.getY() + scrollY, 1, true);
        // A dead player draws the base frame without the final flag, then plays sprite animation 0
        // when facing right and 1 otherwise.
        if (super.hp <= 0)
        {
            super.paint(g, scrollX, scrollY, false);
            if (super.facing == 2)
            {
                this.sprite.advance(g, 0, this.getX() + scrollX, this.getY() + scrollY, 1, true);
            }
            else
            {
                this.sprite.advance(g, 1, this.getX() + scrollX, this.getY() + scrollY, 1, true);
            }
        }
        else if (this.invincible && this.blinkTicks % 3 == 1 && this.blinkTicks > 2)
        {
            super.paint(g, scrollX, scrollY, false);
        }
        else
        {
            super.paint(g, scrollX, scrollY, true);
        }
    }

    public final void setTouchPosition(int x, int y)
    {
        this.touchX = x;
        this.touchY = y;
    }

    public final void moveToTouchPosition()
    {
        this.setPosition(this.touchX, this.touchY);
        // Recentres the map view after jumping to the stored touch position.
        Game.instance.mapLoader.currentMap.centerOn(this, false);
    }

    public final void stopAction()
    {
        // While a hit is playing (active false), the state stays at 3.
        if (this.active)
        {
            this.state = (byte)0;
        }
    }

    public final void setAction(byte direction)
    {
        if (this.active && !this.paused)
        {
            this.action = direction;
            switch (direction)
            {
                case 1:
                case 2:
                    // Only horizontal moves change facing, so vertical movement keeps the last
                    // left or right facing.
                    super.facing = direction;
                    break;

                default:
                    break;
            }

            this.state = (byte)1;
        }
    }

    /**
     * Returns true only when the player is dead and no health item could be used. Otherwise a dead
     * player revives with a tenth of max hp; with 1200 max hp that is 120.
     */
    public final boolean checkReady()
    {
        if (super.hp <= 0)
        {
            this.dieSprite.restart(0);
            if (!GameMenuScreen.getInstance().useHealthItem())
            {
                return true;
            }

            super.hp = this.getMaxHp() / 10;
        }

        return false;
    }

    public final void tryFire()
    {
        if (this.active && !this.paused && super.manager != null)
        {
            // The default weapon fires only while key 16 is held or a touch lands inside the
            // control area.
            if (this.slot == 0 && !Scene.isKeyPressed(16))
            {
                GameCanvas.getInstance();
                if (!GameCanvas.isTouchInside())
                {
                    return;
                }
            }

            // Slot 0, or a nonzero bullet flag, shoots without spending ammo.
            if (this.slot == 0 || Game.instance.getBulletFlag() != 0)
            {
                if (super.manager.shoot(this.getX(), this.getY(), super.facing == 1, this))
                {
                    this.state = (byte)2;
                    return;
                }
            }
            else
            {
                Inventory inventory;
                Slot ammo;
                // No new shot or reload starts while a reload is already counting.
                if (!this.firing && (ammo = (inventory = Game.instance.inventory).getSlot(this.targetIndex)) != null)
                {
                    if (ammo.count > 0)
                    {
                        // Ammo is spent only when the bullet manager actually fires.
                        if (super.manager.shoot(this.getX(), this.getY(), super.facing == 1, this))
                        {
                            this.state = (byte)2;
                            --ammo.count;
                            return;
                        }
                    }
                    else
                    {
                        // An empty slot starts a reload only if another slot holds the same ammo;
                        // otherwise an out-of-ammo notice is shown.
                        if (GameMenuScreen.getInstance().findAmmoSlot(ammo.itemIndex) == -1)
                        {
                            GameCanvas.getInstance().setNotice(new String[] {null, "没子弹了"});
                            return;
                        }

                        // advance counts fireTicks from here and reloads after 22 ticks.
                        this.firing = true;
                    }
                }
            }
        }
    }

    public final int getFireTicks()
    {
        return this.fireTicks;
    }

    public final void resetFire()
    {
        this.firing = false;
        this.fireTicks = 0;
    }

    public final int getRawX()
    {
        if (this.frames[this.frame].movesActor)
        {
            // On frames flagged as moving the actor, the x offset between sprite frame -1 and
            // frame 0 is added. getRawY below always applies the same kind of offset.
            return super.getRawX() + this.sprite.getFrameX(this.getSpriteId(), -1) - this.sprite.getFrameX(this.getSpriteId(), 0);
        }

        return super.getRawX();
    }

    public final int getRawY()
    {
        return super.getRawY() + this.sprite.getFrameY(this.getSpriteId(), -1) - this.sprite.getFrameY(this.getSpriteId(), 0);
    }

    public final void setArmor(int armor)
    {
        this.armor = armor;
    }

    public final void takeDamage(int dmg)
    {
        // Hits during the blink window are ignored entirely.
        if (!this.invincible)
        {
            // Clearing active blocks setAction, stopAction and tryFire until advance ends the hit
            // animation.
            this.active = false;
            // The low-hp check uses the base maxHp. Example: 239 of 1200 gives 2390/1200 = 1,
            // which is below 2, so the damage is halved.
            if ((this.flags & 4194304) == 4194304 && super.hp * 10 / super.maxHp < 2)
            {
                dmg /= 2;
            }

            // Only the strongest of these three flags applies, giving 80%, 85% or 90% of the
            // damage.
            if ((this.flags & 256) == 256)
            {
                dmg = (dmg << 3) / 10;
            }
            else if ((this.flags & 128) == 128)
            {
                dmg = dmg * 17 / 20;
            }
            else if ((this.flags & 64) == 64)
            {
                dmg = dmg * 9 / 10;
            }

            // armor is a percentage reduction
            int taken = dmg * (100 - this.armor) / 100;
            super.hp -= taken;
            this.state = (byte)3;
            GameCanvas.getInstance().playBloodEffect();
        }
    }

    public final int getScore()
    {
        return this.score;
    }

    public final void setScore(int value)
    {
        this.score = value;
    }

    /**
     * Refuses any change that would take the score below zero, leaving it unchanged and returning
     * false.
     */
    public final boolean addScore(int value)
    {
        if (this.score + value >= 0)
        {
            this.score += value;
            return true;
        }
        else
        {
            return false;
        }
    }

    public final void setPendingSlot(int slot)
    {
        this.pendingSlot = (byte)slot;
    }

    public final int getSavedSlot()
    {
        return this.savedSlot;
    }

    public final int getPendingSlot()
    {
        return this.pendingSlot;
    }

    /**
     * Promotes the pending slot to the saved one and drops the current quest target.
     */
    public final void commitSlot()
    {
        QuestNpc.clearEffect();
        this.savedSlot   = this.pendingSlot;
        this.pendingSlot = -1;
        this.target      = null;
    }

    public final int getNextSlot()
    {
        return this.nextSlot;
    }

    public final void setNextSlot(int slot)
    {
        this.nextSlot = (byte)slot;
    }

    public final void clearNextSlot()
    {
        QuestNpc.clearEffect();
        this.nextSlot = -1;
        this.target   = null;
    }

    /**
     * Bonuses stack in order. Example: 100 becomes 125 with a boost, 250 with the exp flag, then
     * 275 with flag 4. Flag 2 (+5%) applies only if flag 4 is absent.
     */
    public final void addExp(int amount)
    {
        if (this.boostTicks > 0)
        {
            amount += (amount >> 2);
        }

        if (Game.instance.getExpFlag() != 0)
        {
            amount <<= 1;
        }

        if ((this.flags & 4) == 4)
        {
            this.exp += amount + amount / 10;
        }
        else if ((this.flags & 2) == 2)
        {
            this.exp += amount + amount / 20;
        }
        else
        {
            this.exp += amount;
        }

        this.checkLevelUp();
    }

    private void checkLevelUp()
    {
        // The loop allows several level-ups from one gain, and the remainder carries over.
        // Example: level 1 with 800 exp leaves 80 exp at level 2, which needs 750.
        while (this.exp >= this.expNeeded)
        {
            this.upgradeSprite.restart(0);
            this.exp -= this.expNeeded;
            ++this.level;
            if ((this.flags & 1) == 1)
            {
                this.points += 2;
            }
            else
            {
                ++this.points;
            }

            this.resetHp();
            this.recalcExpNeeded();
        }
    }

    private void recalcExpNeeded()
    {
        // Integer steps run left to right. Level 2 gives (61/5)*63 = 756, then /10 = 75, then *10
        // = 750.
        this.expNeeded = ((this.level - 1) * (this.level - 1) + 60) / 5 * ((this.level - 1) * 3 + 60) / 10 * 10;
    }

    public final int getExp()
    {
        return this.exp;
    }

    public final int getExpNeeded()
    {
        return this.expNeeded;
    }

    public final int getHp()
    {
        return super.hp < 0 ? 0 : super.hp;
    }

    public final void heal(int amount)
    {
        // Only one heal bonus applies. The integer math leaves a 1 hp heal unchanged (1*5/4 = 1),
        // and the result is clamped to getMaxHp.
        if ((this.flags & 16384) == 16384)
        {
            amount = amount * 5 / 4;
        }
        else if ((this.flags & 8192) == 8192)
        {
            amount = amount * 11 / 10;
        }

        super.hp += amount;
        int maxHp = this.getMaxHp();
        if (super.hp > maxHp)
        {
            super.hp = maxHp;
        }
    }

    public final void resetHp()
    {
        super.hp = this.getMaxHp();
    }

    public final int getMaxHp()
    {
        // Only the largest bonus applies: 1200 base becomes 1620, 1500 or 1380.
        if ((this.flags & 2048) == 2048)
        {
            return super.maxHp * 27 / 20;
        }
        else if ((this.flags & 1024) == 1024)
        {
            return super.maxHp * 5 / 4;
        }
        else
        {
            return (this.flags & 512) == 512 ? super.maxHp * 23 / 20 : super.maxHp;
        }
    }

    public final void addMaxHp(int amount)
    {
        super.maxHp += amount;
        // The cap applies to the base value, so perk bonuses can raise the effective maximum above
        // 3000.
        if (super.maxHp > 3000)
        {
            super.maxHp = 3000;
        }
    }

    public final int getFlags()
    {
        return this.flags;
    }

    public final void addFlag(int bit)
    {
        // Bits above 24 are silently ignored.
        if (bit <= 24)
        {
            this.flags |= 1 << bit;
            // flag 0x200000 grants an immediate level up
            if (1 << bit == 2097152)
            {
                this.upgradeSprite.restart(0);
                // Unlike checkLevelUp, this instant level-up discards any current exp instead of
                // carrying it over.
                this.exp = 0;
                ++this.level;
                if ((this.flags & 1) == 1)
                {
                    this.points += 2;
                }
                else
                {
                    ++this.points;
                }

                this.resetHp();
                this.recalcExpNeeded();
            }
        }
    }

    public final boolean hasFlag(int bit)
    {
        if ((this.flags & 1 << bit) == 1 << bit)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public final void addPoints(int amount)
    {
        this.points += amount;
    }

    public final int getPoints()
    {
        return this.points;
    }

    public final void spendPoints(int amount)
    {
        // Does nothing when too few points are available.
        if (this.points >= amount)
        {
            this.points -= amount;
        }
    }

    public final void setTargetIndex(int index)
    {
        this.targetIndex = index;
    }

    public final int getTargetIndex()
    {
        return this.targetIndex;
    }

    public final int getLevel()
    {
        return this.level;
    }

    public final int getEventId()
    {
        return this.kind;
    }

    public final void setEventId(int kind)
    {
        this.kind = kind;
    }

    public final boolean save(RecordStorage store, String fileName)
    {
        // Layout: kind at 0, level at 1, exp at 2-5, points at 6, flags at 7-10, hp at 11-12,
        // maxHp at 13-14, score at 15-18, nextSlot at 19.
        byte[] buf = new byte[21];
        buf[0] = (byte)this.kind;
        buf[1] = (byte)this.level;
        CrcUtil.writeInt(this.exp, buf, 2);
        buf[6] = (byte)this.points;
        CrcUtil.writeInt(this.flags, buf, 7);
        CrcUtil.writeShort(super.hp, buf, 11);
        CrcUtil.writeShort(super.maxHp, buf, 13);
        CrcUtil.writeInt(this.score, buf, 15);
        buf[19] = (byte)this.nextSlot;

        try
        {
            store.save(fileName, buf);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        finally
        {
            // The store is closed whether the write succeeds or fails.
            store.close();
        }

        return true;
    }

    public final boolean load(RecordStorage store, String fileName)
    {
        DataInputStream in;
        if ((in = store.load(fileName)) == null)
        {
            return false;
        }
        else
        {
            try
            {
                // Fields are read back in the order save writes them; level and points come back
                // as single bytes.
                this.kind      = in.readByte();
                this.level     = in.readByte();
                this.exp       = in.readInt();
                this.points    = in.readByte();
                this.flags     = in.readInt();
                super.hp       = in.readShort();
                super.maxHp    = in.readShort();
                this.score     = in.readInt();
                this.nextSlot  = in.readByte();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                // A read failure returns false, but the fields already read stay overwritten.
                return false;
            }
            finally
            {
                try
                {
                    if (in != null)
                    {
                        in.close();
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            // expNeeded is not stored, so it is rebuilt from the loaded level.
            this.recalcExpNeeded();
            return true;
        }
    }
}
