/*
 * A game state that places the player on the current map, moves them with keys or touch, and lets
 * them interact with the nearest actor in range. When the player stands on a gate tile, it either
 * moves them to another scene or, if the required message count has not been reached, opens a
 * full-screen SMS billing prompt. update() takes one of three paths each tick: scene change,
 * prompt handling, or normal play. paint() draws either the direction hints and target marker or
 * the prompt. The two methods share state: paint computes pageCount and panelHeight, and a confirm
 * flag set by update is acted on during the next update.
 */
package unnamed;

import app.billing.MessageTable;
import app.engine.BitmapFont;
import app.engine.GfxUtil;
import javax.microedition.lcdui.Graphics;

// 短信游戏触发器
public final class SmsGameScreen extends GameState {

    /**
     * Set by attach; the scene-change path in update dereferences it, so attach must run before
     * update.
     */
    private GameCanvas owner = null;
    /**
     * Makes the scene change take two ticks: the first tick with active effects calls onExit, and
     * a later tick starts the scene.
     */
    private boolean sendDone= false;


	/**
	 * Selects the map for the level, gives it a fixed height of 320, and records the level so
	 * getState can return it.
	 */
	public final void setState(int level) {
		Shared.assets.mapLoader.selectMap(level);
		Shared.assets.mapLoader.currentMap.setScreenSize(GameCanvas.screenWidth, 320);
		this.levelId = level;
	}



    /**
     * Recomputed on every normal-play tick; a targetIndex of -1 means no actor lies inside the
     * interaction box.
     */
    private int targetIndex, bestDistance;
    public final int getState() {
        return levelId;
    }

	/**
	 * First means at least one actor is in range, then is reused to mean an interaction was
	 * requested on the chosen target.
	 */
	private boolean nearTarget;
	/**
	 * Incremented when some saved slots are used (and in the inventory-refill block), reset by
	 * slot 0; a value of 3 or more is one condition for QuestNpc.resetStep.
	 */
	private int idleTicks = 0;
	private boolean showHints = false;
	private boolean advanced = false;
	/**
	 * Each flag is set once the player moves that way while not paused; paint keeps drawing the
	 * arrow for each direction whose flag is still false.
	 */
	private boolean hintTop, hintBottom, hintLeft, hintRight;
	private boolean hasTarget = false;
	/**
	 * Scene index passed to startScene: region attribute A of the gate, or 0 on the unregistered
	 * path.
	 */
	private int pendingIndex = 0;
	private int levelId = 0;
	/**
	 * Y position of the sending notice, derived in paint from the wrapped line count.
	 */
	private int panelHeight;
	/**
	 * Either 0 (single page) or 1 (two pages), set in paint and read by update's paging and
	 * confirm checks.
	 */
	private int pageCount;
	private int pageIndex;
	/**
	 * total is the required message count; remaining is how many still need confirming.
	 */
	private int remaining, total;
	private int unitPrice;
	private boolean showingDialog = false;
	/**
	 * Once the last message is confirmed, gates open without the bonus-count check.
	 */
	private boolean sent = false;
	private GfxUtil messageBox = null;
	private String promptText;
	private int sentCount, pendingSent;
	/**
	 * Set by a confirm input on the last page; the next update handles exactly one message and
	 * clears it, and paint shows the sending notice while it is set.
	 */
	private boolean confirmPending = false;
	public SmsGameScreen() {
		super();
		panelHeight = pageCount = pageIndex = 0;
		remaining = total = unitPrice = 4;
		pendingSent = sentCount = 0;
	}

	/**
	 * Stops the player, re-registers the player sprite with camera follow, and places it at (65,
	 * 214) with action 1 before the layout is spawned.
	 */
	public final void attach(GameCanvas game) {
		owner = game;
		GameCanvas.player.stopAction();
        Shared.assets.mapLoader.currentMap.removeSprite(GameCanvas.player);
        Shared.assets.mapLoader.currentMap.addSprite(GameCanvas.player);
        Shared.assets.mapLoader.currentMap.enableFollow(true);
		if (GameCanvas.player != null) {
            GameCanvas.player.setPosition(0x41, 0xd6);
            GameCanvas.player.setAction((byte) 1);
		}
        StageManager.spawnLayout(GameCanvas.player);
        Shared.assets.mapLoader.currentMap.addSprite(GameCanvas.player);
        Shared.assets.mapLoader.currentMap.enableFollow(true);
        Shared.assets.mapLoader.currentMap.removeSprite(GameCanvas.player);
		// A pending slot of 2 or more unlocks gates immediately, without waiting for the latch at
		// the end of update.
		if (GameCanvas.player.getPendingSlot() >= 2)
			advanced = true;
	}

