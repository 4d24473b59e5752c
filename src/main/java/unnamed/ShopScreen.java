/*
 * Runs a combined bag-and-shop screen. A four-cell row pages through the player's inventory slots
 * 0 to 11, and a three-by-four grid pages through a catalogue holding every equipment entry and
 * every item-table entry. getNextScene reads keys and pointer hits, moves the two cursors and
 * switches screenState among browsing, the sell/discard popup, two quantity pickers and message
 * overlays. draw paints the shared layout and then dispatches on the same screenState to the panel
 * helpers. Purchases and sales go through Game.instance.inventory and change the player's score,
 * which is drawn with a $ prefix and acts as the money balance. The draw helpers also clear
 * one-frame highlight flags, count animTimer down and, in drawBagPanel, reassign selectedSlot, so
 * painting and input share state.
 */
package unnamed;

import app.engine.BitmapFont;
import app.engine.GfxUtil;
import app.engine.Scene;
import app.engine.Sprite;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A single instance is shared through getInstance. getNextScene changes the fields below, and draw
 * reads them and resets the one-frame flags.
 */
public final class ShopScreen extends Scene {
    
    /**
     * Pixel layout constants: each is an x or y position, a cell step or a size used by the
     * drawing calls below. Most pointer rectangles in getNextScene are separate literal numbers,
     * so moving a constant here does not move the matching tap area.
     */
    private static int popupTopY     = 0x54;   
    /**
     * gridOriginX and gridCellW place the sell popup over the inventory row. The row's cells use
     * bagPanelX with the same 52-pixel step.
     */
    private static int gridOriginX     = 0x36;   
    private static int gridCellW     = 0x34;   
    /**
     * shopOriginX and shopOriginY anchor popup placement for catalogue cells. shopCellW and
     * shopCellH (52 by 53) are the column and row steps of the catalogue grid, and shopCellW also
     * steps the inventory row frames.
     */
    private static int shopOriginY     = 0xb4;   
    private static int shopOriginX     = 0x36;   
    private static int shopCellW      = 0x34;   
    private static int shopCellH      = 0x35;   
    /**
     * Despite the names, bagOriginX/bagOriginY is the top-left of the catalogue grid, and
     * bagPanelX/bagPanelY is the top-left of the four-cell inventory row.
     */
    private static int bagOriginX     = 0x0f;   
    private static int bagOriginY      = 0x8a;   
    private static int bagPanelX     = 0x0f;   
    private static int bagPanelY      = 0x2b;   
    /**
     * Each cell is a dark 43-pixel square (bagCellSize) inset gridPad (3) pixels inside its frame
     * sprite. Icons and cursors are painted at that inset.
     */
    private static int gridPad      = 0x03;   
    private static int bagCellSize     = 0x2b;   
    /**
     * leftArrowX, rightArrowX and arrowRowY place the inventory row's arrows. pageLeftX,
     * pageRightX and pageArrowY place the catalogue's arrows.
     */
    private static int leftArrowX     = 0x02;   
    private static int arrowRowY      = 0x37;   
    private static int pageLeftX      = 0x02;   
    private static int pageArrowY     = 0xd7;   
    private static int rightArrowX = 0xe1;   
    private static int pageRightX     = 0xe1;   
    /**
     * Vertical positions of the two headings and the image drawn behind each.
     */
    private static int titleY       = 0x13;   
    private static int titleY2      = 0x6d;   
    /**
     * Money text position, used with anchor 36 (BOTTOM|LEFT), so coinY is the text baseline edge
     * rather than its top.
     */
    private static int coinX       = 0xb4;   
    private static int coinY      = 0x28;   
    /**
     * Layout of drawQuantityPicker. minusX, plusX and buttonRowY place the ±1 arrows, and
     * upButtonX with upButtonY/downButtonY places the ±10 arrows.
     */
    private static int quantityPanelX     = 0x14;   
    private static int quantityPanelY      = 0x82;   
    private static int minusX     = 0xa3;   
    private static int buttonRowY      = 0x90;   
    private static int upButtonX      = 0xb7;   
    private static int upButtonY      = 0x85;   
    private static int plusX = 0xd0;   
    private static int downButtonY      = 0xa4;   
    /**
     * A 31-by-18 black box behind the current quantity number.
     */
    private static int quantityTextX        = 0xaf;   
    private static int quantityTextY         = 0x90;   
    private static int quantityBoxW         = 0x1f;   
    private static int quantityBoxH         = 0x12;   
    /**
     * Line width in pixels passed to GfxUtil.wrapText for item descriptions.
     */
    private static int wrapWidth         = 0xdc;     

    /**
     * Filled in onEnter. Only sprites[1] (the UI sprite) is read in this class, for arrows,
     * cursors and picker buttons.
     */
    private Sprite[] sprites;
    /**
     * Top-left of the sell popup, computed when state 2 is entered. State 2 also uses it as the
     * origin of the sell and discard tap rectangles.
     */
    private int popupX;
    private int popupY;
    /**
     * Upper bound for bagCursor (24 = two pages of 12). If the catalogue holds fewer entries,
     * cells past its end can still be selected: they draw empty, and every buy path checks
     * bagCursor < bagSlots.length first.
     */
    private int bagSize = 0x18;     
    /**
     * Which group of four inventory slots the row shows; always shopCursor / 4.
     */
    private int scrollRow;
    /**
     * Which group of twelve catalogue entries the grid shows; always bagCursor / 12.
     */
    private int bagPage;
    private Image sheet;
    /**
     * In the popup, true highlights sell (卖出) and false highlights discard (丢弃). The sell and buy
     * paths credit or charge money only when it is true.
     */
    private boolean sellMode = true;
    /**
     * Set when a move happens so the matching arrow is drawn in its pressed frame. The drawing
     * helper clears both after one frame.
     */
    private boolean leftHighlight;
    private boolean rightHighlight;
    /**
     * One-frame pressed looks for the four quantity-picker arrows, cleared at the end of
     * drawQuantityPicker.
     */
    private boolean minusHeld;
    private boolean upHeld;
    private boolean plusHeld;
    private boolean downHeld;
    /**
     * The inventory slot under shopCursor. States 2 and 4 read it, and drawBagPanel reassigns it
     * every frame it runs, including under the sell popup.
     */
    private Slot selectedSlot;
    /**
     * bagCursor is an absolute catalogue index (0 to bagSize-1). shopCursor is an inventory slot
     * index clamped to 0..11.
     */
    private int bagCursor;
    private int shopCursor;
    /**
     * 0 browse inventory row, 1 browse catalogue, 2 sell/discard popup, 3 catalogue with sellMode
     * toggling, 4 sell quantity picker, 5 catalogue detail only, 6 buy quantity picker, 7 message
     * that returns to 0, 8 message that returns to 1.
     */
    private int screenState;
    /**
     * Catalogue built in the constructor: each row is {kind, index}, where kind 2 means an
     * equipment entry and kind 1 an item-table entry.
     */
    private byte[][] bagSlots;
    /**
     * Count chosen in a picker. Both pickers keep it at least 1, the sell picker at most the stack
     * count, and the buy picker at most 200.
     */
    private int quantity;
    private static ShopScreen instance;

    /**
     * Vertical slide offset for the detail panel. Moves set it to 90, and each draw subtracts 15
     * before using it, so the panel appears at offsets 75, 60, 45, 30, 15, 0 over six frames and
     * then stays at 0.
     */
    private int animTimer = 0;
    /**
     * Text shown centred in the 75-pixel box of states 7 and 8.
     */
    private String statusMessage = "";
    private int detailScroll = 0;
    /**
     * Detail panel height. The panel's top is screenHeight - 10 - 80 plus the slide offset.
     */
    private int detailPanelH = 80;
    
