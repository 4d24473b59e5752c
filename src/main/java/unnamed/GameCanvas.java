/*
 * Runs the in-game screen as a per-frame state machine kept in the state field. The framework
 * calls draw to paint and getNextScene to read input and return the next scene id. States are: 0
 * play, 1 pause menu, 2 revive prompt, 3 and 8 game over, 4 paid revive by text message, 5 and 7
 * loading, 6 world map, and 9 revive confirmed. Loading is split across both methods: startScene
 * swaps the GameState and sets loadProgress to 5, draw performs one loading step per frame, and
 * getNextScene finishes the bar and returns to play. Other code opens overlays through
 * showMessage, setOptions and setNotice, and queues a scene change with setPending. The static
 * player, session and pendingSprites fields are shared with the rest of the game.
 */
package unnamed;

import java.util.Vector;

import app.engine.BitmapFont;
import app.engine.GfxUtil;
import app.engine.Scene;
import app.engine.Sprite;
import app.billing.MessageTable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Singleton reached through getInstance; release drops it so that the next getInstance builds a
 * new canvas and reloads its sprites and player state.
 */
public final class GameCanvas extends Scene {

	/**
	 * Layout and animation constants. MENU_TOP is the y of the first pause-menu label, and the
	 * rows are 30 px apart. SLIDE_SPEED moves the area-name banner. SLIDE_STEP, SLIDE_LIMIT,
	 * SLIDE_SMALL and SLIDE_END drive the combo counter. ICON_X and ICON_RIGHT_X place the map
	 * scroll arrows, and BUTTON_X places the revive dialog buttons.
	 */
	private static short DIALOG_WIDTH = 200, MESSAGE_X = 35, MESSAGE_Y = 114, TEXT_WIDTH = 220, TEXT_X = 15,
			SLIDE_SPEED = 60, MENU_TOP = 85, SCROLL_START = 0, ICON_X = 12, ICON_RIGHT_X = 206, BUTTON_X = 64,
			SLIDE_STEP = 60, SLIDE_LIMIT = 180, SLIDE_SMALL = 30, SLIDE_END = 260;
	static short sceneStarted = 0;

	/**
	 * Counters for the paid revive screen (state 4). totalCount is how many messages are needed
	 * and ownedCount how many are already credited. remainingCount starts as totalCount minus
	 * ownedCount. textOverflow is 1 when the text needs two pages, pageIndex is the page shown,
	 * and textEndY is the y where the status note is drawn.
	 */
	private int textOverflow = 0, pageIndex = 0, textEndY = 0, ownedCount = 0, remainingCount = 2, totalCount = 2,
			cost = 2;

	/**
	 * Set from GfxUtil.getInstance when the player accepts a revive; it is asked through canHandle
	 * whether the next send step may go ahead.
	 */
	private GfxUtil smsSender = null;
	private String smsText;
	/**
	 * pendingCount is reset to sentCount minus unitCount, that is minus unitCount, each time the
	 * revive offer is accepted. It only counts down while it is positive.
	 */
	private int pendingCount = 0, sentCount = 0, unitCount = 0;
	/**
	 * sendRequested is set by input and consumed on the next getNextScene in state 4. sendDone
	 * stops further requests once the revive has been granted.
	 */
	private boolean sendRequested = false, sendDone = false;
	/**
	 * Shared with the static helpers: player is read by isTouchInside, and session drives combat
	 * ticks and the combo count.
	 */
	static PlayerTank player = null;
	static StageManager session;
	/**
	 * Map markers queued here are removed from the current map by startScene before the next scene
	 * loads.
	 */
	static Vector pendingSprites;

	/**
	 * Creates the canvas on first use. The constructor loads sprites and resets the player, so the
	 * first call is costly.
	 */
	public static GameCanvas getInstance() {
		if (instance == null)
			instance = new GameCanvas();
		return instance;
	}

	/**
	 * Releases the player singleton before clearing the static player reference, so isTouchInside
	 * returns false afterwards. It then resets the stage and drops the current map, so a new map
	 * must be loaded before drawGame paints again.
	 */
	public static void release() {
		PlayerTank.releaseInstance();
		player = null;
		instance = null;
		StageManager.reset();
		Game.instance.mapLoader.currentMap = null;
	}

	/**
	 * Initialises every overlay and animation field, loads the shared sprites, starts an
	 * SmsGameScreen at state 25 and attaches it to this canvas. effects is created last, and
	 * drawGame and getNextScene call it every frame.
	 */
	public GameCanvas() {
		super(6);

		slideY = 50;
		slideMax = 2;
		messageShown = false;
		noticeShown = false;
		choiceShown = false;
		scene = null;
		effects = null;
		state = 0;
		bloodShown = false;
		messageIndex = -1;
		messageCount = -1;
		portrait = 0;
		messageTitle = null;
		promptState = 0;
		promptShown = false;
		choiceResult = -1;
		confirmYes = true;
		// menuIconIds is indexed by player.slot to pick the HUD weapon icon, so it needs an entry
		// for every slot value. menuLabels has one entry per pause-menu row, matching menuIndex 0
		// to 4.
		menuIconIds = new byte[] { 9, 5, 7, 8, 6, 4 };
		menuLabels = new String[] { "商 城", "人物信息", "设 置", "帮 助", "回主菜单" };
		inputPaused = false;
		dialogueRunning = false;
		scrolledLeft = false;
		scrolledRight = false;
		choiceFocus = 0;
		choiceKind = 0;
		transitionShown = false;
		// Starts the area banner off-screen to the left; phase 0 of the banner slides it in from
		// here.
		transitionX = -120;
		transitionTimer = 0;
		flags = 1;
		touchLeft = false;
		touchRight = false;
		touchAbove = false;
		touchBelow = false;
		flags = 0;

		pendingSprites = new Vector();
		scene = new SmsGameScreen();
		scene.setState(25);
		// Rain overlay, drawn by drawGame only in areas 24 and 9.
		rainSprite = Sprite.load(null, "yu.pak", true, 1);
		Game.instance.deathSprite = Sprite.load(null, "siwangxue.pak", true, 1);
		Game.instance.gameOverSprite = Sprite.load(null, "GAMEOVER.pak", true, 1);
		Game.instance.headSprite = Sprite.load(null, "/240/head.pak", true, 1);

		state = 0;

		// The stage session is fetched and the player reset before attach, so the scene sees a
		// fresh player when it attaches.
		session = StageManager.getInstance();
		(player = PlayerTank.getInstance()).reset();

		scene.attach(this);
		effects = new WipeTransition();
	}

	/**
	 * Starts the death sprite's animation 0 from the beginning; drawGame plays it over the map and
	 * clears bloodShown when it stops.
	 */
	public final void playBloodEffect() {
		bloodShown = true;
		Game.instance.deathSprite.restart(0);
	}

	/**
	 * progressTarget, the drawn fill, rises by 2 per call while it is not ahead of loadProgress,
	 * and it snaps up to each milestone (5, 30, 80, 94, 96) that loadProgress has reached. For
	 * example, with loadProgress 30 and progressTarget 6, the +2 gives 8 and the 30 check then
	 * lifts it to 30. The fill width is width * progressTarget / 100.
	 */
	private void drawBar(Graphics g, int x, int y, int width, int height) {
		if (progressTarget <= Game.instance.loadProgress) {
			progressTarget += 2;
		}
		if (Game.instance.loadProgress >= 5 && progressTarget <= 5) {
			progressTarget = 5;
		}
		if (Game.instance.loadProgress >= 30 && progressTarget <= 30) {
			progressTarget = 30;
		}
		if (Game.instance.loadProgress >= 80 && progressTarget <= 80) {
			progressTarget = 80;
		}
		if (Game.instance.loadProgress >= 94 && progressTarget <= 94) {
			progressTarget = 94;
		}
		if (Game.instance.loadProgress >= 96 && progressTarget <= 96) {
			progressTarget = 96;
		}

		// White outline one pixel outside the bar, then the dark track, then the filled part.
		g.setColor(16777215);
		g.drawRect(-1, y - 1, width + 2, 12);
		g.setColor(291000);
		g.fillRect(0, y, width, 10);
		g.setColor(6416098);
		g.fillRect(0, y, width * progressTarget / 100, 10);
	}