	/**
	 * While no slot is saved and inventory slot 0 is empty, gives an item, selects a target, and
	 * notifies the first effect actor with position 0.
	 */
	public final void update() {
        if(GameCanvas.player.getSavedSlot() == -1 && Shared.assets.inventory.getSlot(0) == null)
        {
            GameCanvas.player.setAction((byte) 1);
            GameCanvas.player.stopAction();
            Shared.assets.inventory.add((byte) 2, 2, 0);

            GameCanvas.player.selectTarget();
            ((CombatActor) StageManager.effects.elementAt(0)).onPositionChange(0, GameCanvas.player.getNextSlot());
            idleTicks++;
        }
		// 为真时处理传送与特效，否则处理对话框或常规操作
		boolean proceed;
		if (Shared.assets.registered) {
			// Converts the pixel position to a tile; for example, x 100 with tileWidth 16 gives
			// column 6.
			int i = GameCanvas.player.getX() / Shared.assets.mapLoader.currentMap.tileWidth;
			int j = GameCanvas.player.getY() / Shared.assets.mapLoader.currentMap.tileHeight;
			int k = Shared.assets.mapLoader.currentMap.getTileType(i, j);
			// The low two bits of the tile type give gate 1 to 3, and 0 means the tile is not a
			// gate; gate - 1 indexes the region attributes.
			int gate = k & 3;
			if (gate != 0 && ((GameCanvas.player.getPendingSlot() > 2) || advanced)) {
				// Passage is allowed once the bonus count reaches the required total, or after the
				// prompt has completed.
				if (sent || Shared.assets.getBonusCount(0) >= Shared.assets.glyphTable
						.getScaledAdvance(0)) {
					pendingIndex = Shared.assets.mapLoader.currentMap
							.getRegionAttrA(gate - 1);
					// The destination lands one tile right of attribute B; for example, B = 3 with
					// tileWidth 16 gives x 64.
					GameCanvas.player.setTouchPosition(
							(Shared.assets.mapLoader.currentMap
									.getRegionAttrB(gate - 1) + 1)
									* Shared.assets.mapLoader.currentMap.tileWidth,
							Shared.assets.mapLoader.currentMap
									.getRegionAttrC(gate - 1)
									* Shared.assets.mapLoader.currentMap.tileHeight);
					proceed = true;
				} else {
					proceed = false;
					// Builds the prompt only once per opening; showingDialog keeps later ticks on
					// the gate from rebuilding it and resetting the counters.
					if (!showingDialog) {
						// 短信发送计费提示框
						messageBox = GfxUtil.getInstance(Shared.assets.glyphTable);
						total = Shared.assets.glyphTable.getScaledAdvance(0);
						// For example, getAdvance(0) = 40 gives unitPrice 4, which is both the
						// lookup key and the price shown.
						unitPrice = Shared.assets.glyphTable.getAdvance(0) / 10;
						StringBuffer sb = new StringBuffer();
						sb.append((String) MessageTable.lookup(unitPrice).get("message"));

						sb.append("共需").append(unitPrice).append("元");
						sb.append("，需要发送").append(total).append("条短信，2元/条。");
						promptText = sb.toString();
						// For example, total 4 with bonus count 1 leaves 3 messages to confirm.
						remaining = (total - Shared.assets.getBonusCount(0));
						showingDialog = true;
						sentCount = pendingSent = 0;
					}
				}
			} else {
				proceed = false;
			}
		} else {
			// Unregistered path: resets the spawn point, inventory and quests, then sets proceed
			// so scene 0 starts and registered becomes true.
			GameCanvas.player.setTouchPosition(54, 250);
			pendingIndex = 0;
			Shared.assets.inventory.clearSlots();
			Shared.assets.inventory.add((byte) 2, 2, 13);
			Shared.assets.inventory.add((byte) 1, 9, 1);
			QuestNpc.resetAll(); // the wake-up talk is cut short here: Alicia's next talk starts over
			GameCanvas.player.selectTarget();
			proceed = true;
		}

		if (proceed) {
	        // Nothing happens on ticks when the effects are inactive, so the scene change waits
	        // for them.
	        if(owner.effects.isActive() && !sendDone )
	        {
	            owner.effects.onExit();
	            sendDone = true;
	        }

	        else if(owner.effects.isActive() && sendDone){
	            owner.startScene(pendingIndex);
	            Shared.assets.registered = true;
	        }
		} else if (showingDialog) {
			// Handles one message per confirm: the sentCount path decrements only when
			// canHandle(0, true) succeeds. Otherwise a successful canHandle(0, false) lowers
			// remaining. For example, remaining 3 needs three confirms, and the third sets sent
			// and closes the prompt.
			if (confirmPending) {
				if (sentCount > 0) {
					if (messageBox.canHandle(0, true))
						sentCount--;
				} else if (messageBox.canHandle(0, false)) {
					if (remaining > 1) {
						Shared.assets.pauseAll();
						Shared.assets.resumeAll();
						remaining--;
					} else {
						Shared.assets.pauseAll();
						sent = true;
						GameCanvas.getInstance().resumeInput();
						Shared.assets.resumeAll();
						pageIndex = 0;
						showingDialog = false;
					}
				}
				confirmPending = false;
				return;
			}
			// Input stays paused while the prompt is open; every closing path resumes it.
			GameCanvas.getInstance().pauseInput();
			if (GameCanvas.isKeyPressed(262144)) {
				GameCanvas.getInstance().resumeInput();
				GameCanvas.player.setPosition(240, 214);
				showingDialog = false;
				pageIndex = 0;
			} else {
				// Confirm is only accepted on the last page; with a single page, pageCount is 0,
				// so page 0 is the last page.
				if (pageIndex == pageCount
						&& (GameCanvas.isKeyPressed(16) || GameCanvas.isKeyPressed(131072)
						|| GameCanvas.isKeyPressed(1024))) {
					confirmPending = true;
					return;
				}
				// Paging exists only when pageCount is 1: forward moves from 0 to 1, back moves
				// from 1 to 0.
				if (GameCanvas.isKeyPressed(2)) {
					if (pageIndex <= 0 && pageCount == 1) {
						pageIndex++;
					}
				} else if (GameCanvas.isKeyPressed(1) && pageIndex > 0) {
					pageIndex--;
				}
			}
			// When isSoundOn() is true, the same actions are also mapped to three 40x20 regions at
			// y 300: the right edge closes, the left edge confirms on the last page, and the
			// center pages forward.
			if (GameCanvas.isSoundOn()) {
				boolean flag = BitmapFont.pointInRect(GameCanvas.screenWidth - 40, 300, 40, 20, GameCanvas.getSelectedIndex(), GameCanvas.getHoveredIndex());
				if (flag) {
					GameCanvas.getInstance().resumeInput();
					GameCanvas.player.setPosition(240, 214);
					showingDialog = false;
					pageIndex = 0;
					return;
				}
				if (pageIndex == pageCount
						&& BitmapFont.pointInRect(0, 300, 40, 20, GameCanvas.getSelectedIndex(),
						GameCanvas.getHoveredIndex())) {
					confirmPending = true;
					return;
				}
				if (BitmapFont.pointInRect((GameCanvas.screenWidth >> 1) - 20, 300, 40,
						20, GameCanvas.getSelectedIndex(), GameCanvas.getHoveredIndex())
						&& pageIndex <= 0 && pageCount == 1) {
					pageIndex++;
					return;
				}
			}
		} else {
			if (GameCanvas.isKeyReleased(65536)) {
				StageManager.acceptLayout(GameCanvas.player);
			}
			if (GameCanvas.isKeyPressed(32768)) {
				GameCanvas.player.selectTarget();
			}

			// bestDistance starts at 2000, above the largest squared distance possible inside the
			// 30x15 box (29² + 14² = 1037), so any actor in the box can win.
			targetIndex = -1;
			bestDistance = 2000;
			nearTarget = false;
			int i = 0;
			while (i < StageManager.effects.size()) {
				CombatActor actor = (CombatActor) StageManager.effects.elementAt(i);
				if (Math.abs(GameCanvas.player.getRawX()
						- actor.getX()) < 30
						&& Math.abs(GameCanvas.player.getRawY()
						- actor.getY()) < 15) {
					int dx = Math.abs(GameCanvas.player.getRawX()
							- actor.getX());
					int dy = Math.abs(GameCanvas.player.getRawY()
							- actor.getY());
					if (bestDistance > dx * dx + dy * dy) {
						targetIndex = i;
						bestDistance = dx * dx + dy * dy;
					}
					nearTarget = true;
				}
				i++;
			}
			if (GameCanvas.player.getPendingSlot() == -1
					&& GameCanvas.player.getSavedSlot() != -1
					&& GameCanvas.player.getSavedSlot() != 3
					) {
				QuestNpc.setIdleEffect();
			}
			if (hintTop && hintBottom && hintRight && hintLeft && idleTicks >= 3
					&& GameCanvas.player.getSavedSlot() == -1)
				QuestNpc.resetStep();
			// Keeps the in-range result for paint's marker before nearTarget is overwritten.
			hasTarget = nearTarget;
			nearTarget = ((GameCanvas.isKeyPressed(16)) || GameCanvas.getInstance().isTouchInside()) && targetIndex != -1;
			if (nearTarget) {
				int m = -1;
				CombatActor actor = (CombatActor) StageManager.effects.elementAt(targetIndex);
				// Maps saved slots -1, 0, 1 and 2 to m values 0 to 3; any other slot leaves m at
				// -1.
				switch (GameCanvas.player.getSavedSlot()) {
					case -1:
						idleTicks++;
						m = 0;
						break;

					case 0:
						idleTicks = 0;
						m = 1;
						break;

					case 1:
						idleTicks++;
						m = 2;
						break;

					case 2:
						m = 3;
						break;
				}
				// The hint tutorial starts when target 0 is used at quest step 2 with no saved
				// slot; clearing the flags makes all four arrows show again.
				if (GameCanvas.player.getSavedSlot() == -1) {
					if (targetIndex == 0 && QuestNpc.getStep() == 2) {
						hintLeft = hintRight = hintBottom = hintTop = false;
						showHints = true;
					}
				} else
					showHints = false;
				// Only actor 0 receives the slot value unless a pending slot exists; every other
				// actor gets -1.
				if (targetIndex == 0
						|| GameCanvas.player.getPendingSlot() != -1) {
					actor.onPositionChange(m, GameCanvas.player.getNextSlot());
				} else {
					actor.onPositionChange(-1, GameCanvas.player.getNextSlot());
				}
			} else {
				GameCanvas.session.tick();
				GameCanvas.player.stopAction();
				// Touch checks compare screen coordinates, meaning scroll plus raw position. The
				// vertical tests come before the horizontal ones, so a diagonal tap moves the
				// player up or down.
				if (BitmapFont.pointInRect(193, 8, 47, 29, GameCanvas.getSelectedIndex(),
						GameCanvas.getHoveredIndex())) {
					GameCanvas.player.selectTarget();
				} else if (BitmapFont.pointInRect(Shared.assets.mapLoader.currentMap.getScrollX()
										+ GameCanvas.player.getRawX() - 20,
						Shared.assets.mapLoader.currentMap.getScrollY()
								+ GameCanvas.player.getRawY() - 60, 40, 60,
						GameCanvas.getCursorX(), GameCanvas.getCursorY())) {
					GameCanvas.player.tryFire();
				} else if (GameCanvas.getCursorY() < Shared.assets.mapLoader.currentMap.getScrollY()
						+ GameCanvas.player.getRawY() - 70
						&& GameCanvas.getCursorY() >= 0) {
					if (!GameCanvas.player.isPaused()) {
						hintTop = true;
					}
					GameCanvas.player.setAction((byte) 3);
				} else if (GameCanvas.getCursorY() > Shared.assets.mapLoader.currentMap.getScrollY()
						+ GameCanvas.player.getRawY()
						&& GameCanvas.getCursorY() <= 320) {
					if (!GameCanvas.player.isPaused()) {
						hintBottom = true;
					}
					GameCanvas.player.setAction((byte) 4);
				} else if (GameCanvas.getCursorX() < Shared.assets.mapLoader.currentMap.getScrollX()
						+ GameCanvas.player.getRawX() - 25
						&& GameCanvas.getCursorX() >= 0) {
					if (!GameCanvas.player.isPaused()) {
						hintLeft = true;
					}
					GameCanvas.player.setAction((byte) 1);
				} else if (GameCanvas.getCursorX() > Shared.assets.mapLoader.currentMap.getScrollX()
						+ GameCanvas.player.getRawX() + 25
						&& GameCanvas.getCursorX() <= 240) {
					if (!GameCanvas.player.isPaused()) {
						hintRight = true;
					}
					GameCanvas.player.setAction((byte) 2);
				}
				// Key checks run after the touch checks, so a held key's action replaces the touch
				// action before advance applies it once.
				if (GameCanvas.isKeyDown(16)) {
					GameCanvas.player.tryFire();
				} else if (GameCanvas.isKeyDown(8)) {
					if (!GameCanvas.player.isPaused()) {
						hintRight = true;
					}
					GameCanvas.player.setAction((byte) 2);
				} else if (GameCanvas.isKeyDown(4)) {
					if (!GameCanvas.player.isPaused()) {
						hintLeft = true;
					}
					GameCanvas.player.setAction((byte) 1);
				} else if (GameCanvas.isKeyDown(1)) {
					if (!GameCanvas.player.isPaused()) {
						hintTop = true;
					}
					GameCanvas.player.setAction((byte) 3);
				} else if (GameCanvas.isKeyDown(2)) {
					if (!GameCanvas.player.isPaused()) {
						hintBottom = true;
					}
					GameCanvas.player.setAction((byte) 4);
				}
				GameCanvas.player.advance();
			}
			// Latches gate access; nothing shown here resets advanced.
			if ((QuestNpc.getStep() == 4 && GameCanvas.player
					.getPendingSlot() == 2)
					|| GameCanvas.player.getPendingSlot() > 2) {
				advanced = true;
			}
		}
	}

