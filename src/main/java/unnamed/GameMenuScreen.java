/*
 * Implements the pause menu scene, which has three tabs: a 4x3 inventory grid, a paged two-column
 * skill list, and the current mission objectives. It also has modal sub-states for item details,
 * the use/drop popup, skill details and learning confirmation, abandoning a mission, and one-line
 * messages. Each frame, getNextScene reads touch and key input and moves the integer state through
 * changeState, which remembers one previous state so popups can return. draw renders the same
 * state, sharing cursor, page, selectedSlot and the selection flags with getNextScene. onEnter
 * must run before draw, because it loads the background and sprites that draw reads.
 */
package unnamed;

import app.engine.BitmapFont;
import app.engine.GfxUtil;
import app.engine.Scene;
import app.engine.Sprite;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameMenuScreen extends Scene {
	/**
	 * Inventory popup geometry: the use/drop popup for slot cursor is placed at slotStartX +
	 * column * slotStepX and at slotStartY + row * row height.
	 */
	private static int slotStartX = 54;
	private static int slotStartY = 99;
	private static int slotWidth = 52;
	private static int slotHeight = 53;
	private static int slotStepX = 54;
	/**
	 * Pulled back from the fourth column so the popup stays on screen; for cursor 7 (column 3)
	 * menuX = 54 + 3 * 54 - 79 = 137.
	 */
	private static int lastColumnOffset = 79;
	/**
	 * Skills shown per page, laid out as 10 rows of two columns; page is always cursor /
	 * skillsPerPage.
	 */
	private static int skillsPerPage = 20;
	/**
	 * Slot cell origin is panelX + slotPadding + col * slotWidth horizontally and panelY +
	 * slotPadding + row * slotHeight vertically; the filled cell is slotSize square.
	 */
	private static int panelX = 15;
	private static int panelY = 60;
	private static int slotSize = 43;
	private static int slotPadding = 3;
	/**
	 * Money line position, drawn with anchor 36 (BOTTOM | LEFT).
	 */
	private static int moneyX = 175;
	private static int moneyY = 57;
	/**
	 * Y positions of the previous-page and next-page arrows in the skill list.
	 */
	private static int arrowY = 60;
	private static int arrowBottomY = 275;
	private static int pointsX = 14;
	private static int pointsY = 44;
	private static int listX = 30;
	private static int listY = 75;
	/**
	 * Vertical distance between skill rows; the name and the dot of one row both step by this.
	 */
	private static int rowSpacing = 20;
	private static int listIconX = 20;
	private static int listIconY = 78;
	private static int gridX = 10;
	private static int descTextX = 10;
	private static int descTextY = 100;
	private static int descIconX = 38;
	/**
	 * Pixel width handed to GfxUtil.wrapText for item and skill descriptions.
	 */
	private static short wrapWidth = 220;
	private static short hintY = 60;
	private PerkTable skillTable;

	private ItemTable itemTable;
	private PakFile weaponTable;
	/**
	 * One level of history, written by changeState; popups return with changeState(previousState),
	 * so after a nested step this may no longer be the tab that was open.
	 */
	private int previousState;
	/**
	 * Screen state: 0 to 2 are the tabs, 3 is item info, 4 is the skill grid, 5 is the abandon
	 * dialog, 6 is the item popup, 7 is skill details, 8 is learning confirmation, and 10 to 12
	 * are message overlays; both draw and getNextScene switch on it.
	 */
	private int state;
	/**
	 * In state 6, true selects the top entry (use or equip) and false selects drop.
	 */
	private boolean useSelected;
	/**
	 * Which button is highlighted in the yes/no dialogs of states 5, 7 and 8; true means the left
	 * (confirm) button.
	 */
	private boolean confirmSelected;
	/**
	 * Set when the cursor moves by a row in the skill grid, and cleared after drawSkillList has
	 * drawn the highlighted arrow once.
	 */
	private boolean nextPagePressed;
	private boolean prevPagePressed;
	/**
	 * Inventory slot index 0 to 11 in states 3, 6 and 10, and skill index into skillTable in
	 * states 4, 7, 8, 11 and 12; the tab states reset it to 0 every frame.
	 */
	private int cursor;
	/**
	 * Refreshed by drawItemInfo on every draw from the slot under the cursor, so the input code in
	 * states 3 and 6 acts on whatever the last frame showed; null for an empty slot.
	 */
	private Slot selectedSlot;
	private Sprite images[];
	private int page;
	private Image background;
	/**
	 * Top-left corner of the 50x38 use/drop popup, computed when state 6 is entered.
	 */
	private int menuX;
	private int menuY;
	/**
	 * Vertical offset of the slide-up info panels: set to 90 on entry and reduced by 15 each frame
	 * to 0, so the panel arrives in 6 frames.
	 */
	private int scrollY;
	/**
	 * Horizontal offset of the tab slide-in: set to -240 or -screenWidth on a tab change and
	 * raised by 45 each frame; from -240 it goes -195, -150, -105, -60, -15, 0.
	 */
	private int slideX;
	private static GameMenuScreen instance;
	/**
	 * Objective text, rebuilt from the player's event id every time the mission tab is drawn.
	 */
	private String message;

	/**
	 * Lazily creates the single instance; the constructor reads tables from Game.instance, so that
	 * must already exist before the first call.
	 */
	public static GameMenuScreen getInstance() {
		if (instance == null) {
			instance = new GameMenuScreen();
		}
		return instance;
	}
	/**
	 * Touch arrow highlights for the inventory detail view, set by a tap in state 3 and cleared
	 * after one drawInventory.
	 */
	private boolean blinkRight;
	private boolean blinkLeft;
	/**
	 * Caches the perk, item and equipment tables from Game.instance once; later changes to those
	 * Game fields are not seen here.
	 */
	private GameMenuScreen() {
		super(5);
		byte skillActionMap[] = {0, 4, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22,
			23, 24, 25, 26, 27, 6};
		byte itemActionMap[] = {1, 5, 0, 2, 3, 4, 7, 9, 11, 6, 8, 10, 12, 14, 13, 16, 17, 18, 19, 22,
			23, 26, 27, 15};
		message = "";
		blinkRight = false;
		blinkLeft = false;
		pendingText = "";

		skillTable = Game.instance.perkTable;
		itemTable = Game.instance.itemTable;
		weaponTable = Game.instance.equipment;
	}

	/**
	 * Draws one background image four times with transforms 0, 2, 3 and 1 at (120,20), (0,20),
	 * (0,169) and (120,169), then the content for the current state.
	 */
	public final void draw(Graphics graphics) {
		graphics.drawRegion(background, 0, 0, background.getWidth(), background.getHeight(), 0, 120, 20, 20);
		graphics.drawRegion(background, 0, 0, background.getWidth(), background.getHeight(), 2, 0, 20, 20);
		graphics.drawRegion(background, 0, 0, background.getWidth(), background.getHeight(), 3, 0, 169, 20);
		graphics.drawRegion(background, 0, 0, background.getWidth(), background.getHeight(), 1, 120, 169, 20);

		switch (state) {
			case 0:
				// Slide the tab in from the left, clamping at 0 so it stops in place.
				slideX += 45;
				if (slideX > 0) {
					slideX = 0;
				}
				drawInventory(graphics, slideX, 0);
				break;
			case 1:
				slideX += 45;
				if (slideX > 0) {
					slideX = 0;
				}
				drawSkillList(graphics, slideX);
				break;
			case 2: {
				slideX += 45;
				if (slideX > 0) {
					slideX = 0;
				}
				int offsetX = slideX;
				Graphics g = graphics;
				GameMenuScreen self = this;

				Game.instance.grxxSprite.paint(g, 4, 0, 0, 0);
				// objective text for the current main mission stage
				GameCanvas.getInstance();
				// Objective chosen by event id minus one, so event ids 1 to 40 map to text; any
				// other id leaves the message empty.
				switch (GameCanvas.player.getEventId() - 1) {
					case 0:
						self.message = "追上跑掉的陌生人";
						break;
					case 1:
						self.message = "追上跑掉的陌生人";
						break;
					case 2:
						self.message = "追上跑掉的陌生人";
						break;
					case 3:
						self.message = "追上跑掉的陌生人";
						break;
					case 4:
						self.message = "干掉这个胖子,离开这里";
						break;
					case 5:
						self.message = "穿过街道,进入大厦";
						break;
					case 6:
						self.message = "去大厦二楼调查呼救声";
						break;
					case 7:
						self.message = "前往保安室";
						break;
					case 8:
						self.message = "去四楼，调查枪声的来源";
						break;
					case 9:
						self.message = "去四楼，调查枪声的来源";
						break;
					case 10:
						self.message = "回到保安室";
						break;
					case 11:
						self.message = "到六楼尝试找到乔治博士";
						break;
					case 12:
						self.message = "到六楼尝试找到乔治博士";
						break;
					case 13:
						self.message = "前往一楼寻找大卫";
						break;
					case 14:
						self.message = "前往一楼寻找大卫";
						break;
					case 15:
						self.message = "前往一楼寻找大卫";
						break;
					case 16:
						self.message = "前往一楼寻找大卫";
						break;
					case 17:
						self.message = "去下水道密室，拿回资料";
						break;
					case 18:
						self.message = "去下水道密室，拿回资料";
						break;
					case 19:
						self.message = "去下水道密室，拿回资料";
						break;
					case 20:
						self.message = "去下水道密室，拿回资料";
						break;
					case 21:
						self.message = "去下水道密室，拿回资料";
						break;
					case 22:
						self.message = "去下水道密室，拿回资料";
						break;
					case 23:
						self.message = "找到丧尸身上的工具箱";
						break;
					case 24:
						self.message = "把它交给大卫";
						break;
					case 25:
						self.message = "前往六楼控电室";
						break;
					case 26:
						self.message = "前往六楼控电室";
						break;
					case 27:
						self.message = "前往七楼等待电梯";
						break;
					case 28:
						self.message = "前往七楼等待电梯";
						break;
					case 29:
						self.message = "前往七楼等待电梯";
						break;
					case 30:
						self.message = "杀死红眼";
						break;
					case 31:
						self.message = "杀死红眼";
						break;
					case 32:
						self.message = "杀死红眼";
						break;
					case 33:
						self.message = "找到从街道往机场的路";
						break;
					case 34:
						self.message = "找到从街道往机场的路";
						break;
					case 35:
						self.message = "从下水道密室通往地铁站";
						break;
					case 36:
						self.message = "从下水道密室通往地铁站";
						break;
					case 37:
						self.message = "前往地铁站(无法返回)";
						break;
					case 38:
						self.message = "前往地铁站(无法返回)";
						break;
					case 39:
						self.message = "杀死乔治!";
						break;
					default:
						self.message = "";
				}
				g.setColor(0xffffff);
				g.setFont(font);
				g.getFont().getHeight();
				// Anchor 20 is TOP | LEFT; the objective follows the slide offset.
				g.drawString(self.message, offsetX + 25, hintY, 20);

				// The side mission is the player's target widget; with none, a placeholder line is
				// centred instead.
				Widget widget = GameCanvas.player.target;
				if (widget != null) {
					GameCanvas.getInstance();
					// Event ids beyond 39 draw the side mission title in grey; the key path in
					// getNextScene refuses to abandon in that same range.
					if (GameCanvas.player.getEventId() > 39) {
						g.setColor(191, 191, 191);
					} else {
						g.setColor(0xffffff);
					}
					g.setFont(font);
					// Because of precedence the centre is (offsetX + screenWidth) >> 1, so the
					// title slides at half the speed of the rest; drawItem returns the y at which
					// drawHighlight continues.
					g.drawString(widget.title, offsetX + screenWidth >> 1, descTextY, 17);
					int itemY = widget.drawItem(g, offsetX + descIconX, descTextY + font.getHeight(), 20);
					widget.drawHighlight(g, offsetX + descIconX, itemY, 20);
				} else {
					g.setColor(0xffffff);
					g.setFont(font);
					g.drawString("暂无支线任务", offsetX + screenWidth >> 1, descTextY, 17);
				}

				Graphics g3 = g;
				Game.instance.uiSprite.paint(g3, 8, screenWidth, screenHeight, 0);
				// The abandon label appears only while the game is not busy and a target exists,
				// the same conditions that state 2's input needs before opening the dialog.
				if (!Game.instance.busy) {
					GameCanvas.getInstance();
					if (GameCanvas.player.target != null) {
						g3.setColor(0xffffff);
						g3.setFont(font);
						g3.drawString("放弃任务", 3, screenHeight, 36);
					}
				}
				break;
			}
			case 3:
				scrollY -= 15;
				if (scrollY < 0) {
					scrollY = 0;
				}
				drawItemInfo(graphics, 0, scrollY);
				break;
			case 4:
				drawSkillGrid(graphics);
				break;
			case 5: {
				Graphics g2 = graphics;
				GameMenuScreen self = this;
				Game.instance.grxxSprite.paint(g2, 4, 0, 0, 0);
				// Dialog box screenWidth - 10 wide and 102 high, centred on the screen; the title
				// and warning lines are stacked from its top edge.
				GfxUtil.fillFramedRect(g2, (screenWidth >> 1) - (screenWidth - 10 >> 1), (screenHeight >> 1) - 51, screenWidth - 10, 102, 0x180302, 3, 0x3e3332);
				g2.setColor(0xffffff);
				g2.setFont(font);
				// "放弃任务" (abandon mission)
				g2.drawString("放弃任务\"" + GameCanvas.player.target.title + "\"", screenWidth >> 1, (screenHeight >> 1) - 51 + 4, 17);
				g2.drawString("这将使你失去这个任务?", screenWidth >> 1, (screenHeight >> 1) - 51 + 4 + font.getHeight(), 17);
				// Frames 2 and 3 of uiSprite are swapped between the two buttons, and the fonts
				// are swapped too, so the highlight follows confirmSelected.
				if (self.confirmSelected) {
					// "是"/"否" confirm dialog with selection highlight
					Game.instance.uiSprite.paint(g2, 2, 30, (screenHeight >> 1) + 51 - 20, 0);
					Game.instance.uiSprite.paint(g2, 3, screenWidth - 74, (screenHeight >> 1) + 51 - 20, 0);
					Game.instance.redTextFont.drawString(g2, "是", 40, (screenHeight >> 1) + 51 - 19, 20, 0xffffff);
					Game.instance.whiteTextFont.drawString(g2, "否", screenWidth - 40, (screenHeight >> 1) + 51 - 19, 24, 0xffffff);
				} else {
					Game.instance.uiSprite.paint(g2, 3, 30, (screenHeight >> 1) + 51 - 20, 0);
					Game.instance.uiSprite.paint(g2, 2, screenWidth - 74, (screenHeight >> 1) + 51 - 20, 0);
					Game.instance.whiteTextFont.drawString(g2, "是", 40, (screenHeight >> 1) + 51 - 19, 20, 0xffffff);
					Game.instance.redTextFont.drawString(g2, "否", screenWidth - 40, (screenHeight >> 1) + 51 - 19, 24, 0xffffff);
				}
				break;
			}
			case 6: {
				scrollY -= 15;
				if (scrollY < 0) {
					scrollY = 0;
				}
				Graphics g4 = graphics;
				GameMenuScreen self = this;
				// The popup redraws item info at offset 0 so the panel does not slide again, then
				// draws a black box with a white outline at menuX/menuY.
				drawItemInfo(g4, 0, 0);
				g4.setColor(0);
				g4.fillRect(self.menuX, self.menuY, 50, 38);
				g4.setColor(0xffffff);
				g4.drawRect(self.menuX, self.menuY, 50, 38);

				// top entry ("使用"/"装备") highlighted when useSelected, otherwise the bottom entry ("丢弃")
				if (self.useSelected) {
					Game.instance.grxxSprite.paint(g4, 0, self.menuX + 3, self.menuY + 3, 0);
					Game.instance.grxxSprite.paint(g4, 1, self.menuX + 3, self.menuY + 20, 0);
					// Kind 1 slots show a use label and kind 2 an equip label; any other kind
					// draws no top label.
					switch (self.selectedSlot.kind) {
						case 1:
							Game.instance.redTextFont.drawString(g4, "使用", self.menuX + 10, self.menuY + 5, 20, 0xffffff);
							break;
						case 2:
							Game.instance.redTextFont.drawString(g4, "装备", self.menuX + 10, self.menuY + 5, 20, 0xffffff);
							break;
					}
					Game.instance.whiteTextFont.drawString(g4, "丢弃", self.menuX + 10, self.menuY + 20, 20, 0xffffff);
				} else {
					Game.instance.grxxSprite.paint(g4, 1, self.menuX + 3, self.menuY + 3, 0);
					Game.instance.grxxSprite.paint(g4, 0, self.menuX + 3, self.menuY + 20, 0);
					switch (self.selectedSlot.kind) {
						case 1:
							Game.instance.whiteTextFont.drawString(g4, "使用", self.menuX + 10, self.menuY + 5, 20, 0xffffff);
							break;
						case 2:
							Game.instance.whiteTextFont.drawString(g4, "装备", self.menuX + 10, self.menuY + 5, 20, 0xffffff);
							break;
					}
					Game.instance.redTextFont.drawString(g4, "丢弃", self.menuX + 10, self.menuY + 20, 20, 0xffffff);
				}
				break;
			}
			case 7:
				scrollY -= 15;
				if (scrollY < 0) {
					scrollY = 0;
				}
				drawSkillDescription(graphics, 0, scrollY);
				break;
			case 8: {
				// drawSkillGrid + confirm dialog overlay
				int offsetX = 0;
				int offsetY = 0;
				Graphics g2 = graphics;
				GameMenuScreen self = this;
				// Offsets are fixed at 0 here; the dialog overlays the skill grid near the bottom
				// with anchors 20 and 24 for the two buttons.
				drawSkillGrid(g2);
				GfxUtil.fillFramedRect(g2, offsetX + 0, offsetY + screenHeight - 10 - 75, screenWidth, 75, 0x2c635e, 2, 0x3e3332);
				g2.setColor(0xffffff);
				g2.setFont(font);
				// "是否确定?" (confirm?) with 确定/取消 selection highlight
				g2.drawString("是否确定?", offsetX + screenWidth >> 1, offsetY + screenHeight - 70, 17);
				if (self.confirmSelected) {
					Game.instance.uiSprite.paint(g2, 2, offsetX + 30, offsetY + screenHeight - 30, 0);
					Game.instance.uiSprite.paint(g2, 3, offsetX + screenWidth - 74, offsetY + screenHeight - 30, 0);
					Game.instance.redTextFont.drawString(g2, "确定", offsetX + 40, offsetY + screenHeight - 29, 20, 0xffffff);
					Game.instance.whiteTextFont.drawString(g2, "取消", offsetX + screenWidth - 40, offsetY + screenHeight - 29, 24, 0xffffff);
				} else {
					Game.instance.uiSprite.paint(g2, 3, offsetX + 30, offsetY + screenHeight - 30, 0);
					Game.instance.uiSprite.paint(g2, 2, offsetX + screenWidth - 74, offsetY + screenHeight - 30, 0);
					Game.instance.whiteTextFont.drawString(g2, "确定", offsetX + 40, offsetY + screenHeight - 29, 20, 0xffffff);
					Game.instance.redTextFont.drawString(g2, "取消", offsetX + screenWidth - 40, offsetY + screenHeight - 29, 24, 0xffffff);
				}
				break;
			}
			case 10: {
				// Shows pendingText over the inventory; state 10 is entered when dropping an
				// equipped item is refused.
				drawInventory(graphics, 0, 0);
				Graphics g5 = graphics;
				GfxUtil.fillFramedRect(g5, 0, screenHeight - 10 - 75, screenWidth, 75, 0x2c635e, 2, 0x3e3332);
				g5.setColor(0xffffff);
				g5.setFont(font);
				g5.drawString(this.pendingText, screenWidth >> 1, screenHeight - 70, 17);
				break;
			}
			case 12:
			// Both message states draw the same way; only their input handling differs.
			case 11: {
				Graphics g6 = graphics;
				drawSkillGrid(g6);
				GfxUtil.fillFramedRect(g6, 0, screenHeight - 10 - 75, screenWidth, 75, 0x2c635e, 2, 0x3e3332);
				g6.setColor(0xffffff);
				g6.setFont(font);
				g6.drawString(this.pendingText, screenWidth >> 1, screenHeight - 70, 17);
			}
		}
	}
	/**
	 * Nothing is released on leave, so sprites and the background stay referenced until the next
	 * onEnter replaces them.
	 */
	public final void onLeave() {
	}

	/**
	 * Re-entry always starts at the inventory tab with cursor 0, but slideX, page and the
	 * selection flags keep their old values.
	 */
	public final void onEnter() {
		if (this.images == null) {
			this.images = new Sprite[2];
		}
		this.background = Game.instance.background;
		this.images[0] = Game.instance.grxxSprite;
		this.images[1] = Game.instance.uiSprite;
		this.cursor = 0;
		this.state = 0;
	}
	private String pendingText;

	/**
	 * Runs once per frame and returns the next scene index: 6 leaves the menu, 14 opens the
	 * purchase screen, and the inherited id stays on this scene. The tab bar is checked before the
	 * state switch, so a tab tap changes state and the new state's input runs in the same call.
	 */
	public final int getNextScene() {
		// Touch handling only runs when Scene.isSoundOn() is true; pointInRect tests the point
		// (getSelectedIndex(), getHoveredIndex()) against an x, y, width, height rectangle.
		if (Scene.isSoundOn()) {
			if (BitmapFont.pointInRect(3, 6, 66, 31, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
				slideX = -240;
				changeState(0);
			} else if (BitmapFont.pointInRect(82, 6, 66, 31, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
				slideX = -240;
				page = 0;
				changeState(1);
			} else if (BitmapFont.pointInRect(164, 6, 66, 31, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
				slideX = -240;
				changeState(2);
			}
		}

		switch (state) {
			case 0:
				if (Scene.isSoundOn()) {
					// A tap anywhere on the grid opens item info, starting at slot 0 because
					// cursor was reset on an earlier frame.
					if (BitmapFont.pointInRect(0, 58, 240, 220, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
						scrollY = 90;
						changeState(3);
					} else if (BitmapFont.pointInRect(216, 304, 24, 16, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
						return 6;
					}
				}

				// Key 8 moves the tabs 0 -> 1 -> 2 -> 0 and key 4 moves them the other way; the
				// same ring is kept in states 1 and 2.
				cursor = 0;
				if (Scene.isKeyReleased(8)) {
					page = 0;
					slideX = -screenWidth;
					changeState(1);
				}

				if (Scene.isKeyReleased(4)) {
					slideX = -screenWidth;
					changeState(2);
				}

				// Any of the three confirm codes 16, 1024 or 131072 opens the current tab's detail
				// view, and 0x40000 leaves with scene 6.
				if (Scene.isKeyPressed(16) || Scene.isKeyPressed(1024) || Scene.isKeyPressed(131072)) {
					scrollY = 90;
					changeState(3);
				}

				if (Scene.isKeyPressed(0x40000)) {
					return 6;
				}
				break;
			case 1:
				if (Scene.isSoundOn()) {
					if (BitmapFont.pointInRect(0, 58, 240, 220, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
						page = 0;
						changeState(4);
					} else if (BitmapFont.pointInRect(216, 304, 24, 16, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
						return 6;
					}
				}

				cursor = 0;
				if (Scene.isKeyReleased(4)) {
					slideX = -screenWidth;
					changeState(0);
				}

				if (Scene.isKeyReleased(8)) {
					slideX = -screenWidth;
					changeState(2);
				}

				if (Scene.isKeyPressed(16) || Scene.isKeyPressed(1024) || Scene.isKeyPressed(131072)) {
					page = 0;
					changeState(4);
				}

				if (Scene.isKeyPressed(0x40000)) {
					return 6;
				}
				break;
			case 2:
				cursor = 0;
				if (Scene.isSoundOn()) {
					if (BitmapFont.pointInRect(0, screenHeight - 20, 40, 20, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
						if (GameCanvas.player.target != null) {
							// break leaves the switch, so while busy the tap does nothing and the
							// method returns id.
							if (Game.instance.busy) {
								break;
							}

							confirmSelected = true;
							changeState(5);
						}
					} else if (BitmapFont.pointInRect(screenWidth - 40, screenHeight - 20, 40, 20, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
						return 6;
					}
				}

				if (Scene.isKeyReleased(4)) {
					slideX = -screenWidth;
					page = 0;
					changeState(1);
				}

				if (Scene.isKeyPressed(0x40000)) {
					return 6;
				}

				if (Scene.isKeyReleased(8)) {
					slideX = -screenWidth;
					changeState(0);
				}

				// The key path also requires event id 39 or lower before the abandon dialog opens.
				if (Scene.isKeyPressed(16) || Scene.isKeyPressed(131072) || Scene.isKeyPressed(1024)) {
					if (GameCanvas.player.target != null && !Game.instance.busy) {
						GameCanvas.getInstance();
						if (GameCanvas.player.getEventId() <= 39) {
							confirmSelected = true;
							changeState(5);
						}
					}
				}
				break;
			case 3:
				if (Scene.isSoundOn()) {
					if (BitmapFont.pointInRect(0, 304, 24, 16, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
						if (selectedSlot != null) {
							// Popup position from the grid cell: for cursor 5, menuY = 99 + 1 * 52
							// and column 1 gives menuX = 54 + 54 = 108.
							menuY = slotStartY + cursor / 4 * 52;
							menuX = cursor % 4;
							if (menuX == 3) {
								menuX = slotStartX + menuX * slotStepX - lastColumnOffset;
							} else {
								menuX = slotStartX + menuX * slotStepX;
							}
							useSelected = true;
							changeState(6);
						}
					} else if (BitmapFont.pointInRect(216, 304, 24, 16, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
						changeState(0);
					} else if (BitmapFont.pointInRect(0, 118, 15, 21, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
						// The side arrows step the cursor by one with wraparound between 0 and 11
						// and restart the panel slide.
						blinkLeft = true;
						cursor = cursor > 0 ? cursor - 1 : 11;
						scrollY = 90;
					} else if (BitmapFont.pointInRect(225, 118, 15, 21, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
						blinkRight = true;
						cursor = cursor < 11 ? cursor + 1 : 0;
						scrollY = 90;
					}
				}

				// Grid movement: key 1 goes up a row unless already in the top row (cursor below
				// 4), and key 2 goes down unless in the bottom row (above 7); for example, 5 -> 1
				// and 5 -> 9, while 9 stays 9.
				if (Scene.isKeyReleased(1)) {
					cursor = cursor < 4 ? cursor : cursor - 4;
					scrollY = 90;
				}

				if (Scene.isKeyReleased(2)) {
					cursor = cursor > 7 ? cursor : cursor + 4;
					scrollY = 90;
				}

				// Horizontal steps wrap across rows and around the grid: 11 -> 0 and 0 -> 11.
				if (Scene.isKeyReleased(8)) {
					cursor = cursor < 11 ? cursor + 1 : 0;
					scrollY = 90;
				}

				if (Scene.isKeyReleased(4)) {
					cursor = cursor > 0 ? cursor - 1 : 11;
					scrollY = 90;
				}

				// A popup only opens on a filled slot; selectedSlot comes from the most recent
				// drawItemInfo.
				if ((Scene.isKeyPressed(16) || Scene.isKeyPressed(131072) || Scene.isKeyPressed(1024)) && selectedSlot != null) {
					menuY = slotStartY + cursor / 4 * slotHeight;
					menuX = cursor % 4;
					if (menuX == 3) {
						menuX = slotStartX + menuX * slotStepX - lastColumnOffset;
					} else {
						menuX = slotStartX + menuX * slotStepX;
					}
					useSelected = true;
					changeState(6);
				}

				if (Scene.isKeyPressed(0x40000)) {
					changeState(0);
				}
				break;
			case 4:
				if (Scene.isSoundOn()) {
					// Skill grid touch: the top and bottom arrows move by a row (two skills), the
					// left and right halves move by one, and the bottom corners open details or go
					// back.
					if (BitmapFont.pointInRect(110, 58, 21, 16, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
						cursor = cursor < 2 ? skillTable.names.length - 1 : cursor - 2;
						prevPagePressed = true;
						page = cursor / skillsPerPage;
					} else if (BitmapFont.pointInRect(110, 270, 21, 16, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
						cursor = cursor > skillTable.names.length - 3 ? 0 : cursor + 2;
						nextPagePressed = true;
						page = cursor / skillsPerPage;
					} else if (BitmapFont.pointInRect(0, 58, 120, 150, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
						cursor = cursor > 0 ? cursor - 1 : skillTable.names.length - 1;
						page = cursor / skillsPerPage;
					} else if (BitmapFont.pointInRect(120, 58, 120, 150, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
						cursor = cursor > skillTable.names.length - 2 ? 0 : cursor + 1;
						page = cursor / skillsPerPage;
					} else if (BitmapFont.pointInRect(0, 300, 40, 20, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
						scrollY = 90;
						confirmSelected = true;
						changeState(7);
					} else if (BitmapFont.pointInRect(screenWidth - 40, 300, 40, 20, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
						changeState(1);
					}
				}

				if (Scene.isKeyReleased(1)) {
					// With two columns, a row step is 2: from cursor 1 this wraps to the last
					// skill, and with 25 names the result is 24 on page 1. Going down, any cursor
					// above length - 3 wraps to 0.
					cursor = cursor < 2 ? skillTable.names.length - 1 : cursor - 2;
					prevPagePressed = true;
					page = cursor / skillsPerPage;
				}

				if (Scene.isKeyReleased(2)) {
					cursor = cursor > skillTable.names.length - 3 ? 0 : cursor + 2;
					nextPagePressed = true;
					page = cursor / skillsPerPage;
				}

				if (Scene.isKeyReleased(4)) {
					// Single steps wrap at both ends, and page is recomputed after every move so
					// the visible page follows the cursor.
					cursor = cursor > 0 ? cursor - 1 : skillTable.names.length - 1;
					page = cursor / skillsPerPage;
				}

				if (Scene.isKeyReleased(8)) {
					cursor = cursor > skillTable.names.length - 2 ? 0 : cursor + 1;
					page = cursor / skillsPerPage;
				}

				if (Scene.isKeyPressed(0x40000)) {
					changeState(1);
				}

				// Opening details always starts with confirm highlighted and restarts the panel
				// slide.
				if (Scene.isKeyPressed(16) || Scene.isKeyPressed(1024) || Scene.isKeyPressed(131072)) {
					scrollY = 90;
					confirmSelected = true;
					changeState(7);
				}
				break;
			case 5:
				if (Scene.isSoundOn()) {
					// Tapping the yes button clears the player's target through clearNextSlot,
					// advances the dialogue cycle, and returns to the mission tab; this is blocked
					// while busy.
					if (BitmapFont.pointInRect(24, 180, 60, 25, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
						if (Game.instance.busy) break;

						GameCanvas.player.clearNextSlot();
						DialogueController.getInstance().advanceCycle();
						changeState(2);
					}

					if (BitmapFont.pointInRect(160, 180, 60, 25, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
						changeState(2);
					}
				}

				// Keys 4 and 8 only move the highlight; a confirm key then acts on it, and 0x40000
				// cancels.
				if (Scene.isKeyPressed(4)) {
					confirmSelected = true;
				}

				if (Scene.isKeyPressed(8)) {
					confirmSelected = false;
				}

				if (Scene.isKeyPressed(16) || Scene.isKeyPressed(131072) || Scene.isKeyPressed(1024)) {
					if (Game.instance.busy) break;

					if (confirmSelected) {
						GameCanvas.player.clearNextSlot();
						DialogueController.getInstance().advanceCycle();
					}
					changeState(2);
				}

				if (Scene.isKeyPressed(0x40000)) {
					changeState(2);
				}
				break;
			case 6:
				if (Scene.isSoundOn()) {
					// The top popup row (43x13 at menuX, menuY) is use/equip and the row 20 pixels
					// lower is drop; state changes back before the action runs.
					if (BitmapFont.pointInRect(menuX, menuY, 43, 13, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
						changeState(previousState);

						if (selectedSlot != null) {
							// The item's tracked count is lowered by one before the effect is
							// chosen, for both consumables and equipment.
							Slot.adjustCount(selectedSlot.itemIndex, -1);
							switch (selectedSlot.kind) {
								case 1:
									// Item index 13 has no use effect and is not removed.
									if (selectedSlot.itemIndex != 13) {
										// Effects by item type: 1 heals amount * 100 (amount 3
										// heals 300), 2 raises max HP by amount * 10, 3 is only
										// consumed, 4 starts a boost, 5 sets powerTicks to 48, and
										// 7 refills a weapon through applyAmmoItem. Each consumes
										// one item from the cursor slot.
										switch (itemTable.types[selectedSlot.itemIndex]) {
											case 1:
												GameCanvas.player.heal(itemTable.amounts[selectedSlot.itemIndex] * 100);
												Game.instance.inventory.removeFromSlot(cursor, 1);
												break;
											case 2:
												GameCanvas.player.addMaxHp(itemTable.amounts[selectedSlot.itemIndex] * 10);
												Game.instance.inventory.removeFromSlot(cursor, 1);
												break;
											case 3:
												Game.instance.inventory.removeFromSlot(cursor, 1);
												break;
											case 4:
												GameCanvas.player.startBoost();
												Game.instance.inventory.removeFromSlot(cursor, 1);
												break;
											case 7:
												// Ammo is consumed only if a matching weapon was
												// refilled, and ammo item 9 is never consumed,
												// mirroring reloadWeapon skipping consumption for
												// weapon 2.
												if (applyAmmoItem(selectedSlot.itemIndex) && selectedSlot.itemIndex != 9) {
													Game.instance.inventory.removeFromSlot(cursor, 1);
												}
												break;
											case 5:
												GameCanvas.player.powerTicks = 48;
												Game.instance.inventory.removeFromSlot(cursor, 1);
										}
									}
									break;
								case 2:
									EnemyData weapon = weaponTable.getEntry(selectedSlot.itemIndex);
									// Equipment from the popup goes through equipWeapon with the
									// cursor as the slot index.
									equipWeapon(weapon, cursor);
							}
						}
					} else if (BitmapFont.pointInRect(menuX, menuY + 20, 43, 13, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
						changeState(previousState);

						if (selectedSlot != null) {
							// An equipped item cannot be dropped: state is set straight to the
							// message state 10 without changeState, so previousState is left
							// alone, and break skips the rest of the frame.
							if (selectedSlot.equipped != 0) {
								state = 10;
								pendingText = "你不能这样处理已装备的物品";
								break;
							}

							// Dropping removes the whole stack; selectedSlot takes whatever
							// removeFromSlot returns.
							Slot.adjustCount(selectedSlot.itemIndex, -selectedSlot.count);
							selectedSlot = Game.instance.inventory.removeFromSlot(cursor, selectedSlot.count);
						}
					} else if (BitmapFont.pointInRect(screenWidth - 40, 300, 40, 20, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
						changeState(previousState);
					}
				}

				if (Scene.isKeyPressed(1)) {
					useSelected = true;
				}

				if (Scene.isKeyPressed(2)) {
					useSelected = false;
				}

				// The key path repeats the touch actions, but runs the action before returning to
				// previousState.
				if (Scene.isKeyPressed(16) || Scene.isKeyPressed(131072) || Scene.isKeyPressed(1024)) {
					if (useSelected) {
						if (selectedSlot != null) {
							Slot.adjustCount(selectedSlot.itemIndex, -1);
							switch (selectedSlot.kind) {
								case 1:
									if (selectedSlot.itemIndex != 13) {
										switch (itemTable.types[selectedSlot.itemIndex]) {
											case 1:
												GameCanvas.player.heal(itemTable.amounts[selectedSlot.itemIndex] * 100);
												Game.instance.inventory.removeFromSlot(cursor, 1);
												break;
											case 2:
												GameCanvas.player.addMaxHp(itemTable.amounts[selectedSlot.itemIndex] * 10);
												Game.instance.inventory.removeFromSlot(cursor, 1);
												break;
											case 3:
												Game.instance.inventory.removeFromSlot(cursor, 1);
												break;
											case 4:
												GameCanvas.player.startBoost();
												Game.instance.inventory.removeFromSlot(cursor, 1);
												break;
											case 7:
												if (applyAmmoItem(selectedSlot.itemIndex) && selectedSlot.itemIndex != 9) {
													Game.instance.inventory.removeFromSlot(cursor, 1);
												}
												break;
											case 5:
												GameCanvas.player.powerTicks = 48;
												Game.instance.inventory.removeFromSlot(cursor, 1);
										}
									}
									break;
								case 2:
									EnemyData weapon = weaponTable.getEntry(selectedSlot.itemIndex);
									equipWeapon(weapon, cursor);
							}
						}
					} else if (selectedSlot != null) {
						if (selectedSlot.equipped != 0) {
							state = 10;
							pendingText = "你不能这样处理已装备的物品";
							break;
						}

						Slot.adjustCount(selectedSlot.itemIndex, -selectedSlot.count);
						selectedSlot = Game.instance.inventory.removeFromSlot(cursor, selectedSlot.count);
					}

					changeState(previousState);
				}

				if (Scene.isKeyPressed(0x40000)) {
					changeState(previousState);
				}
				break;
			case 7:
				if (Scene.isSoundOn()) {
					if (BitmapFont.pointInRect(0, 300, 40, 20, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
						// Skill check: an already learned skill just returns. Too few points shows
						// a message and enters state 12, which leads to the purchase screen.
						// Otherwise the requiredLevels and requiredPerks test chooses between
						// state 8 (or 4 when confirm is not highlighted) and the refusal message
						// in state 11.
						if (!GameCanvas.player.hasFlag(cursor)) {
							if (GameCanvas.player.getPoints() < skillTable.pointCosts[cursor]) {
								pendingText = "你的技能点数不够";
								changeState(12);
							} else if (GameCanvas.player.getLevel() >= skillTable.requiredLevels[cursor] && skillTable.requiredPerks[cursor] == -1 || GameCanvas.player.hasFlag(skillTable.requiredPerks[cursor])) {
								if (confirmSelected) {
									changeState(8);
								} else {
									changeState(4);
								}
							} else {
								pendingText = "你还不能学习这项技能";
								changeState(11);
							}
						} else {
							changeState(previousState);
						}
					} else if (BitmapFont.pointInRect(screenWidth - 40, 300, 40, 20, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
						changeState(previousState);
					} else if (BitmapFont.pointInRect(24, 290, 60, 25, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
						if (!GameCanvas.player.hasFlag(cursor)) {
							if (GameCanvas.player.getPoints() < skillTable.pointCosts[cursor]) {
								pendingText = "你的技能点数不够";
								changeState(12);
							} else if (GameCanvas.player.getLevel() >= skillTable.requiredLevels[cursor] && skillTable.requiredPerks[cursor] == -1 || GameCanvas.player.hasFlag(skillTable.requiredPerks[cursor])) {
								if (confirmSelected) {
									changeState(8);
								} else {
									changeState(4);
								}
							} else {
								pendingText = "你还不能学习这项技能";
								changeState(11);
							}
						} else {
							changeState(previousState);
						}
					} else if (BitmapFont.pointInRect(160, 290, 60, 25, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
						changeState(previousState);
					}
				}

				if (Scene.isKeyPressed(4)) {
					confirmSelected = true;
				}

				if (Scene.isKeyPressed(8)) {
					confirmSelected = false;
				}

				if (Scene.isKeyPressed(16) || Scene.isKeyPressed(131072) || Scene.isKeyPressed(1024)) {
					// With cancel highlighted, a confirm key just goes back.
					if (confirmSelected) {
						if (!GameCanvas.player.hasFlag(cursor)) {
							if (GameCanvas.player.getPoints() < skillTable.pointCosts[cursor]) {
								pendingText = "你的技能点数不够";
								changeState(12);
							} else if (GameCanvas.player.getLevel() >= skillTable.requiredLevels[cursor] && skillTable.requiredPerks[cursor] == -1 || GameCanvas.player.hasFlag(skillTable.requiredPerks[cursor])) {
								if (confirmSelected) {
									changeState(8);
								} else {
									changeState(4);
								}
							} else {
								pendingText = "你还不能学习这项技能";
								changeState(11);
							}
						} else {
							changeState(previousState);
						}
					} else {
						changeState(previousState);
					}
				}

				if (Scene.isKeyPressed(0x40000)) {
					changeState(previousState);
				}
				break;
			case 8:
				if (Scene.isSoundOn()) {
					// Learning sets the skill flag, spends its point cost, and re-equips the
					// player's current target slot through markEquipped, so player.manager is set
					// up again after the change.
					if (BitmapFont.pointInRect(24, 290, 60, 25, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
						if (confirmSelected) {
							GameCanvas.player.addFlag(cursor);
							GameCanvas.player.spendPoints(skillTable.pointCosts[cursor]);
							getInstance();
							markEquipped(GameCanvas.player.getTargetIndex());
						}
						changeState(4);
					} else if (BitmapFont.pointInRect(160, 290, 60, 25, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
						changeState(4);
					} else if (BitmapFont.pointInRect(0, 300, 40, 20, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
						GameCanvas.player.addFlag(cursor);
						GameCanvas.player.spendPoints(skillTable.pointCosts[cursor]);
						getInstance();
						markEquipped(GameCanvas.player.getTargetIndex());
						changeState(4);
					} else if (BitmapFont.pointInRect(screenWidth - 40, 300, 40, 20, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
						changeState(4);
					}
				}

				if (Scene.isKeyPressed(4)) {
					confirmSelected = true;
				}

				if (Scene.isKeyPressed(8)) {
					confirmSelected = false;
				}

				if (Scene.isKeyPressed(0x40000)) {
					changeState(4);
				}

				// Only the three confirm codes reach the learning step below; any other frame ends
				// here.
				if (!Scene.isKeyPressed(16) && !Scene.isKeyPressed(131072) && !Scene.isKeyPressed(1024)) {
					break;
				}

				if (confirmSelected) {
					GameCanvas.player.addFlag(cursor);
					GameCanvas.player.spendPoints(skillTable.pointCosts[cursor]);
					getInstance();
					markEquipped(GameCanvas.player.getTargetIndex());
				}
				changeState(4);
				break;
			case 11:
				// Message 11 is dismissed by a tap anywhere on the 240x320 area or by a key check
				// with the mask 16777215 (0xFFFFFF), returning to the skill grid.
				if (Scene.isSoundOn() && BitmapFont.pointInRect(0, 0, 240, 320, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
					changeState(4);
				}

				if (Scene.isKeyPressed(16777215)) {
					changeState(4);
				}
				break;
			case 12:
				if (Scene.isSoundOn() && BitmapFont.pointInRect(0, 0, 240, 320, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
					// Dismissing the not-enough-points message starts a purchase, puts the
					// purchase screen into Zombie.scenes[14], and switches to scene 14.
					SmsPurchaseScreen.getInstance().startPurchase((byte) 1, 2);
					Zombie.scenes[14] = SmsPurchaseScreen.getInstance();
					return 14;
				}

				if (Scene.isKeyPressed(16777215)) {
					SmsPurchaseScreen.getInstance().startPurchase((byte) 1, 2);
					Zombie.scenes[14] = SmsPurchaseScreen.getInstance();
					return 14;
				}
				break;
			case 10:
				if (Scene.isSoundOn() && BitmapFont.pointInRect(0, 0, 240, 320, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
					// Dismissing the refused-drop message returns to the item info view.
					changeState(3);
				}

				if (Scene.isKeyPressed(16777215)) {
					changeState(3);
				}
				break;
			case 9:
			default:
				break;
		}

		return id;
	}

	/**
	 * Draws the skill grid with an 80-pixel panel sliding up by offsetY. The description is
	 * wrapped to wrapWidth using the widths of a wide character and a digit, and drawn one font
	 * line apart from screenHeight - 75. The confirm/cancel buttons appear only for skills not yet
	 * learned.
	 */
	private void drawSkillDescription(Graphics graphics, int offsetX, int offsetY) {
		drawSkillGrid(graphics);
		GfxUtil.fillFramedRect(graphics, 0, offsetY + screenHeight - 10 - 80, screenWidth, 80, 0x2c635e, 2, 0x3e3332);
		graphics.setColor(0xffffff);
		graphics.setFont(font);
		int wideCharWidth = font.charWidth('全');
		int digitWidth = font.charWidth('0');
		String lines[] = GfxUtil.wrapText(skillTable.descriptions[cursor], wrapWidth, wideCharWidth, digitWidth);
		int lineCount = lines.length;
		for (int i = 0; i < lineCount; i++) {
			graphics.drawString(lines[i], 0 + descTextX, offsetY + (screenHeight - 75) + i * font.getHeight(), 20);
		}
		if (!GameCanvas.player.hasFlag(cursor)) {
			if (confirmSelected) {
				// "确定"/"取消" dialog with confirm selected
				Game.instance.uiSprite.paint(graphics, 2, 30, offsetY + screenHeight - 30, 0);
				Game.instance.uiSprite.paint(graphics, 3, screenWidth - 74, offsetY + screenHeight - 30, 0);
				Game.instance.redTextFont.drawString(graphics, "确定", 40, offsetY + screenHeight - 29, 20, 0xffffff);
				Game.instance.whiteTextFont.drawString(graphics, "取消", screenWidth - 40, offsetY + screenHeight - 29, 24, 0xffffff);
			} else {
				// cancel selected
				Game.instance.uiSprite.paint(graphics, 3, 30, offsetY + screenHeight - 30, 0);
				Game.instance.uiSprite.paint(graphics, 2, screenWidth - 74, offsetY + screenHeight - 30, 0);
				Game.instance.whiteTextFont.drawString(graphics, "确定", 40, offsetY + screenHeight - 29, 20, 0xffffff);
				Game.instance.redTextFont.drawString(graphics, "取消", screenWidth - 40, offsetY + screenHeight - 29, 24, 0xffffff);
			}
		}

	}

	/**
	 * Highlight for the cursor: column cursor % 2 adds half the screen width, and the row is
	 * (cursor % 20) / 2; cursor 23 is column 1, row 1, so y = 78 + 20 = 98.
	 */
	private void drawSkillGrid(Graphics g) {
		Game.instance.grxxSprite.paint(g, 5, gridX + (screenWidth >> 1) * (cursor % 2), listIconY + cursor % skillsPerPage / 2 * rowSpacing, 0);
		drawSkillList(g, 0);
	}

	/**
	 * Draws the remaining skill points, the page arrows, and the current page's entries in two
	 * columns. Entry i sits at column i % 2 and row i / 2, and the global skill index is page * 20
	 * + i.
	 */
	private void drawSkillList(Graphics g, int offsetX) {
		int count;
		// draw skill panel background (hud entry 3)
		Game.instance.grxxSprite.paint(g, 3, 0, 0, 0);
		g.setColor(0xff0000);
		g.setColor(0xffffff);
		g.setFont(font);
		g.drawString("剩余技能点:" + GameCanvas.player.getPoints(), offsetX + pointsX, pointsY, 20);

		// direction arrows (icon entries 27-30, highlighted once after a page turn)
		if (prevPagePressed) {
			// A pressed arrow frame is drawn for one frame after a row move, then the flag is
			// cleared.
			Game.instance.uiSprite.paint(g, 30, offsetX + (screenWidth >> 1) - 8, arrowY, 0);
			prevPagePressed = false;
		} else {
			Game.instance.uiSprite.paint(g, 29, offsetX + (screenWidth >> 1) - 8, arrowY, 0);
		}
		if (nextPagePressed) {
			Game.instance.uiSprite.paint(g, 28, offsetX + (screenWidth >> 1) - 8, arrowBottomY, 0);
			nextPagePressed = false;
		} else {
			Game.instance.uiSprite.paint(g, 27, offsetX + (screenWidth >> 1) - 8, arrowBottomY, 0);
		}

		// draw skill entries for current page
		count = skillTable.names.length - page * skillsPerPage > skillsPerPage ? skillsPerPage : skillTable.names.length - page * skillsPerPage;
		for (int i = 0; i < count; i++) {
			g.setColor(0xffffff);
			g.setFont(font);

			// Learned skills get colour 6422314 and a filled dot, and the loop continues so only
			// one style is drawn per entry.
			if (GameCanvas.player.hasFlag(page * skillsPerPage + i)) {
				// learned skill: green text + filled dot
				g.setColor(6422314);
				g.drawString(skillTable.names[page * skillsPerPage + i], offsetX + listX + 8 + (screenWidth >> 1) * (i % 2), listY + i / 2 * rowSpacing, 20);
				g.fillArc(offsetX + listIconX + 8 + (screenWidth >> 1) * (i % 2), listIconY + i / 2 * rowSpacing, 5, 5, 0, 360);
				continue;
			}

			// Skills failing the level or prerequisite test are drawn in grey with an outlined
			// dot; the rest are drawn in white.
			if ((GameCanvas.player.getLevel() < skillTable.requiredLevels[page * skillsPerPage + i] || skillTable.requiredPerks[page * skillsPerPage + i] != -1) && !GameCanvas.player.hasFlag(skillTable.requiredPerks[page * skillsPerPage + i])) {
				// locked skill: gray text + gray dot outline
				g.setColor(5787985);
				g.drawString(skillTable.names[page * skillsPerPage + i], offsetX + listX + 8 + (screenWidth >> 1) * (i % 2), listY + i / 2 * rowSpacing, 20);
				g.drawArc(offsetX + listIconX + 8 + (screenWidth >> 1) * (i % 2), listIconY + i / 2 * rowSpacing, 5, 5, 0, 360);
				continue;
			}

			// available skill: white text + dot outline
			g.setColor(0xffffff);
			g.drawString(skillTable.names[page * skillsPerPage + i], offsetX + listX + 8 + (screenWidth >> 1) * (i % 2), listY + i / 2 * rowSpacing, 20);
			g.drawArc(offsetX + listIconX + 8 + (screenWidth >> 1) * (i % 2), listIconY + i / 2 * rowSpacing, 5, 5, 0, 360);
		}
		drawBottomBar(g);
	}

	/**
	 * Draws the inventory without offset, the cursor frame at column cursor % 4 and row cursor /
	 * 4, and then an info panel sliding up by offsetY. As a side effect it stores the slot under
	 * the cursor in selectedSlot, which input handling reads later; an empty slot gets no panel.
	 */
	private void drawItemInfo(Graphics g, int offsetX, int offsetY) {
		drawInventory(g, 0, 0);
		int x = cursor % 4;
		int y = cursor / 4;
		Game.instance.uiSprite.paint(g, 0, panelX + slotPadding + x * slotWidth, panelY + slotPadding + slotHeight * y, 0);
		selectedSlot = Game.instance.inventory.getSlot(cursor);
		if (selectedSlot == null) {
			return;
		}
		GfxUtil.fillFramedRect(g, 0, offsetY + screenHeight - 10 - 75, screenWidth, 75, 0x2c635e, 2, 0x3e3332);
		switch (selectedSlot.kind) {
			case 1:
				g.setColor(0xffffff);
				g.setFont(font);
				// Consumables show their name, then the wrapped description, starting one font
				// line below the name.
				g.drawString(itemTable.names[selectedSlot.itemIndex], 0 + 5, offsetY + screenHeight - 80, 20);
				int wideCharWidth = font.charWidth('阿');
				int digitWidth = font.charWidth('8');
				String lines[] = GfxUtil.wrapText(itemTable.descriptions[selectedSlot.itemIndex], wrapWidth, wideCharWidth, digitWidth);
				int lineCount = lines.length;
				for (int i = 0; i < lineCount; i++) {
					g.drawString(lines[i], 0 + 8, offsetY + screenHeight - 80 + font.getHeight() * (i + 1), 20);
				}
				break;
			case 2:
				EnemyData weapon = weaponTable.getEntry(selectedSlot.itemIndex);
				g.setColor(0xffffff);
				g.setFont(font);
				g.drawString(weapon.name, 0 + 5, offsetY + screenHeight - 80, 20);
				// Weapon stats are read at the slot's level: getAttack as attack, getRange as ammo
				// capacity (reloads also fill the count to this), and getSpeed as crit.
				int attackPower = weapon.getAttack(selectedSlot.level);
				int ammo = weapon.getRange(selectedSlot.level);
				int crit = weapon.getSpeed(selectedSlot.level);
				// Category 3 shows attack / 100 as a damage-reduction percent, for example 2500
				// gives 25%, and draws no stars.
				if (weapon.category == 3) {
					// armor item: damage reduction percentage
					g.drawString("伤害值减少 " + attackPower / 100 + "%", 0 + 8, offsetY + screenHeight - 80 + font.getHeight(), 20);
				} else {
					if (selectedSlot.itemIndex == 0) {
						// item 0 shows no ammo value
						g.setColor(0xffffff);
						g.setFont(font);
						g.drawString("攻击力" + attackPower + " 暴击" + crit, 0 + 8, offsetY + screenHeight - 80 + font.getHeight() + 14, 20);
					} else {
						g.setColor(0xffffff);
						g.setFont(font);
						g.drawString("攻击力" + attackPower + " 载弹" + ammo + " 暴击" + crit, 0 + 8, offsetY + screenHeight - 80 + font.getHeight() + 14, 20);
					}
					// empty level stars: 3, 2 or 5 depending on the weapon kind
					switch (weapon.kind) {
						case 0:
							for (int i = 0; i < 3; i++) {
								Game.instance.uiSprite.paint(g, 4, 0 + 5 + i * 15, offsetY + screenHeight - 80 + font.getHeight(), 0);
							}
							break;
						case 4:
							for (int i = 0; i < 2; i++) {
								Game.instance.uiSprite.paint(g, 4, 0 + 5 + i * 15, offsetY + screenHeight - 80 + font.getHeight(), 0);
							}
							break;
						default:
							for (int i = 0; i < 5; i++) {
								Game.instance.uiSprite.paint(g, 4, 0 + 5 + i * 15, offsetY + screenHeight - 80 + font.getHeight(), 0);
							}
					}
					// weapon level stars (icon entry 5)
					for (int i = 0; i < selectedSlot.level; i++) {
						Game.instance.uiSprite.paint(g, 5, 0 + 5 + i * 15, offsetY + screenHeight - 80 + font.getHeight(), 0);
					}
				}
		}
	}

	/**
	 * Draws the money value, the 12 cells in row-major order (slot index = row * 4 + col, the same
	 * order the cursor uses), the slot contents, the frames, the bottom bar, and the touch arrows.
	 * Frames are drawn in a second pass so they sit above icons and counts.
	 */
	private void drawInventory(Graphics g, int offsetX, int offsetY) {
		g.setColor(0xffffff);
		g.setFont(font);
		g.drawString("$" + GameCanvas.player.getScore(), offsetX + moneyX, 0 + moneyY, 36);

		// draw 4x3 slot grid
		int slotIndex = 0;
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 4; col++) {
				g.setColor(3749945);
				g.fillRect(offsetX + panelX + slotPadding + col * slotWidth, 0 + panelY + slotPadding + row * slotHeight, slotSize, slotSize);

				Slot slot = Game.instance.inventory.getSlot(slotIndex);
				slotIndex++;
				if (slot != null) {
					switch (slot.kind) {
						case 1:
							Game.instance.iconSprite.paint(g, itemTable.icons[slot.itemIndex], offsetX + panelX + slotPadding + col * slotWidth, 0 + panelY + slotPadding + row * slotHeight, 0);
							g.setColor(0xffffff);
							g.setFont(font);
							// Stack count in the cell's bottom-left corner (anchor 36); for
							// equipment it is skipped for item 0 and category 3, whose count is
							// not shown.
							g.drawString("" + slot.count, offsetX + panelX + slotPadding + 1 + col * slotWidth, 0 + panelY + slotSize + row * slotHeight, 36);
							break;
						case 2:
							EnemyData enemyData = weaponTable.getEntry(slot.itemIndex);
							Game.instance.iconSprite.paint(g, enemyData.icon, offsetX + panelX + slotPadding + col * slotWidth, 0 + panelY + slotPadding + row * slotHeight, 0);
							if (slot.itemIndex != 0 && enemyData.category != 3) {
								// count for weapons other than item 0 and armor
								g.setColor(0xffffff);
								g.setFont(font);
								g.drawString("" + slot.count, offsetX + panelX + slotPadding + 1 + col * slotWidth, 0 + panelY + slotSize + row * slotHeight, 36);
							}
							break;
					}

					if (slot.equipped == 1) {
						// equipped marker "E" in bottom-right corner of slot
						g.setColor(0xffffff);
						g.setFont(font);
						// An equipped slot gets an "E" anchored bottom-right (anchor 40) inside
						// the cell.
						g.drawString("E", offsetX + panelX + slotPadding + -1 + slotSize + col * slotWidth, 0 + panelY + slotSize + row * slotHeight, 40);
					}
				}
			}
		}

		// draw slot frames
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 4; col++) {
				Game.instance.uiSprite.paint(g, 1, offsetX + panelX + col * slotWidth, 0 + panelY + row * slotHeight, 0);
			}
		}
		drawBottomBar(g);

		// overlay frame and the touch arrows, highlighted once after a tap
		Game.instance.grxxSprite.paint(g, 2, 0, 0, 0);
		// Side arrows exist only in touch mode; the blink flags set by taps in state 3 are
		// consumed here.
		if (Scene.isSoundOn()) {
			if (blinkRight) {
				Game.instance.uiSprite.paint(g, 32, 225, 118, 0);
				blinkRight = false;
			} else {
				Game.instance.uiSprite.paint(g, 31, 225, 118, 0);
			}
			if (blinkLeft) {
				Game.instance.uiSprite.paint(g, 34, 0, 118, 0);
				blinkLeft = false;
			} else {
				Game.instance.uiSprite.paint(g, 33, 0, 118, 0);
			}
		}
	}

	/**
	 * Soft-key bar: frame 6 at the bottom-left corner and frame 8 at the bottom-right.
	 */
	private static void drawBottomBar(Graphics g) {
		Game.instance.uiSprite.paint(g, 6, 0, screenHeight, 0);
		Game.instance.uiSprite.paint(g, 8, screenWidth, screenHeight, 0);
	}

	/**
	 * Keeps only one step of history; calling it twice loses the older state.
	 */
	private void changeState(int newState) {
		previousState = state;
		state = newState;
	}

	/**
	 * Equips the item in slotIndex. For armor (category 3), only other category 3 slots lose their
	 * mark and the player's armor becomes getAttack(0) / 100. Otherwise category 1 and 2 slots
	 * lose their mark, and the slot's stats go to player.manager, with target index and firing
	 * reset. slotIndex must hold a slot, since it is dereferenced without a check.
	 */
	private static void equipWeapon(EnemyData itemData, int slotIndex) {
		int slotCount = Game.instance.inventory.getCount();
		for (int i = 0; i < slotCount; i++) {
			Slot slot = Game.instance.inventory.getSlot(i);
			if (slot == null || slot.kind != 2) {
				continue;
			}
			EnemyData weapon = Game.instance.equipment.getEntry(slot.itemIndex);
			// category 3 (armor) only replaces other armor; anything else replaces category 1 and 2 entries
			if (itemData.category == 3) {
				if (weapon.category == 3) {
					slot.equipped = 0;
				}
				continue;
			}
			if (weapon.category == 1 || weapon.category == 2) {
				slot.equipped = 0;
			}
		}
		Slot equippedSlot = Game.instance.inventory.getSlot(slotIndex);
		equippedSlot.equipped = 1;
		if (itemData.category != 3) {
			GameCanvas.player.manager.equip(equippedSlot.itemIndex, itemData.getAttack(equippedSlot.level), itemData.getCooldown(0), equippedSlot.level, 0, itemData.getSpeed(equippedSlot.level));
			GameCanvas.player.setTargetIndex(slotIndex);
			GameCanvas.player.resetFire();
		} else {
			// Armor stats are looked up again by the slot's own item index, not from the argument.
			itemData = Game.instance.equipment.getEntry(equippedSlot.itemIndex);
			GameCanvas.player.setArmor(itemData.getAttack(0) / 100);
		}
	}

	/**
	 * Weapon-only equip: clears the mark from every category 1 or 2 slot, marks slotIndex, and
	 * pushes its level stats to player.manager without changing the target index. The slot at
	 * slotIndex must exist.
	 */
	public static void markEquipped(int slotIndex) {
		int slotCount = Game.instance.inventory.getCount();
		for (int i = 0; i < slotCount; i++) {
			Slot slot = Game.instance.inventory.getSlot(i);
			if (slot == null || slot.kind != 2) {
				continue;
			}
			EnemyData itemData = Game.instance.equipment.getEntry(slot.itemIndex);
			if (itemData.category == 1 || itemData.category == 2) {
				slot.equipped = 0;
			}
		}
		Slot slot = Game.instance.inventory.getSlot(slotIndex);
		slot.equipped = 1;
		EnemyData itemData = Game.instance.equipment.getEntry(slot.itemIndex);
		GameCanvas.player.manager.equip(slot.itemIndex, itemData.getAttack(slot.level), itemData.getCooldown(0), slot.level, 0, itemData.getSpeed(slot.level));
	}

	/**
	 * Consumes one of item 8 from the first consumable slot that holds it; returns false and
	 * changes nothing when there is none.
	 */
	public final boolean useHealthItem() {
		int slotIndex = findInventorySlot(8, 1);
		if (slotIndex != -1) {
			Game.instance.inventory.removeFromSlot(slotIndex, 1);
			return true;
		}
		return false;
	}

	/**
	 * Linear search returning the first slot whose item index and kind both match, or -1 when none
	 * does, including for an empty inventory.
	 */
	private static int findInventorySlot(int itemIndex, int slotType) {
		int result = -1;
		int slotCount = Game.instance.inventory.getCount();
		for (int i = 0; i < slotCount; i++) {
			Slot slot = Game.instance.inventory.getSlot(i);
			if (slot == null || slot.itemIndex != itemIndex || slot.kind != slotType) {
				continue;
			}
			result = i;
			break;
		}
		return result;
	}

	/**
	 * Reloads the weapon with this equipment index: finds its ammo item through findAmmoSlot,
	 * removes one (except for weapon 2), and sets the first matching weapon slot's count to
	 * getRange at its level. Returns false when no ammo or no such weapon slot is found.
	 */
	public final boolean reloadWeapon(int itemIndex) {
		int slotIndex = findAmmoSlot(itemIndex);
		if (slotIndex == -1) {
			return false;
		}
		if (itemIndex != 2) {
			Game.instance.inventory.removeFromSlot(slotIndex, 1);
		}
		int slotCount = Game.instance.inventory.getCount();
		for (int i = 0; i < slotCount; i++) {
			Slot slot = Game.instance.inventory.getSlot(i);
			if (slot != null && slot.itemIndex == itemIndex && slot.kind == 2) {
				slot.count = Game.instance.equipment.getEntry(slot.itemIndex).getRange(slot.level);
				return true;
			}
		}
		return false;
	}

	/**
	 * Maps ammo item 9 to weapon 2, 10 to 1, 11 to 3 and 12 to 4, which is the reverse of
	 * findAmmoSlot. It refills the first such weapon slot to its full range; any other item index,
	 * or no matching weapon, returns false.
	 */
	private boolean applyAmmoItem(int itemIndex) {
		int slotIndex = -1;
		switch (itemIndex) {
			case 9:
				slotIndex = findInventorySlot(2, 2);
				break;
			case 10:
				slotIndex = findInventorySlot(1, 2);
				break;
			case 11:
				slotIndex = findInventorySlot(3, 2);
				break;
			case 12:
				slotIndex = findInventorySlot(4, 2);
		}
		if (slotIndex == -1) {
			return false;
		}
		Slot slot = Game.instance.inventory.getSlot(slotIndex);
		// findInventorySlot already matched these fields, so each case refills and returns true
		// for the slot it found.
		switch (itemIndex) {
			case 9:
				if (slot.itemIndex == 2 && slot.kind == 2) {
					slot.count = Game.instance.equipment.getEntry(slot.itemIndex).getRange(slot.level);
					return true;
				}
				break;
			case 10:
				if (slot.itemIndex == 1 && slot.kind == 2) {
					slot.count = Game.instance.equipment.getEntry(slot.itemIndex).getRange(slot.level);
					return true;
				}
				break;
			case 11:
				if (slot.itemIndex == 3 && slot.kind == 2) {
					slot.count = Game.instance.equipment.getEntry(slot.itemIndex).getRange(slot.level);
					return true;
				}
				break;
			case 12:
				if (slot.itemIndex == 4 && slot.kind == 2) {
					slot.count = Game.instance.equipment.getEntry(slot.itemIndex).getRange(slot.level);
					return true;
				}
		}
		return false;
	}

	/**
	 * Returns the slot of the ammo item for a weapon index (1 -> 10, 2 -> 9, 3 -> 11, 4 -> 12), or
	 * -1 for other indexes or when that ammo is not held.
	 */
	public final int findAmmoSlot(int ammoType) {
		int slotIndex = -1;
		switch (ammoType) {
			case 1:
				slotIndex = findInventorySlot(10, 1);
				break;
			case 2:
				slotIndex = findInventorySlot(9, 1);
				break;
			case 3:
				slotIndex = findInventorySlot(11, 1);
				break;
			case 4:
				slotIndex = findInventorySlot(12, 1);
		}
		return slotIndex;
	}

}
