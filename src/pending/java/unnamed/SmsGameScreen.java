package unnamed;

import app.billing.PriceTable;
import unnamed.GameCanvas;
import app.engine.core.Geometry;
import app.engine.GfxUtil;
import javax.microedition.lcdui.Graphics;

// 短信游戏触发器
public final class SmsGameScreen extends Scene {

    private GameContext owner = null;
    private boolean sendDone= false;


	public final void setState(int state) {
		Shared.assets.stage.setRegion(state);
		Shared.assets.stage.map.setScreenSize(GameCanvas.screenWidth, 320);
		this.page = state;
	}



    private int targetIndex, bestDistance;
    public final int getState() {
        return page;
    }

	private boolean nearTarget;
	private int idleTicks = 0;
	private boolean showHints = false;
	private boolean advanced = false;
	private boolean hintTop, hintBottom, hintLeft, hintRight;
	private boolean hasTarget = false;
	private int pendingIndex = 0;
	private int page = 0;
	private int panelHeight;
	private int pageCount;
	private int pageIndex;
	private int remaining, total;
	private int unitPrice;
	private boolean showingDialog = false;
	private boolean sent = false;
	private GfxUtil messageBox = null;
	private String promptText;
	private int sentCount, pendingSent;
	private boolean confirmPending = false;
	public SmsGameScreen() {
		super();
		panelHeight = pageCount = pageIndex = 0;
		remaining = total = unitPrice = 4;
		pendingSent = sentCount = 0;
	}

	public final void attach(GameContext game) {
		owner = game;
		GameContext.wallet.clearPath();
        Shared.assets.stage.map.removeSprite(GameContext.wallet);
        Shared.assets.stage.map.addSprite(GameContext.wallet);
        Shared.assets.stage.map.enableFollow(true);
		if (GameContext.wallet != null) {
            GameContext.wallet.setPosition(0x41, 0xd6);
            GameContext.wallet.setFacing((byte) 1);
		}
        World.placePlayer(GameContext.wallet);
        Shared.assets.stage.map.addSprite(GameContext.wallet);
        Shared.assets.stage.map.enableFollow(true);
        Shared.assets.stage.map.removeSprite(GameContext.wallet);
		if (GameContext.wallet.getMoveState() >= 2)
			advanced = true;
	}