	public final void stop() {
		StageManager.clearActors();
		StageManager.clearEffects();
	}

	public final void paint(Graphics g) {
		// The hint arrows are drawn at the screen edges, one pair for each direction not yet used.
		if (!showingDialog) {
			if (showHints) {
				if (!hintTop) {
					Shared.assets.selectSprite.paintFrame(g, 0, GameCanvas.screenWidth >> 1, 20, -1);
					Shared.assets.selectSprite.paintFrame(g, 6, GameCanvas.screenWidth >> 1, 51, -1);
				}
				if (!hintBottom) {
					Shared.assets.selectSprite.paintFrame(g, 1, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight - 20, -1);
					Shared.assets.selectSprite.paintFrame(g, 8, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight - 50, -1);
				}
				if (!hintLeft) {
					Shared.assets.selectSprite.paintFrame(g, 2, 10, GameCanvas.screenHeight >> 1, -1);
					Shared.assets.selectSprite.paintFrame(g, 9, 35, GameCanvas.screenHeight >> 1, -1);
				}
				if (!hintRight) {
					Shared.assets.selectSprite.paintFrame(g, 3, GameCanvas.screenWidth - 10, GameCanvas.screenHeight >> 1, -1);
					Shared.assets.selectSprite.paintFrame(g, 7, GameCanvas.screenWidth - 35, GameCanvas.screenHeight >> 1, -1);
				}
			}
			if (hasTarget) {
				// The marker sits 80 pixels above the player on a 320-high screen; a 360-high
				// screen shifts that offset to -40.
				Shared.assets.selectSprite.paintFrame(g, 5, GameCanvas.player.getRawX() + Shared.assets.mapLoader.currentMap.getScrollX(), GameCanvas.player.getRawY() + Shared.assets.mapLoader.currentMap.getScrollY() - 80 + GameCanvas.screenHeight - 320, -1);
			}
		} else {
			// The sent count is total + pendingSent - sentCount - remaining; for example, 4 + 0 -
			// 0 - 3 shows 1 sent and 3 still needed.
			String message = new StringBuffer().append(promptText)
					.append("已经成功发送").append(total + pendingSent - sentCount - remaining).append("条,")
					.append("还需").append(remaining + sentCount).append("条")
					.toString();
			g.setColor(0);
			g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			g.setColor(0xffffff);
			g.setFont(GameCanvas.font);
			int charWidth = g.getFont().charWidth('需');
			int two = g.getFont().charWidth('2');// 数字
			StringBuffer empty = new StringBuffer();
			empty.append("请先注册后，才可以继续游戏。\n").append(message);
			// The widths of a CJK character and a digit let wrapText measure mixed text within
			// screenWidth - 30.
			String smsList[] = GfxUtil.wrapText(empty.toString(), GameCanvas.screenWidth - 30, charWidth, two);
			// Reserves four extra line heights; with fontHeight 20 on a 320-high screen, 12 lines
			// give 336 and two pages, while 11 lines give 316 and one page.
			if ((16 + (smsList.length + 4) * g.getFont().getHeight()) >= GameCanvas.screenHeight) {
				pageCount = 1;
			} else {
				pageCount = 0;
			}
			if (pageCount == 0) {
				for (int i1 = 0; i1 < smsList.length; i1++) {
					g.drawString(smsList[i1], 15, 16 + g.getFont().getHeight() * i1, 20);
				}
				panelHeight = 16 + (smsList.length + 2) * g.getFont().getHeight();
			} else if (pageIndex == 0) {
				// Page 0 shows all but the final third of the lines, and page 1 shows that third;
				// for example, 12 lines split into 8 and 4.
				for (int i1 = 0; i1 < (smsList.length - smsList.length / 3); i1++) {
					g.drawString(smsList[i1], 15, 16 + g.getFont().getHeight() * i1, 20);
				}
			} else {
				for (int i1 = 0; i1 < (smsList.length / 3); i1++) {
					g.drawString(smsList[(smsList.length - smsList.length / 3) + i1], 15, 16 + g.getFont().getHeight() * i1, 20);
					panelHeight = 16 + (i1 + 2) * g.getFont().getHeight();
				}
			}
			// Anchor 36 is BOTTOM|LEFT, so the label sits on the bottom edge; the confirm label
			// appears only on the last page.
			if (pageIndex == pageCount) {
				g.drawString("点播", 5, GameCanvas.screenHeight, 36);
			} else {
				g.drawString("返回", GameCanvas.screenWidth - g.getFont().stringWidth("返回") - 5, GameCanvas.screenHeight, 36);
			}
			int fontHeight = g.getFont().getHeight();
			// An up arrow appears on any page but the first, and a down arrow on any page but the
			// last.
			if (pageIndex != 0) {
				GfxUtil.drawArrow(g, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight - fontHeight, (fontHeight >> 1) - 2, (fontHeight >> 1) - 3, 0);
			}
			if (pageIndex != pageCount) {
				GfxUtil.drawArrow(g, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight, (fontHeight >> 1) - 2, (fontHeight >> 1) - 3, 1);
			}
			g.setColor(0xff0000);
			// Lines stays null unless confirmPending is set, so the other half of the condition
			// draws nothing by itself.
			if ((remaining != total || sentCount != pendingSent) && pageIndex == pageCount || confirmPending) {
				String lines[] = null;
				if (confirmPending) {
					lines = (new String[]{
							"短信发送中..."});

				}
				if (lines != null) {
					for (int i1 = 0; i1 < lines.length; i1++) {
						g.drawString(lines[i1], GameCanvas.screenWidth - g.getFont().stringWidth(lines[i1]) >> 1, panelHeight + g.getFont().getHeight() * i1, 20);
					}

				}
			}
		}
	}
}