    /**
     * Creates the screen on first call. The constructor reads Game.instance.equipment and
     * itemTable, so both must exist before the first call.
     */
    public static ShopScreen getInstance() {
        if (instance == null) {
            instance = new ShopScreen();
        }
        return instance;
    }
    
    /**
     * bagSlots is sized from equipment.size() and itemTable.names.length at first construction.
     * Entries added to either table later do not appear in the catalogue.
     */
    private ShopScreen() {
        super(0x10);
        sprites = new Sprite[2];
        int nw = Game.instance.equipment.size();
        int ni = Game.instance.itemTable.names.length;
        // each entry is {kind, index}: weapons first, then items
        bagSlots = new byte[nw + ni][2];
        int k = 0;

        byte[] pickupIndices = new byte[]{
            0x1, 0x5, 0x0, 0x2, 0x3, 0x4, 0x7, 0x9, 0xb, 0x6, 0x8, 0xa, 0xc, 0xe, 0xd, 0x10, 0x11,
            0x14, 0x15, 0x18, 0x19, 0x12, 0x13
        };
        byte[] secondaryIndices = new byte[]{
            0x0, 0x4, 0x7, 0x8, 0x9, 0xa, 0xb, 0xc, 0xd, 0xe, 0xf, 0x10, 0x11, 0x12, 0x13, 0x14, 0x15,
            0x16, 0x17, 0x18, 0x19, 0x1a, 0x1b, 0x6
        };
        
        // Weapons take the first nw catalogue rows with index equal to their equipment index, and
        // items follow at offset nw. For example, 3 weapons and 2 items give
        // {2,0},{2,1},{2,2},{1,0},{1,1}.
        for (int i = 0; i < nw; i++) {
            bagSlots[k][0] = 2;
            bagSlots[k][1] = (byte) i;
            k++;
        }
        // k2 counts items separately, so each item row lands at nw + its item index.
        int k2 = 0;
        for (int i = 0; i < ni; i++) {
            bagSlots[k2 + nw][0] = 1;
            bagSlots[k2 + nw][1] = (byte) i;
            k2++;
        }
    }
    
