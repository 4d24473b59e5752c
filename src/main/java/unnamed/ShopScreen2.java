/*
 * Runs a shop scene with three modes chosen by the static field mode: buying (0), selling (1) and
 * upgrading (2). The static field shopType picks which catalog is used: the item table (0) or the
 * equipment pack (1). Inside each mode the state field steps through a list or grid (0), a confirm
 * box (1), a quantity picker (2) and, in modes 0 and 1, a one-line result message (3). On each
 * frame getNextScene reads input, changes state, money and inventory, and returns either this.id
 * or Scene.previousSceneId; draw then paints whatever state it left behind. onEnter must run
 * before draw, because it binds the background image, the UI sprite and the list sizes.
 */
package unnamed;

import app.engine.BitmapFont;
import app.engine.GfxUtil;
import app.engine.Scene;
import app.engine.Sprite;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShopScreen2 extends Scene
{
    /**
     * Screen point of the money readout. draw anchors the "$" text there with anchor 36
     * (BOTTOM|LEFT), so the text's bottom-left corner sits at (180, 65).
     */
    private static int moneyX = 180;
    private static int moneyY = 65;
    /**
     * Step within the current mode: 0 list, 1 confirm, 2 quantity, 3 message. onEnter resets it to
     * 0, and only getNextScene changes it after that; draw just switches on it.
     */
    private int state;
    /**
     * Singleton created lazily by getInstance; the scene keeps its catalogs, index tables and
     * sprite sheet for as long as the instance lives.
     */
    private static ShopScreen2 instance;

    /**
     * Origin of the 4-by-3 sell grid. Cell (col, row) starts at gridX+gridPadding+col*cellStepX,
     * gridY+gridPadding+row*cellStepY; for cursor 6 (col 2, row 1) that is (15+3+104, 88+3+53) =
     * (122, 144).
     */
    private static int gridX = 15;
    private static int gridY = 88;
    private static int gridPadding = 3;
    private static int cellStepX = 52;
    private static int cellStepY = 53;
    /**
     * Edge length of a grid cell. List painters halve it (43>>1 = 21) and lift each list-row icon
     * by that amount from gridTopY.
     */
    private static int cellSize = 43;

    /**
     * Top-left of the four hint lines in the quantity panel; paintQuantityPanel stacks them one
     * font height apart from here.
     */
    private static int hintX = 25;
    private static int hintY = 190;

    /**
     * Position of the +10 arrow; the -10 arrow uses the same x with tenMinusY. The touch rects
     * (180,180,20,28) and (180,212,20,28) in getNextScene cover these arrows, so moving one means
     * moving the other.
     */
    private static int quantityX = 183;
    private static int quantityY = 183;

    /**
     * Position of the -1 arrow. The +1 arrow at plusX reuses minusY as its y, and the touch rects
     * (160,190,28,20) and (208,190,28,20) cover the pair.
     */
    private static int minusX = 163;
    private static int minusY = 194;

    private static int plusX = 208;
    private static int tenMinusY = 214;

    /**
     * Top-left of the filled box behind the quantity number. The number is drawn at the same point
     * with anchor 20 (TOP|LEFT), so its size is set by quantityBoxWidth and quantityBoxHeight.
     */
    private static int quantityValueX = 175;
    private static int quantityValueY = 194;

    private static int quantityBoxWidth = 31;
    private static int quantityBoxHeight = 18;
    /**
     * Bounds of the framed quantity panel painted over the buy list or the sell confirm box.
     */
    private static int panelX = 20;
    private static int panelY = 180;
    private static int panelWidth = 198;
    private static int panelHeight = 102;

    /**
     * Two sprite sheets. Index 0 is loaded from /240/Arms.pak once in the constructor; index 1 is
     * set to Game.instance.uiSprite on every onEnter and supplies the arrow frames.
     */
    private Sprite[] sprites;

    private static int titleY = 26;
    private static int sellTitleY = 40;
    /**
     * Row layout for the buy and upgrade lists. Row i puts its icon at y =
     * gridTopY-21+rowSpacing*i, its name at nameRowY+40i and its price at priceRowY+40i; for row 2
     * that gives 149, 152 and 161.
     */
    private static int gridTopY = 90;
    private static int rowSpacing = 40;
    private static int buyPriceX = 77;
    private static int priceRowY = 81;
    private static int priceTextX = 100;
    private static int nameX = 200;
    private static int nameRowY = 72;
    /**
     * Line width handed to GfxUtil.wrapText for the confirm texts, which start 5 pixels from the
     * left.
     */
    private static int textWrapWidth = 200;

    /**
     * Highlighted entry. In buy and upgrade modes it is a list index kept below entryCount; in
     * sell mode it is an inventory slot index kept in 0..11, matching the grid cells.
     */
    private int cursor;
    /**
     * Which confirm button is active: true for the left (act) button, false for the right (cancel)
     * one. Keys 4 and 8 set it, and entering a confirm state resets it to true.
     */
    private boolean confirmSelected;
    /**
     * Set when the list cursor moves up or down. The list painters draw the pressed arrow frame
     * while it is set and then clear it, so the highlight lasts one paint.
     */
    private boolean upHeld;
    private boolean downHeld;
    private static int upArrowY = 54;
    private static int downArrowY = 230;
    /**
     * Selects buy (0), sell (1) or upgrade (2). It is static and onEnter reads it, so it has to
     * hold the wanted mode before the scene is entered.
     */
    static int mode = 0;
    /**
     * 0 routes lists, prices and purchases through the item table and propIndices; 1 routes them
     * through the equipment pack and weaponIndices. onEnter reads it to size the buy list.
     */
    static int shopType;
    /**
     * Amount for the pending trade. Buying clamps it to 1..200; selling starts it at the slot's
     * count and clamps it to 0..count.
     */
    private int quantity;

    /**
     * One-frame press flags for the four quantity arrows. getNextScene sets them, and
     * paintQuantityPanel draws the pressed frame and clears all four.
     */
    private boolean minusPressed;
    private boolean plusPressed;
    private boolean tenPlusPressed;
    private boolean tenMinusPressed;

    /**
     * Slot picked from the sell grid when state 1 is entered. Sell states 1 and 2 read its kind,
     * count, equipped and itemIndex, but removal still goes through cursor.
     */
    private Slot selectedSlot;

    /**
     * Number of rows in the current buy or upgrade list. It limits downward cursor movement and
     * the row count on the last page; sell mode does not use it.
     */
    private int entryCount;
    /**
     * Inventory slots that can be upgraded, filled by onEnter from index 0 up to entryCount. It
     * has 12 places, and entries past entryCount stay from earlier visits but are not drawn.
     */
    private Slot[] upgradeSlots = new Slot[12];
    /**
     * Height of the upgrade detail panel, whose top sits at screenHeight-15-detailHeight; the
     * heading and stat rows are placed relative to that top.
     */
    private int detailHeight = 80;
    /**
     * Page of four rows shown in the buy and upgrade lists. It is recomputed as cursor /
     * itemsPerPage after every cursor move, so cursor 5 gives page 1 (rows 4..7).
     */
    private int scrollPage;

    /**
     * Frame image set by onEnter and cleared by onLeave. draw reads its size directly, so painting
     * between onLeave and the next onEnter would fail.
     */
    private Image background;

    /**
     * Builds the scene on first use. The constructor reads Game.instance.itemTable and
     * Game.instance.equipment, so those have to exist before the first call.
     */
    public static ShopScreen2 getInstance()
    {
        if (instance == null)
        {
            instance = new ShopScreen2();
        }

        return instance;
    }

    /**
     * Maps a list position to a catalog index for the weapon and item lists. Each value is stored
     * as a byte.
     */
    private byte[] weaponIndices;
    private byte[] propIndices;

    /**
     * Cached references to the item table and equipment pack, taken from Game.instance once in the
     * constructor.
     */
    private ItemTable itemCatalog;
    private PakFile weaponCatalog;

    /**
     * Text shown by the state 3 overlay. Purchases and refused sells set it just before the state
     * changes to 3.
     */
    private String message;

    /**
     * Rows per list page. It is also used as the modulus that picks the sprites[0] frame from
     * cursor.
     */
    private static int itemsPerPage = 4;
    /**
     * One-frame flags for the sell grid's side arrows. Touch input sets them, and paintSellList
     * draws the pressed frame and then clears them.
     */
    private boolean rightArrowPressed;
    private boolean leftArrowPressed;

    /**
     * Caches both catalogs, builds index tables that map position j to catalog index j, and loads
     * sprite sheet 0. The sheet is not reloaded later.
     */
    private ShopScreen2()
    {
        super(7);
        this.message = "";
        rightArrowPressed = false;
        leftArrowPressed = false;
        sprites = new Sprite[2];
        itemCatalog = Game.instance.itemTable;
        weaponCatalog = Game.instance.equipment;
        int count = Game.instance.equipment.size();
        this.weaponIndices = new byte[count];

        int i = 0;
        // The byte cast keeps position j equal to index j only while j stays in 0..127.
        for (int j = 0; j < count; j++)
        {
            this.weaponIndices[i] = ((byte)j);
            i++;
        }

        // Item list length comes from the names array of the item table, so the table's other
        // per-item arrays are indexed with the same positions.
        count = Game.instance.itemTable.names.length;
        this.propIndices = new byte[count];
        i = 0;
        for (int j = 0; j < count; j++)
        {
            this.propIndices[i] = ((byte)j);
            i++;
        }
        byte[] weaponList = {0, 2, 3, 4};

        byte[] buyList = {1, 5, 0, 2, 3, 4, 7, 9, 11, 6, 8, 10, 12, 22, 23, 26, 27, 28, 29, 30, 31, 32, 33, 14, 18, 19};

        byte[] sellList = {1, 5};

        // Sprite sheet 0 is loaded here once; sprites[1] is left null until onEnter fills it.
        sprites[0] = Sprite.load(null, "/240/Arms.pak", true, 1);
    }

    /**
     * Paints the frame and money, then the view for mode and state, then corner decorations.
     * Overlays such as confirm boxes, messages and the quantity panel are painted after the list
     * they sit on, so they cover it.
     */
    public final void draw(Graphics g)
    {
        // Draws the one background image into four quadrants using MIDP transforms, all anchored
        // TOP|LEFT (20): unchanged at (120,20), mirrored (2) at (0,20), rotated 180 (3) at
        // (0,169), and mirrored plus rotated 180 (1) at (120,169).
        g.drawRegion(background, 0, 0, background.getWidth(), background.getHeight(), 0, 120, 20, 20);

        g.drawRegion(background, 0, 0, background.getWidth(), background.getHeight(), 2,
                0, 20, 20);

        g.drawRegion(background, 0, 0, background.getWidth(), background.getHeight(), 3,
                0, 169, 20);

        g.drawRegion(background, 0, 0, background.getWidth(), background.getHeight(), 1,
                        120, 169, 20);

        // 16777215 is 0xFFFFFF, white. The money text uses the scene font.
        g.setColor(16777215);
        g.setFont(Scene.font);
        g.drawString("$" + GameCanvas.player.getScore(), moneyX, moneyY, 36);

        switch (mode)
        {
            // Buy mode: state 2 paints the list under the quantity panel, while state 1 paints its
            // own confirm box over the list.
            case 0:
                switch (state)
                {
                    case 0:
                        paintBuyList(g);
                        break;
                    case 1:
                        paintBuyConfirm(g);
                        break;
                    case 2:
                        paintBuyList(g);
                        paintQuantityPanel(g);
                        break;
                    // Result overlay: a framed box from screenHeight-85 with height 75, ending 10
                    // pixels above the bottom. The message is centered on it with anchor 17
                    // (HCENTER|TOP) at screenHeight-70.
                    case 3:
                        paintBuyList(g);
                        GfxUtil.fillFramedRect(g, 0, Scene.screenHeight - 10 - 75,
                                Scene.screenWidth, 75, 2909022, 2, 4076338);
                        g.setColor(16777215);
                        g.setFont(Scene.font);
                        g.drawString(this.message, Scene.screenWidth >> 1, Scene.screenHeight - 70, 17);
                }
                break;
            // Sell mode: state 2 puts the quantity panel over the sell confirm box rather than
            // over the bare grid.
            case 1:
                switch (state)
                {
                    case 0:
                        paintSellList(g);
                        break;
                    case 1:
                        paintSellConfirm(g);
                        break;
                    case 2:
                        paintSellConfirm(g);
                        paintQuantityPanel(g);
                        break;
                    case 3:
                        paintSellList(g);
                        GfxUtil.fillFramedRect(g, 0, Scene.screenHeight - 10 - 75,
                                Scene.screenWidth, 75, 2909022, 2, 4076338);
                        g.setColor(16777215);
                        g.setFont(Scene.font);
                        g.drawString(this.message, Scene.screenWidth >> 1, Scene.screenHeight - 70, 17);
                }
                break;
            case 2:
                switch (state)
                {
                    case 0:
                        paintUpgradeList(g);
                        break;
                    // Upgrade detail for the highlighted slot. The stats shown belong to the next
                    // level, the slot's current level plus one, so a slot at level 2 passes 3 to
                    // the getters.
                    case 1:
                        EnemyData entry;
                        int level = this.upgradeSlots[cursor].level + 1;
                        int slotId = this.upgradeSlots[cursor].itemIndex;
                        entry = Game.instance.equipment.getEntry(slotId);

                        paintUpgradeList(g);
                        // Detail panel spans the full width with its top at
                        // screenHeight-15-detailHeight; the heading and two stat rows are placed
                        // from that top, one font height apart.
                        GfxUtil.fillFramedRect(g, 0, Scene.screenHeight - 15 - this.detailHeight,
                                Scene.screenWidth, this.detailHeight, 2909022, 2, 4076338);

                        g.setColor(16777215);
                        g.setFont(Scene.font);

                        g.drawString("下一等级的属性", Scene.screenWidth >> 1, Scene.screenHeight - this.detailHeight - 15, 17);

                        // itemIndex 0 gets an attack line, a second line from getSpeed and a
                        // level-dependent third line. Ids 1 to 4 get attack, getSpeed and a
                        // getRange line. Any other id draws only the heading.
                        switch (slotId)
                        {
                            case 0:
                                g.drawString("攻击力:" + entry.getAttack(level), 10,
                                        Scene.screenHeight - this.detailHeight - 15 + Scene.font.getHeight(), 20);
                                g.drawString("爆击率:" + entry.getSpeed(level), Scene.screenWidth >> 1,
                                        Scene.screenHeight - this.detailHeight - 15 + Scene.font.getHeight(), 20);

                                // Extra line for id 0, centered at x=120 on the third row; only
                                // next levels 1, 2 and 3 have one.
                                switch (level)
                                {
                                    case 1:
                                        g.drawString("二段攻击", 120,
                                                Scene.screenHeight - this.detailHeight - 15 + (Scene.font.getHeight() << 1), 17);
                                        break;
                                    case 2:
                                        g.drawString("三段攻击", 120,
                                                Scene.screenHeight - this.detailHeight - 15 + (Scene.font.getHeight() << 1), 17);
                                        break;
                                    case 3:
                                        g.drawString("四段攻击", 120,
                                                Scene.screenHeight - this.detailHeight - 15 + (Scene.font.getHeight() << 1), 17);
                                }
                                break;
                            case 1:
                            case 2:
                            case 3:
                                g.drawString("攻击力:" + entry.getAttack(level), 10,
                                        Scene.screenHeight - this.detailHeight - 15 + Scene.font.getHeight(), 20);

                                g.drawString("爆击率:" + entry.getSpeed(level), Scene.screenWidth >> 1,
                                        Scene.screenHeight - this.detailHeight - 15 + Scene.font.getHeight(), 20);

                                g.drawString("子弹上限:" + entry.getRange(level), 10,
                                        Scene.screenHeight - this.detailHeight - 15 + (Scene.font.getHeight() << 1), 20);
                                break;
                            case 4:
                                g.drawString("攻击力:" + entry.getAttack(level), 10,
                                        Scene.screenHeight - this.detailHeight - 15 + Scene.font.getHeight(), 20);

                                g.drawString("爆击率:" + entry.getSpeed(level), Scene.screenWidth >> 1,
                                        Scene.screenHeight - this.detailHeight - 15 + Scene.font.getHeight(), 20);

                                g.drawString("子弹上限:" + entry.getRange(level), 10,
                                        Scene.screenHeight - this.detailHeight - 15 + (Scene.font.getHeight() << 1), 20);
                        }

                        // The active button gets frame 2 and red text, the other frame 3 and white
                        // text. This mirrors confirmSelected, which keys 4 and 8 toggle in
                        // getNextScene.
                        if (this.confirmSelected)
                        {
                            Game.instance.uiSprite.paint(g, 2, 30, Scene.screenHeight - 30, 0);
                            Game.instance.uiSprite.paint(g, 3, Scene.screenWidth - 74, Scene.screenHeight - 30, 0);
                            Game.instance.redTextFont.drawString(g, "升级", 40, Scene.screenHeight - 29, 20, 16777215);
                            Game.instance.whiteTextFont.drawString(g, "取消", Scene.screenWidth - 40, Scene.screenHeight - 29, 24, 16777215);
                        }
                        else
                        {
                            Game.instance.uiSprite.paint(g, 3, 30, Scene.screenHeight - 30, 0);
                            Game.instance.uiSprite.paint(g, 2, Scene.screenWidth - 74, Scene.screenHeight - 30, 0);
                            Game.instance.whiteTextFont.drawString(g, "升级", 40, Scene.screenHeight - 29, 20, 16777215);
                            Game.instance.redTextFont.drawString(g, "取消", Scene.screenWidth - 40, Scene.screenHeight - 29, 24, 16777215);
                        }
                        break;
                    case 2:
                        paintSellConfirm(g);
                        paintQuantityPanel(g);
                }
                break;
        }

        // Corner decorations are painted last so they sit above every mode's content.
        Game.instance.uiSprite.paint(g, 6, 0, Scene.screenHeight, 0);
        Game.instance.uiSprite.paint(g, 8, Scene.screenWidth, Scene.screenHeight, 0);
        Game.instance.uiSprite.paint(g, 6, 0, Scene.screenHeight, 0);
        Game.instance.uiSprite.paint(g, 8, Scene.screenWidth, Scene.screenHeight, 0);

    }

    /**
     * Releases the background reference; onEnter sets it again before the scene is shown.
     */
    public final void onLeave()
    {
        this.background = null;
    }

    /**
     * Resets navigation and rebuilds the list for the current mode and shopType. Both statics must
     * already hold their final values, and this must run before the first draw.
     */
    public final void onEnter()
    {
        this.state = 0;
        this.cursor = 0;
        // Confirm boxes open with the left (act) button active.
        this.confirmSelected = true;
        this.scrollPage = 0;
        this.entryCount = 0;
        this.background = Game.instance.background;
        // Arrow and quantity frames are drawn from sprites[1], so it has to be set here before any
        // paint.
        this.sprites[1] = Game.instance.uiSprite;
        if (mode != 2)
        {
            switch (shopType)
            {
                case 0:
                    // While the player's pending slot is 1, the item list shrinks to one entry, so
                    // only propIndices[0] can be browsed or bought.
                    if (GameCanvas.player.getPendingSlot() == 1)
                    {
                        this.entryCount = 1;
                    }
                    else
                    {
                        this.entryCount = this.propIndices.length;
                    }
                    break;
                case 1:
                    this.entryCount = this.weaponIndices.length;
            }
        }
        else
        {
            // Upgrade list: keeps kind-2 slots whose equipment entry has category 1 or 2, except
            // itemIndex 5, in inventory order; null slots are skipped. upgradeSlots holds 12, so
            // no more than 12 slots may match.
            int count = Game.instance.inventory.getCount();
            for (int i = 0; i < count; i++)
            {
                Slot slot;
                EnemyData entry;
                if (((slot = Game.instance.inventory.getSlot(i)) != null) &&
                        (slot.kind == 2))
                {
                    entry = Game.instance.equipment.getEntry(slot.itemIndex);
                    if (((entry.category == 1) || (entry.category == 2)) && (slot.itemIndex != 5))
                    {
                        // The Slot object from getSlot is stored, and upgrades later write the
                        // level field on that object.
                        this.upgradeSlots[this.entryCount] = slot;
                        this.entryCount += 1;
                    }
                }
            }
        }
    }

    /**
     * Handles one frame of input. It returns Scene.previousSceneId to leave the shop, or this.id
     * to stay. When Scene.isSoundOn() is true, rectangle checks against Scene.getSelectedIndex()
     * and Scene.getHoveredIndex() run before the key checks, so a key in the same frame can
     * override a touch result.
     */
    public final int getNextScene()
    {
        switch (mode)
        {
            case 0:
                switch (this.state)
                {
                    case 0:
                        if (Scene.isSoundOn())
                        {
                            // Buy list rects: the left corner (0,290,40,30) opens the confirm box,
                            // and the right corner leaves the scene at once.
                            if (BitmapFont.pointInRect(0, 290, 40, 30, Scene.getSelectedIndex(), Scene.getHoveredIndex()))
                            {
                                this.confirmSelected = true;
                                this.state = 1;
                            }
                            else
                            {
                                if (BitmapFont.pointInRect(Scene.screenWidth - 40, 290, 40, 30, Scene.getSelectedIndex(), Scene.getHoveredIndex()))
                                {
                                    return Scene.previousSceneId;
                                }

                                // Arrow rects for the list. On a 240-pixel-wide screen the arrows
                                // are drawn at x = 240/2-8 = 112 and y 54 or 230, inside these
                                // 106..135 rects.
                                if (BitmapFont.pointInRect(106, 52, 29, 17, Scene.getSelectedIndex(), Scene.getHoveredIndex()))
                                {
                                    this.cursor = (this.cursor <= 0) ? this.cursor : this.cursor - 1;
                                    this.upHeld = true;
                                    // Page follows the cursor: moving up from 4 to 3 drops the
                                    // page from 1 to 0.
                                    this.scrollPage = (this.cursor / itemsPerPage);
                                }
                                else if (BitmapFont.pointInRect(106, 227, 29, 17, Scene.getSelectedIndex(), Scene.getHoveredIndex()))
                                {
                                    // Down stops at entryCount-1: with entryCount 6 and cursor 5,
                                    // 5 > 4 keeps it at 5. With entryCount 0 the test is 0 > -2,
                                    // so cursor stays at 0.
                                    this.cursor = (this.cursor > this.entryCount - 2) ? this.cursor : this.cursor + 1;
                                    this.downHeld = true;
                                    this.scrollPage = (this.cursor / itemsPerPage);
                                }
                            }
                        }
                        // Key 1 or 2 moves the list cursor with the same limits as the touch
                        // arrows; both keys can act in the same frame.
                        if (Scene.isKeyReleased(1))
                        {
                            this.cursor = (this.cursor <= 0) ? this.cursor : this.cursor - 1;
                            this.upHeld = true;
                            this.scrollPage = (this.cursor / itemsPerPage);
                        }
                        if (Scene.isKeyReleased(2))
                        {
                            this.cursor = (this.cursor > this.entryCount - 2) ? this.cursor : this.cursor + 1;
                            this.downHeld = true;
                            this.scrollPage = (this.cursor / itemsPerPage);
                        }
                        // Any of the three confirm keys opens the confirm box for the highlighted
                        // row, with the act button active.
                        if ((Scene.isKeyPressed(16)) || (Scene.isKeyPressed(1024)) || (Scene.isKeyPressed(131072)))
                        {
                            this.confirmSelected = true;
                            this.state = 1;
                        }
                        // Key 262144 leaves the shop from the list; in the deeper states the same
                        // key goes back one step instead.
                        if (Scene.isKeyPressed(262144))
                        {
                            return Scene.previousSceneId;
                        }
                        break;
                    case 1:
                        if (Scene.isSoundOn())
                        {
                            // Touch in the confirm box. The small left button (0,300,40,20)
                            // follows confirmSelected, while the larger rects (24,268,60,30) and
                            // (160,268,60,30) buy or cancel directly.
                            if (BitmapFont.pointInRect(0, 300, 40, 20, Scene.getSelectedIndex(), Scene.getHoveredIndex()))
                            {
                                if (this.confirmSelected)
                                {
                                    // Weapons skip the quantity step. The quantity is fixed at 1,
                                    // the price is checked against the score, and the item is
                                    // added as kind 2 with getRange(0) as the third argument. The
                                    // outcome shows in state 3.
                                    this.quantity = 1;
                                    if (shopType == 1)
                                    {
                                        this.state = 3;
                                        EnemyData item = this.weaponCatalog.getEntry(this.weaponIndices[this.cursor]);
                                        int price = this.quantity * item.getPrice(true);
                                        // Money is deducted only after inventory.add succeeds, so
                                        // a full bag changes nothing but the message.
                                        if (GameCanvas.player.getScore() >= price)
                                        {
                                            if (Game.instance.inventory.add((byte)2, item.kind, item.getRange(0)))
                                            {
                                                GameCanvas.player.addScore(-price);
                                                this.message = "购买成功";
                                            }
                                            else
                                            {
                                                this.message = "包裹已满";
                                            }
                                        }
                                        else
                                        {
                                            this.message = "你没那么多钱";
                                        }
                                        // weapons are bought one at a time; skip the remaining input checks
                                        break;
                                    }
                                    else
                                    {
                                        // Items from the item table go on to the quantity picker,
                                        // which starts at 1.
                                        this.state = 2;
                                    }
                                }
                                else
                                {
                                    this.state = 0;
                                }
                            }
                            else if (BitmapFont.pointInRect(Scene.screenWidth - 40, 300, 40, 20, Scene.getSelectedIndex(), Scene.getHoveredIndex()))
                            {
                                this.state = 0;
                            }
                            else if (BitmapFont.pointInRect(24, 268, 60, 30, Scene.getSelectedIndex(), Scene.getHoveredIndex()))
                            {
                                // Same weapon purchase as the small button above, but without
                                // checking confirmSelected.
                                this.quantity = 1;
                                if (shopType == 1)
                                {
                                    this.state = 3;
                                    EnemyData item = this.weaponCatalog.getEntry(this.weaponIndices[this.cursor]);
                                    int price = this.quantity * item.getPrice(true);
                                    if (GameCanvas.player.getScore() >= price)
                                    {
                                        if (Game.instance.inventory.add((byte)2, item.kind, item.getRange(0)))
                                        {
                                            GameCanvas.player.addScore(-price);
                                            this.message = "购买成功";
                                        }
                                        else
                                        {
                                            this.message = "包裹已满";
                                        }
                                    }
                                    else
                                    {
                                        this.message = "你没那么多钱";
                                    }
                                    break;
                                }
                                else
                                {
                                    this.state = 2;
                                }
                            }
                            else if (BitmapFont.pointInRect(160, 268, 60, 30, Scene.getSelectedIndex(), Scene.getHoveredIndex()))
                            {
                                this.state = 0;
                            }
                        }
                        // Keys 4 and 8 choose the left or right button; the confirm keys below
                        // read the choice in the same frame.
                        if (Scene.isKeyPressed(4))
                        {
                            this.confirmSelected = true;
                        }
                        if (Scene.isKeyPressed(8))
                        {
                            this.confirmSelected = false;
                        }
                        // With act chosen this buys a weapon outright or opens the quantity picker
                        // for items; with cancel chosen it returns to the list.
                        if ((Scene.isKeyPressed(16)) || (Scene.isKeyPressed(131072)) || (Scene.isKeyPressed(1024)))
                        {
                            if (this.confirmSelected)
                            {
                                this.quantity = 1;
                                if (shopType == 1)
                                {
                                    this.state = 3;
                                    EnemyData item = this.weaponCatalog.getEntry(this.weaponIndices[this.cursor]);
                                    int price = this.quantity * item.getPrice(true);
                                    if (GameCanvas.player.getScore() >= price)
                                    {
                                        if (Game.instance.inventory.add((byte)2, item.kind, item.getRange(0)))
                                        {
                                            GameCanvas.player.addScore(-price);
                                            this.message = "购买成功";
                                        }
                                        else
                                        {
                                            this.message = "包裹已满";
                                        }
                                    }
                                    else
                                    {
                                        this.message = "你没那么多钱";
                                    }
                                    break;
                                }
                                else
                                {
                                    this.state = 2;
                                }
                            }
                            else
                            {
                                this.state = 0;
                            }
                        }
                        if (Scene.isKeyPressed(262144))
                        {
                            this.state = 0;
                        }
                        break;
                    case 2:
                        // Quantity touch targets: buy (0,304,24,16), back to the list
                        // (216,304,24,16), and the four arrow rects, each also setting its press
                        // flag for one highlighted paint.
                        if (Scene.isSoundOn())
                        {
                            if (BitmapFont.pointInRect(0, 304, 24, 16, Scene.getSelectedIndex(), Scene.getHoveredIndex()))
                            {
                                switch (shopType)
                                {
                                    case 0:
                                        // The total is quantity times the unit buy price: 12 at
                                        // $25 costs $300, and a score below that only sets the
                                        // message.
                                        int price = this.quantity * this.itemCatalog.getPrice(this.propIndices[this.cursor], true);
                                        if (GameCanvas.player.getScore() >= price)
                                        {
                                            // Items are added as kind 1 under the table's id.
                                            // Slot.adjustCount then gets the same id and quantity
                                            // before money is taken, and neither happens when add
                                            // fails.
                                            if (Game.instance.inventory.add((byte)1, this.itemCatalog.ids[this.propIndices[this.cursor]], this.quantity))
                                            {
                                                Slot.adjustCount(this.itemCatalog.ids[this.propIndices[this.cursor]], this.quantity);
                                                GameCanvas.player.setScore(GameCanvas.player.getScore() - price);
                                                this.message = "购买成功";
                                            }
                                            else
                                            {
                                                this.message = "包裹已满";
                                            }
                                        }
                                        else
                                        {
                                            this.message = "你没那么多钱";
                                        }
                                        break;
                                    case 1:
                                        EnemyData item = this.weaponCatalog.getEntry(this.weaponIndices[this.cursor]);

                                        price = this.quantity * item.getPrice(true);
                                        if (GameCanvas.player.getScore() >= price)
                                        {
                                            // Weapons bought here pass quantity as the third
                                            // argument to inventory.add, while the confirm path
                                            // passes getRange(0).
                                            if (Game.instance.inventory.add((byte)2, item.kind, this.quantity))
                                            {
                                                GameCanvas.player.setScore(GameCanvas.player.getScore() - price);
                                                this.message = "购买成功";
                                            }
                                            else
                                            {
                                                this.message = "包裹已满";
                                            }
                                        }
                                        else
                                        {
                                            this.message = "你没那么多钱";
                                        }
                                        break;
                                }
                                // The touch purchase always ends in the result overlay, whatever
                                // the outcome.
                                this.state = 3;
                            }
                            else if (BitmapFont.pointInRect(216, 304, 24, 16, Scene.getSelectedIndex(), Scene.getHoveredIndex()))
                            {
                                this.state = 0;
                            }
                            else if (BitmapFont.pointInRect(180, 180, 20, 28, Scene.getSelectedIndex(), Scene.getHoveredIndex()))
                            {
                                this.tenPlusPressed = true;
                                // Quantity steps stay within 1..200: from 195, +10 gives 200; from
                                // 5, -10 gives 1; from 1, -1 stays at 1.
                                this.quantity = (this.quantity + 10 > 200) ? 200 : this.quantity + 10;
                            }
                            else if (BitmapFont.pointInRect(180, 212, 20, 28, Scene.getSelectedIndex(), Scene.getHoveredIndex()))
                            {
                                this.tenMinusPressed = true;
                                this.quantity = (this.quantity - 10 <= 0) ? 1 : this.quantity - 10;
                            }
                            else if (BitmapFont.pointInRect(160, 190, 28, 20, Scene.getSelectedIndex(), Scene.getHoveredIndex()))
                            {
                                this.minusPressed = true;
                                this.quantity = (this.quantity - 1 <= 0) ? 1 : this.quantity - 1;
                            }
                            else if (BitmapFont.pointInRect(208, 190, 28, 20, Scene.getSelectedIndex(), Scene.getHoveredIndex()))
                            {
                                this.plusPressed = true;
                                this.quantity = (this.quantity + 1 > 200) ? 200 : this.quantity + 1;
                            }
                        }
                        // Keys 8, 4, 1 and 2 step by +1, -1, +10 and -10. They run before the
                        // confirm check below, so a step and a confirm in one frame buy the
                        // stepped amount.
                        if (Scene.isKeyReleased(8))
                        {
                            this.plusPressed = true;
                            this.quantity = (this.quantity + 1 > 200) ? 200 : this.quantity + 1;
                        }
                        if (Scene.isKeyReleased(4))
                        {
                            this.minusPressed = true;
                            this.quantity = (this.quantity - 1 <= 0) ? 1 : this.quantity - 1;
                        }
                        if (Scene.isKeyReleased(1))
                        {
                            this.tenPlusPressed = true;
                            this.quantity = (this.quantity + 10 > 200) ? 200 : this.quantity + 10;
                        }
                        if (Scene.isKeyReleased(2))
                        {
                            this.tenMinusPressed = true;
                            this.quantity = (this.quantity - 10 <= 0) ? 1 : this.quantity - 10;
                        }
                        // Key purchase, with the same pricing, inventory and counting rules as the
                        // touch buy button; the result always goes to state 3.
                        if ((Scene.isKeyPressed(131072)) || (Scene.isKeyPressed(16)) || (Scene.isKeyPressed(1024)))
                        {
                            switch (shopType)
                            {
                                case 0:
                                    int price = this.quantity * this.itemCatalog.getPrice(this.propIndices[this.cursor], true);
                                    if (GameCanvas.player.getScore() >= price)
                                    {
                                        if (Game.instance.inventory.add((byte)1, this.itemCatalog.ids[this.propIndices[this.cursor]], this.quantity))
                                        {
                                            Slot.adjustCount(this.itemCatalog.ids[this.propIndices[this.cursor]], this.quantity);
                                            GameCanvas.player.setScore(GameCanvas.player.getScore() - price);
                                            this.message = "购买成功";
                                        }
                                        else
                                        {
                                            this.message = "包裹已满";
                                        }
                                    }
                                    else
                                    {
                                        this.message = "你没那么多钱";
                                    }
                                    break;
                                case 1:
                                    EnemyData item = this.weaponCatalog.getEntry(this.weaponIndices[this.cursor]);
                                    price = this.quantity * item.getPrice(true);
                                    if (GameCanvas.player.getScore() >= price)
                                    {
                                        if (Game.instance.inventory.add((byte)2, item.kind, this.quantity))
                                        {
                                            GameCanvas.player.setScore(GameCanvas.player.getScore() - price);
                                            this.message = "购买成功";
                                        }
                                        else
                                        {
                                            this.message = "包裹已满";
                                        }
                                    }
                                    else
                                    {
                                        this.message = "你没那么多钱";
                                    }
                                    break;
                            }
                            this.state = 3;
                        }

                        // Back from the picker returns to the confirm box (state 1), not to the
                        // list.
                        if (Scene.isKeyPressed(262144))
                        {
                            this.state = 1;
                        }
                        // While shopType is 1 the quantity is reset to 1 on every frame spent in
                        // this state.
                        if (shopType == 1)
                        {
                            this.quantity = 1;
                        }
                        break;
                    case 3:
                        // Any touch inside the 240x320 area, or key mask 1048575, clears the
                        // message and returns to the list.
                        if (Scene.isSoundOn() &&
                                (BitmapFont.pointInRect(0, 0, 240, 320, Scene.getSelectedIndex(), Scene.getHoveredIndex())))
                        {
                            this.state = 0;
                        }
                        if (Scene.isKeyPressed(1048575))
                        {
                            this.state = 0;
                        }
                        break;
                }
                break;
            // Sell mode works on the 12-cell inventory grid, so cursor here is a slot index rather
            // than a list row.
            case 1:
                switch (this.state)
                {
                    case 0:
                        if (Scene.isSoundOn())
                        {
                            // Act button: the slot under the cursor is captured into selectedSlot,
                            // and an empty cell keeps the grid open.
                            if (BitmapFont.pointInRect(0, 300, 40, 20, Scene.getSelectedIndex(), Scene.getHoveredIndex()))
                            {
                                this.confirmSelected = true;
                                this.selectedSlot = Game.instance.inventory.getSlot(this.cursor);
                                if (this.selectedSlot != null)
                                {
                                    this.state = 1;
                                }
                            }
                            else
                            {
                                if (BitmapFont.pointInRect(Scene.screenWidth - 40, 300, 40, 20, Scene.getSelectedIndex(), Scene.getHoveredIndex()))
                                {
                                    return Scene.previousSceneId;
                                }

                                // Side arrows step the cursor by one within 0..11 and set press
                                // flags that paintSellList shows for one paint.
                                if (BitmapFont.pointInRect(0, 118, 15, 21, Scene.getSelectedIndex(), Scene.getHoveredIndex()))
                                {
                                    this.leftArrowPressed = true;
                                    this.cursor = (this.cursor > 0 ? this.cursor - 1 : 0);
                                }
                                else if (BitmapFont.pointInRect(225, 118, 15, 21, Scene.getSelectedIndex(), Scene.getHoveredIndex()))
                                {
                                    this.rightArrowPressed = true;
                                    this.cursor = (this.cursor < 11 ? this.cursor + 1 : 11);
                                }
                            }

                        }

                        // Key movement on the 4-wide grid: up subtracts 4 unless on the top row
                        // (cursor < 4), down adds 4 unless on the bottom row (cursor > 7), and
                        // right and left step by one within 0..11, wrapping across rows (from 3,
                        // right gives 4).
                        if (Scene.isKeyReleased(1))
                        {
                            this.cursor = (this.cursor < 4 ? this.cursor : this.cursor - 4);
                        }
                        if (Scene.isKeyReleased(2))
                        {
                            this.cursor = (this.cursor > 7 ? this.cursor : this.cursor + 4);
                        }
                        if (Scene.isKeyReleased(8))
                        {
                            this.cursor = (this.cursor < 11 ? this.cursor + 1 : 11);
                        }
                        if (Scene.isKeyReleased(4))
                        {
                            this.cursor = (this.cursor > 0 ? this.cursor - 1 : 0);
                        }
                        // Confirm keys capture the slot the same way as the touch button; a null
                        // slot leaves the grid open.
                        if ((Scene.isKeyPressed(16)) || (Scene.isKeyPressed(131072)) || (Scene.isKeyPressed(1024)))
                        {
                            this.confirmSelected = true;
                            this.selectedSlot = Game.instance.inventory.getSlot(this.cursor);
                            if (this.selectedSlot != null)
                            {
                                this.state = 1;
                            }
                        }

                        if (Scene.isKeyPressed(262144))
                        {
                            return Scene.previousSceneId;
                        }
                        break;
                    case 1:
                        // Sale proceeds for the selected slot, shared by the branches below.
                        int price;
                        if (Scene.isSoundOn())
                        {
                            if (BitmapFont.pointInRect(0, 300, 40, 20, Scene.getSelectedIndex(), Scene.getHoveredIndex()))
                            {
                                // Kind 1 opens the quantity picker starting at the full stack.
                                // Kind 2 sells the whole slot at once at getPrice(false) if it is
                                // not equipped; an equipped slot shows the refusal message in
                                // state 3.
                                switch (this.selectedSlot.kind)
                                {
                                    case 1:
                                        this.quantity = this.selectedSlot.count;
                                        this.state = 2;
                                        break;
                                    case 2:
                                        if (this.selectedSlot.equipped == 0)
                                        {
                                            EnemyData item = this.weaponCatalog.getEntry(this.selectedSlot.itemIndex);
                                            price = item.getPrice(false);
                                            // the flag is queried but does not change the price
                                            if (GameCanvas.player.hasFlag(8))
                                            {
                                            }
                                            this.quantity = 1;
                                            GameCanvas.player.addScore(price);
                                            // The slot is emptied through cursor, the same index
                                            // selectedSlot was read from when state 1 was entered.
                                            Game.instance.inventory.removeFromSlot(this.cursor, this.selectedSlot.count);
                                            this.state = 0;
                                        }
                                        else
                                        {
                                            this.state = 3;
                                            this.message = "你不能这样处理已装备的物品";
                                        }
                                }
                            }
                            else if (BitmapFont.pointInRect(Scene.screenWidth - 40, 300, 40, 20, Scene.getSelectedIndex(), Scene.getHoveredIndex()))
                            {
                                this.state = 0;
                            }
                            else if (BitmapFont.pointInRect(24, 290, 60, 25, Scene.getSelectedIndex(), Scene.getHoveredIndex()))
                            {
                                switch (this.selectedSlot.kind)
                                {
                                    case 1:
                                        this.quantity = this.selectedSlot.count;
                                        this.state = 2;
                                        break;
                                    case 2:
                                        if (this.selectedSlot.equipped == 0)
                                        {
                                            EnemyData item = this.weaponCatalog.getEntry(this.selectedSlot.itemIndex);
                                            price = item.getPrice(false);
                                            if (GameCanvas.player.hasFlag(8))
                                            {
                                            }
                                            this.quantity = 1;
                                            GameCanvas.player.addScore(price);
                                            Game.instance.inventory.removeFromSlot(this.cursor, this.selectedSlot.count);
                                            this.state = 0;
                                        }
                                        else
                                        {
                                            this.state = 3;
                                            this.message = "你不能这样处理已装备的物品";
                                        }
                                }
                            }
                            else if (BitmapFont.pointInRect(160, 290, 60, 25, Scene.getSelectedIndex(), Scene.getHoveredIndex()))
                            {
                                this.state = 0;
                            }
                        }
                        // Keys 4 and 8 pick the act or cancel button for the confirm keys read
                        // below in the same frame.
                        if (Scene.isKeyPressed(4))
                        {
                            this.confirmSelected = true;
                        }
                        if (Scene.isKeyPressed(8))
                        {
                            this.confirmSelected = false;
                        }
                        // With act chosen this runs the same kind-based sale as the touch buttons;
                        // with cancel chosen it returns to the grid.
                        if ((Scene.isKeyPressed(16)) || (Scene.isKeyPressed(131072)) || (Scene.isKeyPressed(1024)))
                        {
                            if (this.confirmSelected)
                            {
                                switch (this.selectedSlot.kind)
                                {
                                    case 1:
                                        this.quantity = this.selectedSlot.count;
                                        this.state = 2;
                                        break;
                                    case 2:
                                        if (this.selectedSlot.equipped == 0)
                                        {
                                            EnemyData item = this.weaponCatalog.getEntry(this.selectedSlot.itemIndex);
                                            price = item.getPrice(false);
                                            if (GameCanvas.player.hasFlag(8))
                                            {
                                            }
                                            this.quantity = 1;
                                            GameCanvas.player.addScore(price);
                                            Game.instance.inventory.removeFromSlot(this.cursor, this.selectedSlot.count);
                                            this.state = 0;
                                        }
                                        else
                                        {
                                            this.state = 3;
                                            this.message = "你不能这样处理已装备的物品";
                                        }
                                }
                            }
                            else
                            {
                                this.state = 0;
                            }
                        }

                        if (Scene.isKeyPressed(262144))
                        {
                            this.state = 0;
                        }
                        break;
                    // Only keys are read in this state. Quantity stays within
                    // 0..selectedSlot.count: with count 7, one -10 from 7 gives 0, and a confirm
                    // then sells nothing for $0.
                    case 2:
                        if (Scene.isKeyReleased(8))
                        {
                            this.plusPressed = true;
                            this.quantity = (this.quantity + 1 > this.selectedSlot.count) ? this.selectedSlot.count : this.quantity + 1;
                        }
                        if (Scene.isKeyReleased(4))
                        {
                            this.minusPressed = true;
                            this.quantity = (this.quantity - 1 <= 0) ? 0 : this.quantity - 1;
                        }
                        if (Scene.isKeyReleased(1))
                        {
                            this.tenPlusPressed = true;
                            this.quantity = (this.quantity + 10 > this.selectedSlot.count) ? this.selectedSlot.count : this.quantity + 10;
                        }
                        if (Scene.isKeyReleased(2))
                        {
                            this.tenMinusPressed = true;
                            this.quantity = (this.quantity - 10 <= 0) ? 0 : this.quantity - 10;
                        }
                        if ((Scene.isKeyPressed(131072)) || (Scene.isKeyPressed(16)) || (Scene.isKeyPressed(1024)))
                        {
                            // Proceeds are quantity times the sell price getPrice(false); 3 at $15
                            // adds $45. Kind 1 also lowers the tracked count through
                            // Slot.adjustCount with a negative amount, the reverse of the buy
                            // path. Any other kind leaves the price at 0.
                            price = 0;
                            switch (this.selectedSlot.kind)
                            {
                                case 1:
                                    price = this.quantity * this.itemCatalog.getPrice(this.selectedSlot.itemIndex, false);
                                    Slot.adjustCount(this.selectedSlot.itemIndex, -this.quantity);
                                    break;
                                case 2:
                                    EnemyData item = this.weaponCatalog.getEntry(this.selectedSlot.itemIndex);
                                    price = this.quantity * item.getPrice(false);
                            }
                            if (GameCanvas.player.hasFlag(8))
                            {
                            }
                            GameCanvas.player.addScore(price);
                            // Removes the chosen amount from the slot at cursor and returns to the
                            // grid.
                            Game.instance.inventory.removeFromSlot(this.cursor, this.quantity);
                            this.state = 0;
                        }
                        // Back returns to the sell confirm box.
                        if (Scene.isKeyPressed(262144))
                        {
                            this.state = 1;
                        }
                        break;
                    // Any touch in the 240x320 area, or key mask 16777215, dismisses the message.
                    case 3:
                        if (Scene.isSoundOn() &&
                                (BitmapFont.pointInRect(0, 0, 240, 320, Scene.getSelectedIndex(), Scene.getHoveredIndex())))
                        {
                            this.state = 0;
                        }
                        if (Scene.isKeyPressed(16777215))
                        {
                            this.state = 0;
                        }
                }
                break;
            // Upgrade mode browses upgradeSlots with the same paging and arrow rules as the buy
            // list.
            case 2:
                switch (this.state)
                {
                    case 0:
                        if (Scene.isSoundOn())
                        {
                            // Opening the confirm box needs a non-empty list and a level below the
                            // cap for the slot's itemIndex: 3 for id 0, 5 for ids 1 to 3, 2 for id
                            // 4. Any other id never opens it.
                            if (this.entryCount > 0 && BitmapFont.pointInRect(0, 300, 40, 20, Scene.getSelectedIndex(), Scene.getHoveredIndex()))
                            {
                                byte level = this.upgradeSlots[this.cursor].level;
                                int id = this.upgradeSlots[this.cursor].itemIndex;
                                switch (id)
                                {
                                    case 0:
                                        if (level < 3)
                                        {
                                            this.confirmSelected = true;
                                            this.state = 1;
                                        }
                                        break;
                                    case 1:
                                    case 2:
                                    case 3:
                                        if (level < 5)
                                        {
                                            this.confirmSelected = true;
                                            this.state = 1;
                                        }
                                        break;
                                    case 4:
                                        if (level < 2)
                                        {
                                            this.confirmSelected = true;
                                            this.state = 1;
                                        }
                                        break;
                                }
                            }
                            else
                            {
                                if (BitmapFont.pointInRect(Scene.screenWidth - 40, 300, 40, 20, Scene.getSelectedIndex(), Scene.getHoveredIndex()))
                                {
                                    return Scene.previousSceneId;
                                }

                                if (BitmapFont.pointInRect(106, 52, 29, 17, Scene.getSelectedIndex(), Scene.getHoveredIndex()))
                                {
                                    this.cursor = (this.cursor <= 0) ? this.cursor : this.cursor - 1;
                                    this.upHeld = true;
                                    this.scrollPage = (this.cursor / itemsPerPage);
                                }
                                else if (BitmapFont.pointInRect(106, 227, 29, 17, Scene.getSelectedIndex(), Scene.getHoveredIndex()))
                                {
                                    this.cursor = (this.cursor > this.entryCount - 2) ? this.cursor : this.cursor + 1;
                                    this.downHeld = true;
                                    this.scrollPage = (this.cursor / itemsPerPage);
                                }
                            }
                        }

                        if (Scene.isKeyReleased(1))
                        {
                            this.cursor = (this.cursor <= 0) ? this.cursor : this.cursor - 1;
                            this.upHeld = true;
                            this.scrollPage = (this.cursor / itemsPerPage);
                        }
                        if (Scene.isKeyReleased(2))
                        {
                            this.cursor = (this.cursor > this.entryCount - 2) ? this.cursor : this.cursor + 1;
                            this.downHeld = true;
                            this.scrollPage = (this.cursor / itemsPerPage);
                        }
                        // Key confirm applies the same non-empty and level-cap checks as the touch
                        // path above.
                        if (this.entryCount > 0 && ((Scene.isKeyPressed(16)) || (Scene.isKeyPressed(1024)) || (Scene.isKeyPressed(131072))))
                        {
                            byte level = this.upgradeSlots[this.cursor].level;
                            int id = this.upgradeSlots[this.cursor].itemIndex;
                            switch (id)
                            {
                                case 0:
                                    if (level < 3)
                                    {
                                        this.confirmSelected = true;
                                        this.state = 1;
                                    }
                                    break;
                                case 1:
                                case 2:
                                case 3:
                                    if (level < 5)
                                    {
                                        this.confirmSelected = true;
                                        this.state = 1;
                                    }
                                    break;
                                case 4:
                                    if (level < 2)
                                    {
                                        this.confirmSelected = true;
                                        this.state = 1;
                                    }
                                    break;
                            }
                        }

                        if (Scene.isKeyPressed(262144))
                        {
                            return Scene.previousSceneId;
                        }
                        break;
                    // Upgrade confirm. Every branch that acts also returns to the list, whether or
                    // not the player could pay.
                    case 1:
                        if (Scene.isSoundOn())
                        {
                            // The small left button goes back to the list first and upgrades only
                            // if confirmSelected. The larger rect (24,275,60,25) upgrades without
                            // checking it.
                            if (BitmapFont.pointInRect(0, 300, 40, 20, Scene.getSelectedIndex(), Scene.getHoveredIndex()))
                            {
                                this.state = 0;
                                if (this.confirmSelected)
                                {
                                    byte level = this.upgradeSlots[this.cursor].level;
                                    int id = this.upgradeSlots[this.cursor].itemIndex;
                                    int money = GameCanvas.player.getScore();
                                    EnemyData item = Game.instance.equipment.getEntry(id);

                                    switch (id)
                                    {
                                        case 0:
                                            // Cost is getRange at the current level, the same
                                            // figure the list shows. If money covers it, it is
                                            // deducted, the level rises by one up to the cap, and
                                            // GameMenuScreen.markEquipped gets the player's target
                                            // index. Otherwise nothing changes.
                                            if (money >= item.getRange(level))
                                            {
                                                GameCanvas.player.addScore(-item.getRange(level));
                                                // Holds the level at 3 if it is already there; below
                                                // that it rises by one.
                                                if (level >= 3)
                                                {
                                                    this.upgradeSlots[this.cursor].level = 3;
                                                }
                                                else
                                                {
                                                    this.upgradeSlots[this.cursor].level += 1;
                                                }
                                                GameMenuScreen.markEquipped(GameCanvas.player.getTargetIndex());
                                            }
                                            break;
                                        case 1:
                                        case 2:
                                        case 3:
                                            if (money >= item.getRange(level))
                                            {
                                                GameCanvas.player.addScore(-item.getRange(level));
                                                // Cap for ids 1 to 3 is 5: a slot at level 4 costs
                                                // getRange(4) and ends at level 5.
                                                if (level >= 5)
                                                {
                                                    this.upgradeSlots[this.cursor].level = 5;
                                                }
                                                else
                                                {
                                                    this.upgradeSlots[this.cursor].level += 1;
                                                }
                                                GameMenuScreen.markEquipped(GameCanvas.player.getTargetIndex());
                                            }
                                            break;
                                        case 4:
                                            if (money >= item.getRange(level))
                                            {
                                                GameCanvas.player.addScore(-item.getRange(level));
                                                // Cap for id 4 is 2.
                                                if (level >= 2)
                                                {
                                                    this.upgradeSlots[this.cursor].level = 2;
                                                }
                                                else
                                                {
                                                    this.upgradeSlots[this.cursor].level += 1;
                                                }
                                                GameMenuScreen.markEquipped(GameCanvas.player.getTargetIndex());
                                            }
                                            break;
                                    }
                                }
                                else
                                {
                                    this.state = 0;
                                }
                            }
                            else if (BitmapFont.pointInRect(Scene.screenWidth - 40, 300, 40, 20, Scene.getSelectedIndex(), Scene.getHoveredIndex()))
                            {
                                this.state = 0;
                            }
                            else if (BitmapFont.pointInRect(24, 275, 60, 25, Scene.getSelectedIndex(), Scene.getHoveredIndex()))
                            {
                                // Same pay-and-raise logic as the act button, with the same per-id
                                // caps.
                                byte level = this.upgradeSlots[this.cursor].level;
                                int id = this.upgradeSlots[this.cursor].itemIndex;
                                int money = GameCanvas.player.getScore();
                                EnemyData item = Game.instance.equipment.getEntry(id);
                                switch (id)
                                {
                                    case 0:
                                        if (money >= item.getRange(level))
                                        {
                                            GameCanvas.player.addScore(-item.getRange(level));
                                            if (level >= 3)
                                            {
                                                this.upgradeSlots[this.cursor].level = 3;
                                            }
                                            else
                                            {
                                                this.upgradeSlots[this.cursor].level += 1;
                                            }
                                            GameMenuScreen.markEquipped(GameCanvas.player.getTargetIndex());
                                        }
                                        break;
                                    case 1:
                                    case 2:
                                    case 3:
                                        if (money >= item.getRange(level))
                                        {
                                            GameCanvas.player.addScore(-item.getRange(level));
                                            if (level >= 5)
                                            {
                                                this.upgradeSlots[this.cursor].level = 5;
                                            }
                                            else
                                            {
                                                this.upgradeSlots[this.cursor].level += 1;
                                            }
                                            GameMenuScreen.markEquipped(GameCanvas.player.getTargetIndex());
                                        }
                                        break;
                                    case 4:
                                        if (money >= item.getRange(level))
                                        {
                                            GameCanvas.player.addScore(-item.getRange(level));
                                            if (level >= 2)
                                            {
                                                this.upgradeSlots[this.cursor].level = 2;
                                            }
                                            else
                                            {
                                                this.upgradeSlots[this.cursor].level += 1;
                                            }
                                            GameMenuScreen.markEquipped(GameCanvas.player.getTargetIndex());
                                        }
                                        break;
                                }
                                this.state = 0;
                            }
                            else if (BitmapFont.pointInRect(160, 275, 60, 25, Scene.getSelectedIndex(), Scene.getHoveredIndex()))
                            {
                                this.state = 0;
                            }
                        }
                        if (Scene.isKeyPressed(4))
                        {
                            this.confirmSelected = true;
                        }
                        if (Scene.isKeyPressed(8))
                        {
                            this.confirmSelected = false;
                        }
                        // Key confirm returns to the list first, then upgrades only if the act
                        // button was chosen.
                        if ((Scene.isKeyPressed(16)) || (Scene.isKeyPressed(131072)) || (Scene.isKeyPressed(1024)))
                        {
                            this.state = 0;
                            if (this.confirmSelected)
                            {
                                byte level = this.upgradeSlots[this.cursor].level;
                                int id = this.upgradeSlots[this.cursor].itemIndex;
                                int money = GameCanvas.player.getScore();
                                EnemyData item = Game.instance.equipment.getEntry(id);
                                switch (id)
                                {
                                    case 0:
                                        if (money >= item.getRange(level))
                                        {
                                            GameCanvas.player.addScore(-item.getRange(level));
                                            if (level >= 3)
                                            {
                                                this.upgradeSlots[this.cursor].level = 3;
                                            }
                                            else
                                            {
                                                this.upgradeSlots[this.cursor].level += 1;
                                            }
                                            GameMenuScreen.getInstance();
                                            GameMenuScreen.markEquipped(GameCanvas.player.getTargetIndex());
                                        }
                                        break;
                                    case 1:
                                    case 2:
                                    case 3:
                                        if (money >= item.getRange(level))
                                        {
                                            GameCanvas.player.addScore(-item.getRange(level));
                                            if (level >= 5)
                                            {
                                                this.upgradeSlots[this.cursor].level = 5;
                                            }
                                            else
                                            {
                                                this.upgradeSlots[this.cursor].level += 1;
                                            }
                                            GameMenuScreen.getInstance();
                                            GameMenuScreen.markEquipped(GameCanvas.player.getTargetIndex());
                                        }
                                        break;
                                    case 4:
                                        if (money >= item.getRange(level))
                                        {
                                            GameCanvas.player.addScore(-item.getRange(level));
                                            if (level >= 2)
                                            {
                                                this.upgradeSlots[this.cursor].level = 2;
                                            }
                                            else
                                            {
                                                this.upgradeSlots[this.cursor].level += 1;
                                            }
                                            GameMenuScreen.getInstance();
                                            GameMenuScreen.markEquipped(GameCanvas.player.getTargetIndex());
                                        }
                                        break;
                                }
                            }
                        }

                        // Back closes the detail panel without paying.
                        if (Scene.isKeyPressed(262144))
                        {
                            this.state = 0;
                        }
                }
                break;
        }

        // No exit was chosen this frame, so the scene stays active.
        return this.id;
    }


    /**
     * Draws the scroll arrows, the sprites[0] frame for the cursor's row, the title and up to four
     * rows of the current page. upHeld and downHeld are cleared at the end, so a pressed arrow
     * shows for one paint.
     */
    private void paintBuyList(Graphics g)
    {
        // The up arrow appears only when a row exists above the cursor, and the down arrow only
        // when cursor < entryCount-1.
        if (this.cursor > 0)
        {
            if (this.upHeld)
            {
                this.sprites[1].paint(g, 30, Scene.screenWidth / 2 - 8, upArrowY, 0);
            }
            else
            {
                this.sprites[1].paint(g, 29, Scene.screenWidth / 2 - 8, upArrowY, 0);
            }
        }
        if (this.cursor < this.entryCount - 1)
        {
            if (this.downHeld)
            {
                this.sprites[1].paint(g, 28, Scene.screenWidth / 2 - 8, downArrowY, 0);
            }
            else
            {
                this.sprites[1].paint(g, 27, Scene.screenWidth / 2 - 8, downArrowY, 0);
            }
        }
        g.setColor(16777215);
        // The frame index is the cursor's row on its page: cursor 6 draws frame 2, matching the
        // third visible row.
        this.sprites[0].paint(g, this.cursor % itemsPerPage, 0, 0, 0);
        // Rows on this page are min(4, entryCount - page*4): entryCount 6 gives 4 rows on page 0
        // and 2 on page 1.
        int numItemsToDraw = this.entryCount - this.scrollPage * itemsPerPage > itemsPerPage ? itemsPerPage : this.entryCount - this.scrollPage * itemsPerPage;
        switch (shopType)
        {
            case 0:
                Game.instance.whiteTitleFont.drawString(g, "道具购买", Scene.screenWidth >> 1, titleY, 17, 0);
                for (int i = 0; i < numItemsToDraw; i++)
                {
                    int halfCell = cellSize >> 1;
                    // Row i on the page is list position i + page*4, which propIndices maps to the
                    // item-table index for the icon, price and name.
                    Game.instance.iconSprite.paint(g, this.itemCatalog.icons[this.propIndices[(i + this.scrollPage * itemsPerPage)]], 10, gridTopY - halfCell + rowSpacing * i, 0);
                    g.setColor(16777215);
                    g.setFont(Scene.font);
                    g.drawString("$" + this.itemCatalog.getPrice(this.propIndices[(i + this.scrollPage * itemsPerPage)], true), buyPriceX, priceRowY + rowSpacing * i, 20);
                    Game.instance.whiteTextFont.drawCenteredString(g, "" + this.itemCatalog.names[this.propIndices[(i + this.scrollPage * itemsPerPage)]], Game.instance.otherFont, nameX, nameRowY + rowSpacing * i, 17, 16777215);
                }
                break;
            case 1:
                Game.instance.whiteTitleFont.drawString(g, "武器购买", Scene.screenWidth >> 1, titleY, 17, 0);

                for (int i = 0; i < numItemsToDraw; i++)
                {
                    EnemyData entry;
                    // A null equipment entry leaves its row blank, but the row spacing of the rows
                    // below is unchanged.
                    if ((entry = this.weaponCatalog.getEntry(this.weaponIndices[(i + this.scrollPage * itemsPerPage)])) != null)
                    {
                        int halfCell = cellSize >> 1;
                        Game.instance.iconSprite.paint(g, entry.icon, 10, gridTopY - halfCell + rowSpacing * i, 0);
                        g.setColor(16777215);
                        g.setFont(Scene.font);
                        g.drawString("$" + entry.getPrice(true), buyPriceX, priceRowY + rowSpacing * i, 20);
                        Game.instance.whiteTextFont.drawCenteredString(g, "" + entry.name, Game.instance.otherFont, nameX, nameRowY + rowSpacing * i, 17, 16777215);
                    }
                }
        }

        // Clearing here makes the pressed arrow frame last one paint after the move.
        this.upHeld = false;
        this.downHeld = false;
    }

    /**
     * Buy confirm box over the list: a wrapped question naming the highlighted entry and its buy
     * price, plus the act and cancel buttons.
     */
    private void paintBuyConfirm(Graphics g)
    {
        paintBuyList(g);

        GfxUtil.fillFramedRect(g, 0, Scene.screenHeight - 10 - 75,
                Scene.screenWidth, 75, 2909022, 2, 4076338);
        switch (shopType)
        {
            case 0:
                g.setColor(16777215);
                g.setFont(Scene.font);

                // wrapText gets the width of a CJK character and of a digit, so mixed text wraps
                // within 200 pixels. The lines stack from screenHeight-80, one font height apart.
                String[] lines = GfxUtil.wrapText("要买\"" + this.itemCatalog.names[this.propIndices[this.cursor]] +
                        "\"需要$" + this.itemCatalog.getPrice(this.propIndices[this.cursor], true) + ",真的要买吗?", textWrapWidth, g.getFont().charWidth('阿'), g.getFont().charWidth('2'));
                for (int i = 0; i < lines.length; i++)
                {
                    g.drawString(lines[i], 5, Scene.screenHeight - 80 + i * Scene.font.getHeight(), 20);
                }
                break;

            case 1:
                // Weapons take the name and price from the equipment entry at
                // weaponIndices[cursor].
                EnemyData item = this.weaponCatalog.getEntry(this.weaponIndices[this.cursor]);
                g.setColor(16777215);
                g.setFont(Scene.font);

                lines = GfxUtil.wrapText("要买\"" + item.name + "\"需要$" + item.getPrice(true) + ",真的要买吗?", textWrapWidth, g.getFont().charWidth('阿'), g.getFont().charWidth('2'));
                for (int i = 0; i < lines.length; i++)
                {
                    g.drawString(lines[i], 5, Scene.screenHeight - 80 + i * Scene.font.getHeight(), 20);
                }
        }
        // Button highlight follows confirmSelected, as in the upgrade detail, but 4 pixels higher
        // to fit this box.
        if (this.confirmSelected)
        {
            Game.instance.uiSprite.paint(g, 2, 30, Scene.screenHeight - 34, 0);
            Game.instance.uiSprite.paint(g, 3, Scene.screenWidth - 74, Scene.screenHeight - 34, 0);
            Game.instance.redTextFont.drawString(g, "购买", 40, Scene.screenHeight - 33, 20, 16777215);
            Game.instance.whiteTextFont.drawString(g, "取消", Scene.screenWidth - 40, Scene.screenHeight - 33, 24, 16777215);
        }
        else
        {
            Game.instance.uiSprite.paint(g, 3, 30, Scene.screenHeight - 34, 0);
            Game.instance.uiSprite.paint(g, 2, Scene.screenWidth - 74, Scene.screenHeight - 34, 0);
            Game.instance.whiteTextFont.drawString(g, "购买", 40, Scene.screenHeight - 33, 20, 16777215);
            Game.instance.redTextFont.drawString(g, "取消", Scene.screenWidth - 40, Scene.screenHeight - 33, 24, 16777215);
        }
    }

    /**
     * Sell grid: a title for the shopType, 12 inventory cells with icons and markers, cell frames,
     * optional side arrows, and the cursor highlight.
     */
    private void paintSellList(Graphics g)
    {
        switch (shopType)
        {
            case 0:
                Game.instance.whiteTitleFont.drawString(g, "道具出售", Scene.screenWidth >> 1, sellTitleY, 17, 0);
                break;
            case 1:
                Game.instance.whiteTitleFont.drawString(g, "武器出售", Scene.screenWidth >> 1, sellTitleY, 17, 0);
        }
        int index = 0;
        // index counts up row by row, so cell (col, row) shows inventory slot row*4+col, the same
        // numbering cursor uses.
        for (int row = 0; row < 3; row++)
        {
            for (int col = 0; col < 4; col++)
            {
                // Each cell background is filled before its icon so the icon stays visible.
                g.setColor(3749945);
                g.fillRect(gridX + gridPadding + col * cellStepX, gridY + gridPadding + row * cellStepY, cellSize, cellSize);
                Slot slot = Game.instance.inventory.getSlot(index);
                index++;
                if (slot != null)
                {
                    switch (slot.kind)
                    {
                        case 1:
                            Game.instance.iconSprite.paint(g, this.itemCatalog.icons[slot.itemIndex], gridX + gridPadding + col * cellStepX, gridY + gridPadding + row * cellStepY, 0);
                            break;
                        case 2:
                            EnemyData item = this.weaponCatalog.getEntry(slot.itemIndex);
                            Game.instance.iconSprite.paint(g, item.icon, gridX + gridPadding + col * cellStepX, gridY + gridPadding + row * cellStepY, 0);
                    }
                    // The count is drawn for kind 1 stacks and for kind 2 slots other than
                    // itemIndex 0, near the cell's bottom-left corner.
                    if ((slot.itemIndex != 0 && slot.kind == 2) || (slot.kind == 1))
                    {
                        Game.instance.otherFont.drawString(g, "" + slot.count, gridX + gridPadding + 1 + col * cellStepX, gridY + cellSize - 1 + row * cellStepY, 36, 0);
                    }
                    // Equipped slots get an "E" near the cell's bottom-right corner.
                    if (slot.equipped == 1)
                    {
                        Game.instance.otherFont.drawString(g, "E", gridX + cellSize + gridPadding - 1 + col * cellStepX, gridY + cellSize - 1 + row * cellStepY, 40, 0);
                    }
                }
            }
        }
        // Cell frames are painted in a second pass, after all icons and markers, so they cover the
        // edges of every cell.
        for (int row = 0; row < 3; row++)
        {
            for (int col = 0; col < 4; col++)
            {
                Game.instance.uiSprite.paint(g, 1, gridX + col * cellStepX, gridY + row * cellStepY, 0);
            }
        }
        // Side arrows are drawn only when Scene.isSoundOn() is true, matching the condition under
        // which their touch rects are checked.
        if (Scene.isSoundOn())
        {
            if (this.rightArrowPressed)
            {
                Game.instance.uiSprite.paint(g, 32, 225, 118, 0);
                this.rightArrowPressed = false;
            }
            else
            {
                Game.instance.uiSprite.paint(g, 31, 225, 118, 0);
            }
            if (this.leftArrowPressed)
            {
                Game.instance.uiSprite.paint(g, 34, 0, 118, 0);
                this.leftArrowPressed = false;
            }
            else
            {
                Game.instance.uiSprite.paint(g, 33, 0, 118, 0);
            }
        }
        // Cursor highlight in grid coordinates: cursor 6 gives column 2, row 1, drawn at (122,
        // 144).
        int i = this.cursor % 4;
        int j = this.cursor / 4;
        Game.instance.uiSprite.paint(g, 0, gridX + gridPadding + i * cellStepX, gridY + gridPadding + cellStepY * j, 0);
    }

    /**
     * Sell confirm box over the grid. It reads the slot at cursor again, so an empty cell shows
     * only the box and the buttons.
     */
    private void paintSellConfirm(Graphics g)
    {
        paintSellList(g);

        GfxUtil.fillFramedRect(g, 0, Scene.screenHeight - 10 - 75,
                Scene.screenWidth, 75, 2909022, 2, 4076338);

        Slot slot;
        if ((slot = Game.instance.inventory.getSlot(this.cursor)) != null)
        {
            switch (slot.kind)
            {
                case 1:
                    g.setColor(16777215);
                    g.setFont(Scene.font);
                    // Kind 1 text uses the item-table name and unit sell price getPrice(false).
                    // The amount for a whole stack is only known after the quantity picker.
                    String[] lines = GfxUtil.wrapText("要卖掉\"" + this.itemCatalog.names[slot.itemIndex] + "\"吗?这样你可以得到$" + this.itemCatalog.getPrice(slot.itemIndex, false), textWrapWidth, g.getFont().charWidth('阿'), g.getFont().charWidth('2'));
                    for (int i = 0; i < lines.length; i++)
                    {
                        g.drawString(lines[i], 5, Scene.screenHeight - 80 + i * Scene.font.getHeight(), 20);
                    }
                    break;
                case 2:
                    g.setColor(16777215);
                    g.setFont(Scene.font);
                    EnemyData item = this.weaponCatalog.getEntry(slot.itemIndex);
                    lines = GfxUtil.wrapText("要卖掉\"" + item.name + "\"吗?这样你可以得到$" + item.getPrice(false), textWrapWidth, g.getFont().charWidth('阿'), g.getFont().charWidth('2'));
                    for (int i = 0; i < lines.length; i++)
                    {
                        g.drawString(lines[i], 5, Scene.screenHeight - 80 + i * Scene.font.getHeight(), 20);
                    }
            }
        }
        if (this.confirmSelected)
        {
            Game.instance.uiSprite.paint(g, 2, 30, Scene.screenHeight - 34, 0);
            Game.instance.uiSprite.paint(g, 3, Scene.screenWidth - 74, Scene.screenHeight - 34, 0);
            Game.instance.redTextFont.drawString(g, "卖出", 40, Scene.screenHeight - 33, 20, 16777215);
            Game.instance.whiteTextFont.drawString(g, "取消", Scene.screenWidth - 40, Scene.screenHeight - 33, 24, 16777215);
        }
        else
        {
            Game.instance.uiSprite.paint(g, 3, 30, Scene.screenHeight - 34, 0);
            Game.instance.uiSprite.paint(g, 2, Scene.screenWidth - 74, Scene.screenHeight - 34, 0);
            Game.instance.whiteTextFont.drawString(g, "卖出", 40, Scene.screenHeight - 33, 20, 16777215);
            Game.instance.redTextFont.drawString(g, "取消", Scene.screenWidth - 40, Scene.screenHeight - 33, 24, 16777215);
        }
    }

    /**
     * Upgrade list with the same paging and arrows as the buy list. The price column shows
     * getRange at the slot's current level, which is what an upgrade costs.
     */
    private void paintUpgradeList(Graphics g)
    {
        if (this.cursor > 0)
        {
            if (this.upHeld)
            {
                this.sprites[1].paint(g, 30, Scene.screenWidth / 2 - 8, upArrowY, 0);
            }
            else
            {
                this.sprites[1].paint(g, 29, Scene.screenWidth / 2 - 8, upArrowY, 0);
            }
        }
        if (this.cursor < this.entryCount - 1)
        {
            if (this.downHeld)
            {
                this.sprites[1].paint(g, 28, Scene.screenWidth / 2 - 8, downArrowY, 0);
            }
            else
            {
                this.sprites[1].paint(g, 27, Scene.screenWidth / 2 - 8, downArrowY, 0);
            }
        }
        g.setColor(16777215);

        this.sprites[0].paint(g, this.cursor % itemsPerPage, 0, 0, 0);

        int numItemsToDraw = this.entryCount - this.scrollPage * itemsPerPage > itemsPerPage ? itemsPerPage : this.entryCount - this.scrollPage * itemsPerPage;

        Game.instance.whiteTitleFont.drawString(g, "武器升级", Scene.screenWidth >> 1, titleY, 17, 0);

        for (int i = 0; i < numItemsToDraw; i++)
        {
            // Page row i shows upgradeSlots[i + page*4]; its itemIndex picks the equipment entry
            // and its level picks the cost.
            int id = this.upgradeSlots[(i + this.scrollPage * itemsPerPage)].itemIndex;
            byte level = this.upgradeSlots[(i + this.scrollPage * itemsPerPage)].level;
            EnemyData entry;
            if ((entry = this.weaponCatalog.getEntry(id)) != null)
            {
                int halfCell = cellSize >> 1;
                Game.instance.iconSprite.paint(g, entry.icon, 10, gridTopY - halfCell + rowSpacing * i, 0);
                g.setColor(16777215);
                g.setFont(Scene.font);
                // The cost sits at x=100 rather than buyPriceX, and the name is drawn with the
                // scene font centered at nameX.
                g.drawString("$" + entry.getRange(level), priceTextX, priceRowY + rowSpacing * i, 20);
                g.drawString("" + entry.name, nameX, nameRowY + rowSpacing * i, 17);
            }
        }
        this.upHeld = false;
        this.downHeld = false;
    }

    /**
     * Quantity picker: a framed panel, the current number in its box, four arrows that show their
     * pressed frame for one paint, and four hint lines.
     */
    private void paintQuantityPanel(Graphics g)
    {
        GfxUtil.fillFramedRect(g, panelX, panelY, panelWidth, panelHeight,
                1573634, 3, 4076338);

        g.setColor(1573378);
        g.fillRect(quantityValueX, quantityValueY, quantityBoxWidth, quantityBoxHeight);
        g.setColor(16777215);
        g.setFont(Scene.font);
        g.drawString("" + this.quantity, quantityValueX, quantityValueY, 20);
        // Pressed frames 30, 28, 34 and 32 replace the idle frames 29, 27, 33 and 31 for +10, -10,
        // -1 and +1.
        if (this.tenPlusPressed)
        {
            this.sprites[1].paint(g, 30, quantityX, quantityY, 0);
        }
        else
        {
            this.sprites[1].paint(g, 29, quantityX, quantityY, 0);
        }
        if (this.tenMinusPressed)
        {
            this.sprites[1].paint(g, 28, quantityX, tenMinusY, 0);
        }
        else
        {
            this.sprites[1].paint(g, 27, quantityX, tenMinusY, 0);
        }
        if (this.minusPressed)
        {
            this.sprites[1].paint(g, 34, minusX, minusY, 0);
        }
        else
        {
            this.sprites[1].paint(g, 33, minusX, minusY, 0);
        }
        if (this.plusPressed)
        {
            this.sprites[1].paint(g, 32, plusX, minusY, 0);
        }
        else
        {
            this.sprites[1].paint(g, 31, plusX, minusY, 0);
        }
        g.setColor(16759297);
        g.setFont(Scene.font);
        // The hint lines stack at hintY, hintY+h, hintY+2h and hintY+3h, with h the current font
        // height; the first one uses its own color.
        g.drawString("选择需要的数量", hintX, hintY, 20);
        g.setColor(16777215);
        int h = g.getFont().getHeight();
        g.drawString("方向键调整数量", hintX, hintY + h, 20);
        g.drawString("左:-1 右:+1", hintX, hintY + (h << 1), 20);
        g.drawString("下:-10 上:+10", hintX, hintY + h * 3, 20);

        // All four press flags are cleared after painting, so a step highlights its arrow only
        // until the next paint.
        this.tenMinusPressed = false;
        this.minusPressed = false;
        this.plusPressed = false;
        this.tenPlusPressed = false;
    }
}