	public final void start() {
        if(GameContext.wallet.getFacing() == -1 && Shared.assets.sms.getSlot(0) == null)
        {
            GameContext.wallet.setFacing((byte) 1);
            GameContext.wallet.clearPath();
            Shared.assets.sms.setSlot((byte) 2, 2, 0);

            GameContext.wallet.attack();
            ((Actor) World.actors.elementAt(0)).setDirection(0, GameContext.wallet.getFrame());
            idleTicks++;
        }
		// 为真时处理传送与特效，否则处理对话框或常规操作
		boolean proceed;
		if (Shared.assets.registered) {
			int i = GameContext.wallet.getPixelX() / Shared.assets.stage.map.tileWidth;
			int j = GameContext.wallet.getPixelY() / Shared.assets.stage.map.tileHeight;
			int k = Shared.assets.stage.map.getTileType(i, j);
			int gate = k & 3;
			if (gate != 0 && ((GameContext.wallet.getMoveState() > 2) || advanced)) {
				if (sent || Shared.assets.getGold() >= Shared.assets.costTable
						.getScaledAdvance(0)) {
					pendingIndex = Shared.assets.stage.map
							.getRegionAttrA(gate - 1);
					GameContext.wallet.moveTo(
							(Shared.assets.stage.map
									.getRegionAttrB(gate - 1) + 1)
									* Shared.assets.stage.map.tileWidth,
							Shared.assets.stage.map
									.getRegionAttrC(gate - 1)
									* Shared.assets.stage.map.tileHeight);
					proceed = true;
				} else {
					proceed = false;
					if (!showingDialog) {
						// 短信发送计费提示框
						messageBox = GfxUtil.getInstance(Shared.assets.costTable);
						total = Shared.assets.costTable.getScaledAdvance(0);
						unitPrice = Shared.assets.costTable.getAdvance(0) / 10;
						StringBuffer sb = new StringBuffer();
						sb.append((String) PriceTable.lookup(unitPrice).get("message"));

						sb.append("共需").append(unitPrice).append("元");
						sb.append("，需要发送").append(total).append("条短信，2元/条。");
						promptText = sb.toString();
						remaining = (total - Shared.assets.getGold());
						showingDialog = true;
						sentCount = pendingSent = 0;
					}
				}
			} else {
				proceed = false;
			}
		} else {
			GameContext.wallet.moveTo(54, 250);
			pendingIndex = 0;
			Shared.assets.sms.clear();
			Shared.assets.sms.setSlot((byte) 2, 2, 13);
			Shared.assets.sms.setSlot((byte) 1, 9, 1);
			GameContext.wallet.attack();
			proceed = true;
		}

		if (proceed) {
	        if(owner.effects.isPlaying() && !sendDone )
	        {
	            owner.effects.start();
	            sendDone = true;
	        }

	        else if(owner.effects.isPlaying() && sendDone){
	            owner.setPending(pendingIndex);

	        }
		} else if (showingDialog) {
			if (confirmPending) {
				if (sentCount > 0) {
					if (messageBox.canHandle(0, true))
						sentCount--;
				} else if (messageBox.canHandle(0, false)) {
					if (remaining > 1) {
						Shared.assets.pushState();
						Shared.assets.popState();
						remaining--;
					} else {
						Shared.assets.pushState();
						sent = true;
						GameContext.getInstance().resumeInput();
						Shared.assets.popState();
						pageIndex = 0;
						showingDialog = false;
					}
				}
				confirmPending = false;
				return;
			}
			GameContext.getInstance().pauseInput();
			if (GameCanvas.isKeyPressed(262144)) {
				GameContext.getInstance().resumeInput();
				GameContext.wallet.setPosition(240, 214);
				showingDialog = false;
				pageIndex = 0;
			} else {
				if (pageIndex == pageCount
						&& (GameCanvas.isKeyPressed(16) || GameCanvas.isKeyPressed(131072)
						|| GameCanvas.isKeyPressed(1024))) {
					confirmPending = true;
					return;
				}
				if (GameCanvas.isKeyPressed(2)) {
					if (pageIndex <= 0 && pageCount == 1) {
						pageIndex++;
					}
				} else if (GameCanvas.isKeyPressed(1) && pageIndex > 0) {
					pageIndex--;
				}
			}
			if (GameCanvas.isSoundOn()) {
				boolean flag = Geometry.pointInRect(GameCanvas.screenWidth - 40, 300, 40, 20, GameCanvas.getSelectedIndex(), GameCanvas.getHoveredIndex());
				if (flag) {
					GameContext.getInstance().resumeInput();
					GameContext.wallet.setPosition(240, 214);
					showingDialog = false;
					pageIndex = 0;
					return;
				}
				if (pageIndex == pageCount
						&& Geometry.pointInRect(0, 300, 40, 20, GameCanvas.getSelectedIndex(),
						GameCanvas.getHoveredIndex())) {
					confirmPending = true;
					return;
				}
				if (Geometry.pointInRect((GameCanvas.screenWidth >> 1) - 20, 300, 40,
						20, GameCanvas.getSelectedIndex(), GameCanvas.getHoveredIndex())
						&& pageIndex <= 0 && pageCount == 1) {
					pageIndex++;
					return;
				}
			}
		} else {
			if (GameCanvas.isKeyReleased(65536)) {
				World.trigger(GameContext.wallet);
			}
			if (GameCanvas.isKeyPressed(32768)) {
				GameContext.wallet.attack();
			}

			targetIndex = -1;
			bestDistance = 2000;
			nearTarget = false;
			int i = 0;
			while (i < World.actors.size()) {
				Actor actor = (Actor) World.actors.elementAt(i);
				if (Math.abs(GameContext.wallet.getPosX()
						- actor.getX()) < 30
						&& Math.abs(GameContext.wallet.getPosY()
						- actor.getY()) < 15) {
					int j = Math.abs(GameContext.wallet.getPosX()
							- actor.getX());
					int k = Math.abs(GameContext.wallet.getPosY()
							- actor.getY());
					if (bestDistance > (j ^ k + 2 ^ 2)) {
						targetIndex = i;
						bestDistance = j ^ k + 2 ^ 2;
					}
					nearTarget = true;
				}
				i++;
			}
			if (GameContext.wallet.getMoveState() == -1
					&& GameContext.wallet.getFacing() != -1
					&& GameContext.wallet.getFacing() != 3
					) {
				QuestNpc.setIdleEffect();
			}
			if (hintTop && hintBottom && hintRight && hintLeft && idleTicks >= 3
					&& GameContext.wallet.getFacing() == -1)
				QuestNpc.resetStep();
			hasTarget = nearTarget;
			nearTarget = ((GameCanvas.isKeyPressed(16)) || GameContext.getInstance().isTouchInside()) && targetIndex != -1;
			if (nearTarget) {
				int m = -1;
				Actor actor = (Actor) World.actors.elementAt(targetIndex);
				switch (GameContext.wallet.getFacing()) {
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
				if (GameContext.wallet.getFacing() == -1) {
					if (targetIndex == 0 && QuestNpc.getStep() == 2) {
						hintLeft = hintRight = hintBottom = hintTop = false;
						showHints = true;
					}
				} else
					showHints = false;
				if (targetIndex == 0
						|| GameContext.wallet.getMoveState() != -1) {
					actor.setDirection(m, GameContext.wallet.getFrame());
				} else {
					actor.setDirection(-1, GameContext.wallet.getFrame());
				}
			} else {
				GameContext.session.tick();
				GameContext.wallet.clearPath();
				if (Geometry.pointInRect(193, 8, 47, 29, GameCanvas.getSelectedIndex(),
						GameCanvas.getHoveredIndex())) {
					GameContext.wallet.attack();
				} else if (Geometry.pointInRect(Shared.assets.stage.map.getScrollX()
										+ GameContext.wallet.getPosX() - 20,
						Shared.assets.stage.map.getScrollY()
								+ GameContext.wallet.getPosY() - 60, 40, 60,
						GameCanvas.getCursorX(), GameCanvas.getCursorY())) {
					GameContext.wallet.interact();
				} else if (GameCanvas.getCursorY() < Shared.assets.stage.map.getScrollY()
						+ GameContext.wallet.getPosY() - 70
						&& GameCanvas.getCursorY() >= 0) {
					if (!GameContext.wallet.isMoving()) {
						hintTop = true;
					}
					GameContext.wallet.setFacing((byte) 3);
				} else if (GameCanvas.getCursorY() > Shared.assets.stage.map.getScrollY()
						+ GameContext.wallet.getPosY()
						&& GameCanvas.getCursorY() <= 320) {
					if (!GameContext.wallet.isMoving()) {
						hintBottom = true;
					}
					GameContext.wallet.setFacing((byte) 4);
				} else if (GameCanvas.getCursorX() < Shared.assets.stage.map.getScrollX()
						+ GameContext.wallet.getPosX() - 25
						&& GameCanvas.getCursorX() >= 0) {
					if (!GameContext.wallet.isMoving()) {
						hintLeft = true;
					}
					GameContext.wallet.setFacing((byte) 1);
				} else if (GameCanvas.getCursorX() > Shared.assets.stage.map.getScrollX()
						+ GameContext.wallet.getPosX() + 25
						&& GameCanvas.getCursorX() <= 240) {
					if (!GameContext.wallet.isMoving()) {
						hintRight = true;
					}
					GameContext.wallet.setFacing((byte) 2);
				}
				if (GameCanvas.isKeyDown(16)) {
					GameContext.wallet.interact();
				} else if (GameCanvas.isKeyDown(8)) {
					if (!GameContext.wallet.isMoving()) {
						hintRight = true;
					}
					GameContext.wallet.setFacing((byte) 2);
				} else if (GameCanvas.isKeyDown(4)) {
					if (!GameContext.wallet.isMoving()) {
						hintLeft = true;
					}
					GameContext.wallet.setFacing((byte) 1);
				} else if (GameCanvas.isKeyDown(1)) {
					if (!GameContext.wallet.isMoving()) {
						hintTop = true;
					}
					GameContext.wallet.setFacing((byte) 3);
				} else if (GameCanvas.isKeyDown(2)) {
					if (!GameContext.wallet.isMoving()) {
						hintBottom = true;
					}
					GameContext.wallet.setFacing((byte) 4);
				}
				GameContext.wallet.updateAnim();
			}
			if ((QuestNpc.getStep() == 4 && GameContext.wallet
					.getMoveState() == 2)
					|| GameContext.wallet.getMoveState() > 2) {
				advanced = true;
			}
		}
	}

	public final void stop() {
		World.clearActors();
		World.clearEffects();
	}

	public final void paint(Graphics g) {
		if (!showingDialog) {
			if (showHints) {
				if (!hintTop) {
					Shared.assets.hintSprites.drawSprite(g, 0, GameCanvas.screenWidth >> 1, 20, -1);
					Shared.assets.hintSprites.drawSprite(g, 6, GameCanvas.screenWidth >> 1, 51, -1);
				}
				if (!hintBottom) {
					Shared.assets.hintSprites.drawSprite(g, 1, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight - 20, -1);
					Shared.assets.hintSprites.drawSprite(g, 8, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight - 50, -1);
				}
				if (!hintLeft) {
					Shared.assets.hintSprites.drawSprite(g, 2, 10, GameCanvas.screenHeight >> 1, -1);
					Shared.assets.hintSprites.drawSprite(g, 9, 35, GameCanvas.screenHeight >> 1, -1);
				}
				if (!hintRight) {
					Shared.assets.hintSprites.drawSprite(g, 3, GameCanvas.screenWidth - 10, GameCanvas.screenHeight >> 1, -1);
					Shared.assets.hintSprites.drawSprite(g, 7, GameCanvas.screenWidth - 35, GameCanvas.screenHeight >> 1, -1);
				}
			}
			if (hasTarget) {
				Shared.assets.hintSprites.drawSprite(g, 5, GameContext.wallet.getPosX() + Shared.assets.stage.map.getScrollX(), GameContext.wallet.getPosY() + Shared.assets.stage.map.getScrollY() - 80 + GameCanvas.screenHeight - 320, -1);
			}
		} else {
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
			String smsList[] = GfxUtil.wrapText(empty.toString(), GameCanvas.screenWidth - 30, charWidth, two);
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
				for (int i1 = 0; i1 < (smsList.length - smsList.length / 3); i1++) {
					g.drawString(smsList[i1], 15, 16 + g.getFont().getHeight() * i1, 20);
				}
			} else {
				for (int i1 = 0; i1 < (smsList.length / 3); i1++) {
					g.drawString(smsList[(smsList.length - smsList.length / 3) + i1], 15, 16 + g.getFont().getHeight() * i1, 20);
					panelHeight = 16 + (i1 + 2) * g.getFont().getHeight();
				}
			}
			if (pageIndex == pageCount) {
				g.drawString("点播", 5, GameCanvas.screenHeight, 36);
			} else {
				g.drawString("返回", GameCanvas.screenWidth - g.getFont().stringWidth("返回") - 5, GameCanvas.screenHeight, 36);
			}
			int fontHeight = g.getFont().getHeight();
			if (pageIndex != 0) {
				GfxUtil.drawArrow(g, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight - fontHeight, (fontHeight >> 1) - 2, (fontHeight >> 1) - 3, 0);
			}
			if (pageIndex != pageCount) {
				GfxUtil.drawArrow(g, GameCanvas.screenWidth >> 1, GameCanvas.screenHeight, (fontHeight >> 1) - 2, (fontHeight >> 1) - 3, 1);
			}
			g.setColor(0xff0000);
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