    /**
     * Paints, in order, the background, headings, money, the inventory row, the catalogue grid and
     * then the overlay chosen by screenState. Later steps cover earlier ones.
     */
    public final void draw(Graphics graphics) {
       
        // One sheet image is drawn four times with MIDP transforms 0 (none), 2 (mirror), 3 (rotate
        // 180) and 1 (mirror + rotate 180). Anchor 20 is TOP|LEFT, and the copies sit at x 0 or
        // 120 and y 20 or 169.
        graphics.drawRegion(sheet, 0x0, 0x0, sheet.getWidth(), sheet.getHeight(), 0x0, 120, 20, 20);
        graphics.drawRegion(sheet, 0x0, 0x0, sheet.getWidth(), sheet.getHeight(), 0x2, 0x0, 20, 20);
        graphics.drawRegion(sheet, 0x0, 0x0, sheet.getWidth(), sheet.getHeight(), 0x3, 0x0, 169, 20);
        graphics.drawRegion(sheet, 0x0, 0x0, sheet.getWidth(), sheet.getHeight(), 0x1, 120, 169, 20);
				
        // Anchor 17 is HCENTER|TOP, so the images and the shadowed text below centre on the
        // screen's middle column.
        graphics.drawImage(Game.instance.bloodImage, screenWidth>>1, titleY, 17);
        graphics.drawImage(Game.instance.bloodImage, screenWidth>>1, titleY2, 17);
        // White text shadowed with the red font: 背包 (bag) above the inventory row and 商店 (shop)
        // above the catalogue grid.
        GfxUtil.drawShadowedText(Game.instance.whiteTitleFont, Game.instance.redTitleFont, graphics, "背包", screenWidth>>1 , titleY, 17, 3);
        GfxUtil.drawShadowedText(Game.instance.whiteTitleFont, Game.instance.redTitleFont, graphics, "商店", screenWidth>>1, titleY2, 17, 3);
        
        graphics.setColor(0xffffff);
        graphics.setFont(font);
        // The player's score shown as money, which the buy paths compare against prices.
        graphics.drawString("$" + GameCanvas.player.getScore(), coinX, coinY,36);
        
        // Shows inventory slots (scrollRow << 2) + i. For example, scrollRow 2 shows slots 8 to
        // 11. An empty slot (null) keeps only its dark fill.
        for (int i = 0; i < 4; i++) {
            graphics.setColor(0x393839);
            graphics.fillRect((bagPanelX + gridPad) + i * gridCellW, bagPanelY + gridPad, bagCellSize, bagCellSize);
            Slot slot1 = Game.instance.inventory.getSlot((scrollRow << 2) + i);
            if (slot1 != null) {
                switch (slot1.kind) {
                    // Weapons show a count only when their index is not 0 and their category is
                    // not 3.
                    case 2: // '\002'
                        EnemyData wd = Game.instance.equipment.getEntry(slot1.itemIndex);
                        Game.instance.iconSprite.paint(graphics, wd.icon, bagPanelX + gridPad + i * gridCellW, bagPanelY + gridPad, 0);
                        if (slot1.itemIndex != 0 && wd.category != 3) {
                            graphics.setColor(0xffffff);
                            // Anchor 36 (BOTTOM|LEFT) puts the count at the cell's lower-left
                            // corner, one pixel in.
                            graphics.drawString(slot1.count+"", bagPanelX + gridPad + 1 + i * gridCellW, bagPanelY + gridPad + bagCellSize,36);
                        }
                        break;
                    // Items always show their stack count.
                    case 1: // '\001'
                        Game.instance.iconSprite.paint(graphics, Game.instance.itemTable.icons[slot1.itemIndex], bagPanelX + gridPad + i * gridCellW, bagPanelY + gridPad, 0);
                        graphics.setColor(0xffffff);
                        graphics.drawString(slot1.count+"", bagPanelX + gridPad + 1 + i * gridCellW, bagPanelY + gridPad + bagCellSize,36);
                        break;
                }
                // Anchor 40 (BOTTOM|RIGHT) places the equipped mark E in the cell's lower-right
                // corner.
                if (slot1.equipped == 1) {
                    graphics.setColor(0xffffff);
                    graphics.drawString("E", (bagPanelX + gridPad) - 1 + bagCellSize + i * gridCellW, bagPanelY + gridPad + bagCellSize, 40);
                }
            }
        }
        
        // Frames are painted after the icons so they sit on top.
        for (int i = 0; i < 4; i++) {
            Game.instance.uiSprite.paint(graphics, 1, bagPanelX + i * shopCellW, bagPanelY, 0);
        }
        
        // slotCount runs 0 to 11 in row-major order and is added to bagPage * 12. For example,
        // bagPage 1, row 2, column 1 gives 12 + 9 = 21.
        int slotCount = 0;    
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 4; j++) {
                graphics.setColor(0x393839);
                graphics.fillRect((bagOriginX + gridPad) + j * shopCellW, bagOriginY + gridPad + i * shopCellH, bagCellSize, bagCellSize);
                // shop catalogue entries
                if (bagPage * 12 + slotCount < this.bagSlots.length) {
                    // The bounds check above leaves cells past the end of bagSlots as an empty
                    // dark square.
                    switch (bagSlots[bagPage * 12 + slotCount][0]) {
                        case 2:
                            EnemyData wd = Game.instance.equipment.getEntry(bagSlots[bagPage * 12 + slotCount][1]);
                            Game.instance.iconSprite.paint(graphics, wd.icon, (bagOriginX + gridPad) + j * shopCellW, bagOriginY + gridPad + i * shopCellH, 0);
                            break;
                        case 1: 
                            Game.instance.iconSprite.paint(graphics, Game.instance.itemTable.icons[bagSlots[bagPage * 12 + slotCount][1]], (bagOriginX + gridPad) + j * shopCellW, bagOriginY + gridPad + i * shopCellH, 0);
                            break;
                    }
                }
                slotCount++;
            }

        }
        
        // Catalogue frames are drawn over the icons, as in the inventory row.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 4; j++) {
                Game.instance.uiSprite.paint(graphics, 1, bagOriginX + j * shopCellW, bagOriginY + i * shopCellH, 0);
            }

        }
        Game.instance.uiSprite.paint(graphics, 6, 0, screenHeight , 0);
        Game.instance.uiSprite.paint(graphics, 8, screenWidth, screenHeight , 0);
        // Overlays per state. States 1, 3 and 6 show the catalogue detail, and states 0, 2 and 4
        // show the inventory detail under any popup.
        switch (screenState) {
            default:
                break;
            case 0: // '\0'
                drawBagPanel(graphics);
                break;
            case 1: // '\001'
            // drawItemPage counts animTimer down itself.
            case 3: // '\003'
                drawItemPage(graphics , true);
                break;
            // The buy picker is drawn over the catalogue page.
            case 6: // '\006'
                drawItemPage(graphics , true);
                drawQuantityPicker(graphics);
                break;
            case 2: // '\002'
                drawSellPopup(graphics);
                break;
            // The sell picker is drawn over the popup and the inventory panel.
            case 4: // '\004'
                drawSellPopup(graphics);
                drawQuantityPicker(graphics);
                break;
            // No helper runs here, so the timer is decremented inline before the detail panel is
            // drawn.
            case 5: // '\005'
                animTimer-=15;
                if (animTimer < 0) animTimer = 0;
                drawItemDetail(graphics, 0, animTimer);
                break;
            // State 7 follows inventory actions and state 8 follows purchases. Each redraws its
            // own panel, then a 75-pixel box with statusMessage on top.
            case 7: 
            case 8: 
                if (screenState == 7) drawBagPanel(graphics);
                else drawItemPage(graphics , false); 
                GfxUtil.fillFramedRect(graphics, 0, screenHeight-10-75, screenWidth, 75, 0x2C635E, 2, 0x3E3332);
                graphics.setColor(0xffffff);
                graphics.setFont(font);
                graphics.drawString(statusMessage, screenWidth/2, screenHeight-70, 17);
                break;
        }
    }
    /**
     * Nothing to release; state persists in the singleton between visits.
     */
    public final void onLeave() {}
    
    /**
     * Must run before the first draw, which uses sheet and sprites[1].
     */
    public final void onEnter() {
        this.sheet = Game.instance.background;
        sprites[0] = Game.instance.grxxSprite;
        sprites[1] = Game.instance.uiSprite; 
    }
    
    /**
     * Handles one frame of input and returns this.id to stay or previousSceneId to leave. Pointer
     * tests inside each isSoundOn() block are else-if chains, so a tap acts at most once. The key
     * tests after them are independent and can also apply in the same call.
     */
    public final int getNextScene() {
        switch (screenState) {
            default:
                break;
                
            // State 0 moves shopCursor through inventory slots 0 to 11 and opens the sell popup on
            // a non-empty slot.
            case 0: // '\0'
                if (isSoundOn()) {
                    // Each pointInRect call gets a rectangle and the point from
                    // getSelectedIndex()/getHoveredIndex(). The left arrow never takes shopCursor
                    // below 0, and it flashes the arrow only if the cursor actually moved.
                    if (BitmapFont.pointInRect(0, 0x36, 0xf, 0x15, this.getSelectedIndex(), this.getHoveredIndex())) {
                        if (shopCursor > 0) leftHighlight = true;
                        shopCursor = (shopCursor > 0) ? (shopCursor - 1) : 0;
                        // For example, stepping from 3 to 4 gives scrollRow 1, so the row now
                        // shows slots 4 to 7 with the cursor on the first cell.
                        scrollRow = shopCursor / 4;
                        // Resetting the timer slides the detail panel in again for the newly
                        // selected slot.
                        animTimer = 90;
                        
                    } else if (BitmapFont.pointInRect(0xdc, 0x36, 0xf, 0x15, this.getSelectedIndex(), this.getHoveredIndex())) {
                        if (shopCursor < 11) rightHighlight = true;
                        shopCursor = (shopCursor < 11) ? (shopCursor + 1) : 11;
                        scrollRow = shopCursor / 4;
                        animTimer = 90;
                    } else if (BitmapFont.pointInRect(0, 0x87, 0xf0, 0x9b, this.getSelectedIndex(), this.getHoveredIndex())) {
                        screenState = 1;
                        animTimer = 90;
                    } else if (BitmapFont.pointInRect(0, 0x130, 0x18, 0x10, this.getSelectedIndex(), this.getHoveredIndex())) {
                        selectedSlot = Game.instance.inventory.getSlot(shopCursor);
                        if (selectedSlot != null) {
                            sellMode = true;
                            popupY = popupTopY;
                            // The popup's left edge follows the cursor column, pulled left by 79
                            // in the last column. For example, column 2 gives 54 + 104 = 158 and
                            // column 3 gives 54 + 156 - 79 = 131.
                            popupX = (shopCursor % 4);
                            if (popupX == 3) popupX = gridOriginX + popupX * gridCellW - 79;
                            else popupX = gridOriginX + popupX * gridCellW;
                            screenState = 2;
                        }
                    } else if (BitmapFont.pointInRect(0xd8, 0x130, 0x18, 0x10, this.getSelectedIndex(), this.getHoveredIndex())) return previousSceneId;
                }
                // Key 0x2 (down, per the file's own comments) moves focus to the catalogue.
                if (this.isKeyReleased(0x2)) {
                    screenState = 1;
                    animTimer = 90;
                }
                // Key 0x8 steps right with the same clamp at 11 as the right arrow.
                if (this.isKeyReleased(0x8)) {
                    if (shopCursor < 11) rightHighlight = true;
                		
                    shopCursor = (shopCursor < 11) ? (shopCursor + 1) : 11;
                    scrollRow = shopCursor / 4;
                    animTimer = 90;
                }
                if (this.isKeyReleased(0x4)) {
                    if (shopCursor > 0) {
                        leftHighlight = true;
                    } 
                    shopCursor = (shopCursor > 0) ? (shopCursor - 1) : 0;
                    scrollRow = shopCursor / 4;
                    animTimer = 90;
                }
                // Any of codes 16, 131072 or 1024 opens the popup, exactly as the lower-left tap
                // does.
                if (isKeyPressed(16) || isKeyPressed(131072) || isKeyPressed(1024)) {
                    selectedSlot = Game.instance.inventory.getSlot(shopCursor);
                    if (selectedSlot != null) {
                        sellMode = true;
                        popupY = popupTopY;
                        popupX = (shopCursor % 4);
                        if (popupX == 3) popupX = gridOriginX + popupX * gridCellW - 79;
                        else popupX = gridOriginX + popupX * gridCellW;
                        screenState = 2;
                    }
                }
                // Key 0x40000 leaves the screen.
                if (this.isKeyPressed(0x40000)) return previousSceneId;
                break;
                
            // State 1 browses the catalogue and buys: a weapon is bought at once, and an item
            // opens the buy picker.
            case 1: // '\001'
                if (isSoundOn()) {
                    // A tap in the top 80 pixels returns focus to the inventory row.
                    if (BitmapFont.pointInRect(0, 0, screenWidth, 0x50, this.getSelectedIndex(), this.getHoveredIndex())) {
                        screenState = 0;
                        animTimer = 90;
                    } else if (BitmapFont.pointInRect(0, 197, 13, 0x28, this.getSelectedIndex(), this.getHoveredIndex())) {
                        if (bagCursor != 0) {
                            leftHighlight = true;
                            bagCursor = (bagCursor > 0) ? (bagCursor - 1) : bagCursor;
                        }
                        bagPage = bagCursor / 12;
                        animTimer = 90;
                    } else if (BitmapFont.pointInRect(220, 197, 13, 0x28, this.getSelectedIndex(), this.getHoveredIndex())) {
                        // The right arrow stops at bagSize - 1 and leaves the cursor unchanged
                        // there.
                        if (bagCursor != bagSize - 1) {
                            rightHighlight = true;
                            bagCursor = (bagCursor < bagSize) ? (bagCursor + 1) : bagCursor;
                        }
                        bagPage = bagCursor / 12;
                        animTimer = 90;
                    } else if (BitmapFont.pointInRect(0, 0x130, 24, 16, this.getSelectedIndex(), this.getHoveredIndex())) {
                        sellMode = true;
                        popupY = shopOriginY + (bagCursor / 4) * shopCellH;
                        popupX = (bagCursor % 4);
                        if (popupX == 3) popupX = shopOriginX + popupX * shopCellW - 79;
                        else popupX = shopOriginX + popupX * shopCellW;
                        // Cursor positions past the catalogue's end do nothing.
                        if (bagCursor < bagSlots.length) {
                            // Items (kind 1) open the buy picker starting at 1. Weapons (kind 2)
                            // are bought immediately.
                            switch (bagSlots[bagCursor][0]) {
                                case 1: 
                                    quantity = 1;
                                    screenState = 6;
                                    break;
                                
                                case 2: 
                                    EnemyData wd = Game.instance.equipment.getEntry(bagSlots[bagCursor][1]);
                                    // getPrice(true) is the price shown after 买入 (buy) in the
                                    // detail panel. wd.getRange(0) is passed as the amount
                                    // argument to inventory.add.
                                    int price = wd.getPrice(true);
                                    // The score must cover the price. For example, price 300 with
                                    // score 299 shows 你没那么多钱 (not enough money) and changes
                                    // nothing.
                                    if ( GameCanvas.player.getScore() >= price) {
                                        // Money is taken only if add succeeds. When it returns
                                        // false, 包裹已满 (bag full) is shown instead.
                                        if (Game.instance.inventory.add((byte) 2,bagSlots[bagCursor][1], wd.getRange(0))) {
                                            GameCanvas.player.setScore( GameCanvas.player.getScore() - price);
                                            statusMessage = "购买成功";
                                        } else {
                                            statusMessage = "包裹已满";
                                        }
                                    } else {
                                        statusMessage = "你没那么多钱";
                                    }
                                    // The message is shown, then any input returns to state 1.
                                    screenState = 8;
                            }

                        } 
                    } else if (BitmapFont.pointInRect(0xd8, 0x130, 24, 16, this.getSelectedIndex(), this.getHoveredIndex())) {
                        return previousSceneId;
                    }
                }
                // On the top row of a page, up (key 0x1) leaves for the inventory row; otherwise
                // it moves up one row. For example, 17 (row 1 of page 1) becomes 13.
                if (this.isKeyReleased(0x1)) {
                    //up
                    if (((bagCursor)%12) < 4) screenState = 0;
                    else bagCursor-= 4;
                    animTimer = 90;
                }
                // The bottom row of a page (index % 12 from 8 to 11) stays put; other rows move
                // down by 4.
                if (this.isKeyReleased(0x2)) {
                    //down
                    bagCursor = (((bagCursor)%12) > 7) ? bagCursor : bagCursor + 4;
                    animTimer = 90;
                }
                // Key 0x8 moves right, blocked at bagSize - 1, -5 and -9, the last page's right
                // column.
                if (this.isKeyReleased(0x8)) {
                    if (bagCursor != bagSize - 1 && bagCursor != bagSize - 5 && bagCursor != bagSize - 9) {
                        rightHighlight = true;
                        // From a right-column cell, adding 9 jumps to the same row's first cell on
                        // the next page. For example, 3 becomes 12 and 7 becomes 16; other cells
                        // just add 1.
                        bagCursor = (bagCursor < bagSize) ? (((bagCursor +1)%4==0)?(bagCursor +9) : (((bagCursor +1 )))) : bagCursor;
                    }
                    bagPage = bagCursor / 12;
                    animTimer = 90;
                }
                if (this.isKeyReleased(0x4)) {
                    // Cells 0, 4 and 8 (the first page's left column) block moving left.
                    if (bagCursor != 0 && bagCursor != 4 && bagCursor != 8) {
                        leftHighlight = true;
                        // (bagCursor + 1) % 4 == 1 means a left-column cell, and subtracting 9
                        // lands on the previous page's right column. For example, 12 becomes 3 and
                        // 16 becomes 7.
                        bagCursor = (bagCursor > 0) ? (((bagCursor+1)%4 == 1)?(bagCursor -9) : ((bagCursor -1 ))) : bagCursor;
                    }
                    bagPage = bagCursor / 12;
                    animTimer = 90;
                }
                
                // Key 0x40000 leaves the screen from the catalogue as well.
                if ((isKeyPressed(0x40000))) return previousSceneId;
                // The keyboard path repeats the lower-left tap purchase step for step.
                if ((isKeyPressed(16) || isKeyPressed(1024) || isKeyPressed(131072))) {
                    sellMode = true;
                    popupY = shopOriginY + (bagCursor / 4) * shopCellH;
                    popupX = (bagCursor % 4);
                    if (popupX == 3) popupX = shopOriginX + popupX * shopCellW - 79;
                    else popupX = shopOriginX + popupX * shopCellW;
                    if (bagCursor < bagSlots.length) {
                        switch (bagSlots[bagCursor][0]) {
                            case 1: 
                                quantity = 1;
                                screenState = 6;
                                break;
                            
                            case 2: 
                                EnemyData wd = Game.instance.equipment.getEntry(bagSlots[bagCursor][1]);
                                int price = wd.getPrice(true);
                                if ( GameCanvas.player.getScore() >= price) {
                                    if (Game.instance.inventory.add((byte) 2,bagSlots[bagCursor][1], wd.getRange(0))) {
                                        GameCanvas.player.setScore( GameCanvas.player.getScore() - price);
                                        statusMessage = "购买成功";
                                    } else {
                                        statusMessage = "包裹已满";
                                    }
                                } else {
                                    statusMessage = "你没那么多钱";
                                }
                                screenState = 8;
                        }

                    } 
                }
                break;
                
            // State 2 is the popup over an inventory slot: sell credits money, discard only
            // removes.
            case 2: // '\002'
                if (isSoundOn()) {
                    // The sell rectangle is the popup's top row, 43 by 15 pixels.
                    if (BitmapFont.pointInRect(popupX, popupY, 0x2b, 0xf, this.getSelectedIndex(), this.getHoveredIndex())) {
                    	
                        sellMode = true;
                        // Pickers opened from the popup start at the full stack count.
                        quantity = selectedSlot.count;
                        switch (selectedSlot.kind) {
                            case 2: // '\002'
                            //开始卖装备了
                                if (selectedSlot.equipped == 0) {
                                    // The whole stack is removed from slot shopCursor, and the
                                    // sell price, getPrice(false), is read from the returned
                                    // slot's entry.
                                    Slot slot = Game.instance.inventory.removeFromSlot(shopCursor, quantity);
                                    EnemyData wd = Game.instance.equipment.getEntry(slot.itemIndex);
                                    int price = wd.getPrice(false);
                                    if (GameCanvas.player.hasFlag(8)) ;
                                    GameCanvas.player.addScore( price);
                                    screenState = 0;
                                    
                                } else {
                                    // 你不能这样处理已装备的物品 says equipped items cannot be handled this
                                    // way. State 7 shows it and returns to state 0.
                                    screenState = 7;
                                    statusMessage = "你不能这样处理已装备的物品";
                                }
                                break;
                            case 1: // '\001'
                                // Items go to the sell picker to choose how many.
                                screenState = 4;
                          
                            default:
                                break;
                        }
                    } else if (BitmapFont.pointInRect(popupX, popupY + 0x11, 0x2b, 0xf, this.getSelectedIndex(), this.getHoveredIndex())) {
                        // Clearing sellMode also makes the sell picker in state 4 skip the
                        // payment.
                        sellMode = false;
                        quantity = selectedSlot.count;
                        switch (selectedSlot.kind) {
                            case 2: // '\002'
                                if (selectedSlot.equipped == 0) {
                                    Game.instance.inventory.removeFromSlot(shopCursor, quantity);
                                    screenState = 0;
                                } else {
                                    screenState = 7;
                                    statusMessage = "你不能这样处理已装备的物品";
                                }
                                break;                          
                            case 1: // '\001'
                                screenState = 4;                          
                            default:
                                break;
                        }
                    } else if (BitmapFont.pointInRect(216, 0x130, 24, 16, this.getSelectedIndex(), this.getHoveredIndex())) screenState = 0;
                }
                // Keys 0x1 and 0x2 move the highlight between sell and discard, and drawSellPopup
                // follows sellMode.
                if (this.isKeyPressed(0x1)) sellMode = true;
                if (this.isKeyPressed(0x2)) sellMode = false;
                // The select keys act on whichever option sellMode currently marks.
                if ((isKeyPressed(131072) || isKeyPressed(16) || isKeyPressed(1024))) {
                    quantity = selectedSlot.count;
                    switch (selectedSlot.kind) {
                        case 1: // '\001'
                            screenState = 4;
                            break;
                        
                        case 2: // '\002'
                            if (selectedSlot.equipped == 0) {
                                Slot slot = Game.instance.inventory.removeFromSlot(shopCursor, quantity);
                                if (sellMode) {
                                    EnemyData wd = Game.instance.equipment.getEntry(slot.itemIndex);
                                    int price = wd.getPrice(false);
                                    if (GameCanvas.player.hasFlag(8)) ;
                                    GameCanvas.player.addScore( price);
                                }
                                screenState = 0;
                            } else {
                                screenState = 7;
                                statusMessage = "你不能这样处理已装备的物品";
                            }
                            break;
                        
                        default:
                            break;
                    }
                }
                
                // Key 0x40000 closes the popup back to the inventory row.
                if (this.isKeyPressed(0x40000)) screenState = 0;
                break;
                
            // State 3 only toggles sellMode and returns to the catalogue on key 0x40000.
            case 3: // '\003'
                if (this.isKeyPressed(0x1)) sellMode = true;
                if (this.isKeyPressed(0x2)) sellMode = false;
                if (this.isKeyPressed(0x40000)) screenState = 1;
                if (!this.isKeyPressed(16) && !this.isKeyPressed(0x400) && this.isKeyPressed(0x20000));
                break;
                
            // State 4 is the sell/discard picker for an item stack, bounded by 1 and
            // selectedSlot.count.
            case 4: // '\004'
                if (this.isSoundOn()) {
                    // The lower-left tap confirms; the lower-right one returns to the popup.
                    if (BitmapFont.pointInRect(0, 0x130, 24, 16, this.getSelectedIndex(), this.getHoveredIndex())) {
                        // Removes quantity units from slot shopCursor, then pays quantity × sell
                        // price if selling. For example, 5 units at 20 add 100.
                        Slot slot = Game.instance.inventory.removeFromSlot(shopCursor, quantity);
                        if (sellMode) {
                            int price = Game.instance.itemTable.getPrice(slot.itemIndex, false);
                            if (GameCanvas.player.hasFlag(8)) ;
                            GameCanvas.player.addScore( quantity * price);
                        }
                        screenState = 0;
                    } else if (BitmapFont.pointInRect(216, 0x130, 24, 16, this.getSelectedIndex(), this.getHoveredIndex())) screenState = 2;
                    else if (BitmapFont.pointInRect(180, 115, 20, 28, this.getSelectedIndex(), this.getHoveredIndex())) {
                        // The ±10 arrows clamp to the stack. For example, count 25 at quantity 20
                        // goes to 25 rather than 30, and 8 - 10 goes to 1.
                        upHeld = true;
                        quantity = (quantity + 10 > selectedSlot.count) ? selectedSlot.count : (quantity + 10);
                    } else if (BitmapFont.pointInRect(180, 162, 20, 28, this.getSelectedIndex(), this.getHoveredIndex())) {
                        downHeld = true;
                        quantity = (quantity - 10 <= 0) ? 1 : (quantity - 10);
                    } else if (BitmapFont.pointInRect(150, 142, 28, 20, this.getSelectedIndex(), this.getHoveredIndex())) {
                        minusHeld = true;
                        quantity = (quantity - 1 <= 0) ? 1 : (quantity - 1);
                    } else if (BitmapFont.pointInRect(208, 142, 28, 20, this.getSelectedIndex(), this.getHoveredIndex())) {
                        plusHeld = true;
                        quantity = (quantity + 1 > selectedSlot.count) ? selectedSlot.count : (quantity + 1);
                    }
                }
                // Key 0x4 lowers by 1 and key 0x8 raises by 1, with the same bounds.
                if (this.isKeyReleased(0x4)) {
                    minusHeld = true;
                    quantity = (quantity - 1 <= 0) ? 1 : (quantity - 1);
                }
                if (this.isKeyReleased(0x8)) {
                    plusHeld = true;
                    quantity = (quantity + 1 > selectedSlot.count) ? selectedSlot.count : (quantity + 1);
                }
                //1 up
                if (this.isKeyReleased(0x1)) {
                    upHeld = true;
                    quantity = (quantity + 10 > selectedSlot.count) ? selectedSlot.count : (quantity + 10);
                }
                //2 down
                if (this.isKeyReleased(0x2)) {
                    downHeld = true;
                    quantity = (quantity - 10 <= 0) ? 1 : (quantity - 10);
                }
                // Keyboard confirm, identical to the lower-left tap.
                if ((isKeyPressed(0x20000) || isKeyPressed(16) || isKeyPressed(1024))) {
                    Slot slot = Game.instance.inventory.removeFromSlot(shopCursor, quantity);
                    if (sellMode) {
                        int price = Game.instance.itemTable.getPrice(slot.itemIndex, false);
                        if (GameCanvas.player.hasFlag(8)) ;
                        GameCanvas.player.addScore(quantity * price);
                    }
                    screenState = 0;
                }
                // Key 0x40000 returns to the popup without removing anything.
                if (this.isKeyPressed(0x40000)) screenState = 2;
                break;
                
            // State 5 shows only the catalogue detail and buys like state 1; key 0x40000 returns
            // to state 1.
            case 5: // '\005'
    	      
                if ( (isKeyPressed(16) || isKeyPressed(1024) || (isKeyPressed(131072)))) {
                
                    sellMode = true;
                    popupY = shopOriginY + (bagCursor / 4) * shopCellH;
                    popupX = (bagCursor % 4);
                    // Here the last column's popup is pulled left by 47 (79 - 32) instead of 79.
                    if (popupX == 3) popupX = shopOriginX + popupX * shopCellW - 79 + 32;
                    else popupX = shopOriginX + popupX * shopCellW;
                    if (bagCursor < bagSlots.length) {
                        switch (bagSlots[bagCursor][0]) {
                            case 1: 
                                quantity = 1;
                                screenState = 6;
                                break;
                            
                            case 2: 
                                switch (bagSlots[bagCursor][0]) {
                                    case 2:
                                        EnemyData wd = Game.instance.equipment.getEntry(bagSlots[bagCursor][1]);
                                        int price = wd.getPrice(true);
                                        if ( GameCanvas.player.getScore() >= price) {
                                            if (Game.instance.inventory.add((byte) 2,bagSlots[bagCursor][1], wd.getRange(0))) {
                                                GameCanvas.player.setScore( GameCanvas.player.getScore() - price);
                                                statusMessage = "购买成功";
                                            } else {
                                                statusMessage = "包裹已满";
                                            }
                                        } else {
                                            statusMessage = "你没那么多钱";
                                        }
                                        screenState = 8;
                                }
                                break;
                        }
                    } 
                }
                if (isKeyPressed(0x40000)) screenState = 1;
                break;
                
            // State 6 is the buy picker for an item, bounded by 1 and 200.
            case 6: // '\006'
                if (isSoundOn()) {
                    if (BitmapFont.pointInRect(0, 0x130, 24, 16, this.getSelectedIndex(), this.getHoveredIndex())) {
                        if (sellMode) {
                            // The cost is quantity × buy price. For example, 3 units at 50 need a
                            // score of at least 150.
                            int cost = quantity * Game.instance.itemTable.getPrice(bagSlots[bagCursor][1], true);
                            if (GameCanvas.player.getScore() >= cost) {
                                // Slot.adjustCount runs only after inventory.add accepts the
                                // units.
                                if (Game.instance.inventory.add(bagSlots[bagCursor][0],bagSlots[bagCursor][1], quantity)) {
                                    Slot.adjustCount(bagSlots[bagCursor][1], quantity);
                                		
                                    // The score drops by the cost only when the add succeeded. Any
                                    // outcome ends in state 8 showing the message.
                                    GameCanvas.player.setScore(GameCanvas.player.getScore() - cost);
                                    statusMessage =  "购买成功";
                                } else statusMessage =  "包裹已满";
                            } else statusMessage =  "你没那么多钱";
                        }
                        screenState = 8;
                    } else if (BitmapFont.pointInRect(216, 0x130, 24, 16, this.getSelectedIndex(), this.getHoveredIndex())) screenState = 1;
                    else if (BitmapFont.pointInRect(180, 115, 20, 28, this.getSelectedIndex(), this.getHoveredIndex())) {
                        upHeld = true;
                        // The up arrow adds 10 and clamps at 200. For example, 195 becomes 200.
                        quantity = (quantity + 10 > 200) ? 200 : (quantity + 10);
                    } else if (BitmapFont.pointInRect(180, 162, 20, 28, this.getSelectedIndex(), this.getHoveredIndex())) {
                        downHeld = true;
                        quantity = (quantity - 10 <= 0) ? 1 : (quantity - 10);
                    } else if (BitmapFont.pointInRect(150, 142, 28, 20, this.getSelectedIndex(), this.getHoveredIndex())) {
                        minusHeld = true;
                        quantity = (quantity - 1 <= 0) ? 1 : (quantity - 1);
                    } else if (BitmapFont.pointInRect(208, 142, 28, 20, this.getSelectedIndex(), this.getHoveredIndex())) {
                        plusHeld = true;
                        quantity = (quantity + 1 > 200) ? 200 : (quantity + 1);
                    }
                }
                if (this.isKeyReleased(0x4)) {
                    minusHeld = true;
                    quantity = (quantity - 1 <= 0) ? 1 : (quantity - 1);
                }
                if (this.isKeyReleased(0x8)) {
                    plusHeld = true;
                    quantity = (quantity + 1 > 200) ? 200 : (quantity + 1);
                }
                //1 up
                if (this.isKeyReleased(0x1)) {
                    upHeld = true;
                    quantity = (quantity + 10 > 200) ? 200 : (quantity + 10);
                }
                //2 down
                if (this.isKeyReleased(0x2)) {
                    downHeld = true;
                    // This key lowers by 10 but drops straight to 1 whenever quantity is below 11.
                    // For example, 15 becomes 5 and 10 becomes 1.
                    quantity = (quantity - 1 < 10) ? 1 : (quantity - 10);
                }
                // Keyboard confirm. It charges with addScore(-cost) where the tap path uses
                // setScore.
                if ((isKeyPressed(0x20000) || isKeyPressed(16) || isKeyPressed(1024))) {
                    if (sellMode) {
                        int cost = quantity * Game.instance.itemTable.getPrice(bagSlots[bagCursor][1], true);
                        if (GameCanvas.player.getScore() >= cost) {
                            if (Game.instance.inventory.add(bagSlots[bagCursor][0], bagSlots[bagCursor][1], quantity)) {
                                Slot.adjustCount(bagSlots[bagCursor][1], quantity);
                            		
                                if (GameCanvas.player.hasFlag(8)) ;
                                GameCanvas.player.addScore( -cost);
                                statusMessage =  "购买成功";
                            } else statusMessage =  "包裹已满";
                        } else statusMessage =  "你没那么多钱";
                    }
                    screenState = 8;
                }
                // Key 0x40000 cancels back to the catalogue without buying.
                if (this.isKeyPressed(0x40000)) screenState = 1;
                break;
                
            // A tap anywhere or any key matching 0xffffff dismisses the message: state 7 goes to
            // state 0 and state 8 to state 1.
            case 7: 
            case 8: 
                if (isSoundOn()) {
                    if (BitmapFont.pointInRect(0, 0, screenWidth, screenHeight, this.getSelectedIndex(), this.getHoveredIndex())) {
                        screenState = screenState == 7 ? 0 : 1;
                    }
                }
                if (this.isKeyPressed(0xffffff)) screenState = screenState == 7 ? 0 : 1;
                break;                
        }
        
        // Code 65536 calls Game.instance.onBack() in every state, yet the method still returns
        // this.id.
        if (isKeyPressed(65536)) {
            Game.instance.onBack();
        }

        // Staying on this scene; only the back paths above return previousSceneId.
        return this.id;
    }
    
    /**
     * Draws the catalogue's page arrows and cursor, then optionally the detail panel for the entry
     * under bagCursor.
     */
    private void drawItemPage(Graphics graphics, boolean showDetail) {
        // Arrows are hidden at the two ends of the cursor range, 0 and bagSize - 1.
        if ( bagCursor != 0) {
            if (leftHighlight) sprites[1].paint(graphics, 0x22, pageLeftX, pageArrowY, 0);
            else sprites[1].paint(graphics, 0x21, pageLeftX, pageArrowY, 0);
        }
        if ( bagCursor != bagSize - 1) {
            if (rightHighlight) sprites[1].paint(graphics, 0x20, pageRightX, pageArrowY, 0);
            else sprites[1].paint(graphics, 0x1f, pageRightX, pageArrowY, 0);
        }
        // Clearing here makes a moved arrow look pressed for exactly one frame.
        leftHighlight = rightHighlight = false;
        // Position inside the page. For example, bagCursor 17 gives 17 % 12 = 5, so column 1 and
        // row 1.
        int row = bagCursor%12;
        int col = row%4;
        row = row /4;
        Game.instance.uiSprite.paint(graphics, 0,bagOriginX + 3 + col * shopCellW, bagOriginY  +  3 + row*shopCellH, 0);
    	
        // The timer runs down even when the detail panel is not drawn.
        animTimer-=15;
        if (animTimer < 0) animTimer = 0;
        if (showDetail) {
            drawItemDetail(graphics, 0, animTimer);
        }
    }
    
    
    /**
     * Redraws the inventory panel, then a 50-by-38 popup whose highlighted option uses the red
     * font and grxxSprite frame 0.
     */
    private void drawSellPopup(Graphics graphics) {
        drawBagPanel(graphics);
        graphics.setColor(0x3E3332);
        // The fill and the outline use the same colour, so the box has no visible border of its
        // own.
        graphics.fillRect(popupX, popupY, 0x32, 0x26);
        graphics.drawRect(popupX, popupY, 0x32, 0x26);
        if (sellMode) {
            Game.instance.grxxSprite.paint(graphics,0,popupX + 3, popupY + 3, 0);
            Game.instance.grxxSprite.paint(graphics,1,popupX + 3, popupY + 20, 0);
            Game.instance.redTextFont.drawString(graphics, "卖出", popupX + 10, popupY + 5, 20, 0xffffff);
            Game.instance.whiteTextFont.drawString(graphics, "丢弃", popupX + 10, popupY + 20, 20, 0xffffff);

        } else {
            Game.instance.grxxSprite.paint(graphics,1,popupX + 3, popupY + 3, 0);
            Game.instance.grxxSprite.paint(graphics,0,popupX + 3, popupY + 20, 0);
            Game.instance.whiteTextFont.drawString(graphics, "卖出", popupX + 10, popupY + 5, 20, 0xffffff);
            Game.instance.redTextFont.drawString(graphics, "丢弃", popupX + 10, popupY + 20, 20, 0xffffff);
        }
    }
    
    /**
     * Draws the inventory row's arrows and cursor, then a detail panel for the slot under
     * shopCursor showing sell prices and the slot's own level.
     */
    private void drawBagPanel(Graphics graphics)     {  
        // Arrows are hidden at shopCursor 0 and 11, matching the clamps in getNextScene.
        if (shopCursor > 0) {
            if (leftHighlight) sprites[1].paint(graphics, 0x22, leftArrowX, arrowRowY, 0);
            else sprites[1].paint(graphics, 0x21, leftArrowX, arrowRowY, 0);
        }
        if (shopCursor < 11) {
            if (rightHighlight) sprites[1].paint(graphics, 0x20, rightArrowX, arrowRowY, 0);
            else sprites[1].paint(graphics, 0x1f, rightArrowX, arrowRowY, 0);
        }
        leftHighlight = rightHighlight =false;
        // The cursor sits on column shopCursor % 4 of the row.
        sprites[1].paint(graphics, 0,bagPanelX + gridPad + shopCursor%4 * gridCellW, bagPanelY  +  gridPad, 0);
        animTimer-=15;
        if (animTimer < 0) animTimer = 0;
        // panelY is the slide offset added to every y in the panel.
        int panelY = animTimer; { 
            // Reassigned every frame, so whatever reads selectedSlot sees the slot under the
            // current cursor.
            selectedSlot = Game.instance.inventory.getSlot(shopCursor);
            
            if (selectedSlot != null) {
                switch (selectedSlot.kind) {
                    case 1: 
                        // Items: framed panel, name at left, 卖出 (sell) price at mid-screen, then
                        // the wrapped description.
                        GfxUtil.fillFramedRect(graphics, 0, screenHeight-10-detailPanelH + panelY, screenWidth, detailPanelH, 0x2C635E, 2, 0x3E3332);
                        graphics.setColor(0xffffff);
                        graphics.setFont(font);
                        graphics.drawString(Game.instance.itemTable.names[selectedSlot.itemIndex], 8, screenHeight-detailPanelH + panelY, 20);
                        // getPrice(false) is the sell price, the same value the sell paths credit
                        // per unit.
                        int price = Game.instance.itemTable.getPrice(selectedSlot.itemIndex, false);
                        if (GameCanvas.player.hasFlag(8)) ;
                        graphics.setColor(0xffffff);
                        graphics.setFont(font);
                        graphics.drawString("卖出 $" + price, 8 + (screenWidth >> 1), screenHeight-detailPanelH + panelY, 20);
                        // Passes the pixel widths of a full-width character and of a digit along
                        // with the 220-pixel limit.
                        String[] strs = GfxUtil.wrapText(Game.instance.itemTable.descriptions[selectedSlot.itemIndex], wrapWidth, font.charWidth('阿'), font.charWidth('8'));
                        // The description starts one font height below the name line, one string
                        // per line.
                        int len = strs.length,
                        y = screenHeight - detailPanelH; y += font.getHeight();
                        for (int i = 0; i < len; i++) {
                            graphics.drawString(strs[i] , 8, panelY + y + (i ) *font.getHeight(), 20);
                        }
                        break;
                    
                    case 2: // '\002'
                        EnemyData wd = Game.instance.equipment.getEntry(selectedSlot.itemIndex);
                        
                        GfxUtil.fillFramedRect(graphics, 0, screenHeight-10-detailPanelH + panelY, screenWidth, detailPanelH, 0x2C635E, 2, 0x3E3332);
                        graphics.setColor(0xffffff);
                        graphics.setFont(font);
                        graphics.drawString(wd.name, 8, screenHeight-detailPanelH + panelY, 20);
                       
                        // A weapon's sell price, matching what state 2 credits.
                        int weaponPrice = wd.getPrice(false);                                
                        if (GameCanvas.player.hasFlag(8)) ;

                        graphics.setColor(0xffffff);
                        graphics.setFont(font);
                        graphics.drawString("卖出 $" + weaponPrice, 8 + (screenWidth >> 1), screenHeight-detailPanelH + panelY, 20);
                       
                        // Stats are read at the slot's own level, not level 0 as in the catalogue
                        // detail.
                        int dmg = wd.getAttack(selectedSlot.level);
                        int ammo = wd.getRange(selectedSlot.level);
                        int crit = wd.getSpeed(selectedSlot.level);
                        // Level marks (frame 5) are painted here and again after the background
                        // marks below, so they stay visible on top.
                        for (int i = 0; i < selectedSlot.level; i++) {
                            Game.instance.uiSprite.paint(graphics, 5, 8 + i *15, screenHeight - detailPanelH + font.getHeight() + panelY, 0);
                        }
                        // Category 3 shows only 伤害值减少 (damage reduction) as dmg / 100 percent
                        // using integer division, for example 2500 gives 25%. It then returns,
                        // skipping stats and background marks.
                        if (wd.category == 3) {
                            graphics.drawString("伤害值减少 " +(dmg/100)+ "%", 8, screenHeight - detailPanelH + font.getHeight() + panelY, 20);
                            return;
                        }
                        // Entry 0 omits the 载弹 (ammo) figure. The stat line sits 13 pixels below
                        // the row of marks.
                        if (selectedSlot.itemIndex == 0) graphics.drawString("攻击力" + dmg + " 暴击" + crit, 8, screenHeight - detailPanelH + font.getHeight() +13+ panelY, 20);
                        else graphics.drawString("攻击力" + dmg + " 载弹" + ammo+" 暴击" + crit, 8, screenHeight - detailPanelH + font.getHeight() +13 + panelY, 20);
                        
                        // The number of background marks depends on wd.kind: 3 for kind 0, 2 for
                        // kind 4, 5 otherwise. For example, level 2 with kind 0 shows 2 of 3 marks
                        // filled.
                        switch (wd.kind) {
                            case 0: // '\0'
                              {
                                  for (int i = 0; i < 3; i++) {
                                      Game.instance.uiSprite.paint(graphics,4, 8 + i * 15, screenHeight - detailPanelH + font.getHeight() + panelY, 0);
                                  }
                                  break;
                              }
                            case 4: // '\004'
                              {
                                  for (int i = 0; i < 2; i++) {
                                      Game.instance.uiSprite.paint(graphics,4, 8 + i * 15, screenHeight - detailPanelH + font.getHeight() + panelY, 0);
                                  }
                                  break;
                              }
                            default: {
                                  for (int i = 0; i < 5; i++) {
                                      Game.instance.uiSprite.paint(graphics,4, 8 + i * 15, screenHeight - detailPanelH + font.getHeight() + panelY, 0);
                                  }
                              }
                        }
                        // Overpaints the first level-count marks with frame 5 after the background
                        // marks.
                        for (int i = 0; i < selectedSlot.level; i++) {
                            Game.instance.uiSprite.paint(graphics,5, 8 + i * 15, screenHeight - detailPanelH + font.getHeight() + panelY, 0);
                        }
                        break;
                    
                }
            }
            
        }
    }
    
    /**
     * Draws the picker panel, the current number, four arrows in pressed or normal frames and the
     * instruction lines, then clears the pressed flags.
     */
    private void drawQuantityPicker(Graphics graphics) {
        graphics.setColor(0x3E3332);
        // 199 by 106 panel with a 3-pixel frame.
        GfxUtil.fillFramedRect(graphics, quantityPanelX, quantityPanelY, 199, 106, 0x180302, 3, 0x3E3332);
        graphics.setColor(0);
        // Black box under the number so the previous value does not show through.
        graphics.fillRect(quantityTextX, quantityTextY, quantityBoxW, quantityBoxH);
        graphics.setColor(0xffffff);
        graphics.setFont(font);
        graphics.drawString(quantity + "", quantityTextX, quantityTextY, 20);
        // Each arrow uses its pressed frame only in the frame after the matching input set its
        // flag.
        if (upHeld) sprites[1].paint(graphics, 0x1e, upButtonX, upButtonY, 0);
        else sprites[1].paint(graphics, 0x1d, upButtonX, upButtonY, 0);
        if (downHeld) sprites[1].paint(graphics, 0x1c, upButtonX, downButtonY, 0);
        else sprites[1].paint(graphics, 0x1b, upButtonX, downButtonY, 0);
        if (minusHeld) sprites[1].paint(graphics, 0x22, minusX, buttonRowY, 0);
        else sprites[1].paint(graphics, 0x21, minusX, buttonRowY, 0);
        if (plusHeld) sprites[1].paint(graphics, 0x20, plusX, buttonRowY, 0);
        else sprites[1].paint(graphics, 0x1f, plusX, buttonRowY, 0);
        graphics.setFont(font);
        graphics.setColor(0xFFBA01);
        graphics.drawString("选择需要的数量", quantityPanelX + 3, quantityPanelY + 10, 20);
        graphics.setColor(0xffffff);
        graphics.drawString("方向键调整数量", quantityPanelX + 3, quantityPanelY + 10 + font.getHeight(), 20);
        graphics.drawString("左:+1 右:-1", quantityPanelX + 3, quantityPanelY + 10 + (font.getHeight()<<1), 20);
        graphics.drawString("上:+10 下:-10", quantityPanelX + 3, quantityPanelY + 10 + (font.getHeight()*3), 20);
        // Clearing here makes each press show for exactly one frame.
        downHeld =minusHeld = upHeld= plusHeld = false;
    }
    
    /**
     * Draws the detail panel for the catalogue entry under bagCursor with buy prices and level-0
     * stats; y is the vertical slide offset.
     */
    private void drawItemDetail(Graphics graphics, int x, int y) {
        // Cursor positions past the catalogue draw nothing.
        if (bagCursor >= bagSlots.length) return;
        switch (bagSlots[bagCursor][0]) {
          // Items: name, 买入 (buy) price, then the wrapped description one line below.
          case 1: 
                {
                    graphics.setColor(0x3E3332);
                    GfxUtil.fillFramedRect(graphics, 0, y + screenHeight - 10 - detailPanelH, screenWidth, detailPanelH, 0x2C635E, 2, 0x3E3332);
                    graphics.setColor(0xffffff);
                    graphics.setFont(font);
                    // The name and the price share the first line, the price starting at
                    // mid-screen.
                    graphics.drawString(Game.instance.itemTable.names[this.bagSlots[this.bagCursor][1]], 8, y + (screenHeight -  detailPanelH), 20);
                    String[] strs = GfxUtil.wrapText(Game.instance.itemTable.descriptions[bagSlots[bagCursor][1]], wrapWidth, font.charWidth('阿'), font.charWidth('8'));
                    int len = strs.length, y2 = screenHeight - detailPanelH;
                    // getPrice(true) is the same per-unit price the buy picker multiplies by
                    // quantity.
                    graphics.drawString("买入 $" + Game.instance.itemTable.getPrice(bagSlots[bagCursor][1], true), 8 + (screenWidth >> 1), y + y2, 20);
                    // The description starts one line below the name.
                    y2 += font.getHeight();
                    for (int i = 0; i < len; i++) {
                        graphics.drawString(strs[i] , 8, y + (i ) *font.getHeight() + y2, 20);
                    }
                break;
                }
            // Weapons: name, buy price, stats at level 0 and the background marks.
            case 2: // '\002'
                EnemyData wd = Game.instance.equipment.getEntry(bagSlots[bagCursor][1]);
                GfxUtil.fillFramedRect(graphics, 0, y + screenHeight - 10 - detailPanelH, screenWidth, detailPanelH, 0x2C635E, 2, 0x3E3332);
                graphics.setColor(0xffffff);
                graphics.setFont(font);
                graphics.drawString(wd.name, 8, y + (screenHeight -  detailPanelH), 20);
                //price
                graphics.drawString("买入 $" + wd.getPrice(true), 8 + (screenWidth >> 1), y + screenHeight-detailPanelH, 20);
    							
                // Level 0 stats, which is what a newly bought weapon shows.
                int dmg = wd.getAttack(0);
                int ammo = wd.getRange(0);
                int crit = wd.getSpeed(0);
                graphics.setColor(0xffffff);
                graphics.setFont(font);
                // Category 3 shows only the damage reduction percentage and returns.
                if (wd.category == 3) {
                    graphics.drawString("伤害值减少 " + (dmg/100) + "%", 8, y + screenHeight - detailPanelH+ font.getHeight(), 20);
                    return;
                }
                // Entry 0 omits the ammo figure, as in drawBagPanel.
                if (bagSlots[bagCursor][1] == 0)graphics.drawString("攻击力" + dmg + " 暴击" + crit, 8, y + screenHeight - detailPanelH + font.getHeight() +13, 20);
                else graphics.drawString("攻击力" + dmg + " 载弹" + ammo+" 暴击" + crit, 8, y + screenHeight - detailPanelH + font.getHeight() +13, 20);
                // Mark count by kind as in drawBagPanel, with no level overlay since a catalogue
                // entry has no slot level.
                switch (wd.kind) {
                    case 0: 
                        for (int i = 0; i < 3; i++) {
                            Game.instance.uiSprite.paint(graphics,4, 8 + i * 15, y + screenHeight - detailPanelH + font.getHeight(), 0);
                        }
                        return;

                    case 4: 
                        for (int i = 0; i < 2; i++) {
                            Game.instance.uiSprite.paint(graphics,4, 8 + i * 15, y + screenHeight - detailPanelH + font.getHeight(), 0);
                        }
                        return;

                    default: {
                            for (int i = 0; i < 5; i++) {
                                Game.instance.uiSprite.paint(graphics,4, 8 + i * 15, y + screenHeight - detailPanelH + font.getHeight(), 0);
                            }
                            return;
                        }
                }
        }
    }
}