	/**
	 * Paints the current state. States 1 and 2 draw the play field first, so their menus appear
	 * over the running game.
	 */
	public final void draw(Graphics g) {
		switch (state) {
		case 0:
			drawGame(g);
			break;
		case 1: {
			drawGame(g);
			// Builds a symmetric frame from one 90x114 quarter of the cached background. MIDP
			// transform 0 is drawn top-right, 2 (mirror) top-left, 3 (rotate 180) bottom-left and
			// 1 (mirror rotated 180) bottom-right, all anchored top-left.
			g.drawRegion(cachedImage, 30, 0, 90, 114, 0, 120, 48, 20);
			g.drawRegion(cachedImage, 30, 0, 90, 114, 2, 30, 48, 20);
			g.drawRegion(cachedImage, 30, 0, 90, 114, 3, 30, 162, 20);
			g.drawRegion(cachedImage, 30, 0, 90, 114, 1, 120, 162, 20);
			// Highlight image centred behind the selected row, at the same y as its label.
			g.drawImage(Game.instance.bloodImage, Scene.screenWidth >> 1, MENU_TOP + menuIndex * 30, 17);

			// The selected row is drawn with the red font and the others with the white font.
			for (int i = 0; i < 5; ++i) {
				if (i != menuIndex) {
					Game.instance.whiteTextFont.drawString(g, menuLabels[i], Scene.screenWidth >> 1, MENU_TOP + i * 30, 17, 0);
				} else {
					Game.instance.redTextFont.drawString(g, menuLabels[i], Scene.screenWidth >> 1, MENU_TOP + i * 30,
							17, 0);
				}
			}

			Game.instance.uiSprite.paint(g, 8, Scene.screenWidth, Scene.screenHeight, 0);
			break;
		}
		case 2: {
			drawGame(g);
			// Plays death animation 1. Once it stops, the last frame is held and restoreAsked is
			// set, which lets the revive dialog appear and lets getNextScene accept its input.
			Game.instance.deathSprite.paintFrame(g, 1, 0, 0, 1);
			if (Game.instance.deathSprite.isStopped(1)) {
				Game.instance.deathSprite.paint(g, 8, 0, 0, 0);
				restoreAsked = true;
			}

			if (restoreAsked) {
				g.setColor(4076338);
				GfxUtil.fillFramedRect(g, (Scene.screenWidth >> 1) - (DIALOG_WIDTH >> 1), Scene.screenHeight >> 2,
						DIALOG_WIDTH, 90, 1573634, 3, 3484459);
				g.setColor(16777215);
				g.setFont(Scene.font);
				g.drawString("是否原地复活继续战斗?", Scene.screenWidth >> 1, (Scene.screenHeight >> 2) + 10, 17);
				// confirmYes chooses which button gets sprite frame 2 and red text; the left and
				// right keys toggle it in getNextScene.
				if (confirmYes) {
					Game.instance.uiSprite.paint(g, 2, BUTTON_X, (Scene.screenHeight >> 2) + 50, 0);
					Game.instance.uiSprite.paint(g, 3, Scene.screenWidth - BUTTON_X - 44, (Scene.screenHeight >> 2) + 50, 0);
					Game.instance.redTextFont.drawString(g, "确定", BUTTON_X + 10, (Scene.screenHeight >> 2) + 51, 20,
							16777215);
					Game.instance.whiteTextFont.drawString(g, "取消", Scene.screenWidth - BUTTON_X - 44 + 10,
							(Scene.screenHeight >> 2) + 51, 20, 16777215);
				} else {
					Game.instance.uiSprite.paint(g, 3, BUTTON_X, (Scene.screenHeight >> 2) + 50, 0);
					Game.instance.uiSprite.paint(g, 2, Scene.screenWidth - BUTTON_X - 44, (Scene.screenHeight >> 2) + 50, 0);
					Game.instance.whiteTextFont.drawString(g, "确定", BUTTON_X + 10, (Scene.screenHeight >> 2) + 51, 20,
							16777215);
					Game.instance.redTextFont.drawString(g, "取消", Scene.screenWidth - BUTTON_X - 44 + 10,
							(Scene.screenHeight >> 2) + 51, 20, 16777215);
				}
			}
			break;
		}
		case 3: {
			Game.instance.deathSprite.paint(g, 8, 0, 0, 0);
			// When the game-over animation stops, state 8 holds the final frame and waits for a
			// touch or key.
			Game.instance.gameOverSprite.paintFrame(g, 0, (Scene.screenWidth >> 1) - 70, Scene.screenHeight >> 1, 1);
			if (Game.instance.gameOverSprite.isStopped(0)) {
				state = 8;
			}
			break;
		}
		case 4: {
			g.setClip(0, 0, Scene.screenWidth, Scene.screenHeight);
			g.setColor(0);
			g.fillRect(0, 0, Scene.screenWidth, Scene.screenHeight);
			g.setColor(16777215);
			g.setFont(Scene.font);
			// The widths of a CJK character and a digit are passed to wrapText so it can measure
			// mixed text.
			int charWidth = g.getFont().charWidth('需');
			int digitWidth = g.getFont().charWidth('2');
			if (sendDone) {
				return;
			}

			// The sent count shown is totalCount + sentCount - pendingCount - remainingCount, and
			// the count still needed is remainingCount + pendingCount. With totalCount 2,
			// ownedCount 0, unitCount 0 and sentCount 0 it reads 0 sent, 2 needed; after one send,
			// remainingCount 1 gives 1 sent, 1 needed.
			String status = new StringBuffer().append(smsText).append("已经成功发送")
					.append(totalCount + sentCount - pendingCount - remainingCount).append("条,还需")
					.append(remainingCount + pendingCount).append("条").toString();
			String[] lines = GfxUtil.wrapText(new StringBuffer()
					.append("原地满血满状态复活，继续战斗。点击“点播”即可开通角色原地复活。\n").append(status).toString(),
					Scene.screenWidth - 30, charWidth, digitWidth);
			// The text needs two pages when its lines plus four spare rows, starting from y 16,
			// reach the screen height.
			if (16 + (lines.length + 4) * g.getFont().getHeight() >= Scene.screenHeight) {
				textOverflow = 1;
			} else {
				textOverflow = 0;
			}

			// long texts are split over two pages: the first two thirds, then the rest
			if (textOverflow == 0) {
				for (int i = 0; i < lines.length; ++i) {
					g.drawString(lines[i], 15, 16 + g.getFont().getHeight() * i, 20);
				}

				textEndY = 16 + (lines.length + 2) * g.getFont().getHeight();
			} else if (pageIndex == 0) {
				for (int i = 0; i < lines.length - lines.length / 3; ++i) {
					g.drawString(lines[i], 15, 16 + g.getFont().getHeight() * i, 20);
				}
			} else {
				for (int i = 0; i < lines.length / 3; ++i) {
					g.drawString(lines[lines.length - lines.length / 3 + i], 15,
							16 + g.getFont().getHeight() * i, 20);
					textEndY = 16 + (i + 2) * g.getFont().getHeight();
				}
			}
			// pageIndex equals textOverflow only on the last page: page 0 for one-page text, page
			// 1 for two. The action label is drawn only there, which matches the condition
			// getNextScene checks before accepting a send.
			if (pageIndex == textOverflow) {
				g.drawString("点播", 5, Scene.screenHeight, 36);
			}
			g.drawString("返回", Scene.screenWidth - g.getFont().stringWidth("返回") - 5, Scene.screenHeight, 36);
			int lineHeight = g.getFont().getHeight();
			// Up arrow on the second page, down arrow while another page follows.
			if (pageIndex != 0) {
				GfxUtil.drawArrow(g, Scene.screenWidth >> 1, Scene.screenHeight - lineHeight, (lineHeight >> 1) - 2,
						(lineHeight >> 1) - 3, 0);
			}
			if (pageIndex != textOverflow) {
				GfxUtil.drawArrow(g, Scene.screenWidth >> 1, Scene.screenHeight, (lineHeight >> 1) - 2, (lineHeight >> 1) - 3, 1);
			}
			g.setColor(16711680);
			// notes is only filled while a send is waiting, so the red status text appears only
			// for the frame between the request and its handling.
			if ((remainingCount != totalCount || sentCount != pendingCount) && pageIndex == textOverflow
					|| sendRequested) {
				String[] notes = null;
				if (sendRequested) {
					notes = new String[] { "短信发送中..." };
				}

				if (notes != null) {
					for (int i = 0; i < notes.length; ++i) {
						g.drawString(notes[i], Scene.screenWidth - g.getFont().stringWidth(notes[i]) >> 1,
								textEndY + g.getFont().getHeight() * i, 20);
					}
				}
			}
			break;
		}
		case 5:
		case 7: {
			// Both states show the loading text; only state 5 is entered by startScene.
			if (state == 7) {
				g.setColor(16777215);
				g.setFont(Scene.font);
				g.drawString("加载中...", Scene.screenWidth >> 1, Scene.screenHeight >> 1, 33);
			}

			g.setColor(16777215);
			g.setFont(Scene.font);
			g.drawString("加载中...", Scene.screenWidth >> 1, Scene.screenHeight >> 1, 33);
			// loading runs in steps, one per frame, driven by the progress value
			if (sceneId != 100) {
				if (Game.instance.loadProgress == 5) {
					drawBar(g, 0, Scene.screenHeight * 3 / 4, Scene.screenWidth, 10);
					Game.instance.loadProgress = 30;
					return;
				}
				if (Game.instance.loadProgress == 30) {
					drawBar(g, 0, Scene.screenHeight * 3 / 4, Scene.screenWidth, 10);
					getInstance().scene.setState(sceneId);
					Game.instance.loadProgress = 80;
					return;
				}
				if (Game.instance.loadProgress == 80) {
					drawBar(g, 0, Scene.screenHeight * 3 / 4, Scene.screenWidth, 10);
					getInstance().scene.attach(getInstance());
					Game.instance.loadProgress = 94;
					return;
				}
				if (Game.instance.loadProgress == 94) {
					drawBar(g, 0, Scene.screenHeight * 3 / 4, Scene.screenWidth, 10);
					transitionShown = true;
					effects.onEnter();
					Game.instance.loadProgress = 96;
					return;
				}
			} else {
				// Scene id 100 leads to the ending: the current scene is stopped, the ending
				// screen is registered at index 17, and 17 is queued as the result for
				// getNextScene.
				if (Game.instance.loadProgress == 5) {
					drawBar(g, 0, Scene.screenHeight * 3 / 4, Scene.screenWidth, 10);
					if (getInstance().scene != null) {
						scene.stop();
					}
					Game.instance.loadProgress = 30;
					return;
				}
				if (Game.instance.loadProgress == 30) {
					drawBar(g, 0, Scene.screenHeight * 3 / 4, Scene.screenWidth, 10);
					Zombie.scenes[17] = EndingScreen.getInstance();
					Game.instance.loadProgress = 80;
					return;
				}
				if (Game.instance.loadProgress == 80) {
					drawBar(g, 0, Scene.screenHeight * 3 / 4, Scene.screenWidth, 10);
					setPending(17);
					Game.instance.loadProgress = 94;
					return;
				}
				if (Game.instance.loadProgress == 94) {
					drawBar(g, 0, Scene.screenHeight * 3 / 4, Scene.screenWidth, 10);
					transitionShown = true;
					effects.onEnter();
					Game.instance.loadProgress = 96;
					return;
				}
			}

			drawBar(g, 0, Scene.screenHeight * 3 / 4, Scene.screenWidth, 10);
			break;
		}

		case 6: {
			g.setColor(0);
			g.setClip(0, 0, Scene.screenWidth, Scene.screenHeight);
			g.fillRect(0, 0, Scene.screenWidth, Scene.screenHeight);
			// offset is minus scrollX, which getNextScene keeps between 0 and 670. This lets a
			// drawing about 840 px wide scroll across the screen.
			int offset = 0 - scrollX;
			g.setColor(16777215);
			g.setFont(Scene.font);
			g.drawString("当前区域", 17, 17, 20);
			g.drawString("存档区域", 17, 33, 20);
			g.drawString("实验室", offset + 12, 164, 36);
			g.drawString("实验室三楼", offset + 25, 178, 20);
			g.drawString("实验室二楼", offset + 95, 188, 20);
			g.drawString("实验室一楼", offset + 175, 198, 20);
			g.drawString("街道", offset + 276, 188, 20);
			g.drawString("远望角大厦一楼", offset + 327, 178, 20);
			g.drawString("远望角大厦二楼", offset + 346, 168, 20);
			g.drawString("远望角大厦三楼", offset + 350, 148, 36);
			g.drawString("远望角大厦四楼", offset + 448, 148, 20);
			g.drawString("远望角大厦五楼", offset + 525, 132, 36);
			g.drawString("远望角大厦六楼", offset + 614, 132, 20);
			g.drawString("远望角大厦七楼", offset + 649, 120, 20);
			g.drawString("电梯", offset + 700, 98, 20);
			g.drawString("天台", offset + 675, 95, 36);
			g.drawString("街道", offset + 260, 160, 36);
			g.drawString("下水道", offset + 330, 210, 20);
			g.drawString("密室与书房", offset + 480, 200, 20);
			g.drawString("地铁站", offset + 730, 190, 20);
			g.drawString("机场", offset + 810, 170, 36);
			// Legend squares: red beside the current-area label and yellow beside the save-area
			// label.
			g.setColor(16711680);
			g.fillRect(5, 20, 5, 5);
			g.setColor(16776960);
			g.fillRect(5, 35, 5, 5);
			g.setColor(16777215);
			g.fillRect(offset + 10, 165, 16, 3);
			g.fillRect(offset + 26, 165, 64, 3);
			g.fillRect(offset + 25, 165, 3, 13);
			g.fillRect(offset + 10, 175, 32, 3);
			g.fillRect(offset + 42, 175, 48, 3);
			g.fillRect(offset + 90, 175, 3, 13);
			g.fillRect(offset + 93, 185, 32, 3);
			g.fillRect(offset + 125, 185, 48, 3);
			g.fillRect(offset + 173, 185, 3, 13);
			g.fillRect(offset + 176, 195, 80, 3);
			g.fillRect(offset + 256, 195, 16, 3);
			g.fillRect(offset + 272, 185, 3, 13);
			g.fillRect(offset + 275, 185, 48, 3);
			g.fillRect(offset + 323, 175, 3, 13);
			g.fillRect(offset + 326, 175, 16, 3);
			g.fillRect(offset + 342, 165, 3, 13);
			g.fillRect(offset + 345, 165, 16, 3);
			g.fillRect(offset + 361, 155, 3, 13);
			g.fillRect(offset + 364, 155, 80, 3);
			g.fillRect(offset + 444, 145, 3, 13);
			g.fillRect(offset + 447, 145, 80, 3);
			g.fillRect(offset + 527, 135, 3, 13);
			g.fillRect(offset + 530, 135, 80, 3);
			g.fillRect(offset + 610, 125, 3, 13);
			g.fillRect(offset + 613, 125, 32, 3);
			g.fillRect(offset + 645, 115, 3, 13);
			g.fillRect(offset + 648, 115, 48, 3);
			g.fillRect(offset + 690, 99, 3, 16);
			g.fillRect(offset + 674, 96, 32, 3);
			g.fillRect(offset + 290, 168, 3, 20);
			g.fillRect(offset + 255, 165, 63, 3);
			g.fillRect(offset + 310, 188, 3, 20);
			g.fillRect(offset + 313, 205, 96, 3);
			g.fillRect(offset + 409, 205, 64, 3);
			g.fillRect(offset + 473, 195, 3, 13);
			g.fillRect(offset + 476, 195, 96, 3);
			g.fillRect(offset + 572, 195, 64, 3);
			g.fillRect(offset + 636, 185, 3, 13);
			g.fillRect(offset + 639, 185, 96, 3);
			g.fillRect(offset + 725, 185, 96, 3);
			g.fillRect(offset + 821, 175, 3, 13);
			g.fillRect(offset + 806, 172, 32, 3);
			// Yellow squares use the same colour as the save-area legend entry.
			g.setColor(16776960);
			g.fillRect(offset + 125, 175, 10, 10);
			g.fillRect(offset + 350, 155, 10, 10);
			g.fillRect(offset + 648, 105, 10, 10);
			g.fillRect(offset + 476, 185, 10, 10);
			g.fillRect(offset + 725, 175, 10, 10);
			g.setColor(16711680);
			// the current area's segment is drawn in red
			switch (scene.getState()) {
			case 0:
				g.fillRect(offset + 10, 165, 16, 3);
				break;
			case 1:
				g.fillRect(offset + 26, 165, 64, 3);
				break;
			case 2:
				g.fillRect(offset + 10, 175, 32, 3);
				break;
			case 3:
				g.fillRect(offset + 42, 175, 48, 3);
				break;
			case 4:
				g.fillRect(offset + 93, 185, 32, 3);
				break;
			case 5:
				g.fillRect(offset + 125, 185, 48, 3);
				break;
			case 6:
				g.fillRect(offset + 176, 195, 80, 3);
				break;
			case 7:
				g.fillRect(offset + 256, 195, 16, 3);
				break;
			case 8:
				g.fillRect(offset + 572, 195, 64, 3);
				break;
			case 9:
				g.fillRect(offset + 275, 185, 48, 3);
				break;
			case 10:
				g.fillRect(offset + 326, 175, 16, 3);
				break;
			case 11:
				g.fillRect(offset + 345, 165, 16, 3);
				break;
			case 12:
				g.fillRect(offset + 364, 155, 80, 3);
				break;
			case 13:
				g.fillRect(offset + 447, 145, 80, 3);
				break;
			case 14:
				g.fillRect(offset + 530, 135, 80, 3);
				break;
			case 15:
				g.fillRect(offset + 613, 125, 32, 3);
				break;
			case 16:
				g.fillRect(offset + 648, 115, 48, 3);
				break;
			case 17:
				g.fillRect(offset + 690, 99, 3, 16);
				break;
			case 21:
				g.fillRect(offset + 313, 205, 96, 3);
				break;
			case 22:
				g.fillRect(offset + 409, 205, 64, 3);
				break;
			case 23:
				g.fillRect(offset + 639, 185, 96, 3);
				break;
			case 24:
				g.fillRect(offset + 806, 172, 32, 3);
				break;
			case 28:
				g.fillRect(offset + 725, 185, 96, 3);
				break;
			case 29:
				g.fillRect(offset + 476, 195, 96, 3);
				break;
			case 31:
				g.fillRect(offset + 255, 165, 63, 3);
				break;
			default:
				break;
			}

			// The pressed arrow frame is shown for a single frame, because the flag set by
			// scrolling is cleared as soon as it is painted.
			if (scrolledRight) {
				Game.instance.uiSprite.paint(g, 32, ICON_RIGHT_X, Scene.screenHeight >> 1, 0);
				scrolledRight = false;
			} else {
				Game.instance.uiSprite.paint(g, 31, ICON_RIGHT_X, Scene.screenHeight >> 1, 0);
			}

			if (scrolledLeft) {
				Game.instance.uiSprite.paint(g, 34, ICON_X, Scene.screenHeight >> 1, 0);
				scrolledLeft = false;
			} else {
				Game.instance.uiSprite.paint(g, 33, ICON_X, Scene.screenHeight >> 1, 0);
			}
			Game.instance.uiSprite.paint(g, 8, Scene.screenWidth, Scene.screenHeight, 0);
			break;
		}

		case 8:
			Game.instance.deathSprite.paint(g, 8, 0, 0, 0);
			Game.instance.gameOverSprite.paint(g, 7, (Scene.screenWidth >> 1) - 73, Scene.screenHeight >> 1, 0);
			break;
		case 9: {
			g.setColor(16777215);
			g.setFont(Scene.font);
			g.drawString("生命复活成功:", MESSAGE_X, MESSAGE_Y, 20);
			String[] lines = GfxUtil.wrapText("您好,您已经成功复活,角色血量全满,可以继续游戏,祝您游戏愉快!",
					Scene.screenWidth - 2 * MESSAGE_X, Scene.font.charWidth('阿'), Scene.font.charWidth('2'));

			for (int i = 0; i < lines.length; ++i) {
				g.drawString(lines[i], MESSAGE_X, MESSAGE_Y + g.getFont().getHeight() * (i + 1), 20);
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Paints in layers: map, scene, rain, blood, area banner, HUD (skipped while input is paused),
	 * message box, choice box and notice. effects is drawn last, on top of everything.
	 */
	private void drawGame(Graphics g) {
		// Shifts the map so that a 320-pixel-high map sits at the bottom of the screen, and adds
		// the current shake offset.
		Game.instance.mapLoader.currentMap.paint(g, 0, 0 + Scene.screenHeight - 320 + Scene.getShake());
		if (scene != null) {
			scene.paint(g);
		}

		if (scene != null && (scene.getState() == 24 || scene.getState() == 9)) {
			rainSprite.paintFrame(g, 0, 0, 0, -1);
		}

		if (bloodShown) {
			Game.instance.deathSprite.paintFrame(g, 0, 0, 0, 1);
			if (Game.instance.deathSprite.isStopped(0)) {
				bloodShown = false;
			}
		}

		if (transitionShown) {
			int y = Scene.screenHeight >> 2;
			int areaId = scene.getState();
			// area name banner: slides in, wobbles, waits, then slides out
			switch (transitionPhase) {
			// Phase 0 moves the banner by SLIDE_SPEED until it reaches the centre. Phases 1 and 2
			// then alternate +4 and -4 to wobble it, counted in stepCount, which drawCounter also
			// uses. With slideMax 2 the third pass through phase 1 moves on to phase 3.
			case 0:
				transitionX += SLIDE_SPEED;
				if (transitionX >= Scene.screenWidth >> 1) {
					transitionX = Scene.screenWidth >> 1;
					transitionPhase = 1;
				}
				break;
			case 1:
				transitionX += 4;
				transitionPhase = 2;
				if (++stepCount > slideMax) {
					transitionPhase = 3;
					stepCount = 0;
				}
				break;
			case 2:
				transitionX -= 4;
				transitionPhase = 1;
				break;
			case 3:
				// The banner holds at the centre for 16 frames (timer values 0 to 15), then phase
				// 4 moves it 30 px per frame off the right edge and resets it.
				if (transitionTimer++ > 14) {
					transitionTimer = 0;
					transitionPhase = 4;
				}
				break;
			case 4:
				transitionX += 30;
				if (transitionX > Scene.screenWidth + 20) {
					transitionX = -(Scene.screenWidth >> 1);
					transitionPhase = 0;
					transitionShown = false;
				}
				break;
			default:
				break;
			}

			// The banner text is keyed by the scene's state, so several states share one area
			// name.
			switch (areaId) {
			case 0:
			case 1:
				Game.instance.redTextFont.drawString(g, "实验室", transitionX, y, 17, 0);
				break;
			case 2:
			case 3:
				Game.instance.redTextFont.drawString(g, "实验室三楼", transitionX, y, 17, 0);
				break;
			case 4:
			case 5:
				Game.instance.redTextFont.drawString(g, "实验室二楼", transitionX, y, 17, 0);
				break;
			case 6:
			case 7:
				Game.instance.redTextFont.drawString(g, "实验室一楼", transitionX, y, 17, 0);
				break;
			case 8:
				Game.instance.redTextFont.drawString(g, "实验室书房", transitionX, y, 17, 0);
				break;
			case 9:
				Game.instance.redTextFont.drawString(g, "街道", transitionX, y, 17, 0);
				break;
			case 10:
				Game.instance.redTextFont.drawString(g, "远望角大厦一楼", transitionX, y, 17, 0);
				break;
			case 11:
				Game.instance.redTextFont.drawString(g, "远望角大厦二楼", transitionX, y, 17, 0);
				break;
			case 12:
				Game.instance.redTextFont.drawString(g, "远望角大厦三楼", transitionX, y, 17, 0);
				break;
			case 13:
				Game.instance.redTextFont.drawString(g, "远望角大厦四楼", transitionX, y, 17, 0);
				break;
			case 14:
				Game.instance.redTextFont.drawString(g, "远望角大厦五楼", transitionX, y, 17, 0);
				break;
			case 15:
				Game.instance.redTextFont.drawString(g, "远望角大厦六楼", transitionX, y, 17, 0);
				break;
			case 16:
				Game.instance.redTextFont.drawString(g, "远望角大厦七楼", transitionX, y, 17, 0);
				break;
			case 17:
				Game.instance.redTextFont.drawString(g, "远望角电梯", transitionX, y, 17, 0);
				break;
			case 18:
				Game.instance.redTextFont.drawString(g, "远望角天台", transitionX, y, 17, 0);
				break;
			case 19:
				Game.instance.redTextFont.drawString(g, "远望角控电室", transitionX, y, 17, 0);
				break;
			case 20:
				Game.instance.redTextFont.drawString(g, "远望角保安室", transitionX, y, 17, 0);
				break;
			case 21:
			case 22:
				Game.instance.redTextFont.drawString(g, "下水道", transitionX, y, 17, 0);
				break;
			case 23:
				Game.instance.redTextFont.drawString(g, "地铁", transitionX, y, 17, 0);
				break;
			case 24:
				Game.instance.redTextFont.drawString(g, "机场", transitionX, y, 17, 0);
				break;
			case 25:
				Game.instance.redTextFont.drawString(g, "安全区", transitionX, y, 17, 0);
				break;
			case 26:
				Game.instance.redTextFont.drawString(g, "远望角大厦走廊", transitionX, y, 17, 0);
				break;
			default:
				break;
			}
		}

		if (!inputPaused) {
			Game.instance.hudSprite.paint(g, 0, 0, 0, 0);
			Game.instance.hudSprite.paint(g, 1, 0, 0, 0);
			Game.instance.hudSprite.paint(g, 2, 0, 0, 0);
			// The extra HUD piece appears only after the player's event id passes 11.
			if (player.getEventId() > 11) {
				Game.instance.hudSprite.paint(g, 3, 25, 0, 0);
			}

			// The map button is drawn only while Scene.isSoundOn() is true, which is the same
			// condition that enables the touch hot spots in getNextScene.
			if (Scene.isSoundOn()) {
				g.setColor(16777215);
				g.drawString("地图", 183, 295, 24);
				Game.instance.hudSprite.paint(g, 12, 185, 290, 0);
			}
			// Marks that a dialogue is waiting; the hot spot at the bottom right (or key 262144)
			// runs it.
			if (DialogueController.getInstance().pending) {
				Game.instance.hudSprite.paintFrame(g, 0, 0, 0, -1);
			}
			// The HP bar is maxHp / 15 pixels wide. With maxHp 900 it is 60 px, and 450 HP fills
			// 30 px.
			drawPanel(g, player.getHp(), player.getMaxHp(), 35, 15, player.getMaxHp() / 15, 19, 13567243, 9240843,
					9276813, 7434609);
			Game.instance.otherFont.drawString(g,
					new StringBuffer().append(String.valueOf(player.getHp())).append("/")
							.append(String.valueOf(player.getMaxHp())).toString(),
					37, 16, 20, 0);
			Game.instance.otherFont.drawString(g, new StringBuffer().append("LV:").append(player.getLevel()).toString(),
					36, 1, 20, 0);

			// experience bar
			int exp = player.getExp();
			// The experience bar is 32 px wide and fills exp * 32 / expNeeded, so expNeeded must
			// not be zero. For example, 50 out of 200 fills 8 px.
			int expNeeded = player.getExpNeeded();
			g.setColor(0);
			g.fillRect(0, 31, 34, 3);
			g.setColor(7434609);
			g.fillRect(1, 32, 32, 1);
			g.setColor(65352);
			g.fillRect(1, 32, exp * 32 / expNeeded, 1);

			// weapon box in the top right corner
			int boxX = Scene.screenWidth - 47;
			int boxY = 12;
			g.setColor(0);
			g.fillRect(boxX, boxY, 46, 23);
			g.setColor(16777215);
			g.drawRoundRect(boxX, boxY, 46, 23, 5, 5);
			Game.instance.hudSprite.paint(g, 1, 0, 0, 0);
			int targetIndex;
			if ((targetIndex = player.getTargetIndex()) != -1) {
				Slot slot;
				// The ammo count is written as a number unless the slot count is 255 or the bullet
				// flag is set; in those cases frame 31 of the number sprite is drawn instead.
				if ((slot = Game.instance.inventory.getSlot(targetIndex)).count != 255
						&& Game.instance.getBulletFlag() == 0) {
					g.setColor(16777215);
					g.setFont(Scene.font);
					g.drawString(String.valueOf(slot.count), boxX + 20, boxY + 4, 20);
				} else {
					Game.instance.numberSprite.paint(g, 31, boxX + 20, boxY + 5, 0);
				}
			}

			g.setColor(16711935);
			// The fire cooldown strip grows with fire ticks and is full width, 46 px, at 22 ticks.
			g.fillRect(boxX, boxY + 23 + 1, 46 * player.getFireTicks() / 22, 4);
			Game.instance.hudSprite.paint(g, menuIconIds[player.slot], 0, 0, 0);
			drawBossGauges(g);
			int comboCount;
			// While the combo is above 1 the counter animates in. When the combo ends but a count
			// is still shown, state 5 slides the counter out. Otherwise the slide is reset so the
			// next combo enters from the left.
			if ((comboCount = session.getComboCount()) > 1) {
				drawCounter(g, comboCount, 0, 0);
			} else if (shownCombo > 1) {
				slideState = 5;
				drawCounter(g, comboCount, 0, 0);
			} else {
				slideX = 0;
				slideState = 0;
			}
		}

		if (messageShown) {
			paintMessage(g);
		}

		if (choiceShown) {
			drawOptions(g, Scene.screenWidth >> 1, Scene.screenHeight >> 2);
		}

		if (noticeShown) {
			paintNotice(g);
		}

		effects.render(g);
	}

	/**
	 * Draws a black frame width + 2 wide, a grey track, and a shaded band in the top third. The
	 * value part is then filled at width * value / max, with the highlight colour on its top
	 * third. For example, value 450, max 900 and width 60 give a 30 px fill.
	 */
	private static void drawPanel(Graphics g, int value, int max, int x, int y, int width, int height,
			int highlightColor, int fillColor, int shadeColor, int backColor) {
		g.setColor(0);
		g.fillRect(x, y, width + 2, height);
		g.setColor(7434609);
		g.fillRect(x + 1, y + 1, width, height - 2);
		g.setColor(9276813);
		g.fillRect(x + 1, y + 2, width, height / 3);
		g.setColor(fillColor);
		g.fillRect(x + 1, y + 1, width * value / max, height - 2);
		g.setColor(highlightColor);
		g.fillRect(x + 1, y + 2, width * value / max, height / 3);
	}

	/**
	 * Each call shows the next page of the text, so callers call it again to page on. rows is the
	 * largest count where (rows + 1) * lineHeight is at most 65. One row holds the title, leaving
	 * rows - 1 text lines per page; this needs a font no taller than 32 px.
	 */
	public final boolean showMessage(int portrait, String title, String content) {
		this.portrait = portrait;
		messageTitle = title;
		messageLines = GfxUtil.wrapText(content, TEXT_WIDTH, Scene.font.charWidth('阿'), Scene.font.charWidth('2'));
		messageShown = true;
		messageIndex = ++messageCount;
		int lineHeight = Scene.font.getHeight();
		int rows;
		for (rows = 1; (rows + 1) * lineHeight <= 65; rows++) {
		}

		// true once the last page has been shown
		if (messageIndex < (messageLines.length - 1) / (rows - 1)) {
			return false;
		}
		messageCount = -1;
		return true;
	}

	/**
	 * Only closes the box; the page counter is reset by showMessage when it reaches the last page.
	 */
	public final void hideMessage() {
		this.messageShown = false;
		this.portrait = -1;
	}

	/**
	 * Pages the text like showMessage. On the last page it also shows accept and cancel buttons;
	 * getNextScene stores 1 (accept) or 2 (cancel) in choiceResult, which is read through
	 * getChoice.
	 */
	public final boolean showPrompt(int portrait, String title, String text) {
		if (this.showMessage(1, title, text)) {
			this.promptShown = true;
			this.promptState = 1;
			return true;
		} else {
			return false;
		}
	}

	public final void clearPrompt() {
		this.promptState = 0;
		this.promptShown = false;
	}

	/**
	 * -1 means no answer yet; call this before showing a prompt so getChoice does not return an
	 * earlier answer.
	 */
	public final void resetChoice() {
		this.choiceResult = -1;
	}

	public final int getChoice() {
		return this.choiceResult;
	}

	private void paintMessage(Graphics g) {
		if (this.portrait != -1) {
			Game.instance.headSprite.paint(g, this.portrait, 0, Scene.screenHeight - 80, 0);
		}

		GfxUtil.fillFramedRect(g, 0, Scene.screenHeight - 10 - 75, Scene.screenWidth, 75, 2909022, 2, 4076338);
		g.setColor(16777215);
		g.setFont(Scene.font);
		int lineHeight = g.getFont().getHeight();
		int drawn = 0;
		int rows = 1;

		// Same row count as in showMessage, so the page index maps to the same lines here.
		while ((rows + 1) * lineHeight <= 65) {
			++rows;
		}

		int perPage = rows - 1;
		// Centres the title and lines inside the 75 px box by adding a quarter of the spare
		// height. With lineHeight 16 and 3 lines per page, (75 - 64) >> 2 adds 2 px.
		int top = Scene.screenHeight - 80 + (75 - (perPage + 1) * lineHeight >> 2);
		g.drawString(this.messageTitle, TEXT_X, top, 20);

		// Starts at the first line of the current page and stops after one page or at the end of
		// the text.
		for (int i = this.messageIndex * perPage; i < this.messageLines.length; ++i) {
			g.drawString(this.messageLines[i], TEXT_X, top + (drawn + 1) * lineHeight, 20);
			if (++drawn >= perPage) {
				break;
			}
		}

		Game.instance.uiSprite.paint(g, 16, Scene.screenWidth - 20, Scene.screenHeight - 20, 0);
		// promptState is set to 1 by showPrompt and cleared when an answer is taken. The highlight
		// follows confirmYes as in the revive dialog.
		if (this.promptState == 1) {
			if (this.confirmYes) {
				Game.instance.uiSprite.paint(g, 2, 30, Scene.screenHeight - 30, 0);
				Game.instance.uiSprite.paint(g, 3, Scene.screenWidth - 74, Scene.screenHeight - 30, 0);
				Game.instance.redTextFont.drawString(g, "接受", 40, Scene.screenHeight - 29, 20, 16777215);
				Game.instance.whiteTextFont.drawString(g, "取消", Scene.screenWidth - 40, Scene.screenHeight - 29, 24, 16777215);
			} else {
				Game.instance.uiSprite.paint(g, 3, 30, Scene.screenHeight - 30, 0);
				Game.instance.uiSprite.paint(g, 2, Scene.screenWidth - 74, Scene.screenHeight - 30, 0);
				Game.instance.whiteTextFont.drawString(g, "接受", 40, Scene.screenHeight - 29, 20, 16777215);
				Game.instance.redTextFont.drawString(g, "取消", Scene.screenWidth - 40, Scene.screenHeight - 29, 24, 16777215);
			}
		}
	}

	/**
	 * Entry 0 is a centred heading and may be null; later entries are word-wrapped underneath. The
	 * notice hides itself after about 30 paints.
	 */
	public final void setNotice(String[] text) {
		this.noticeLines = text;
		this.noticeShown = true;
		this.noticeTimer = 0;
	}

	private void paintNotice(Graphics g) {
		if (this.noticeLines == null) {
			return;
		}
		// The notice is still painted on the frame in which it hides (timer 29).
		if (this.noticeTimer++ > 28) {
			this.noticeTimer = 0;
			this.noticeShown = false;
		}
		int y = 64;
		g.setColor(16777215);
		g.setFont(Scene.font);
		if (this.noticeLines[0] != null) {
			g.drawString(this.noticeLines[0], Scene.screenWidth >> 1, 64, 17);
			y = 64 + Scene.font.getHeight();
		}

		for (int i = 1; i < this.noticeLines.length; ++i) {
			String[] wrapped;
			int count = (wrapped = GfxUtil.wrapText(this.noticeLines[i], Scene.screenWidth, Scene.font.charWidth('正'),
					Scene.font.charWidth('8'))).length;

			for (int j = 0; j < count; ++j) {
				g.drawString(wrapped[j], Scene.screenWidth >> 1, y, 17);
				y += Scene.font.getHeight();
			}
		}
	}

	/**
	 * Combo counter animation driven by slideState. State 0 slides in 60 px per frame to 180
	 * (three frames). States 1 and 2 wobble like the area banner. State 3 calls session.setWaiting
	 * once. State 4 holds the counter and records the shown count. State 5 slides it out 30 px per
	 * frame; it is drawn at 210 and 240, and at 270 it passes SLIDE_END and everything is reset.
	 */
	private void drawCounter(Graphics g, int count, int offset, int extra) {
		switch (this.slideState) {
		case 0:
			this.slideX += SLIDE_STEP;
			if (this.slideX >= SLIDE_LIMIT) {
				this.slideState = 1;
				this.slideX = SLIDE_LIMIT;
			}
			break;
		case 1:
			this.slideX += 4;
			this.slideState = 2;
			if (++this.stepCount > this.slideMax) {
				this.slideState = 3;
				this.stepCount = 0;
			}
			break;
		case 2:
			this.slideX -= 4;
			this.slideState = 1;
			break;
		case 3:
			session.setWaiting();
			this.slideState = 4;
			break;
		case 4:
			if (this.shownCombo != count) {
				this.shownCombo = count;
				if (count != 2) {
					int end = drawDigits(g, this.shownCombo, offset, this.slideX, this.slideY - 10);
					drawDigits(g, count, offset, this.slideX, this.slideY + 10);
					Game.instance.numberSprite.paint(g, Game.instance.critDigits[10], end, this.slideY, 0);
					return;
				}
			}
			break;
		case 5:
			this.slideX += SLIDE_SMALL;
			if (this.slideX < SLIDE_END) {
				int end = drawDigits(g, this.shownCombo, offset, this.slideX, this.slideY);
				Game.instance.numberSprite.paint(g, Game.instance.critDigits[10], end, this.slideY, 0);
				return;
			}

			this.slideX = 0;
			this.slideState = 0;
			this.shownCombo = 0;
			return;
		default:
			break;
		}

		// The number is drawn ending at slideX, and the suffix glyph, critDigits[10], is drawn at
		// the position drawDigits returns.
		int end = drawDigits(g, count, offset, this.slideX, this.slideY);
		Game.instance.numberSprite.paint(g, Game.instance.critDigits[10], end, this.slideY, 0);
	}

	/**
	 * Right-aligns the decimal digits of value so they end at x + offset, with each digit 16 px
	 * wide. For example, 123 at x 180 is drawn at 132, 148 and 164. A value of 0 or less draws
	 * nothing. The return value is x + 5.
	 */
	private static int drawDigits(Graphics g, int value, int offset, int x, int y) {
		int digits = 0;
		int rest = value;
		while (rest > 0) {
			rest /= 10;
			digits++;
		}

		int drawX = x - (digits << 4) + offset;
		int remaining = value;
		while (digits > 0) {
			int divisor = 1;
			// divisor becomes 10 raised to the number of digits left minus one, so each pass takes
			// the leading digit and removes it from remaining.
			for (int i = 1; i < digits; i++) {
				divisor *= 10;
			}
			int digit = remaining / divisor;
			Game.instance.numberSprite.paint(g, Game.instance.critDigits[digit], drawX, y, 0);
			remaining -= digit * divisor;
			digits--;
			drawX += 16;
		}

		return x + 5;
	}

	/**
	 * Drops the background reference while another screen is active; onEnter sets it again before
	 * the pause menu can draw it.
	 */
	public final void onLeave() {
		this.cachedImage = null;
	}

	/**
	 * Restarts effects on return to this screen and caches the background used for the pause-menu
	 * frame.
	 */
	public final void onEnter() {
		effects.onEnter();
		this.cachedImage = Game.instance.background;
	}

	/**
	 * Resets loading to 0 and records the target scene id, so draw and getNextScene run the
	 * loading steps from state 5.
	 */
	public final void startScene(int id) {
		state = 5;
		Game.instance.loadProgress = 0;
		this.progressTarget = 0;
		this.sceneId = id;

		// Removes from index 0 until the queue is empty, so every queued marker is gone from the
		// old map before the new scene loads.
		while (!pendingSprites.isEmpty()) {
			Marker marker = (Marker) pendingSprites.elementAt(0);
			Game.instance.mapLoader.currentMap.removeSprite(marker);
			pendingSprites.removeElementAt(0);
		}

		// The old scene is stopped before it is replaced. Id 25 starts an SmsGameScreen, and id 24
		// evicts stage packs and starts a LevelController. Id 100 keeps the scene and queues the
		// ending (17). Any other id starts a StoryScene.
		if (this.sceneId == 25) {
			if (getInstance().scene != null) {
				getInstance().scene.stop();
			}

			getInstance().scene = new SmsGameScreen();
		} else if (this.sceneId == 24) {
			if (getInstance().scene != null) {
				getInstance().scene.stop();
			}

			StageManager.getInstance();
			StageManager.evictStagePaks();
			getInstance().scene = new LevelController();
		} else if (this.sceneId == 100) {
			if (getInstance().scene != null) {
				this.scene.stop();
			}

			Zombie.scenes[17] = EndingScreen.getInstance();
			this.setPending(17);
		} else {
			if (getInstance().scene != null) {
				getInstance().scene.stop();
			}

			getInstance().scene = new StoryScene();
		}

		this.transitionShown = true;
		this.effects.onEnter();
		// Progress 5 is the first step draw performs on the next frame.
		Game.instance.loadProgress = 5;
	}

	/**
	 * While paused, the HUD is hidden and state 0 only updates the scene, ignoring player input.
	 */
	public final void pauseInput() {
		this.inputPaused = true;
	}

	public final void resumeInput() {
		this.inputPaused = false;
	}

	/**
	 * Handles one frame of input for the current state. It returns another scene id to switch
	 * screens; otherwise it finishes with the pending result, the screen shake, the random radio
	 * calls and the effects update, and returns id.
	 */
	public final int getNextScene() {
		switch (state) {
		case 0:
			if (inputPaused) {
				if (scene != null) {
					scene.update();
				}
				break;
			}

			// The player has died: open the revive prompt with accept selected and start death
			// animation 1. draw sets restoreAsked when that animation ends.
			if (player.checkReady()) {
				state = 2;
				confirmYes = true;
				Game.instance.deathSprite.restart(1);
				break;
			}

			// While a dialogue runs, touch or keys advance it, and DialogueController.run
			// returning true ends it. In a prompt, the left and right keys (4 and 8) move the
			// highlight, key 16 answers with the highlighted button, and the touch rectangles
			// answer 1 or 2 directly.
			if (dialogueRunning) {
				if (promptShown) {
					if (BitmapFont.pointInRect(24, 275, 60, 25, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
						choiceResult = 1;
						promptState = 0;
						if (DialogueController.getInstance().run()) {
							dialogueRunning = false;
						}
					} else if (BitmapFont.pointInRect(160, 275, 60, 25, Scene.getSelectedIndex(),
							Scene.getHoveredIndex())) {
						choiceResult = 2;
						promptState = 0;
						if (DialogueController.getInstance().run()) {
							dialogueRunning = false;
						}
					}
					if (Scene.isKeyPressed(4)) {
						confirmYes = true;
					}

					if (Scene.isKeyPressed(8)) {
						confirmYes = false;
					}

					if (Scene.isKeyPressed(16)) {
						if (confirmYes) {
							choiceResult = 1;
						} else {
							choiceResult = 2;
						}

						promptState = 0;
						if (DialogueController.getInstance().run()) {
							dialogueRunning = false;
						}
					}
				} else {
					if (BitmapFont.pointInRect(0, 0, Scene.screenWidth, Scene.screenHeight, Scene.getSelectedIndex(),
							Scene.getHoveredIndex()) && DialogueController.getInstance().run()) {
						dialogueRunning = false;
					}

					if ((Scene.isKeyPressed(16) || Scene.isKeyPressed(1024)) && DialogueController.getInstance().run()) {
						dialogueRunning = false;
					}
				}
			} else if (Scene.isSoundOn()) {
				// Touch hot spots when Scene.isSoundOn() is true. The bottom-left spot opens the
				// pause menu, the bottom-right spot runs a waiting dialogue, and the spot near the
				// map button opens the map. Each is ignored while a message or choice is open.
				if (BitmapFont.pointInRect(0, 280, 20, 25, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
					if (messageShown || inputPaused || choiceShown) {
						break;
					}

					menuIndex = 0;
					state = 1;
				} else if (BitmapFont.pointInRect(210, 279, 30, 16, Scene.getSelectedIndex(),
						Scene.getHoveredIndex())) {
					if (messageShown || choiceShown) {
						break;
					}

					if (DialogueController.getInstance().pending) {
						if (DialogueController.getInstance().run()) {
							dialogueRunning = false;
						} else {
							dialogueRunning = true;
						}
					}
				} else if (BitmapFont.pointInRect(150, 290, 50, 30, Scene.getSelectedIndex(),
						Scene.getHoveredIndex())) {
					if (Game.instance.mapDisabled || messageShown || choiceShown) {
						break;
					}

					state = 6;
				}
			}

			// The break statements here leave the whole state switch, so the current map is not
			// updated in that frame.
			if (Scene.isKeyPressed(131072)) {
				if (messageShown || inputPaused || choiceShown) {
					break;
				}

				menuIndex = 0;
				state = 1;
			}

			if (Scene.isKeyPressed(262144) && DialogueController.getInstance().pending) {
				if (DialogueController.getInstance().run()) {
					dialogueRunning = false;
				} else {
					dialogueRunning = true;
				}
			}

			if (Scene.isKeyPressed(32) && !Game.instance.mapDisabled) {
				state = 6;
			}

			// Choice box input. kind 0 leads to shop screens 9, 10 or 11, kind 1 to shops 7 or 8,
			// and kind 2 either saves with a notice or opens inventory 12. Each target screen is
			// stored in Zombie.scenes at the index before that index is returned.
			if (choiceShown) {
				if (Scene.isSoundOn()) {
					if (BitmapFont.pointInRect(216, 304, 24, 16, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
						choiceShown = false;
					}

					// The touch rectangles depend on the label count: two-label boxes use rows at
					// y 94 and 130, three-label boxes use 85, 113 and 140.
					switch (choiceLabels.length) {
					case 2:
						if (BitmapFont.pointInRect(70, 94, 62, 25, Scene.getSelectedIndex(),
								Scene.getHoveredIndex())) {
							choiceFocus = 0;
							choiceShown = false;
							switch (choiceKind) {
							case 0:
								Zombie.scenes[9] = ShopScreen2.getInstance();
								return 9;
							case 1:
								Zombie.scenes[7] = ShopScreen2.getInstance();
								return 7;
							case 2:
								Game.instance.save();
								setNotice(new String[] { "", "存档成功" });
								break;
							default:
								break;
							}
							break;
						}
						if (BitmapFont.pointInRect(70, 130, 62, 25, Scene.getSelectedIndex(),
								Scene.getHoveredIndex())) {
							choiceFocus = 1;
							choiceShown = false;
							switch (choiceKind) {
							case 0:
								Zombie.scenes[10] = ShopScreen2.getInstance();
								return 10;
							case 1:
								Zombie.scenes[8] = ShopScreen2.getInstance();
								return 8;
							case 2:
								Zombie.scenes[12] = InventoryScreen.getInstance();
								return 12;
							default:
								break;
							}
						}
						break;
					case 3:
						if (BitmapFont.pointInRect(70, 85, 62, 25, Scene.getSelectedIndex(),
								Scene.getHoveredIndex())) {
							choiceFocus = 0;
							choiceShown = false;
							Zombie.scenes[9] = ShopScreen2.getInstance();
							return 9;
						}
						if (BitmapFont.pointInRect(88, 113, 62, 25, Scene.getSelectedIndex(),
								Scene.getHoveredIndex())) {
							choiceFocus = 1;
							choiceShown = false;
							Zombie.scenes[10] = ShopScreen2.getInstance();
							return 10;
						}
						if (BitmapFont.pointInRect(88, 140, 62, 25, Scene.getSelectedIndex(),
								Scene.getHoveredIndex())) {
							choiceFocus = 2;
							choiceShown = false;
							Zombie.scenes[11] = ShopScreen2.getInstance();
							return 11;
						}
						break;
					default:
						break;
					}
				}

				// Keys 2 and 1 move the focus down and up, wrapping at both ends of the label
				// list.
				if (Scene.isKeyPressed(2)) {
					if (choiceFocus == choiceLabels.length - 1) {
						choiceFocus = 0;
					} else {
						++choiceFocus;
					}
				}

				if (Scene.isKeyPressed(1)) {
					if (choiceFocus == 0) {
						choiceFocus = choiceLabels.length - 1;
					} else {
						--choiceFocus;
					}
				}

				if (Scene.isKeyPressed(262144)) {
					choiceShown = false;
				}

				if (Scene.isKeyPressed(16)) {
					switch (choiceKind) {
					case 0:
						switch (choiceFocus) {
						case 0:
							Zombie.scenes[9] = ShopScreen2.getInstance();
							return 9;
						case 1:
							Zombie.scenes[10] = ShopScreen2.getInstance();
							return 10;
						case 2:
							Zombie.scenes[11] = ShopScreen2.getInstance();
							return 11;
						default:
							break;
						}
						break;
					case 1:
						switch (choiceFocus) {
						case 0:
							Zombie.scenes[7] = ShopScreen2.getInstance();
							return 7;
						case 1:
							Zombie.scenes[8] = ShopScreen2.getInstance();
							return 8;
						default:
							break;
						}
						break;
					case 2:
						switch (choiceFocus) {
						case 0:
							Game.instance.save();
							setNotice(new String[] { "", "存档成功" });
							break;
						case 1:
							Zombie.scenes[12] = InventoryScreen.getInstance();
							return 12;
						default:
							break;
						}
						break;
					default:
						break;
					}

					choiceShown = false;
				}
			} else if (scene != null) {
				scene.update();
			} else {
				if (Scene.isKeyReleased(65536)) {
					StageManager.acceptLayout(player);
				}

				if (Scene.isKeyPressed(32768)) {
					player.selectTarget();
				}

				player.advance();
				session.tick();
				player.stopAction();
				if (Scene.isKeyDown(16)) {
					player.tryFire();
				} else if (Scene.isKeyDown(8)) {
					player.setAction((byte) 2);
				} else if (Scene.isKeyDown(4)) {
					player.setAction((byte) 1);
				} else if (Scene.isKeyDown(1)) {
					player.setAction((byte) 3);
				} else if (Scene.isKeyDown(2)) {
					player.setAction((byte) 4);
				}
			}

			Game.instance.mapLoader.currentMap.update();
			break;
		// Pause menu. The touch rows at y 86 + 30 * i line up with the labels drawn from MENU_TOP.
		// The first four rows open screens 14, 5, 2 and 3. The last row clears actors and effects
		// and returns 1.
		case 1:
			if (Scene.isSoundOn()) {
				if (BitmapFont.pointInRect(66, 86, 118, 20, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
					menuIndex = 0;
					Zombie.scenes[14] = SmsPurchaseScreen.getInstance();
					return 14;
				}

				if (BitmapFont.pointInRect(66, 116, 118, 20, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
					menuIndex = 1;
					Zombie.scenes[5] = GameMenuScreen.getInstance();
					return 5;
				}

				if (BitmapFont.pointInRect(66, 145, 118, 20, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
					menuIndex = 2;
					Zombie.scenes[2] = OptionsScreen.getInstance();
					return 2;
				}

				if (BitmapFont.pointInRect(66, 176, 118, 20, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
					menuIndex = 3;
					Zombie.scenes[3] = HelpScreen.getInstance();
					return 3;
				}

				if (BitmapFont.pointInRect(66, 206, 118, 20, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
					menuIndex = 4;
					StageManager.clearActors();
					StageManager.clearEffects();
					return 1;
				}

				// Bottom-right closes the menu and bottom-left confirms the current row, the same
				// as the confirm keys.
				if (BitmapFont.pointInRect(216, 304, 24, 16, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
					state = 0;
				} else if (BitmapFont.pointInRect(0, 304, 24, 16, Scene.getSelectedIndex(),
						Scene.getHoveredIndex())) {
					switch (menuIndex) {
					case 0:
						Zombie.scenes[14] = SmsPurchaseScreen.getInstance();
						return 14;
					case 1:
						Zombie.scenes[5] = GameMenuScreen.getInstance();
						return 5;
					case 2:
						Zombie.scenes[2] = OptionsScreen.getInstance();
						return 2;
					case 3:
						Zombie.scenes[3] = HelpScreen.getInstance();
						return 3;
					case 4:
						StageManager.clearActors();
						StageManager.clearEffects();
						return 1;
					default:
						break;
					}
				}
			}

			if (Scene.isKeyPressed(16) || Scene.isKeyPressed(131072) || Scene.isKeyPressed(1024)) {
				switch (menuIndex) {
				case 0:
					Zombie.scenes[14] = SmsPurchaseScreen.getInstance();
					return 14;
				case 1:
					Zombie.scenes[5] = GameMenuScreen.getInstance();
					return 5;
				case 2:
					Zombie.scenes[2] = OptionsScreen.getInstance();
					return 2;
				case 3:
					Zombie.scenes[3] = HelpScreen.getInstance();
					return 3;
				case 4:
					StageManager.clearActors();
					StageManager.clearEffects();
					return 1;
				default:
					break;
				}
			}

			// Up and down act on key release and wrap over rows 0 to 4.
			if (Scene.isKeyReleased(1)) {
				menuIndex = menuIndex <= 0 ? 4 : menuIndex - 1;
			}

			if (Scene.isKeyReleased(2)) {
				menuIndex = menuIndex > 3 ? 0 : menuIndex + 1;
			}

			if (Scene.isKeyPressed(262144)) {
				state = 0;
			}
			break;
		case 2:
			// Input is only read after the death animation has finished. Accept moves to the paid
			// revive screen (state 4) and cancel to the game-over animation (state 3). The touch
			// test here uses the cursor position rather than the selection pair.
			if (this.restoreAsked) {
				if (Scene.isSoundOn()) {
					if (BitmapFont.pointInRect(60, 125, 50, 40, Scene.getCursorX(), Scene.getCursorY())) {
						this.restoreAsked = false;
						this.state = 4;
						this.smsSender = GfxUtil.getInstance(Game.instance.glyphTable);
						// The message count and cost come from entry 5 of the glyph table, with
						// the cost being the advance divided by 10. The counts already credited
						// and sent for item 5 are then loaded from Game.
						this.totalCount = Game.instance.glyphTable.getScaledAdvance(5);
						this.cost = Game.instance.glyphTable.getAdvance(5) / 10;
						this.smsText = new StringBuffer().append((String) MessageTable.lookup(this.cost).get("message"))
								.append("共需").append(this.cost).append("元，需要发送").append(this.totalCount)
								.append("条短信，2元/条。").toString();
						this.ownedCount = Game.instance.getBonusCount(5);
						this.remainingCount = this.totalCount - this.ownedCount;
						this.sendDone = false;
						this.textOverflow = 0;
						this.unitCount = Game.instance.getBonusSent(5);
						this.sentCount = 0;
						this.pendingCount = this.sentCount - this.unitCount;
					} else if (BitmapFont.pointInRect(126, 125, 50, 40, Scene.getCursorX(), Scene.getCursorY())) {
						this.restoreAsked = false;
						this.state = 3;
						Game.instance.gameOverSprite.restart(0);
					}
				}

				if (Scene.isKeyPressed(4)) {
					this.confirmYes = true;
				}

				if (Scene.isKeyPressed(8)) {
					this.confirmYes = false;
				}

				if (!Scene.isKeyPressed(16) && !Scene.isKeyPressed(131072)) {
					break;
				}

				if (this.confirmYes) {
					this.restoreAsked = false;
					this.state = 4;
					this.smsSender = GfxUtil.getInstance(Game.instance.glyphTable);
					this.totalCount = Game.instance.glyphTable.getScaledAdvance(5);
					this.cost = Game.instance.glyphTable.getAdvance(5) / 10;
					this.smsText = new StringBuffer().append((String) MessageTable.lookup(this.cost).get("message"))
							.append("共需").append(this.cost).append("元，需要发送").append(this.totalCount)
							.append("条短信，2元/条。").toString();
					this.ownedCount = Game.instance.getBonusCount(5);
					this.remainingCount = this.totalCount - this.ownedCount;
					this.unitCount = Game.instance.getBonusSent(5);
					this.sentCount = 0;
					this.pendingCount = this.sentCount - this.unitCount;
					this.sendDone = false;
					this.textOverflow = 0;
					break;
				}

				this.restoreAsked = false;
				this.state = 3;
				Game.instance.gameOverSprite.restart(0);
			}
			break;
		// A send request is handled one frame after it is made, and only one step is taken per
		// request because sendRequested is cleared afterwards. While pendingCount is positive, an
		// allowed step only counts it down. Otherwise a message is sent while more than one
		// remains, and the final allowed step grants the revive (state 9).
		case 4: {
			// one message is sent per frame while a send is requested
			if (this.sendRequested && !this.sendDone) {
				if (this.pendingCount > 0) {
					if (this.smsSender.canHandle(5, true)) {
						--this.pendingCount;
					}
				} else if (this.smsSender.canHandle(5, false)) {
					// With remainingCount 2, the first request sends one message and leaves 1; the
					// next allowed request sets sendDone and shows the success screen.
					if (this.remainingCount > 1) {
						--this.remainingCount;
						Game.instance.sendSms(5);
					} else {
						this.sendDone = true;
						this.pageIndex = 0;
						this.state = 9;
					}
				}

				this.sendRequested = false;
				return id;
			}

			// Bottom-right returns to the revive prompt. Bottom-left requests a send, only on the
			// last page and before the revive is granted. Bottom-centre turns to the second page
			// when there is one.
			if (Scene.isSoundOn()) {
				if (BitmapFont.pointInRect(Scene.screenWidth - 40, 300, 40, 20, Scene.getSelectedIndex(),
						Scene.getHoveredIndex())) {
					this.pageIndex = 0;
					this.confirmYes = true;
					this.state = 2;
				} else {
					if (this.pageIndex == this.textOverflow
							&& BitmapFont.pointInRect(0, 300, 40, 20, Scene.getSelectedIndex(), Scene.getHoveredIndex())
							&& !this.sendDone) {
						this.sendRequested = true;
						return id;
					}
					if (BitmapFont.pointInRect((Scene.screenWidth >> 1) - 20, 300, 40, 20, Scene.getSelectedIndex(),
							Scene.getHoveredIndex()) && this.pageIndex <= 0 && this.textOverflow == 1) {
						++this.pageIndex;
					}
				}
			}

			if (Scene.isKeyPressed(262144)) {
				this.pageIndex = 0;
				this.confirmYes = true;
				this.state = 2;
				break;
			}

			// The grouping makes the request fire for key 16 or 131072 on the last page, and for
			// key 1024 only while the revive has not been granted.
			if (this.pageIndex == this.textOverflow && (Scene.isKeyPressed(16) || Scene.isKeyPressed(131072)
					|| Scene.isKeyPressed(1024) && !this.sendDone)) {
				this.sendRequested = true;
				return id;
			}

			if (Scene.isKeyPressed(2)) {
				if (this.pageIndex <= 0 && this.textOverflow == 1) {
					++this.pageIndex;
				}
				break;
			}

			if (Scene.isKeyPressed(1) && this.pageIndex > 0) {
				--this.pageIndex;
			}
			break;
		}
		// Once draw has reached 96, loadProgress climbs 2 per frame. drawBar makes progressTarget
		// follow it, and play resumes when progressTarget reaches 100.
		case 5:
			if (Game.instance.loadProgress >= 96) {
				Game.instance.loadProgress += 2;
			}

			if (this.progressTarget >= 100) {
				this.progressTarget = 100;
				getInstance().state = 0;
			}
			break;
		// The map scrolls 20 px per touch or key release and is clamped to 0 to 670, matching the
		// width of the drawing in draw.
		case 6:
			if (Scene.isSoundOn()) {
				if (BitmapFont.pointInRect(0, 122, 30, 70, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
					this.scrolledLeft = true;
					this.scrollX -= 20;
					if (this.scrollX < 0) {
						this.scrollX = 0;
					}
				} else if (BitmapFont.pointInRect(Scene.screenWidth - 30, 122, 30, 70, Scene.getSelectedIndex(),
						Scene.getHoveredIndex())) {
					this.scrolledRight = true;
					this.scrollX += 20;
					if (this.scrollX > 670) {
						this.scrollX = 670;
					}
				} else if (BitmapFont.pointInRect(216, 304, 24, 16, Scene.getSelectedIndex(),
						Scene.getHoveredIndex())) {
					this.state = 0;
				}
			}

			if (Scene.isKeyReleased(4)) {
				this.scrolledLeft = true;
				this.scrollX -= 20;
				if (this.scrollX < 0) {
					this.scrollX = 0;
				}
			}

			if (Scene.isKeyReleased(8)) {
				this.scrolledRight = true;
				this.scrollX += 20;
				if (this.scrollX > 670) {
					this.scrollX = 670;
				}
			}

			if (Scene.isKeyPressed(262144)) {
				this.state = 0;
			}
			break;
		// Any touch, or key 16 or 131072, clears the stage and returns scene 1.
		case 8:
			if (Scene.isSoundOn() && BitmapFont.pointInRect(0, 0, Scene.screenWidth, Scene.screenHeight,
					Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
				StageManager.clearActors();
				StageManager.clearEffects();
				return 1;
			}

			if (!Scene.isKeyPressed(16) && !Scene.isKeyPressed(131072)) {
				break;
			}
			StageManager.clearActors();
			StageManager.clearEffects();
			return 1;
		// The player's HP is refilled on every frame while the success screen is shown.
		// isKeyPressed with the mask 16777215 is used as the test for any key before returning to
		// play.
		case 9:
			player.resetHp();
			if (Scene.isSoundOn() && BitmapFont.pointInRect(0, 0, Scene.screenWidth, Scene.screenHeight,
					Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
				this.state = 0;
			}

			if (Scene.isKeyPressed(16777215)) {
				this.state = 0;
			}
			break;
		default:
			break;
		}

		// A result queued by setPending is returned here, after the state handling of the same
		// frame. This return skips the shake, radio calls and effects update for that frame.
		if (this.resultReady) {
			this.resultReady = false;
			return this.pendingResult;
		}
		Scene.updateShake();

		// now and then a random radio call, placed while calls are on and no call or quest is running
		DialogueController calls;
		if ((calls = DialogueController.getInstance()).callsEnabled && player.getNextSlot() == -1 && calls.callId == -1) {
			calls.timer++;
			switch (calls.cycleIndex) {
			case 0:
				calls.timer = 0;
				break;
			case 1:
				if (calls.timer > 8400) {
					calls.timer = 0;
					break;
				}
				this.effects.update();
				return id;
			case 2:
				if (calls.timer > 4200) {
					calls.timer = 0;
					break;
				}
				this.effects.update();
				return id;
			case 3:
				if (calls.timer > 10080) {
					calls.timer = 0;
					break;
				}
				this.effects.update();
				return id;
			default:
				break;
			}
			int callId;
			// The unsigned shift makes the random value non-negative, so the index is 0 to 6 and
			// callIds needs at least seven entries. Ids 4 to 6 also set the quest NPC idle effect,
			// and ids not listed place no call.
			switch (callId = calls.callIds[(Game.instance.random.nextInt() >>> 1) % 7]) {
			case 4:
			case 5:
			case 6:
				QuestNpc.setIdleEffect();
				calls.placeCall(callId);
				player.setNextSlot(callId);
				break;
			case 7:
			case 9:
			case 10:
			case 12:
				calls.placeCall(callId);
				player.setNextSlot(callId);
				break;
			default:
				break;
			}
		}
		this.effects.update();
		return id;
	}

	/**
	 * The result is returned by the next getNextScene, unless that frame's state handling returns
	 * first.
	 */
	public final void setPending(int result) {
		this.resultReady = true;
		this.pendingResult = result;
	}

	/**
	 * kind selects the action table in getNextScene. The touch rectangles there exist only for two
	 * or three labels, while the keys work for any number.
	 */
	public final void setOptions(int kind, String[] labels) {
		this.choiceFocus = 0;
		this.choiceShown = true;
		this.choiceLabels = labels;
		this.choiceKind = kind;
	}

	private void drawOptions(Graphics g, int centerX, int top) {
		GfxUtil.fillFramedRect(g, centerX - 70, top, 140, 90, 1573634, 3, 3484459);
		// The 90 px box holds n labels 12 px tall, separated by n + 1 equal gaps. With two labels
		// the gap is (90 - 24) / 3 = 22 and the labels sit at top + 22 and top + 56; with three
		// labels they sit at 13, 38 and 63.
		int slots = this.choiceLabels.length + 1;
		int gap = (90 - (slots - 1) * 12) / slots;
		for (int i = 0; i < slots - 1; ++i) {
			if (this.choiceFocus == i) {
				g.setColor(16777215);
				g.setFont(Scene.font);
				g.drawString(this.choiceLabels[i], centerX, top + gap * (i + 1) + i * 12, 17);
			} else {
				g.setColor(5592405);
				g.setFont(Scene.font);
				g.drawString(this.choiceLabels[i], centerX, top + gap * (i + 1) + i * 12, 17);
			}
		}
		Game.instance.uiSprite.paint(g, 8, Scene.screenWidth, Scene.screenHeight, 0);
	}

	public final void setFlag(byte value) {
		this.flags |= 0x02;
	}

	public final boolean hasFlag(byte value) {
		return (this.flags & 0x02) == 0x02;
	}

	private void drawBossGauges(Graphics g) {
		if (this.scene == null) {
			return;
		}
		// Each boss gauge appears only for a specific event id together with a specific area
		// state. The actor list is scanned for the matching type id, and that actor's hp is drawn.
		if (player.getEventId() == 22 && this.scene.getState() == 8) {
			for (int i = 0; i < StageManager.actors.size(); ++i) {
				CombatActor actor = (CombatActor) StageManager.actors.elementAt(i);
				if (actor.typeId == 7) {
					CombatActor boss = (DogEnemy2) actor;
					this.drawGauge(g, boss.hp, boss.maxHp);
				}
			}
		}

		if (player.getEventId() == 31 && this.scene.getState() == 18) {
			for (int i = 0; i < StageManager.actors.size(); ++i) {
				CombatActor actor = (CombatActor) StageManager.actors.elementAt(i);
				if (actor.typeId == 5) {
					CombatActor boss = (ChainMonster) actor;
					this.drawGauge(g, boss.hp, boss.maxHp);
				}
			}
		}

		if (player.getEventId() == 37 && this.scene.getState() == 29) {
			for (int i = 0; i < StageManager.actors.size(); ++i) {
				CombatActor actor = (CombatActor) StageManager.actors.elementAt(i);
				if (actor.typeId == 6) {
					CombatActor boss = (DogEnemy) actor;
					this.drawGauge(g, boss.hp, boss.maxHp);
				}
			}
		}

		if (player.getEventId() == 40 && this.scene.getState() == 24) {
			for (int i = 0; i < StageManager.actors.size(); ++i) {
				CombatActor actor = (CombatActor) StageManager.actors.elementAt(i);
				if (actor.typeId == 8) {
					CombatActor boss = (GeorgeEnemy) actor;
					this.drawGauge(g, boss.hp, boss.maxHp);
				}
			}
		}
	}

	// boss health is drawn as up to three stacked bars of 100000 each
	private void drawGauge(Graphics g, int value, int max) {
		// The health is split into stacked rows 8 px apart, ending 14 px above the bottom; full
		// rows are 200 px wide, at 1 px per 500 HP. For example, max 250000 gives bars 2 and
		// lastMax 50000, and value 180000 gives fullBars 1 and part 80000. The top row is drawn
		// full, the middle one 80000 of 100000, and the bottom one empty.
		int bars = max / 100001;
		int lastMax = 0;
		if (bars != 0) {
			lastMax = max % 100000 == 0 ? 100000 : max % 100000;
		}
		int fullBars = value / 100001;
		int part = value % 100000 == 0 ? 100000 : value % 100000;

		switch (bars) {
		case 0:
			// Below two full rows of health, a single bar max / 500 px wide is drawn; for example,
			// max 60000 gives 120 px.
			drawPanel(g, value, max, 12, Scene.screenHeight - 14 - 8 - 8, max / 500, 7, 487606, 152983, 9276813, 7434609);
			return;
		case 1:
			switch (fullBars) {
			case 0:
				drawPanel(g, part, 100000, 12, Scene.screenHeight - 14 - 8 - 8, 200, 7, 487606, 152983, 9276813, 7434609);
				drawPanel(g, 0, lastMax, 12, Scene.screenHeight - 14 - 8, lastMax / 500, 7, 487606, 152983, 9276813,
						7434609);
				return;
			case 1:
				drawPanel(g, 100000, 100000, 12, Scene.screenHeight - 14 - 8 - 8, 200, 7, 487606, 152983, 9276813,
						7434609);
				drawPanel(g, part, lastMax, 12, Scene.screenHeight - 14 - 8, lastMax / 500, 7, 487606, 152983, 9276813,
						7434609);
				break;
			default:
				break;
			}
			return;
		case 2:
			switch (fullBars) {
			case 0:
				drawPanel(g, part, 100000, 12, Scene.screenHeight - 14 - 8 - 8, 200, 7, 487606, 152983, 9276813, 7434609);
				drawPanel(g, 0, 100000, 12, Scene.screenHeight - 14 - 8, 200, 7, 487606, 152983, 9276813, 7434609);
				drawPanel(g, 0, lastMax, 12, Scene.screenHeight - 14, lastMax / 500, 7, 487606, 152983, 9276813, 7434609);
				return;
			case 1:
				drawPanel(g, 100000, 100000, 12, Scene.screenHeight - 14 - 8 - 8, 200, 7, 487606, 152983, 9276813,
						7434609);
				drawPanel(g, part, 100000, 12, Scene.screenHeight - 14 - 8, 200, 7, 487606, 152983, 9276813, 7434609);
				drawPanel(g, 0, lastMax, 12, Scene.screenHeight - 14, lastMax / 500, 7, 487606, 152983, 9276813, 7434609);
				return;
			case 2:
				drawPanel(g, 100000, 100000, 12, Scene.screenHeight - 14 - 8 - 8, 200, 7, 487606, 152983, 9276813,
						7434609);
				drawPanel(g, 100000, 100000, 12, Scene.screenHeight - 14 - 8, 200, 7, 487606, 152983, 9276813, 7434609);
				drawPanel(g, part, lastMax, 12, Scene.screenHeight - 14, lastMax / 500, 7, 487606, 152983, 9276813,
						7434609);
				return;
			default:
				return;
			}
		default:
			break;
		}
	}

	/**
	 * Touch steering in play. A tap in the weapon box selects a target, and a tap on the player's
	 * 40x60 body area fires. Otherwise the touch is classed as left, right, above or below the
	 * player in screen coordinates (map scroll plus raw position), and that direction sets the
	 * action.
	 */
	public final void handleTouch() {
		if (BitmapFont.pointInRect(193, 8, 47, 29, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
			player.selectTarget();
			return;
		}

		if (BitmapFont.pointInRect(Game.instance.mapLoader.currentMap.getScrollX() + player.getRawX() - 20,
				Game.instance.mapLoader.currentMap.getScrollY() + player.getRawY() - 60, 40, 60, Scene.getDragX(),
				Scene.getDragY())) {
			player.tryFire();
			return;
		}

		if (Scene.getCursorX() != -1) {
			// work out the direction of the touch relative to the player
			if (this.lastTouchX != Scene.getDragX() || this.lastTouchY != Scene.getDragY()
					|| !this.touchLeft && !this.touchRight && !this.touchLeft && !this.touchBelow) {
				this.lastTouchX = Scene.getDragX();
				this.lastTouchY = Scene.getDragY();
				this.touchLeft = false;
				this.touchRight = false;
				this.touchAbove = false;
				this.touchBelow = false;
				// Left and right need the touch to be more than 25 px to that side and within a
				// band from 90 px above to 20 px below the player's y. Above means more than 70 px
				// over the player's y, and below means anywhere under it.
				if (Scene.getDragX() < Game.instance.mapLoader.currentMap.getScrollX() + player.getRawX() - 25
						&& Scene.getDragX() >= 0
						&& Scene.getDragY() < Game.instance.mapLoader.currentMap.getScrollY() + player.getRawY() + 20
						&& Scene.getDragY() >= Game.instance.mapLoader.currentMap.getScrollY() + player.getRawY() - 90) {
					this.touchLeft = true;
				} else if (Scene.getDragX() > Game.instance.mapLoader.currentMap.getScrollX() + player.getRawX() + 25
						&& Scene.getDragX() <= 240
						&& Scene.getDragY() < Game.instance.mapLoader.currentMap.getScrollY() + player.getRawY() + 20
						&& Scene.getDragY() >= Game.instance.mapLoader.currentMap.getScrollY() + player.getRawY() - 90) {
					this.touchRight = true;
				} else if (Scene.getDragY() < Game.instance.mapLoader.currentMap.getScrollY() + player.getRawY() - 70
						&& Scene.getDragY() >= 0) {
					this.touchAbove = true;
				} else if (Scene.getDragY() > Game.instance.mapLoader.currentMap.getScrollY() + player.getRawY()
						&& Scene.getDragY() <= 320) {
					this.touchBelow = true;
				}
			}
		} else {
			this.touchLeft = false;
			this.touchRight = false;
			this.touchAbove = false;
			this.touchBelow = false;
		}

		if (this.touchAbove) {
			player.setAction((byte) 3);
		}

		if (this.touchBelow) {
			player.setAction((byte) 4);
		}

		if (this.touchLeft) {
			player.setAction((byte) 1);
		}

		if (this.touchRight) {
			player.setAction((byte) 2);
		}
	}

	/**
	 * Without a player this returns false. While the player is not paused it tests a 50x70 box
	 * around the player; while paused, any point on a 240x320 screen counts.
	 */
	public static boolean isTouchInside() {
		if (player == null) {
			return false;
		}
		if (!player.isPaused()) {
			if (BitmapFont.pointInRect(Game.instance.mapLoader.currentMap.getScrollX() + player.getRawX() - 25,
					Game.instance.mapLoader.currentMap.getScrollY() + player.getRawY() - 70, 50, 70, Scene.getSelectedIndex(),
					Scene.getHoveredIndex())) {
				return true;
			}
		} else if (BitmapFont.pointInRect(0, 0, 240, 320, Scene.getSelectedIndex(), Scene.getHoveredIndex())) {
			return true;
		}

		return false;
	}

	/**
	 * Horizontal scroll of the world map, kept between 0 and 670 by getNextScene.
	 */
	private int scrollX;
	private boolean scrolledLeft;
	private boolean scrolledRight;
	private String[] choiceLabels;
	private int choiceFocus;
	private int choiceKind;
	private boolean restoreAsked;
	private boolean transitionShown;
	/**
	 * Area banner phase 0 to 4, and its x and hold timer; reset to phase 0 off-screen when the
	 * banner leaves.
	 */
	private byte transitionPhase;
	private int transitionX;
	private int transitionTimer;
	private byte flags;
	private boolean touchLeft;
	private boolean touchRight;
	private boolean touchAbove;
	private boolean touchBelow;
	private int lastTouchX;
	private int lastTouchY;
	private int menuIndex;
	/**
	 * Combo counter position and wobble counters. stepCount is also advanced by the area banner,
	 * and slideMax sets how many wobbles both make.
	 */
	private int slideX;
	private int slideY;
	private int slideMax;
	private int stepCount;
	private int shownCombo;
	/**
	 * Combo counter phase 0 to 5, as stepped by drawCounter.
	 */
	private byte slideState;
	private Image cachedImage;
	private boolean messageShown;
	private boolean noticeShown;
	private boolean choiceShown;
	private Sprite rainSprite;
	private boolean bloodShown;
	private int progressTarget;
	/**
	 * Page shown by the message box. messageCount is -1 between messages and is advanced by each
	 * showMessage call.
	 */
	private int messageIndex;
	private int messageCount;
	private int portrait;
	private String messageTitle;
	private String[] messageLines;
	/**
	 * 1 while the accept and cancel buttons are shown under a prompt message.
	 */
	private byte promptState;
	private boolean promptShown;
	/**
	 * -1 for no answer yet, 1 for accept, 2 for cancel.
	 */
	private int choiceResult;
	private boolean confirmYes;
	private String[] noticeLines;
	private byte[] menuIconIds;
	private String[] menuLabels;
	private int sceneId;
	private boolean inputPaused;
	private boolean dialogueRunning;
	/**
	 * Current game scene; it is replaced by startScene and painted and updated every frame in
	 * play.
	 */
	GameState scene;
	public ChainState effects;
	/**
	 * Scene result queued by setPending and returned once by the next getNextScene.
	 */
	private boolean resultReady;
	private int pendingResult;
	private int noticeTimer;
	/**
	 * Screen state read by draw and getNextScene; see their cases for the meaning of each value.
	 */
	byte state;
	private static GameCanvas instance;
}
