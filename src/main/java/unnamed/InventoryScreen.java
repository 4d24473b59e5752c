/*
 * Runs a two-pane screen for moving items between the player's inventory and storage. The
 * inventory shows as a four-cell bar, and the storage as a paged 3x4 grid. The integer field state
 * selects the mode: 0 is the bar cursor, 1 is the grid cursor, 2 and 3 are the action menus for a
 * bar or grid item, 4 and 5 are the quantity pickers for each side, and 6 is a message overlay.
 * getNextScene reads keys and pointer hits, changes the cursor fields and state, and calls
 * removeFromSlot and add on the shared Game.instance containers. draw then paints the panes and
 * the overlay that matches state. It reads and clears the one-frame highlight flags that
 * getNextScene set.
 */
package unnamed;

import app.engine.BitmapFont;
import app.engine.GfxUtil;
import app.engine.Scene;
import app.engine.Sprite;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class InventoryScreen extends Scene {
   /**
    * Holds the two sprites bound in onEnter. The code reads only sprites[1], the same object as
    * Game.instance.uiSprite, for the arrows, the cursor and the picker frames.
    */
   private Sprite[] sprites;
   private int menuX;
   private int menuY;
   /**
    * Sets how many storage cells the grid cursor can reach, 0 to 63. The arrow and page-jump
    * guards in getNextScene and drawBoxCursor are written against this value.
    */
   private int boxSlotCount = 64;
   /**
    * Always slotIndex / 4, so it picks which four inventory slots the bar shows. For example,
    * slotIndex 6 gives rowIndex 1, so slots 4 to 7 are shown.
    */
   private int rowIndex;
   /**
    * Always boxIndex / 12, so it picks which twelve storage slots the grid shows. For example,
    * boxIndex 17 gives page 1, which covers slots 12 to 23.
    */
   private int boxPage;
   private Image iconSheet;
   /**
    * Holds which of the two menu options is highlighted. true means the first option, which moves
    * the item to the other container. false means the second, which only removes it. The confirm
    * paths pass the removed Slot on only when this is true.
    */
   private boolean extractSelected = true;
   /**
    * Arrow highlight flags set when a move succeeds. drawSlotCursor or drawBoxCursor reset them
    * after painting, so each press lights its arrow for one draw.
    */
   private boolean leftArrowLit;
   private boolean rightArrowLit;
   /**
    * Picker button highlight flags. They are set by the quantity handlers in states 4 and 5, and
    * drawQuantityPicker clears them after one paint.
    */
   private boolean qtyMinusPressed;
   private boolean qtyPlusPressed;
   private boolean qtyUpPressed;
   private boolean qtyDownPressed;
   /**
    * Holds the inventory or storage slot fetched when a menu opens. States 2 to 5 read its kind,
    * count and equipped fields. They are only entered once this is non-null.
    */
   private Slot selectedEntry;
   /**
    * Holds the absolute storage index under the grid cursor. The page, row and column shown are
    * all derived from it.
    */
   private int boxIndex;
   /**
    * Holds the inventory index under the bar cursor, kept between 0 and 11 by every move.
    */
   private int slotIndex;
   private int state;
   /**
    * Holds the amount the pickers will remove. It is reset to the full stack count each time an
    * option is chosen, then clamped to between 1 and selectedEntry.count by every adjustment.
    */
   private int quantity;
   private static InventoryScreen instance;
   /**
    * Holds the text shown by the state 6 overlay. It is only assigned when an equipped item is
    * chosen for moving or discarding.
    */
   private String message;
   /**
    * Fixed pixel layout for the screen. The bar and the grid both place each cell at its origin
    * plus cellPadding, step by a stride of 52 or 53, and fill a 43-pixel square, which leaves a
    * gap of 6 or 7 pixels between cells.
    */
   private static int titleY1 = 19;
   private static int titleY2 = 109;
   private static int slotOriginX = 54;
   private static int slotStride = 52;
   private static int menuTop = 84;
   private static int barOriginY = 43;
   private static int barOriginX = 15;
   private static int cellSize = 43;
   private static int cellPadding = 3;
   private static int sideArrowX = 2;
   private static int boxArrowX = 2;
   private static int countX = 180;
   private static int countY = 40;
   private static int panelX = 20;
   private static int panelY = 130;
   private static int qtyUpX = 183;
   private static int qtyUpY = 133;
   private static int qtyDownY = 164;
   private static int qtyRowY = 144;
   private static int qtyMinusX = 163;
   private static int qtyPlusX = 208;
   private static int qtyValueX = 175;
   private static int qtyValueY = 144;
   private static int qtyValueWidth = 31;
   private static int qtyValueHeight = 18;
   private static int sideArrowRightX = 225;
   private static int boxArrowRightX = 225;
   private static int boxOriginX = 15;
   private static int boxOriginY = 138;
   private static int boxArrowY = 215;
   private static int storageStrideX = 52;
   private static int storageStrideY = 53;
   private static int storageOriginX = 54;
   private static int storageMenuBaseY = 180;
   private static int sideArrowY = 55;

   /**
    * Creates the single shared screen on first call and returns the same object afterwards, so the
    * cursor positions and state persist between visits.
    */
   public static InventoryScreen getInstance() {
      if (instance == null) {
         instance = new InventoryScreen();
      }

      return instance;
   }

   /**
    * Starts with quantity 1, an empty message and two sprite slots. Those slots stay null until
    * onEnter fills them, so draw must not run before onEnter.
    */
   private InventoryScreen() {
        super(12);
        this.quantity = 1;
        this.message = "";
        this.sprites = new Sprite[2];
    }

    /**
     * Paints the whole screen each frame: backdrop, titles, score, the four visible inventory
     * cells, the twelve visible storage cells, the corner icons, and then the overlay chosen by
     * state. Cells are filled and given icons first, and frames are drawn afterwards, so the
     * frames sit on top.
     */
    public final void draw(Graphics graphics) {
        // Draws the whole backdrop image four times with MIDP transforms 0, 2, 3 and 1 (none,
        // mirror, rotate 180, mirror-rotate 180). It anchors each copy top-left at one of
        // (120,20), (0,20), (0,169) and (120,169), so the copies fill the screen as reflected
        // quarters.
        graphics.drawRegion(this.iconSheet, 0, 0, this.iconSheet.getWidth(), this.iconSheet.getHeight(), 0, 120, 20, 20);
        graphics.drawRegion(this.iconSheet, 0, 0, this.iconSheet.getWidth(), this.iconSheet.getHeight(), 2, 0, 20, 20);
        graphics.drawRegion(this.iconSheet, 0, 0, this.iconSheet.getWidth(), this.iconSheet.getHeight(), 3, 0, 169, 20);
        graphics.drawRegion(this.iconSheet, 0, 0, this.iconSheet.getWidth(), this.iconSheet.getHeight(), 1, 120, 169, 20);
        // Centres a title plate horizontally above each pane, using anchor 17 (TOP|HCENTER). The
        // two shadowed strings below reuse the same positions so each title sits on its plate.
        graphics.drawImage(Game.instance.bloodImage, screenWidth >> 1, titleY1, 17);
        graphics.drawImage(Game.instance.bloodImage, screenWidth >> 1, titleY2, 17);
        GfxUtil.drawShadowedText(Game.instance.whiteTitleFont, Game.instance.redTitleFont, graphics, "\u80cc\u5305", screenWidth >> 1, titleY1, 17, 3);
        GfxUtil.drawShadowedText(Game.instance.whiteTitleFont, Game.instance.redTitleFont, graphics, "\u50a8\u7269\u7bb1", screenWidth >> 1, titleY2, 17, 3);
        graphics.setColor(16777215);
        graphics.setFont(Scene.font);
        // Anchor 36 is BOTTOM|RIGHT, so the score is aligned to end at (180,40) whatever its digit
        // count.
        graphics.drawString("$" + GameCanvas.player.getScore(), countX, countY, 36);

        int index;
        Slot slot;
        // Paints the four bar cells of the current row. The cell at column index is at x = 15 + 3
        // + index * 52. For example, the third cell is at x = 122.
        for (index = 0; index < 4; ++index) {
            graphics.setColor(3749945);
            graphics.fillRect(barOriginX + cellPadding + index * slotStride, barOriginY + cellPadding, cellSize, cellSize);
            // Shifts rowIndex left by 2 (times 4), so column index maps to inventory slot
            // rowIndex*4 + index. For example, row 2, column 1 is slot 9. A null slot leaves the
            // cell as a plain filled square.
            if ((slot = Game.instance.inventory.getSlot((this.rowIndex << 2) + index)) != null) {
                switch (slot.kind) {
                    case 1:
                        Game.instance.iconSprite.paint(graphics, Game.instance.itemTable.icons[slot.itemIndex], barOriginX + cellPadding + index * slotStride, barOriginY + cellPadding, 0);
                        graphics.setColor(16777215);
                        graphics.drawString("" + slot.count, barOriginX + cellPadding + 1 + index * slotStride, barOriginY + cellPadding + cellSize - 14, 20);
                        break;
                    case 2:
                        EnemyData equip = Game.instance.equipment.getEntry(slot.itemIndex);
                        Game.instance.iconSprite.paint(graphics, equip.icon, barOriginX + cellPadding + index * slotStride, barOriginY + cellPadding, 0);
                        // Equipment shows its count only when itemIndex is not 0 and the entry's
                        // category is not 3. Kind 1 items always show a count.
                        if (slot.itemIndex != 0 && equip.category != 3) {
                            graphics.setColor(16777215);
                            graphics.drawString("" + slot.count, barOriginX + cellPadding + 1 + index * slotStride, barOriginY + cellPadding + cellSize - 14, 20);
                        }
                        break;
                }

                // equipped items are marked with an "E"
                if (slot.equipped == 1) {
                    graphics.setColor(16777215);
                    graphics.drawString("E", barOriginX + cellPadding - 1 + cellSize - 14 + index * slotStride, barOriginY + cellPadding + cellSize - 14, 20);
                }
            }
        }

        // The cell frames are painted after all four cells are filled, so icons and counts never
        // cover them.
        for (index = 0; index < 4; ++index) {
            Game.instance.uiSprite.paint(graphics, 1, barOriginX + index * storageStrideX, barOriginY, 0);
        }

        // Reused as a running 0 to 11 counter across the nested row and column loops. This maps
        // each grid cell to slot boxPage*12 + index in row-major order.
        index = 0;

        int row;
        int col;
        for (row = 0; row < 3; ++row) {
            for (col = 0; col < 4; ++col) {
                graphics.setColor(3749945);
                graphics.fillRect(boxOriginX + cellPadding + col * storageStrideX, boxOriginY + cellPadding + row * storageStrideY, cellSize, cellSize);
                // For example, on page 2, row 1, column 3, index is 7, so storage slot 31 is
                // drawn.
                if ((slot = Game.instance.storage.getSlot(this.boxPage * 12 + index)) != null) {
                    switch (slot.kind) {
                        case 1:
                            Game.instance.iconSprite.paint(graphics, Game.instance.itemTable.icons[slot.itemIndex], boxOriginX + cellPadding + col * storageStrideX, boxOriginY + cellPadding + row * storageStrideY, 0);
                            break;
                        case 2:
                            EnemyData equip = Game.instance.equipment.getEntry(slot.itemIndex);
                            Game.instance.iconSprite.paint(graphics, equip.icon, boxOriginX + cellPadding + col * storageStrideX, boxOriginY + cellPadding + row * storageStrideY, 0);
                    }

                    // && binds tighter than ||, so this reads as (equipment with itemIndex not 0)
                    // or (kind 1). Unlike the bar, the equipment category is not checked here.
                    if (slot.itemIndex != 0 && slot.kind == 2 || slot.kind == 1) {
                        graphics.setColor(16777215);
                        graphics.setFont(Scene.font);
                        graphics.drawString("" + slot.count, boxOriginX + cellPadding + col * storageStrideX, boxOriginY + cellPadding + row * storageStrideY, 20);
                    }
                }

                ++index;
            }
        }

        for (row = 0; row < 3; ++row) {
            for (col = 0; col < 4; ++col) {
                Game.instance.uiSprite.paint(graphics, 1, boxOriginX + col * storageStrideX, boxOriginY + row * storageStrideY, 0);
            }
        }

        // Paints frames 6 and 8 at the two bottom corners. These line up with the (0,304) and
        // (216,304) hit rectangles that getNextScene treats as confirm and back.
        Game.instance.uiSprite.paint(graphics, 6, 0, screenHeight, 0);
        Game.instance.uiSprite.paint(graphics, 8, screenWidth, screenHeight, 0);
        // Only the overlay changes per state. States 4 and 5 first draw the menu they came from,
        // so the picker appears over it. State 6 draws the bar cursor with the message box over
        // it.
        switch (this.state) {
            case 0:
                this.drawSlotCursor(graphics);
                return;
            case 1:
                this.drawBoxCursor(graphics);
                return;
            case 2:
                this.drawBagItemMenu(graphics);
                return;
            case 3:
                this.drawBoxItemMenu(graphics);
                return;
            case 4:
                this.drawBagItemMenu(graphics);
                this.drawQuantityPicker(graphics);
                return;
            case 5:
                this.drawBoxItemMenu(graphics);
                this.drawQuantityPicker(graphics);
                return;
            case 6:
                this.drawSlotCursor(graphics);
                // Draws a 75-pixel-high framed box ending 10 pixels above the bottom edge, with
                // the message centred 70 pixels above the bottom.
                GfxUtil.fillFramedRect(graphics, 0, screenHeight - 10 - 75, screenWidth, 75, 2909022, 2, 4076338);
                graphics.setColor(16777215);
                graphics.setFont(Scene.font);
                graphics.drawString(this.message, screenWidth >> 1, screenHeight - 70, 17);
            default:
        }
    }

    public final void onLeave() {
    }

    /**
     * Binds the backdrop and sprites from Game.instance on each entry. draw dereferences iconSheet
     * directly, so this must run first.
     */
    public final void onEnter() {
        this.iconSheet = Game.instance.background;
        this.sprites[0] = Game.instance.grxxSprite;
        this.sprites[1] = Game.instance.uiSprite;
    }

    /**
     * Handles one frame of input for the current state and returns the scene to show next. It
     * returns Scene.previousSceneId when the user leaves from state 0 or 1, and id otherwise.
     * Pointer checks run first and key checks afterwards, so both can act in the same frame.
     */
    public final int getNextScene() {
        switch (this.state) {
            case 0:
                // Hit tests run only when Scene.isSoundOn() is true. In each one, the pair
                // returned by getSelectedIndex() and getHoveredIndex() is passed as the point to
                // BitmapFont.pointInRect. The else-if chain lets at most one rectangle act.
                if (Scene.isSoundOn()) {
                    if (BitmapFont.pointInRect(0, slotOriginX, 15, 21, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
                        if (this.slotIndex > 0) {
                            this.leftArrowLit = true;
                        }

                        // The arrow lights only when the cursor can actually move, and the index
                        // clamps at 0. rowIndex is recomputed so the bar scrolls when crossing a
                        // group of four. For example, moving left from 4 to 3 switches to row 0.
                        this.slotIndex = this.slotIndex > 0 ? this.slotIndex - 1 : 0;
                        this.rowIndex = this.slotIndex / 4;
                    } else if (BitmapFont.pointInRect(220, slotOriginX, 15, 21, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
                        if (this.slotIndex < 11) {
                            this.rightArrowLit = true;
                        }

                        this.slotIndex = this.slotIndex < 11 ? this.slotIndex + 1 : 11;
                        this.rowIndex = this.slotIndex / 4;
                    } else if (BitmapFont.pointInRect(0, 135, 240, 155, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
                        this.state = 1;
                    } else if (BitmapFont.pointInRect(0, 304, 24, 16, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
                        this.selectedEntry = Game.instance.inventory.getSlot(this.slotIndex);
                        if (this.selectedEntry != null) {
                            this.extractSelected = true;
                            this.menuY = menuTop;
                            // The column index is turned into pixels. The fourth column's menu is
                            // shifted 79 pixels left to keep it on screen.
                            this.menuX = this.slotIndex % 4;
                            // the rightmost column opens its menu to the left
                            if (this.menuX == 3) {
                                this.menuX = slotOriginX + this.menuX * slotOriginX - 79;
                            } else {
                                this.menuX = slotOriginX + this.menuX * slotOriginX;
                            }

                            this.state = 2;
                        }
                    } else if (BitmapFont.pointInRect(216, 304, 24, 16, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
                        return Scene.previousSceneId;
                    }
                }

                // Key code 2 moves the cursor down into the storage grid, and 8 and 4 step the bar
                // cursor right and left. These use releases, while confirm and back use presses.
                if (Scene.isKeyReleased(2)) {
                    this.state = 1;
                }

                if (Scene.isKeyReleased(8)) {
                    if (this.slotIndex < 11) {
                        this.rightArrowLit = true;
                    }

                    this.slotIndex = this.slotIndex < 11 ? this.slotIndex + 1 : 11;
                    this.rowIndex = this.slotIndex / 4;
                }

                if (Scene.isKeyReleased(4)) {
                    if (this.slotIndex > 0) {
                         this.leftArrowLit = true;
                     }

                    this.slotIndex = this.slotIndex > 0 ? this.slotIndex - 1 : 0;
                    this.rowIndex = this.slotIndex / 4;
                }

                // Any of key codes 16, 131072 or 1024 confirms. For example, slotIndex 7 is column
                // 3, so menuX = 54 + 3*52 - 79 = 131. Column 1 would give 106.
                if (Scene.isKeyPressed(16) || Scene.isKeyPressed(131072) || Scene.isKeyPressed(1024)) {
                    this.selectedEntry = Game.instance.inventory.getSlot(this.slotIndex);
                    if (this.selectedEntry != null) {
                        this.extractSelected = true;
                        this.menuY = menuTop;
                        this.menuX = this.slotIndex % 4;
                        if (this.menuX == 3) {
                            this.menuX = slotOriginX + this.menuX * slotStride - 79;
                        } else {
                            this.menuX = slotOriginX + this.menuX * slotStride;
                        }

                        this.state = 2;
                    }
                }

                // Key code 262144 leaves the screen from the bar, just like the bottom-right hit
                // rectangle.
                if (Scene.isKeyPressed(262144)) {
                    return Scene.previousSceneId;
                }
                break;
            case 1:
                if (Scene.isSoundOn()) {
                    // A hit in the top area hands the cursor back to the inventory bar.
                    if (BitmapFont.pointInRect(0, 0, 240, 80, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
                        this.state = 0;
                    } else if (BitmapFont.pointInRect(0, 197, 13, 40, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
                        // The side arrows step boxIndex one at a time across pages. The page is
                        // recomputed after every hit, even when the index did not change.
                        if (this.boxIndex != 0) {
                            this.leftArrowLit = true;
                            this.boxIndex = this.boxIndex > 0 ? this.boxIndex - 1 : this.boxIndex;
                        }

                        this.boxPage = this.boxIndex / 12;
                    } else if (BitmapFont.pointInRect(220, 197, 13, 40, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
                        if (this.boxIndex != this.boxSlotCount - 1) {
                            this.rightArrowLit = true;
                            this.boxIndex = this.boxIndex < this.boxSlotCount ? this.boxIndex + 1 : this.boxIndex;
                        }

                        this.boxPage = this.boxIndex / 12;
                    } else if (BitmapFont.pointInRect(0, 304, 24, 16, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
                        this.extractSelected = true;
                        // Places the menu under the cursor's grid row: y = 180 + row*52. For
                        // example, boxIndex 17 is cell 5, which is row 1, so y = 232.
                        this.menuY = storageMenuBaseY + this.boxIndex % 12 / 4 * 52;
                        this.menuX = this.boxIndex % 4;
                        if (this.menuX == 3) {
                            this.menuX = storageOriginX + this.menuX * 54 - 79;
                        } else {
                            this.menuX = storageOriginX + this.menuX * 54;
                        }

                        this.selectedEntry = Game.instance.storage.getSlot(this.boxIndex);
                        if (this.selectedEntry != null) {
                            this.state = 3;
                        }
                    } else if (BitmapFont.pointInRect(216, 304, 24, 16, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
                        return Scene.previousSceneId;
                    }
                }

                // Going up from the top grid row returns to the bar. Any other row moves up 4
                // cells on the same page.
                if (Scene.isKeyReleased(1)) {
                    if (this.boxIndex % 12 < 4) {
                        this.state = 0;
                    } else {
                        this.boxIndex -= 4;
                    }
                }

                // boxIndex % 12 > 7 means the bottom row, which does not move. Other rows move
                // down 4.
                if (Scene.isKeyReleased(2)) {
                    this.boxIndex = this.boxIndex % 12 > 7 ? this.boxIndex : this.boxIndex + 4;
                }

                // From the rightmost column, the index jumps by 9 to the same row's first column
                // on the next page. For example, 3 goes to 12 (page 1, row 0, col 0) and 7 goes to
                // 16. The move is blocked at 55, 59 and 63, where the jump or step would go past
                // slot 63.
                if (Scene.isKeyReleased(8)) {
                    if (this.boxIndex != this.boxSlotCount - 1 && this.boxIndex != this.boxSlotCount - 5 && this.boxIndex != this.boxSlotCount - 9) {
                        this.rightArrowLit = true;
                        this.boxIndex = this.boxIndex < this.boxSlotCount ? (this.boxIndex + 1) % 4 == 0 ? this.boxIndex + 9 : this.boxIndex + 1 : this.boxIndex;
                    }

                    this.boxPage = this.boxIndex / 12;
                }

                // The mirror of the right move. From column 0, the index drops by 9 to the same
                // row's last column on the previous page, so 12 goes to 3. It is blocked at 0, 4
                // and 8, the first column of page 0.
                if (Scene.isKeyReleased(4)) {
                    if (this.boxIndex != 0 && this.boxIndex != 4 && this.boxIndex != 8) {
                        this.leftArrowLit = true;
                        this.boxIndex = this.boxIndex > 0 ? (this.boxIndex + 1) % 4 == 1 ? this.boxIndex - 9 : this.boxIndex - 1 : this.boxIndex;
                    }

                    this.boxPage = this.boxIndex / 12;
                }

                if (Scene.isKeyPressed(262144)) {
                    return Scene.previousSceneId;
                }

                // Same menu placement as the touch path, but with stride 53. For example, boxIndex
                // 17 gives menuY 233 and menuX 54 + 52 = 106.
                if (Scene.isKeyPressed(16) || Scene.isKeyPressed(1024) || Scene.isKeyPressed(131072)) {
                    this.extractSelected = true;
                    this.menuY = storageMenuBaseY + this.boxIndex % 12 / 4 * storageStrideY;
                    this.menuX = this.boxIndex % 4;
                    if (this.menuX == 3) {
                        this.menuX = storageOriginX + this.menuX * storageStrideX - 79;
                    } else {
                        this.menuX = storageOriginX + this.menuX * storageStrideX;
                    }

                    this.selectedEntry = Game.instance.storage.getSlot(this.boxIndex);
                    if (this.selectedEntry != null) {
                        this.state = 3;
                    }
                }
                break;
            case 2:
                if (Scene.isSoundOn()) {
                    // The first menu option covers (menuX, menuY, 43, 15), and the second is the
                    // same box 17 pixels lower. Choosing either one sets quantity to the full
                    // stack count before branching on kind.
                    if (BitmapFont.pointInRect(this.menuX, this.menuY, 43, 15, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
                        this.extractSelected = true;
                        this.quantity = this.selectedEntry.count;
                        // Kind 1 items go on to the quantity picker. Kind 2 items are handled at
                        // once for the whole stack.
                        switch (this.selectedEntry.kind) {
                            case 1:
                                this.state = 4;
                                break;
                            case 2:
                                // Equipped equipment is refused and the message overlay opens.
                                // Unequipped equipment is removed from the inventory and added to
                                // storage as the Slot that removeFromSlot returned.
                                if (this.selectedEntry.equipped == 0) {
                                    Slot removed = Game.instance.inventory.removeFromSlot(this.slotIndex, this.quantity);
                                    Game.instance.storage.add(removed.kind, removed.itemIndex, removed.count);
                                    this.state = 0;
                                } else {
                                    this.state = 6;
                                    this.message = "\u4f60\u4e0d\u80fd\u8fd9\u6837\u5904\u7406\u5df2\u88c5\u5907\u7684\u7269\u54c1";
                                }
                        }
                    } else if (BitmapFont.pointInRect(this.menuX, this.menuY + 17, 43, 15, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
                        this.extractSelected = false;
                        this.quantity = this.selectedEntry.count;
                        switch (this.selectedEntry.kind) {
                            case 1:
                                this.state = 4;
                                break;
                            case 2:
                                if (this.selectedEntry.equipped == 0) {
                                    Game.instance.inventory.removeFromSlot(this.slotIndex, this.quantity);
                                    this.state = 0;
                                } else {
                                    this.state = 6;
                                    this.message = "\u4f60\u4e0d\u80fd\u8fd9\u6837\u5904\u7406\u5df2\u88c5\u5907\u7684\u7269\u54c1";
                                }
                        }
                    } else if (BitmapFont.pointInRect(216, 304, 24, 16, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
                        this.state = 0;
                    }
                }

                // Key codes 1 and 2 only move the highlight between the two options. The confirm
                // keys below act on whichever option is highlighted.
                if (Scene.isKeyPressed(1)) {
                    this.extractSelected = true;
                }

                if (Scene.isKeyPressed(2)) {
                    this.extractSelected = false;
                }

                // Unlike the touch path, this confirm uses extractSelected to decide whether the
                // removed equipment goes to storage or is dropped.
                if (Scene.isKeyPressed(131072) || Scene.isKeyPressed(16) || Scene.isKeyPressed(1024)) {
                    this.quantity = this.selectedEntry.count;
                    switch (this.selectedEntry.kind) {
                        case 1:
                            this.state = 4;
                            break;
                        case 2:
                            if (this.selectedEntry.equipped == 0) {
                                Slot removed = Game.instance.inventory.removeFromSlot(this.slotIndex, this.quantity);
                                if (this.extractSelected) {
                                    Game.instance.storage.add(removed.kind, removed.itemIndex, removed.count);
                                }

                                this.state = 0;
                            } else {
                                this.state = 6;
                                this.message = "\u4f60\u4e0d\u80fd\u8fd9\u6837\u5904\u7406\u5df2\u88c5\u5907\u7684\u7269\u54c1";
                            }
                    }
                }

                // Key code 262144 closes the menu and returns to the bar cursor.
                if (Scene.isKeyPressed(262144)) {
                    this.state = 0;
                }
                break;
            case 3:
                if (Scene.isSoundOn()) {
                    // The storage menu mirrors state 2, with the containers swapped. It does not
                    // check the equipped flag before moving or removing equipment.
                    if (BitmapFont.pointInRect(this.menuX, this.menuY, 43, 15, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
                        this.extractSelected = true;
                        this.quantity = this.selectedEntry.count;
                        switch (this.selectedEntry.kind) {
                            case 1:
                                this.state = 5;
                                break;
                            case 2:
                                Slot removed = Game.instance.storage.removeFromSlot(this.boxIndex, this.quantity);
                                Game.instance.inventory.add(removed.kind, removed.itemIndex, removed.count);
                                this.state = 1;
                        }
                    } else if (BitmapFont.pointInRect(this.menuX, this.menuY + 17, 43, 15, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
                        this.extractSelected = false;
                        this.quantity = this.selectedEntry.count;
                        switch (this.selectedEntry.kind) {
                            case 1:
                                this.state = 5;
                                break;
                            case 2:
                                // The second option removes the storage stack without adding it to
                                // the inventory.
                                Game.instance.storage.removeFromSlot(this.boxIndex, this.quantity);
                                this.state = 1;
                        }
                    } else if (BitmapFont.pointInRect(216, 304, 24, 16, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
                        this.state = 1;
                    }
                }

                if (Scene.isKeyPressed(1)) {
                    this.extractSelected = true;
                }

                if (Scene.isKeyPressed(2)) {
                    this.extractSelected = false;
                }

                if (Scene.isKeyPressed(262144)) {
                    this.state = 1;
                }

                // Confirming moves the removed equipment into the inventory only while the first
                // option is highlighted. Either way, the cursor returns to the grid.
                if (Scene.isKeyPressed(16) || Scene.isKeyPressed(1024) || Scene.isKeyPressed(131072)) {
                    this.quantity = this.selectedEntry.count;
                    switch (this.selectedEntry.kind) {
                        case 1:
                            this.state = 5;
                            break;
                        case 2:
                            Slot removed = Game.instance.storage.removeFromSlot(this.boxIndex, this.quantity);
                            if (this.extractSelected) {
                                Game.instance.inventory.add(removed.kind, removed.itemIndex, removed.count);
                            }

                            this.state = 1;
                    }
                }
                break;
            // The inventory quantity picker. The ±10 and ±1 controls keep quantity within 1 to
            // selectedEntry.count. Confirm removes that many and moves them to storage only if
            // extractSelected is true.
            case 4:
                if (Scene.isSoundOn()) {
                    if (BitmapFont.pointInRect(0, 304, 24, 16, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
                        // The bottom-left corner and the rectangle at (73,215) both confirm. The
                        // (216,114) and (140,215) rectangles return to the menu without changing
                        // anything.
                        Slot removed = Game.instance.inventory.removeFromSlot(this.slotIndex, this.quantity);
                        if (this.extractSelected) {
                            Game.instance.storage.add(removed.kind, removed.itemIndex, removed.count);
                        }

                        this.state = 0;
                    } else if (BitmapFont.pointInRect(216, 114, 24, 16, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
                        this.state = 2;
                    } else if (BitmapFont.pointInRect(180, 115, 20, 28, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
                        this.qtyUpPressed = true;
                        // Clamps at the stack size. For example, with a count of 25, quantity goes
                        // 1 to 11 to 21 to 25.
                        this.quantity = this.quantity + 10 > this.selectedEntry.count ? this.selectedEntry.count : this.quantity + 10;
                    } else if (BitmapFont.pointInRect(180, 162, 20, 28, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
                        this.qtyDownPressed = true;
                        // Never goes below 1. For example, 5 - 10 is not above 0, so the result is
                        // 1. 15 becomes 5.
                        this.quantity = this.quantity - 10 <= 0 ? 1 : this.quantity - 10;
                    } else if (BitmapFont.pointInRect(150, 142, 28, 43, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
                        this.qtyMinusPressed = true;
                        this.quantity = this.quantity - 1 <= 0 ? 1 : this.quantity - 1;
                    } else if (BitmapFont.pointInRect(208, 142, 28, 43, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
                        this.qtyPlusPressed = true;
                        this.quantity = this.quantity + 1 > this.selectedEntry.count ? this.selectedEntry.count : this.quantity + 1;
                    } else if (BitmapFont.pointInRect(73, 215, 52, 20, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
                        Slot removed = Game.instance.inventory.removeFromSlot(this.slotIndex, this.quantity);
                        if (this.extractSelected) {
                            Game.instance.storage.add(removed.kind, removed.itemIndex, removed.count);
                        }

                        this.state = 0;
                    } else if (BitmapFont.pointInRect(140, 215, 52, 20, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
                        this.state = 2;
                    }
                }

                // The direction keys repeat the touch controls: 4 and 8 step by one, and 1 and 2
                // step by ten. Each adjustment also lights its button for the next paint.
                if (Scene.isKeyReleased(4)) {
                    this.qtyMinusPressed = true;
                    this.quantity = this.quantity - 1 <= 0 ? 1 : this.quantity - 1;
                }

                if (Scene.isKeyReleased(8)) {
                    this.qtyPlusPressed = true;
                    this.quantity = this.quantity + 1 > this.selectedEntry.count ? this.selectedEntry.count : this.quantity + 1;
                }

                if (Scene.isKeyReleased(1)) {
                    this.qtyUpPressed = true;
                    this.quantity = this.quantity + 10 > this.selectedEntry.count ? this.selectedEntry.count : this.quantity + 10;
                }

                if (Scene.isKeyReleased(2)) {
                    this.qtyDownPressed = true;
                    this.quantity = this.quantity - 10 <= 0 ? 1 : this.quantity - 10;
                }

                // The keyboard confirm, which works the same way as the touch confirm.
                if (Scene.isKeyPressed(131072) || Scene.isKeyPressed(16) || Scene.isKeyPressed(1024)) {
                    Slot removed = Game.instance.inventory.removeFromSlot(this.slotIndex, this.quantity);
                    if (this.extractSelected) {
                        Game.instance.storage.add(removed.kind, removed.itemIndex, removed.count);
                    }

                    this.state = 0;
                }

                // Backing out returns to the item menu. quantity is reset the next time an option
                // is chosen.
                if (Scene.isKeyPressed(262144)) {
                    this.state = 2;
                }
                break;
            // The storage quantity picker. It works like state 4 but removes from storage at
            // boxIndex and adds to the inventory. Its hit rectangles differ slightly from state 4.
            case 5:
                if (Scene.isSoundOn()) {
                    if (BitmapFont.pointInRect(0, 304, 24, 16, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
                        Slot removed = Game.instance.storage.removeFromSlot(this.boxIndex, this.quantity);
                        if (this.extractSelected) {
                            Game.instance.inventory.add(removed.kind, removed.itemIndex, removed.count);
                        }

                        this.state = 1;
                    } else if (BitmapFont.pointInRect(216, 304, 24, 16, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
                        this.state = 3;
                    } else if (BitmapFont.pointInRect(180, 132, 20, 13, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
                        this.qtyUpPressed = true;
                        this.quantity = this.quantity + 10 > this.selectedEntry.count ? this.selectedEntry.count : this.quantity + 10;
                    } else if (BitmapFont.pointInRect(180, 166, 20, 13, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
                        this.qtyDownPressed = true;
                        // The floor test here is quantity - 1 < 10, so any quantity of 10 or less
                        // becomes 1. For example, 8 becomes 1, while 15 becomes 5.
                        this.quantity = this.quantity - 1 < 10 ? 1 : this.quantity - 10;
                    } else if (BitmapFont.pointInRect(160, 142, 13, 43, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
                        this.qtyMinusPressed = true;
                        this.quantity = this.quantity - 1 <= 0 ? 1 : this.quantity - 1;
                    } else if (BitmapFont.pointInRect(208, 142, 13, 43, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
                        this.qtyPlusPressed = true;
                        this.quantity = this.quantity + 1 > this.selectedEntry.count ? this.selectedEntry.count : this.quantity + 1;
                    } else if (BitmapFont.pointInRect(78, 216, 52, 20, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
                        Slot removed = Game.instance.storage.removeFromSlot(this.boxIndex, this.quantity);
                        if (this.extractSelected) {
                            Game.instance.inventory.add(removed.kind, removed.itemIndex, removed.count);
                        }

                        this.state = 1;
                    } else if (BitmapFont.pointInRect(140, 216, 52, 20, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
                        this.state = 3;
                    }
                }

                if (Scene.isKeyReleased(4)) {
                    this.qtyMinusPressed = true;
                    this.quantity = this.quantity - 1 <= 0 ? 1 : this.quantity - 1;
                }

                if (Scene.isKeyReleased(8)) {
                    this.qtyPlusPressed = true;
                    this.quantity = this.quantity + 1 > this.selectedEntry.count ? this.selectedEntry.count : this.quantity + 1;
                }

                if (Scene.isKeyReleased(1)) {
                    this.qtyUpPressed = true;
                    this.quantity = this.quantity + 10 > this.selectedEntry.count ? this.selectedEntry.count : this.quantity + 10;
                }

                if (Scene.isKeyReleased(2)) {
                    this.qtyDownPressed = true;
                    this.quantity = this.quantity - 1 < 10 ? 1 : this.quantity - 10;
                }

                if (Scene.isKeyPressed(131072) || Scene.isKeyPressed(16) || Scene.isKeyPressed(1024)) {
                    Slot removed = Game.instance.storage.removeFromSlot(this.boxIndex, this.quantity);
                    if (this.extractSelected) {
                        Game.instance.inventory.add(removed.kind, removed.itemIndex, removed.count);
                    }

                    this.state = 1;
                }

                if (Scene.isKeyPressed(262144)) {
                    this.state = 3;
                }
                break;
            case 6:
                // A hit anywhere on the 240x320 area, or key code 16777215, dismisses the message
                // and returns to the bar cursor.
                if (Scene.isSoundOn() && BitmapFont.pointInRect(0, 0, 240, 320, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
                    this.state = 0;
                }

                if (Scene.isKeyPressed(16777215)) {
                    this.state = 0;
                }
        }

        // Staying in any state keeps this scene. Only the back actions in states 0 and 1 return a
        // different id.
        return id;
    }

    /**
     * Draws the grid cursor with a 50x38 black, white-outlined menu at menuX, menuY. The two
     * storage-side option labels are placed at row offsets 5 and 20.
     */
    private void drawBoxItemMenu(Graphics graphics) {
        this.drawBoxCursor(graphics);
        graphics.setColor(0);
        graphics.fillRect(this.menuX, this.menuY, 50, 38);
        graphics.setColor(16777215);
        graphics.drawRect(this.menuX, this.menuY, 50, 38);
        // The highlighted option gets grxxSprite frame 0 and redTextFont, and the other option
        // gets frame 1 and whiteTextFont. This matches the option that extractSelected says the
        // confirm keys act on.
        if (this.extractSelected) {
            Game.instance.grxxSprite.paint(graphics, 0, this.menuX + 3, this.menuY + 3, 0);
            Game.instance.grxxSprite.paint(graphics, 1, this.menuX + 3, this.menuY + 20, 0);
            Game.instance.redTextFont.drawString(graphics, "\u63d0\u53d6", this.menuX + 10, this.menuY + 5, 20, 16777215);
            Game.instance.whiteTextFont.drawString(graphics, "\u4e22\u5f03", this.menuX + 10, this.menuY + 20, 20, 16777215);
        } else {
            Game.instance.grxxSprite.paint(graphics, 1, this.menuX + 3, this.menuY + 3, 0);
            Game.instance.grxxSprite.paint(graphics, 0, this.menuX + 3, this.menuY + 20, 0);
            Game.instance.whiteTextFont.drawString(graphics, "\u63d0\u53d6", this.menuX + 10, this.menuY + 5, 20, 16777215);
            Game.instance.redTextFont.drawString(graphics, "\u4e22\u5f03", this.menuX + 10, this.menuY + 20, 20, 16777215);
        }

    }

    /**
     * Draws the page arrows and the cell cursor for the grid. The left arrow is hidden at boxIndex
     * 0, and the right arrow is hidden at the last slot. Frames 34 and 32 are the lit forms of 33
     * and 31.
     */
    private void drawBoxCursor(Graphics graphics) {
        if (this.boxIndex != 0) {
            if (this.leftArrowLit) {
                this.sprites[1].paint(graphics, 34, boxArrowX, boxArrowY, 0);
            } else {
                this.sprites[1].paint(graphics, 33, boxArrowX, boxArrowY, 0);
            }
        }

        if (this.boxIndex != this.boxSlotCount - 1) {
            if (this.rightArrowLit) {
                this.sprites[1].paint(graphics, 32, boxArrowRightX, boxArrowY, 0);
            } else {
                this.sprites[1].paint(graphics, 31, boxArrowRightX, boxArrowY, 0);
            }
        }

        // Clearing the flags here means an arrow stays lit only for the draw right after the move
        // that set it.
        this.leftArrowLit = false;
        this.rightArrowLit = false;
        int cell;
        // Turns the absolute index into a cell on the visible page. For example, boxIndex 17 is
        // cell 5, so col 1 and row 1, and the cursor goes at (70, 194).
        int col = (cell = this.boxIndex % 12) % 4;
        int row = cell / 4;
        Game.instance.uiSprite.paint(graphics, 0, boxOriginX + cellPadding + col * storageStrideX, boxOriginY + cellPadding + storageStrideY * row, 0);
    }

    /**
     * Draws the bar cursor plus the inventory-side menu, using the same box and highlight rules as
     * drawBoxItemMenu, with its own first label.
     */
    private void drawBagItemMenu(Graphics graphics) {
        this.drawSlotCursor(graphics);
        graphics.setColor(0);
        graphics.fillRect(this.menuX, this.menuY, 50, 38);
        graphics.setColor(16777215);
        graphics.drawRect(this.menuX, this.menuY, 50, 38);
        graphics.drawRect(this.menuX, this.menuY, 50, 38);
        if (this.extractSelected) {
            Game.instance.grxxSprite.paint(graphics, 0, this.menuX + 3, this.menuY + 3, 0);
            Game.instance.grxxSprite.paint(graphics, 1, this.menuX + 3, this.menuY + 20, 0);
            Game.instance.redTextFont.drawString(graphics, "\u5b58\u50a8", this.menuX + 10, this.menuY + 5, 20, 16777215);
            Game.instance.whiteTextFont.drawString(graphics, "\u4e22\u5f03", this.menuX + 10, this.menuY + 20, 20, 16777215);
        } else {
            Game.instance.grxxSprite.paint(graphics, 1, this.menuX + 3, this.menuY + 3, 0);
            Game.instance.grxxSprite.paint(graphics, 0, this.menuX + 3, this.menuY + 20, 0);
            Game.instance.whiteTextFont.drawString(graphics, "\u5b58\u50a8", this.menuX + 10, this.menuY + 5, 20, 16777215);
            Game.instance.redTextFont.drawString(graphics, "\u4e22\u5f03", this.menuX + 10, this.menuY + 20, 20, 16777215);
        }

    }

    /**
     * Draws the bar's side arrows, hidden at slotIndex 0 and 11, then resets their lit flags.
     */
    private void drawSlotCursor(Graphics graphics) {
        if (this.slotIndex > 0) {
            if (this.leftArrowLit) {
                this.sprites[1].paint(graphics, 34, sideArrowX, sideArrowY, 0);
            } else {
                this.sprites[1].paint(graphics, 33, sideArrowX, sideArrowY, 0);
            }
        }

        if (this.slotIndex < 11) {
            if (this.rightArrowLit) {
                this.sprites[1].paint(graphics, 32, sideArrowRightX, sideArrowY, 0);
            } else {
                this.sprites[1].paint(graphics, 31, sideArrowRightX, sideArrowY, 0);
            }
        }

        this.leftArrowLit = false;
        this.rightArrowLit = false;
        // Only the column is used for the cursor's x, because the bar always shows the row that
        // contains slotIndex. For example, slotIndex 6 puts the cursor over the third cell, at x
        // 122.
        this.sprites[1].paint(graphics, 0, barOriginX + cellPadding + this.slotIndex % 4 * slotStride, barOriginY + cellPadding, 0);
    }

    /**
     * Draws a 198x102 panel at (20,130) with a frame, the current quantity, four step buttons, and
     * four instruction lines. It paints each button in its pressed frame when its flag is set.
     */
    private void drawQuantityPicker(Graphics graphics) {
        graphics.setColor(4076338);
        graphics.fillRect(panelX, panelY, 198, 102);
        this.sprites[1].paint(graphics, 9, panelX, panelY, 0);
        graphics.setColor(0);
        // The value box is blacked out before the number is drawn, so a shorter number never
        // leaves digits from the previous frame.
        graphics.fillRect(qtyValueX, qtyValueY, qtyValueWidth, qtyValueHeight);
        graphics.setColor(16777215);
        graphics.setFont(Scene.font);
        graphics.drawString("" + this.quantity, qtyValueX, qtyValueY, 20);
        if (this.qtyUpPressed) {
            this.sprites[1].paint(graphics, 30, qtyUpX, qtyUpY, 0);
        } else {
            this.sprites[1].paint(graphics, 29, qtyUpX, qtyUpY, 0);
        }

        if (this.qtyDownPressed) {
            this.sprites[1].paint(graphics, 28, qtyUpX, qtyDownY, 0);
        } else {
            this.sprites[1].paint(graphics, 27, qtyUpX, qtyDownY, 0);
        }

        if (this.qtyMinusPressed) {
            this.sprites[1].paint(graphics, 34, qtyMinusX, qtyRowY, 0);
        } else {
            this.sprites[1].paint(graphics, 33, qtyMinusX, qtyRowY, 0);
        }

        if (this.qtyPlusPressed) {
            this.sprites[1].paint(graphics, 32, qtyPlusX, qtyRowY, 0);
        } else {
            this.sprites[1].paint(graphics, 31, qtyPlusX, qtyRowY, 0);
        }

        graphics.setFont(Scene.font);
        graphics.setColor(16759297);
        // The instruction lines are spaced by the font height, starting at panelY + 10. The first
        // line is drawn in a different color from the other three.
        int lineHeight = graphics.getFont().getHeight();
        graphics.drawString("\u9009\u62e9\u9700\u8981\u7684\u6570\u91cf", panelX + 3, panelY + 10, 20);
        graphics.setColor(16777215);
        graphics.drawString("\u65b9\u5411\u952e\u8c03\u6574\u6570\u91cf", panelX + 3, panelY + 10 + lineHeight, 20);
        graphics.drawString("\u5de6:+1 \u53f3:-1", panelX + 3, panelY + 10 + (lineHeight << 1), 20);
        graphics.drawString("\u4e0a:+10 \u4e0b:-10", panelX + 3, panelY + 10 + lineHeight * 3, 20);
        // Clears the button flags after they have been painted, so each press shows its pressed
        // frame for exactly one picker paint.
        this.qtyDownPressed = false;
        this.qtyMinusPressed = false;
        this.qtyPlusPressed = false;
        this.qtyUpPressed = false;
    }
}
