/*
 * Drives a full-screen canvas from a background thread. On each frame the thread hands the current
 * key bitmask to Scene, lets the active scene update and return the id of the next scene, repaints
 * synchronously, and swaps scenes when that id changes. Key and pointer callbacks run on the event
 * thread and only write shared state (keyMask and the static pointer coordinates), which the loop
 * reads once per frame. The loop runs until app.quitting is set and then calls destroyApp, while
 * pause and resume only toggle a flag the loop checks.
 */
package app.engine;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * 游戏画布 - 负责游戏主循环和输入处理
 */
public final class GameCanvas extends Canvas implements Runnable, PlayerListener {

	/** 游戏应用实例 */
	static public GameMidlet app;

	/** 当前活动场景 */
	private Scene currentScreen;

	/** 按键状态位掩码 */
	private int keyMask;

	/** 暂停标志 */
	private boolean paused;

	/** 是否支持触摸屏 */
	static public boolean pointerSupported;

	/**
	 * Copied from pressedX/Y at the end of each frame, so a scene can compare the current press
	 * with the previous frame's; after a release all of these read -1 from the next frame on.
	 */
	static int prevPointerX, prevPointerY;
	static int pressedX, pressedY;
	static int dragX, dragY;
	/**
	 * Used only as a signal: the loop checks them against -1 and resets them to -1 at the end of
	 * every frame.
	 */
	private static int releaseX, releaseY;

	/**
	 * 构造游戏画布
	 * @param midlet 游戏应用入口
	 */
	public GameCanvas(GameMidlet midlet) {
		this.currentScreen = null;
		this.paused = false;
		GameCanvas.app = midlet;
		setFullScreenMode(true);
		Scene.screenWidth = getWidth();
		Scene.screenHeight = getHeight();
		pointerSupported = hasPointerEvents();
		hasPointerMotionEvents();
		// The loop starts here and immediately calls app.getFirstScreen, which is why app is
		// assigned above.
		new Thread(this).start();
	}

	/**
	 * 屏幕尺寸变化回调
	 * @param newWidth 新宽度
	 * @param newHeight 新高度
	 */
	protected final void sizeChanged(int newWidth, int newHeight) {
		// Stored dimensions only ever grow, so a smaller reported size leaves the larger values in
		// Scene.
		if (newHeight > Scene.screenHeight)
			Scene.screenHeight = newHeight;
		if (newWidth > Scene.screenWidth)
			Scene.screenWidth = newWidth;
	}

	/**
	 * 绘制渲染
	 * @param g 图形上下文
	 */
	public final void paint(Graphics g) {
		// Clears to black each frame before the scene draws, so the screen stays black until run
		// has set a scene.
		g.setColor(0);
		g.fillRect(0, 0, Scene.screenWidth, Scene.screenHeight);
		if (currentScreen != null) currentScreen.draw(g);
	}

	/**
	 * 游戏主循环
	 */
	public final void run() {
		currentScreen = app.getFirstScreen();
		currentScreen.onEnter();
		long prevTime, currTime;

		// While paused the whole body is skipped, so no frames are counted, no input is read and
		// no scene changes happen.
		while (!app.quitting) {
			if (!paused) {
				prevTime = System.currentTimeMillis();
				Scene.frameCount++;
				// Takes a snapshot of keyMask, so a press and a release that both land between two
				// snapshots never reach the scene.
				Scene.updateKeys(keyMask);
				// The scene's update runs before repaint, so each drawn frame reflects that
				// frame's update; returning its own id keeps the scene.
				int nextId = currentScreen.getNextScene();
				repaint();
				serviceRepaints();

				// If pressed at (50,80) and released during this frame, the scene saw (50,80) this
				// frame; prev becomes (50,80) and press and drag become -1 for the next frame.
				if (pointerSupported) {
					prevPointerX = pressedX;
					prevPointerY = pressedY;

					// 触点抬起后清除按下与拖动坐标
					if (releaseX != -1 && releaseY != -1)
						pressedX = pressedY = dragX = dragY = -1;

					releaseX = releaseY = -1;
				}
				
				// Order matters: the old scene leaves and its id is recorded before the new scene
				// enters; gc and yield then give the discarded scene's objects a chance to be
				// reclaimed.
				if (currentScreen.id != nextId) {
					currentScreen.onLeave();
					Scene.previousSceneId = currentScreen.id;
					currentScreen = app.getScreenAt(nextId);
					currentScreen.onEnter();
					System.gc();
					Thread.yield();
				}
				
				// Pads each frame to frameDelay: with a delay of 50 and 20 ms spent, it sleeps 30
				// ms; frames that already took 50 ms or more do not sleep.
				if ((currTime = System.currentTimeMillis()) - prevTime < app.frameDelay)
					try {
						Thread.sleep(app.frameDelay - (currTime - prevTime));
					} catch (Exception ex) {
					}
			}
		}
		app.destroyApp(true);
	}

