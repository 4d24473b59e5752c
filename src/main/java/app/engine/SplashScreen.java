/*
 * Runs the start-up scene in three phases kept in phase. Phase 0 shows /logoN.png images one per
 * 30 frames. Phase 20 calls app.loadStep each frame and draws a bar, reusing logoIndex as a 0 to
 * 10 progress counter. Phase 10 asks whether to enable sound and leaves for scene 1 once a soft
 * key or a touch on a corner label answers. getNextScene advances the phases and draw renders the
 * current one.
 */
package app.engine;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 启动画面场景 - 显示游戏LOGO和加载提示
 */
public final class SplashScreen extends Scene {

	/** 游戏LOGO图像 */
	private Image logoImage;

	/** LOGO图像索引 */
	private int logoIndex;

	/** 当前阶段 (0:显示LOGO, 10:音效提示, 20:加载) */
	private byte phase;

	public SplashScreen() {
		super(0);
		this.phase = 0;
		this.logoIndex = 0;
	}

	public final void draw(Graphics g) {
		g.setFont(font);
		switch (phase) {
		case 10: // 音效选择
			g.setColor(0xFFFFFF);
			g.drawString("是否要开启声音", screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.TOP);
			g.drawString("是", 3, screenHeight - 3, Graphics.LEFT | Graphics.BOTTOM);
			g.drawString("否", screenWidth - 3, screenHeight - 3, Graphics.RIGHT | Graphics.BOTTOM);
			break;
		case 0: // 显示LOGO
			if (logoImage != null) {
				g.drawImage(logoImage, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
			}
			break;
		case 20: // 加载
			g.setColor(0xFFFFFF);
			g.drawString("加载中...", screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.BOTTOM);
			// Bar sits at three quarters of the height; with width 240 and logoIndex 4, progress
			// is 240*4/10 = 96 px.
			int barY = screenHeight * 3 / 4;
			int progress = screenWidth * logoIndex / 10;
			// 进度条
			g.setColor(0xFFFFFF);
			// Outline is one pixel larger on every side than the 10 px bar inside it.
			g.drawRect(-1, barY - 1, screenWidth + 2, 12);
			g.setColor(0x0470B8);
			g.fillRect(0, barY, screenWidth, 10);
			g.setColor(0x61E6E2);
			g.fillRect(0, barY, progress, 10);
			break;
		}
	}

	public final void onLeave() {
		// Drops the last logo so it can be reclaimed once the scene is gone.
		logoImage = null;
	}

	public final int getNextScene() {
		switch (phase) {
		case 0:
			// 检测用户操作，快速跳过
			if (isKeyPressed(-1))
				frameCount = 1;
			// Setting frameCount to 1 makes the 30-frame test below pass on this frame, so input
			// skips straight to the next logo.
			if (isSoundOn() && (getSelectedIndex() != -1 && getHoveredIndex() != -1))
				frameCount = 1;
			// 自动切换到下一阶段
			if (frameCount % 30 == 1) {
				if (logoIndex >= GameCanvas.app.logoCount) {
					phase = 20;
					logoIndex = 0;
					GameCanvas.app.keyNull = 0;
					logoImage = null;
					break;
				} else if (logoIndex == GameCanvas.app.logoCount - 1)
					GameCanvas.app.keyNull = 0;
				try {
					// A failed load keeps the previous image, and logoIndex still advances past
					// it.
					logoImage = Image.createImage("/logo" + logoIndex + ".png");
				} catch (Exception ex0) {
				}
				logoIndex++;
			}
			break;
		case 10:
			if (isSoundOn()) {
				// 40x30 touch regions in the bottom corners, under the "是" and "否" labels drawn in
				// phase 10.
				if (BitmapFont.pointInRect(0, screenHeight - 30, 40, 30, getSelectedIndex(), getHoveredIndex())) { // 是
					GameCanvas.app.soundOn = true;
					return 1;
				} else if (BitmapFont.pointInRect(screenWidth - 40, screenHeight - 30, 40, 30, getSelectedIndex(), getHoveredIndex())) { // 否
					GameCanvas.app.soundOn = false;
					return 1;
				}
			}

			if (isKeyPressed(1 << 17)) { // 开启音效
				GameCanvas.app.soundOn = true;
				return 1;
			}

			if (isKeyPressed(1 << 18)) { // 静音模式
				GameCanvas.app.soundOn = false;
				return 1;
			}
			break;
		case 20:
			// A true result ends loading; otherwise the counter rises but is capped at 10, so the
			// bar never exceeds full width.
			if (GameCanvas.app.loadStep(logoIndex)) {
				phase = 10;
				break;
			}

			logoIndex++;
			if (logoIndex > 10)
				logoIndex = 10;
			break;
		}

		return id;
	}

	public final void onEnter() {
		// Restarts the frame count so logo timing starts from this scene's first frame.
		frameCount = 0;
	}

}