	/**
	 * 暂停游戏
	 */
	public final void pause() {
		paused = true;
	}

	/**
	 * 恢复游戏
	 */
	public final void resume() {
		paused = false;
	}

	/**
	 * Codes -1 to -4 set bits 0 to 3. The soft keys set bits 17 and 18, fire sets bit 4, pound bit
	 * 16 and star bit 15. Digits 0 to 9 set bits 5 to 14, and digits 2, 4, 5, 6 and 8 also set the
	 * bit of -1, -3, fire, -4 and -2 respectively.
	 */
	public final synchronized void keyPressed(int keyCode) {
		int mask = keyMask;

		switch (keyCode) {
		case -4:
			mask |= 1 << 3;
			break;
		case -3:
			mask |= 1 << 2;
			break;
		case -2:
			mask |= 1 << 1;
			break;
		case -1:
			mask |= 1;
			break;
		default:
			// The soft keys are tested first and break out of the switch, so if a soft-key code
			// equals another configured code, only the soft-key bit is set.
			if (keyCode == app.keySoftLeft) {
				mask |= 1 << 17;
				break;
			}
			if (keyCode == app.keySoftRight) {
				mask |= 1 << 18;
				break;
			}

			if (keyCode == app.keyFire)
				mask |= 16;
			else if (keyCode == app.keyPound)
				mask |= 1 << 16;
			else if (keyCode == app.keyStar)
				mask |= 1 << 15;
			else {
				if (keyCode == app.key0)
					mask |= 32;
				else if (keyCode == app.key1)
					mask |= 64;
				else if (keyCode == app.key2)
					mask |= 1 | 128;
				else if (keyCode == app.key3)
					mask |= 256;
				else if (keyCode == app.key4)
					mask |= 4 | 512;
				else if (keyCode == app.key5)
					mask |= 16 | 1024;
				else if (keyCode == app.key6)
					mask |= 8 | 2048;
				else if (keyCode == app.key7)
					mask |= 4096;
				else if (keyCode == app.key8)
					mask |= 2 | 8192;
				else if (keyCode == app.key9)
					mask |= 16384;
			}
		}
		keyMask = mask;
	}

	/**
	 * Clears exactly the bits keyPressed set, including the shared direction or fire bit of a
	 * digit, so releasing key 2 also clears bit 0 even if -1 is still held.
	 */
	public final synchronized void keyReleased(int keyCode) {
		int mask = keyMask;

		switch (keyCode) {
		case -4:
			mask &= ~(1 << 3);
			break;
		case -3:
			mask &= ~(1 << 2);
			break;
		case -2:
			mask &= ~(1 << 1);
			break;
		case -1:
			mask &= ~1;
			break;
		default:
			if (keyCode == app.keySoftLeft) {
				mask &= ~(1 << 17);
				break;
			}
			if (keyCode == app.keySoftRight) {
				mask &= ~(1 << 18);
				break;
			}

			if (keyCode == app.keyFire)
				mask &= ~16;
			else if (keyCode == app.keyPound)
				mask &= ~(1 << 16);
			else if (keyCode == app.keyStar)
				mask &= ~(1 << 15);
			else {
				if (keyCode == app.key0)
					mask &= ~32;
				else if (keyCode == app.key1)
					mask &= ~64;
				else if (keyCode == app.key2)
					mask &= ~1 & ~128;
				else if (keyCode == app.key3)
					mask &= ~256;
				else if (keyCode == app.key4)
					mask &= ~4 & ~512;
				else if (keyCode == app.key5)
					mask &= ~16 & ~1024;
				else if (keyCode == app.key6)
					mask &= ~8 & ~2048;
				else if (keyCode == app.key7)
					mask &= ~4096;
				else if (keyCode == app.key8)
					mask &= ~2 & ~8192;
				else if (keyCode == app.key9)
					mask &= ~16384;
			}
		}
		keyMask = mask;
	}

	public final void playerUpdate(Player arg0, String arg1, Object arg2) {
	}

	public final synchronized void pointerPressed(int x, int y) {
		// Drag starts at the press point, so it is valid before any movement.
		dragX = pressedX = x;
		dragY = pressedY = y;
	}

	public final synchronized void pointerDragged(int x, int y) {
		dragX = x;
		dragY = y;
	}

	public final synchronized void pointerReleased(int x, int y) {
		// Only recorded here; the loop clears the press and drag at the end of the frame, so the
		// scene still sees the last touch during that frame.
		releaseX = x;
		releaseY = y;
	}

}
